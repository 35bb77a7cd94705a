/*
 * Abstract instrument controller that holds one SourceState and a SourceStateReader wrapping that
 * same object. Each setter writes one per-channel value into the state and then calls that value's
 * listeners in the order they were added. Single-slot listeners for bounds, ready, range, sweep
 * and data are only stored here, for subclasses to fire. notifyChannels replays every stored value
 * for channels 0 and 1, so listeners added after the values were set can catch up. Subclasses
 * supply initialization, reading, sweeping and stopping.
 */
package com.sellevo.ivy;

import java.util.Vector;

public abstract class SmuController implements SourceModel {
	public abstract void setSweepMode(boolean on);
	public abstract void stop();
	public abstract void initialize();
	public abstract void readChannel(int channel);
	public abstract void sliceSweep(float levelV, float levelI, int stepChannel, boolean stepIsVoltage, float start, float stop);
	/**
	 * Each setter replaces the previous listener; all slots stay null until set.
	 */
	protected BoundsListener boundsListener = null;
	protected ReadyListener readyListener = null;
	protected RangeListener rangeListener = null;
	protected SweepListener sweepListener = null;
	protected DataListener dataListener = null;
	protected SourceState state = new SourceState();
	/**
	 * The reader holds the same state object, so it sees every write made through these setters.
	 */
	protected SourceStateReader stateReader = new SourceStateReader(state);
	/**
	 * add never checks for duplicates, so a listener added twice is called twice; adding during a
	 * for-each notification can throw ConcurrentModificationException.
	 */
	private Vector<LevelIListener> levelIListeners = new Vector<LevelIListener>(0);
	private Vector<LevelVListener> levelVListeners = new Vector<LevelVListener>(0);
	private Vector<LimitIListener> limitIListeners = new Vector<LimitIListener>(0);
	private Vector<LimitVListener> limitVListeners = new Vector<LimitVListener>(0);
	private Vector<OutputListener> outputListeners = new Vector<OutputListener>(0);
	private Vector<FunctionListener> functionListeners = new Vector<FunctionListener>(0);
	private Vector extraListeners = new Vector(0);
	
	public final void setBoundsListener(BoundsListener listener) {
		this.boundsListener = listener;
	}
	
	public final void setReadyListener(ReadyListener listener) {
		this.readyListener = listener;
	}
	
	public final void setRangeListener(RangeListener listener) {
		this.rangeListener = listener;
	}
	
	public final void setSweepListener(SweepListener listener) {
		this.sweepListener = listener;
	}
	
	public final void setDataListener(DataListener listener) {
		this.dataListener = listener;
	}

	public final SourceStateReader getStateReader() {
		return this.stateReader;
	}

	/**
	 * The array write happens first, so a channel other than 0 or 1 throws
	 * ArrayIndexOutOfBoundsException before any listener runs.
	 */
	public void setLevelI(int channel, float current) {
		this.state.levelIValues[channel] = current;
		
		for (LevelIListener listener : this.levelIListeners) {
			listener.onLevelI(channel, current);
		}
	}
	
	public final void addLevelIListener(LevelIListener listener) {
		this.levelIListeners.add(listener);
	}
	
	public void setLevelV(int channel, float voltage) {
		this.state.levelVValues[channel] = voltage;
		
		for (LevelVListener listener : this.levelVListeners) {
			listener.onLevelV(channel, voltage);
		}
	}
	
	public final void addLevelVListener(LevelVListener listener) {
		this.levelVListeners.add(listener);
	}
	
	public void setLimitI(int channel, float current) {
		this.state.limitIValues[channel] = current;
		
		for (LimitIListener listener : this.limitIListeners) {
			listener.onLimitI(channel, current);
		}
	}
	
	public final void addLimitIListener(LimitIListener listener) {
		this.limitIListeners.add(listener);
	}
	
	public void setLimitV(int channel, float voltage) {		
		this.state.limitVValues[channel] = voltage;
	
		for (LimitVListener listener : this.limitVListeners) {
			listener.onLimitV(channel, voltage);
		}
	}
	
	public final void addLimitVListener(LimitVListener listener) {
		this.limitVListeners.add(listener);
	}
	
	/**
	 * Same store-then-notify order as the other setters; listeners see the value already in the
	 * state.
	 */
	public void setOutput(int channel, boolean isOutputEnabled) {
		this.state.outputValues[channel] = isOutputEnabled;
		
		for (OutputListener listener : this.outputListeners) {
			listener.onOutput(channel, isOutputEnabled);
		}
	}
	
	public final void addOutputListener(OutputListener listener) {
		this.outputListeners.add(listener);
	}
	
	public void setFunction(int channel, SourceFunction function) {
		this.state.functionValues[channel] = function;
		
		for (FunctionListener listener : this.functionListeners) {
			listener.onFunction(channel, function);
		}
	}
	
	public final void addFunctionListener(FunctionListener listener) {
		this.functionListeners.add(listener);
	}
	
	/**
	 * Stores the mode read by SourceStateReader.getSense; no typed listener is called for sense.
	 */
	public void setSense(int channel, int senseMode) {
		this.state.senseValues[channel] = senseMode;
		
		for (Object listener : this.extraListeners) {
			
		}
	}
	
	/**
	 * For channel 0 and then channel 1, calls level-current, level-voltage, current-limit,
	 * voltage-limit, output and function listeners in that order; a function never set is passed
	 * as null.
	 */
	public final void notifyChannels() {
		for (int channel = 0; channel < 2; channel++) {
			for (int i = 0; i < this.levelIListeners.size(); i++) {
				this.levelIListeners.get(i).onLevelI(channel, this.state.levelIValues[channel]);
			}
			
			for (int i = 0; i < this.levelVListeners.size(); i++) {
				this.levelVListeners.get(i).onLevelV(channel, this.state.levelVValues[channel]);
			}
			
			for (int i = 0; i < this.limitIListeners.size(); i++) {
				this.limitIListeners.get(i).onLimitI(channel, this.state.limitIValues[channel]);
			}
			
			for (int i = 0; i < this.limitVListeners.size(); i++) {
				this.limitVListeners.get(i).onLimitV(channel, this.state.limitVValues[channel]);
			}
			
			for (int i = 0; i < this.outputListeners.size(); i++) {
				this.outputListeners.get(i).onOutput(channel, this.state.outputValues[channel]);
			}

			for (int i = 0; i < this.functionListeners.size(); i++) {
				this.functionListeners.get(i).onFunction(channel, this.state.functionValues[channel]);
			}
			
			for (int i = 0; i < this.extraListeners.size(); i++) {
				this.extraListeners.get(i);
			}
		}
	}
}
