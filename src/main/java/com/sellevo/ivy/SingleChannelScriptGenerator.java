/*
 * Builds script text for a single-channel instrument that addresses its source as smu and through
 * the pageI and pageV tables. Channel arguments are ignored, and setting commands call
 * instrument-side helpers such as setLevelI, setLimitV and setFunc. Range and limit queries print
 * tables chosen by localnode.model, so only the model numbers listed get a reply.
 */
package com.sellevo.ivy;

public final class SingleChannelScriptGenerator implements ScriptGenerator {
	@Override
	public final String initScript() {
		// setLimitI and the source and measure settings come after reset() so that reset does not
		// clear them; the error queue is cleared last.
		return "display.changescreen(display.SCREEN_SOURCE_SWIPE) " +
			   "localnode.prompts=0 " +
			   "reset() " +
			   "setLimitI(.1) " +
			   "smu.source.delay=0 " +
			   "smu.source.autodelay=smu.OFF " +
			   "smu.measure.autozero.enable=smu.ON " +
			   "pageV.measure.lowrange=10e-6 " +
			   "smu.measure.autorangelow=10e-6 " +
			   "errorqueue.clear() localnode.showerrors=1";
	}
	
	@Override
	public final String autoRangeScript() {
		return "pageV.measure.autorange = 1 " +
			   "smu.measure.autorange = 1 " +
			   "smu.measure.nplc = 1 " +
			   "pageV.source.autorange = 1 " +
			   "smu.source.autorange = 1";
	}
	
	@Override
	public final String sliceScript(float levelV, float levelI, int stepChannel,
			boolean stepIsVoltage, float start, float stop) {
		// No slice sweep script is produced; callers get an empty string.
		return "";
	}
	
	@Override
	public final String levelIScript(int channel, float current) {
		// The channel is ignored; a current of 0.001 gives "setLevelI(0.001)".
		return "setLevelI(" + String.valueOf(current) + ")";
	}

	@Override
	public final String levelVScript(int channel, float voltage) {
		return "setLevelV(" + String.valueOf(voltage) + ")";
	}
	
	@Override
	public final String limitIScript(int channel, float current) {
		return "setLimitI(" + String.valueOf(current) + ")";
	}

	@Override
	public final String limitVScript(int channel, float voltage) {
		return "setLimitV(" + String.valueOf(voltage) + ")";
	}
	
	@Override
	public final String outputScript(int channel, boolean isOutputEnabled) {
		// The channel is ignored; the single source output is switched to 1 or 0.
		return isOutputEnabled ? "smu.source.output = 1" : "smu.source.output = 0";
	}
	
	@Override
	public final String functionScript(int channel,
			SourceFunction function) {
		String script = "";
		
		// VOLTS maps to setFunc(1) and AMPS to setFunc(0); a null function throws
		// NullPointerException.
		switch (function) {
		case VOLTS:
			script = "setFunc(1)";			
			break;
		case AMPS:
			script = "setFunc(0)";
			break;
		}
		
		return script;
	}
	
	@Override
	public final String contactCheckScript(int channel) {
		// No contact check script exists for this instrument, so an empty string is returned.
		return "";
	}
	
	@Override
	public final String senseScript(int channel, int senseMode) {
		return "smu.measure.sense=" + Integer.toString(senseMode);
	}
	
	@Override
	public final String interlockStatusScript(String prefix) {
		// Prints true when smu.interlock.tripped equals smu.ON, false otherwise.
		return "print('" + prefix + ",'..tostring(smu.interlock.tripped == smu.ON))";
	}
	
	@Override
	public final String voltageLimitsScript(String prefix) {
		// The Java "\\t" reaches the script as \t, which the script's string literal turns into a
		// tab, so fields come back tab-separated; any other model prints nothing.
		return "m=localnode.model " + 
			   "if m=='2450' then " +
			   	   "print('" + prefix + ",1\\t-200\\t-.1\\t200\\t.1\\t1\\t-20\\t-1\\t20\\t1') " +
			   "end " +
			   "if m=='2460' or m=='2461' then " +
			   	   "print('" + prefix + ",1\\t-100\\t-1\\t100\\t1\\t1\\t-20\\t-4\\t20\\t4\\t1\\t-10\\t-5\\t10\\t5\\t1\\t-7\\t-7\\t7\\t7') " +
			   "end";
	}
	
	@Override
	public final String statusQueryScript(String prefix) {
		// x is 1 unless the output is OFF; the fields follow the dual-channel order, with pageV's
		// limit in the third place and pageI's limit in the fourth.
		return "local x=1 if smu.source.output==smu.OFF then x = 0 end print('" + prefix + ",'..pageI.source.level..','..pageV.source.level..','..pageV.source.limit..','..pageI.source.limit..','..getFunc()..','..x)";
	}
	
	@Override
	public final String secondChannelScript(String prefix) {
		return "print('" + prefix + ",'..tostring(smub))";
	}
	
	@Override
	public final String identityScript(String prefix) {
		// The contact flag is always false and the calibration field is the literal "data not
		// available"; the version comes from localnode.version.
		return "ret = '" + prefix + ",' " +
			   "ret = ret..'false,' " +
			   "ret = ret..localnode.model..','..localnode.version..','..localnode.serialno..','..localnode.linefreq..','..'data not available' " +
			   "print(ret)";
	}
	
	@Override
	public final String currentRangesScript(String prefix) {
		// Sets the global m that voltageRangesScript also reads.
		return "m=localnode.model " +
			   "if m=='2450' then " +
			   	   "print('" + prefix + ",10 nA\\t100 nA\\t1 uA\\t10 uA\\t100 uA\\t1 mA\\t10 mA\\t100 mA\\t1 A') " +
			   "end " +
			   "if m=='2460' or m=='2461' then " +
			   	   "print('" + prefix + ",1 uA\\t10 uA\\t100 uA\\t1 mA\\t10 mA\\t100 mA\\t1 A\\t4 A\\t5 A\\t7 A') " +
			   "end ";
	}
	
	@Override
	public final String voltageRangesScript(String prefix) {
		// m is not set here, so this script depends on currentRangesScript having run earlier on
		// the same instrument; otherwise neither branch matches and nothing prints.
		return "if m=='2450' then " +
			   	   "print('" + prefix + ",20 mV\\t200 mV\\t2 V\\t20 V\\t200 V') " +
			   "end " +
			   "if m=='2460' or m=='2461' then " +
			   	   "print('" + prefix + ",200 mV\\t2 V\\t7 V\\t10 V\\t20 V\\t100 V') " +
			   "end ";
	}
	
	@Override
	public final String measureScript(String prefix, int channel) {
		// The channel in the reply is always 0, whatever channel was passed.
		return "i,v = measure() " +
			   "print('" + prefix + ",0,'..i..','..v..','..tostring(compliance()))";
	}
}
