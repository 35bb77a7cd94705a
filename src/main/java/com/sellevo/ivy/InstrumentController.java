/*
 * Keeps channel state for a source-measure instrument and turns setter calls into scripts sent
 * over the InstrumentSession. Replies come back through MessageRelay to the handlers registered in
 * the constructor. initialize starts InitSeqRunner; on an echo, ModelSetupCallback asks for the
 * model, ModelHandler stores it, and ConfigLoader sends setup scripts and queries. When a change
 * could push a live output past the interlock limit, setLevelV, setLimitV, setOutput and
 * setFunction park the request in a guard, make that guard activeState and query the interlock.
 * InterlockHandler then passes the answer to that guard.
 */
package com.sellevo.ivy;

import java.util.Vector;

public final class InstrumentController extends SmuController {
	// These update only the stored channel state, without the interlock checks and scripts of the overrides below
	static void storeInitialLevelI(InstrumentController controller, int channel, float level) {
		controller.superSetLevelI(channel, level);
	}

	static void storeInitialFunction(InstrumentController controller, int channel, SourceFunction function) {
		controller.superSetFunction(channel, function);
	}

	static void storeInitialOutput(InstrumentController controller, int channel, boolean on) {
		controller.superSetOutput(channel, on);
	}

	static void storeInitialLevelV(InstrumentController controller, int channel, float level) {
		controller.superSetLevelV(channel, level);
	}

	static void storeOutput(InstrumentController controller, int channel, boolean on) {
		controller.superSetOutput(channel, on);
	}

	static void storeInitialLimitI(InstrumentController controller, int channel, float limit) {
		controller.superSetLimitI(channel, limit);
	}

	static void storeInitialLimitV(InstrumentController controller, int channel, float limit) {
		controller.superSetLimitV(channel, limit);
	}

	/**
	 * InterlockDisengagedHandler uses this to clear channel 0's stored output without sending any
	 * output script.
	 */
	static void storeFirstOutputOff(InstrumentController controller) {
		controller.superSetOutput(0, false);
	}

	static void storeLevelV(InstrumentController controller, int channel, float level) {
		controller.superSetLevelV(channel, level);
	}

	static void storeSecondOutputOff(InstrumentController controller) {
		controller.superSetOutput(1, false);
	}

	static void storeLimitV(InstrumentController controller, int channel, float limit) {
		controller.superSetLimitV(channel, limit);
	}

	/**
	 * Field initializers run before this body, so messageListener and every handler already exist
	 * when they are used here.
	 */
	public InstrumentController(IvyActivity parent, InstrumentSession s) {
		activity = parent;
		device = s;
		s.setMessageListener(messageListener);
		s.setCloseListener(new DisconnectListener(this));
		handlers = new Vector<>(0);
		
		// All twelve keys are distinct, so the order only decides registration order; each reply
		// reaches at most one handler.
		handlers.add(initSeqHandler);
		handlers.add(modelHandler);
		handlers.add(measHandler);
		handlers.add(envHandler);
		handlers.add(smubHandler);
		handlers.add(initHandler);
		handlers.add(interlockHandler);
		handlers.add(voltageRangeHandler);
		handlers.add(currentRangeHandler);
		handlers.add(interlockDisengagedHandler);
		handlers.add(propHandler);
		handlers.add(sliceHandler);
	}
	
	protected IvyActivity activity;

	public final void setFailureListener(SequenceFailureListener sfl) {
		failureListener = sfl;
	}
		
	@Override
	public final void readChannel(int channel) {
		// The reply, keyed "meas", is parsed by MeasurementHandler and sent on to sweepListener.
		device.send(measHandler.controller.commands.measureScript(measHandler.messageKey, channel));
	}
	
	@Override
	public final void sliceSweep(float levelV, float levelI, int stepChannel, boolean stepIsVoltage, float start, float stop) {
		device.send(commands.sliceScript(levelV, levelI, stepChannel, stepIsVoltage, start, stop));
	}

	@Override
	public final void stop() {
		// Only the generator's auto-range script is sent; no stored state changes here.
		device.send(commands.autoRangeScript());
	}
	
	@Override
	public final void initialize() {
		// Returns at once, because the probe loop sleeps on its own thread. The outcome is posted
		// back to the UI thread as a SuccessCallback or a FailureCallback.
		new Thread(null, new InitSeqRunner(initSeqHandler, new ModelSetupCallback(this))).start();
	}

	@Override
	public final void setSweepMode(boolean on) {
		// While suppressed, setLevelI and setLimitI only store their values. setOutput,
		// setFunction and setSense still send scripts.
		suppressed = on;
	}
	
	public final void abortOperation() {
		device.send("abort");
	}
	
	@Override
	public final void setLevelI(int channel, float level) {
		super.setLevelI(channel, level);
		if (!suppressed) {
			device.send(commands.levelIScript(channel, level));
		}
	}
	
	@Override
	public final void setLevelV(int channel, float level) {

		// The request is parked on levelVGuard first, so the interlock reply can complete it
		// later.
		levelVGuard.channel = channel;
		levelVGuard.value = level;

		// The interlock is queried only when the request crosses the limit upward on a live
		// output. With a limit of 40 and a current level of 20, a request for 60 sends a query. A
		// request for 30, or any request when the current level is already 50, goes straight to
		// update(true).
		if ((stateReader.isInterlockEnabled() && Math.abs(level) > stateReader.getInterlockLimit()) && stateReader.isOutputOn(channel) && Math.abs(stateReader.getLevelV(channel)) <= stateReader.getInterlockLimit()) {
			activeState = levelVGuard;
			// InterlockHandler passes the reply's boolean to activeState.update, which for this
			// request is levelVGuard.
			device.send(interlockHandler.queryInterlock());
		} else {
			levelVGuard.update(true);
		}
		
	}

	@Override
	public final void setLimitI(int channel, float limit) {
		super.setLimitI(channel, limit);
		if (!suppressed) {
			device.send(commands.limitIScript(channel, limit));
		}
	}
	
	@Override
	public final void setLimitV(int channel, float limit) {
		limitVGuard.channel = channel;
		limitVGuard.value = limit;

		// This follows the same rule as setLevelV, but uses the signed limit. A limit raised from
		// at or below the interlock value to above it, with the output on, waits for the reply.
		if ((stateReader.isInterlockEnabled() && limit > stateReader.getInterlockLimit()) && stateReader.isOutputOn(channel) && stateReader.getLimitV(channel) <= stateReader.getInterlockLimit()) {
			activeState = limitVGuard;
			device.send(interlockHandler.queryInterlock());
		} else {
			limitVGuard.update(true);
		}

	}

	/**
	 * Always sends output on. A negative stored sense puts the contact-check script in front, in
	 * the same send, so the check runs first.
	 */
	final void sendOutput(int channel) {
		
		String script = commands.outputScript(channel, true);
		
		if (stateReader.getSense(channel) < 0) {
			script = commands.contactCheckScript(channel) + " " + script;
		}
		
		device.send(script);
		
	}
	
	@Override
	public final void setOutput(int channel, boolean on) {
		
		// Turning on is gated in AMPS mode by a voltage limit above the interlock value, and in
		// VOLTS mode by a level whose magnitude is above it. Turning off is never gated. While
		// gated, super.setOutput is not called, so the stored output stays unchanged.
		if (stateReader.isInterlockEnabled() && on && (stateReader.getLimitV(channel) > stateReader.getInterlockLimit() && stateReader.getFunction(channel) == SourceFunction.AMPS ||
				Math.abs(stateReader.getLevelV(channel)) > stateReader.getInterlockLimit() && stateReader.getFunction(channel) == SourceFunction.VOLTS)) {

			// Only the channel is recorded, because only a request to turn on can reach this
			// branch.
			outputGuard.channel = channel;
			activeState = outputGuard;
			device.send(interlockHandler.queryInterlock());
		} else {
			super.setOutput(channel, on);
			if (on) {
				sendOutput(channel);
			} else {
				device.send(commands.outputScript(channel, false));
			}
		}

	}
	
	@Override
	public final void setFunction(int channel, SourceFunction function) {
		// The function is stored before the check, so the test below sees the new function. The
		// stored function is already the new one when the interlock is queried.
		super.setFunction(channel, function);
		
		if ((stateReader.isInterlockEnabled() && stateReader.isOutputOn(channel) && (stateReader.getLimitV(channel) > stateReader.getInterlockLimit() && stateReader.getFunction(channel) == SourceFunction.AMPS ||
				Math.abs(stateReader.getLevelV(channel)) > stateReader.getInterlockLimit() && stateReader.getFunction(channel) == SourceFunction.VOLTS))) {
			
			functionGuard.channel = channel;
			activeState = functionGuard;
			device.send(interlockHandler.queryInterlock());
		} else {
			device.send(commands.functionScript(channel, function));
		}

	}
	
	@Override
	public final void setSense(int channel, int sense) {
		// A sense of 0 or more sends a sense script. A negative sense sends nothing unless the
		// output is on, in which case the output is resent with the contact-check prefix.
		super.setSense(channel, sense);
		if (sense >= 0) {
			device.send(commands.senseScript(channel, sense));
		} else {
			if (stateReader.isOutputOn(channel)) {
				sendOutput(channel);
			}
		}
	}

	/**
	 * These private bridges let the static store helpers reach the SmuController setters that the
	 * overrides above replace.
	 */
	private void superSetLevelI(int channel, float level) {
		super.setLevelI(channel, level);
	}

	private void superSetFunction(int channel, SourceFunction function) {
		super.setFunction(channel, function);
	}

	private void superSetOutput(int channel, boolean on) {
		super.setOutput(channel, on);
	}

	private void superSetLevelV(int channel, float level) {
		super.setLevelV(channel, level);
	}

	private void superSetLimitI(int channel, float limit) {
		super.setLimitI(channel, limit);
	}

	private void superSetLimitV(int channel, float limit) {
		super.setLimitV(channel, limit);
	}
	
	/**
	 * ConfigLoader replaces this for the 2450, 2460 and 2461 models. Every script built afterwards
	 * comes from the new generator.
	 */
	ScriptGenerator commands = new DualChannelScriptGenerator();

	/**
	 * VoltageRangeHandler runs this when a range reply enables the interlock; when null, nothing
	 * runs.
	 */
	InterlockAction interlockAction = null;
	SequenceFailureListener failureListener = null;	

	/**
	 * The guard awaiting the interlock reply. Only one guard is held: a second gated request
	 * before the reply replaces the first, and the reply then reaches only the latest.
	 */
	OutputState activeState;

	InstrumentSession device;
	SequenceCallback initCallback = null;
	Vector<MessageHandler> handlers;	

	InitSeqHandler initSeqHandler = new InitSeqHandler(this);
	InterlockHandler interlockHandler = new InterlockHandler(this);
	InterlockDisengagedHandler interlockDisengagedHandler = new InterlockDisengagedHandler(this);
	EnvHandler envHandler = new EnvHandler(this);	
	VoltageRangeHandler voltageRangeHandler = new VoltageRangeHandler(this);
	CurrentRangeHandler currentRangeHandler = new CurrentRangeHandler(this);
	PropertyHandler propHandler = new PropertyHandler(this);	
	ModelHandler modelHandler = new ModelHandler(this);
	MeasurementHandler measHandler = new MeasurementHandler(this);
	private SliceHandler sliceHandler = new SliceHandler(this);
	InitHandler initHandler = new InitHandler(this);
	SmubHandler smubHandler = new SmubHandler(this);
	MessageListener messageListener = new MessageRelay(this);
	
	/**
	 * Only ModelSetupCallback installs this on modelHandler, so a model reply that arrives before
	 * the init probe succeeds triggers no load.
	 */
	ModelLoadCallback modelLoader = new ConfigLoader(this);

	boolean suppressed = false;
	
	/**
	 * There is one reused guard per kind of request. setLevelV and setLimitV overwrite the guard's
	 * channel and value on every call, whether or not the request is gated.
	 */
	LowerLimitInterlock levelVGuard = new LowerLimitInterlock(this);
	UpperLimitInterlock limitVGuard = new UpperLimitInterlock(this);
	ChannelToggle outputGuard = new ChannelToggle(this);
	BooleanChannelSetting functionGuard = new BooleanChannelSetting(this);
	
}
