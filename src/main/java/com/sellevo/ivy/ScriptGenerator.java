/*
 * Contract for the script text sent to an instrument, implemented by DualChannelScriptGenerator
 * and SingleChannelScriptGenerator. Channel arguments are 0 or 1. Methods taking a prefix return
 * scripts whose printed reply starts with that prefix and a comma, so the reply can be matched to
 * the query that produced it.
 */
package com.sellevo.ivy;

public interface ScriptGenerator {
	public String initScript();
	
	public String sliceScript(float levelV, float levelI, int stepChannel, boolean stepIsVoltage, float start, float stop);
	
	public String contactCheckScript(int channel);
	
	public String levelIScript(int channel, float current);

	public String levelVScript(int channel, float voltage);
	
	public String limitIScript(int channel, float current);

	public String limitVScript(int channel, float voltage);
	
	public String outputScript(int channel, boolean isOutputEnabled);
	
	public String functionScript(int channel, SourceFunction function);
	
	public String senseScript(int channel, int senseMode);
	
	public String interlockStatusScript(String prefix);
	
	/**
	 * The reply fields after the prefix are channel, current, voltage and a compliance flag.
	 */
	public String measureScript(String prefix, int channel);
	
	public String autoRangeScript();
	
	public String voltageLimitsScript(String prefix);
	
	public String statusQueryScript(String prefix);
	
	public String secondChannelScript(String prefix);
	
	public String identityScript(String prefix);
	
	public String currentRangesScript(String prefix);
	
	public String voltageRangesScript(String prefix);
}
