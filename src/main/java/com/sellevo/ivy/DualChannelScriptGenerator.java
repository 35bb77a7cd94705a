/*
 * Builds script text for an instrument that exposes its channels as the tables smua and smub.
 * Per-channel methods turn the channel index into a table name through channelNames and return a
 * single assignment or call. Query methods take a prefix and wrap their reply in print, so each
 * reply line starts with the prefix and a comma. Several scripts guard smub with "if smub then",
 * so the same text runs on an instrument that has only smua.
 */
package com.sellevo.ivy;

public final class DualChannelScriptGenerator implements ScriptGenerator {
	/**
	 * Index 0 selects smua and 1 selects smub; any other channel throws
	 * ArrayIndexOutOfBoundsException in every per-channel method.
	 */
	private final static String[] channelNames = new String[] { "smua", "smub" };
	
	@Override
	public final String initScript() {
		// Prompts are turned off and reset() runs before the settings, so reset does not undo
		// them; helper l sets autozero and 10e-6 low current ranges and is applied to smub only
		// when that table exists.
		return "localnode.prompts=0 reset() " +
			   "function l(smu) " +
			   "smu.measure.autozero = smu.AUTOZERO_AUTO " +
				   "smu.measure.lowrangei=10e-6 " +
				   "smu.source.lowrangei=10e-6 " +
			   "end " +
			   "l(smua) if smub then l(smub) end " +
			   "errorqueue.clear() localnode.showerrors=1";
	}
	
	@Override
	public final String autoRangeScript() {
		// Uses the same helper pattern as initScript to turn on measure and source autoranging and
		// set nplc to 1 on each channel present.
		return "function l(smu) " +
			   "smu.source.func = 1 " +		   
			   "smu.measure.autorangei = 1 " +
			   "smu.measure.autorangev = 1 " +
			   "smu.measure.nplc = 1 " +
			   "smu.source.autorangev = 1 " +
			   "smu.source.autorangei = 1 " +
			   "end " +
			   "l(smua) if smub then l(smub) end";
	}
	
	@Override
	public final String sliceScript(float levelV, float levelI, int stepChannel,
			boolean stepIsVoltage, float start, float stop) {
		// Floats go through Java string conversion and the boolean becomes true or false, so
		// levelV 1, levelI 0, channel 0, voltage step, 0 to 5 gives
		// slice(1.0,0.0,0,true,0.0,5.0,5).
		return "slice(" + levelV + "," + levelI + "," + stepChannel + "," + stepIsVoltage + "," + start + "," + stop + ",5)";
	}
	
	@Override
	public final String levelIScript(int channel, float current) {
		return channelNames[channel] + ".source.leveli=" + String.valueOf(current);
	}

	@Override
	public final String levelVScript(int channel, float voltage) {
		return channelNames[channel] + ".source.levelv=" + String.valueOf(voltage);
	}
	
	@Override
	public final String limitIScript(int channel, float current) {
		return channelNames[channel] + ".source.limiti=" + String.valueOf(current);
	}

	@Override
	public final String limitVScript(int channel, float voltage) {
		return channelNames[channel] + ".source.limitv=" + String.valueOf(voltage);
	}
	
	@Override
	public final String outputScript(int channel, boolean isOutputEnabled) {
		// Enabled writes output = 1 and disabled writes output = 0 on the chosen channel.
		return isOutputEnabled ? channelNames[channel] + ".source.output = 1" : channelNames[channel] + ".source.output = 0";
	}
	
	@Override
	public final String functionScript(int channel,
			SourceFunction function) {
		String script = "";
		
		// A null function throws NullPointerException here; the script stays empty for any value
		// other than VOLTS and AMPS.
		switch (function) {
		case VOLTS:
			script = channelNames[channel] + ".source.func=smua.OUTPUT_DCVOLTS";
			break;
		case AMPS:
			script = channelNames[channel] + ".source.func=smua.OUTPUT_DCAMPS";
			break;
		}
		
		return script;
	}
	
	@Override
	public final String contactCheckScript(int channel) {
		String channelName = channelNames[channel];
		// Sets the channel's sense to 1 when its contact check passes and to 0 otherwise.
		return "local s = " + channelName + " if s.contact.check() then s.sense = 1 else s.sense = 0 end";
	}
	
	@Override
	public final String senseScript(int channel, int senseMode) {
		return channelNames[channel] + ".sense=" + Integer.toString(senseMode);
	}
	
	@Override
	public final String interlockStatusScript(String prefix) {
		// Prints the prefix, then true when bit value 2048 is set in the measurement condition
		// register and false otherwise.
		return "print('" + prefix + ",'..tostring(bit.bitand(status.measurement.condition,2048)>0))";
	}
	
	@Override
	public final String voltageLimitsScript(String prefix) {
		return "print('" + prefix + ",'..smua.getmetadata('region:0:addRegion'))";
	}
	
	@Override
	public final String statusQueryScript(String prefix) {
		// The reply has six comma-separated fields after the prefix, all from smua: level current,
		// level voltage, current limit, voltage limit, function and output.
		return "print('" + prefix + ",'..smua.source.leveli..','..smua.source.levelv..','..smua.source.limiti..','..smua.source.limitv..','..smua.source.func..','..smua.source.output)";
	}
	
	@Override
	public final String secondChannelScript(String prefix) {
		// Prints the prefix followed by "nil" when the instrument has no smub table.
		return "print('" + prefix + ",'..tostring(smub))";
	}
	
	@Override
	public final String identityScript(String prefix) {
		// The reply has the prefix, a contact flag, model, revision, serial number, line frequency
		// and smua's calibration date, plus smub's calibration date when smub exists.
		return "ret = '" + prefix + ",' " +
			   "if smua.contact then ret = ret..'true,' else ret = ret..'false,' end " +
			   "ret = ret..localnode.model..','..localnode.revision..','..localnode.serialno..','..localnode.linefreq..','..os.date('%Y %b %d %H:%M:%S',smua.cal.date) " +
			   "if smub then ret = ret..','..os.date('%Y %b %d %H:%M:%S',smub.cal.date) end " +
			   "print(ret)";
	}
	
	@Override
	public final String currentRangesScript(String prefix) {
		return "print('" + prefix + ",'..smua.getmetadata('source.rangei'))";
	}
	
	@Override
	public final String voltageRangesScript(String prefix) {
		return "print('" + prefix + ",'..smua.getmetadata('source.rangev'))";
	}
	
	@Override
	public final String measureScript(String prefix, int channel) {
		// With prefix M and channel 1 the reply is "M,1,<current>,<voltage>,<compliance>", with
		// compliance printed as true or false.
		return "i,v = " + channelNames[channel] + ".measure.iv() " +
			   "print('" + prefix + "," + channel + ",'..i..','..v..','..tostring(" + channelNames[channel] + ".source.compliance))";
	}
}
