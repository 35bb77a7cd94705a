package com.sellevo.ivy;

/**
 * Read-only live view: it keeps a reference to the state rather than a copy, so values change as
 * the controller writes. Channel getters accept only 0 or 1, and getCalibrationDate and getFunction
 * return null while unset.
 */
public final class SourceStateReader {
	private final SourceState state;
	
	public SourceStateReader(SourceState state) {
		this.state = state;
	}
	
	public final int getChannelCount() {
		return this.state.channelCount;
	}
	
	/**
	 * A channel the instrument does not have, such as B on a one-channel model, is hidden.
	 */
	public final boolean isHidden(int channel) {
		return channel >= this.state.channelCount;
	}
	
	public final String getModelName() {
		return this.state.modelName;
	}
	
	public final String getFirmwareVersion() {
		return this.state.firmwareVersion;
	}
	
	public final String getSerialNumber() {
		return this.state.serialNumber;
	}
	
	public final int getLineFrequency() {
		return this.state.lineFrequency;
	}
	
	public final boolean isAutoRange() {
		return this.state.autoRange;
	}
	
	public final String getCalibrationDate(int channel) {
		return this.state.channelLabels[channel];
	}

// Limits
	public final float getMinLimitI() {
		return this.state.minLimitI;
	}
	
	public final float getMinLimitV() {
		return this.state.minLimitV;
	}
	
	public final boolean isInterlockEnabled() {
		return this.state.interlockEnabled;
	}
	
// Interlock
	public final float getInterlockLimit() {
		return this.state.interlockLimit;
	}
	
// Source-read
	public final float getLevelI(int channel) {
		return this.state.levelIValues[channel];
	}

	public final float getLevelV(int channel) {
		return this.state.levelVValues[channel];
	}
	
	public final float getLimitI(int channel) {
		return this.state.limitIValues[channel];
	}
	
	public final float getLimitV(int channel) {
		return this.state.limitVValues[channel];
	}
	
	public final SourceFunction getFunction(int channel) {
		return this.state.functionValues[channel];
	}
	
	public final boolean isOutputOn(int channel) {
		return this.state.outputValues[channel];
	}
	
	public final int getSense(int channel) {
		return this.state.senseValues[channel];
	}
}
