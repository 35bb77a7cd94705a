/*
 * Mutable record of instrument identity, limits and per-channel source settings, with
 * package-private fields written by SmuController and read through SourceStateReader. Per-channel
 * arrays always have two entries, whatever channelCount later holds.
 */
package com.sellevo.ivy;

public final class SourceState implements SourceModel {
	private static int defaultChannels = 2;
	
	String modelName;
	String firmwareVersion;
	String serialNumber;
	int channelCount = SourceState.defaultChannels;
	int lineFrequency = 60;
	boolean autoRange = true;
	
	/**
	 * Read back by SourceStateReader.getCalibrationDate; entries stay null until set.
	 */
	String[] channelLabels = new String[SourceState.defaultChannels];
	
	// Limits
	float minLimitI = 0;
	float minLimitV = 0;
	boolean interlockEnabled = false;
	
	// Interlock
	float interlockLimit = 0;
	
	// Source-read
	float[] levelIValues = new float[SourceState.defaultChannels];	
	float[] levelVValues = new float[SourceState.defaultChannels];	
	float[] limitIValues = new float[SourceState.defaultChannels];
	float[] limitVValues = new float[SourceState.defaultChannels];
	boolean[] outputValues = new boolean[SourceState.defaultChannels];
	/**
	 * Entries stay null until setFunction stores a value.
	 */
	SourceFunction[] functionValues = new SourceFunction[SourceState.defaultChannels];
	int[] senseValues = new int[SourceState.defaultChannels];
}
