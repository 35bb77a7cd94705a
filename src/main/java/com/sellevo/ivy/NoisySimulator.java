package com.sellevo.ivy;

/**
 * Simulated SMU that produces noisy readings
 * 
 */
public final class NoisySimulator extends SmuController
{
	/**
	 * This equals 298.15 and is passed as the second argument of both DiodeModel conversions.
	 */
	private static float roomTemperature = 273.15f + 25.0f;
	private static float voltageSpan = 100e-9f;
	private static float currentSpan = 100e-15f;
	private static float voltageNoise = 2e-05f;
	private static float currentNoise = 0.8e-12f;
	private static float noiseFraction = 0.00015f;

	/** Simulated diodes */
	private DiodeModel[] diodes = new DiodeModel[2];

	MosfetModel mosfetModel = new MosfetModel();

	BipolarTransistorModel bipolarModel = new BipolarTransistorModel();

	/**
	 * CONSTRUCTION
	 */
	public NoisySimulator()
	{
		// Set state defaults
		for (int ch = 0; ch < 2; ch++)
		{
			this.state.levelIValues[ch] = 0.0f; // Levels, all 0
			this.state.levelVValues[ch] = 0.0f; // Levels, all 0
			this.state.limitIValues[ch] = 0.1f; // Limits, all 0.1
			this.state.limitVValues[ch] = 1.0f; // Limits, all 1
			this.state.outputValues[ch] = false; // All off
			this.state.functionValues[ch] = SourceFunction.VOLTS;
		}
		this.state.modelName = "SIM";

		// These values are only set here. The simulator itself never reads them.
		this.state.minLimitI = 0.0000000001f;
		this.state.minLimitV = 0.01f;
		this.state.interlockLimit = 40.0f;

		diodes[0] = new DiodeModel(1e-08f, 1.1f);
		diodes[1] = new DiodeModel(1.5e-08f, 1.5f);
	}

	/**
	 * @return random gain error
	 */
	private static float randomGain()
	{
		// The result lies in [1 - 0.00015, 1 + 0.00015). For example, Math.random() = 0.75 gives
		// 1.000075.
		return 1.0f + 2.0f * (noiseFraction * ((float) (Math.random() - 0.5f)));
	}

	private static float randomOffset()
	{
		// The result lies within ±0.8e-12. The "small" offset below is larger, at ±2e-5.
		return 2.0f * (currentNoise * ((float) (Math.random() - 0.5f)));
	}

	private static float randomSmallOffset()
	{
		return 2.0f * (voltageNoise * ((float) (Math.random() - 0.5f)));
	}

	/**
	 * Converts a value for the given display units, 0 for unknown units
	 */
	private static float toUnits(int units, float value)
	{
		// Unknown units yield 0. LINEAR divides by 100, so 5 becomes 0.05, and fromUnits reverses
		// it.
		float d = 0;
		switch (units)
		{
			case DisplayUnits.LINEAR:
				d = value / 100f;
			break;
			case DisplayUnits.MODELED:
				d = DiodeModel.currentFromVoltage(value, roomTemperature);
			break;
		}
		return d;
	}

	private static float fromUnits(int units, float value)
	{
		float d = 0;
		switch (units)
		{
			case DisplayUnits.LINEAR:
				d = 100f * value;
			break;
			case DisplayUnits.MODELED:
				d = DiodeModel.voltageFromCurrent(value, roomTemperature);
			break;
		}
		return d;
	}

	@Override
	public final void readChannel(int ch)
	{
		// Simulator state (hidden state)
		boolean irlimited = false;
		boolean vrlimited = false;

		// Readings are always converted with the modeled relation here.
		int displayUnits = DisplayUnits.MODELED;

		float X, Y;

		if (this.state.functionValues[ch] == SourceFunction.VOLTS)
		{
			// Voltage source mode
			X = state.levelVValues[ch] * randomGain() + randomSmallOffset();
			Y = toUnits(displayUnits, state.levelVValues[ch]) * randomGain() + randomOffset();

			// Clamp to the current limit
			if (Math.abs(Y) > Math.abs(state.limitIValues[ch]))
			{
				float clamped = Math.signum(Y) * state.limitIValues[ch] * randomGain();
				Y = randomOffset() + clamped;
				X = fromUnits(displayUnits, Math.signum(Y) * state.limitIValues[ch]) * randomGain() + randomOffset();

				irlimited = true;
			}
		}
		else
		{
			// Current source mode
			float scaled = state.levelIValues[ch] * randomGain();
			Y = randomOffset() + scaled;
			X = fromUnits(displayUnits, state.levelIValues[ch]) * randomGain() + randomOffset();

			// Clamp to the voltage limit, a NaN reading counts as over the limit
			boolean isNaN = Float.isNaN(X);
			// A NaN voltage is treated as over the limit. Its sign is forced to -1 and Y is
			// reduced to noise alone.
			if (Math.abs(X) > this.state.limitVValues[ch] || isNaN)
			{
				float sign = Math.signum(X);
				if (isNaN)
				{
					sign = -1;
				}

				X = state.limitVValues[ch] * sign * randomGain() + randomSmallOffset();
				if (isNaN)
				{
					Y = randomOffset();
				}
				else
				{
					Y = toUnits(displayUnits, sign * state.limitVValues[ch]) * randomGain() + randomOffset();
				}

				vrlimited = true;
			}
		}

		if (sweepListener != null)
		{
			// The argument order is channel, then the I-side reading, then the V-side reading. The
			// final flag is true if either limit was hit.
			sweepListener.onSweep(ch, Y, X, irlimited || vrlimited);
		}
	}

	/*
	 * Sweeps the source in equal steps from start towards stop and reports each simulated point.
	 */
	@Override
	public final void sliceSweep(float levelV, float levelI, int stepChannel, boolean stepIsVoltage, float start, float stop)
	{
		final int NUMSLICES = 5;
		float[] currents = new float[NUMSLICES]; // measured values
		float[] voltages = new float[NUMSLICES]; // sourced values
		boolean[] limited = new boolean[NUMSLICES]; // limit reached

		for (int slice = 0; slice < NUMSLICES; slice++)
		{
			// stepLevel = start + (stop - start) * slice / 4 for slices 0 to 4, so the last slice is stop.
			// For example, 0 to 1 gives 0, 0.25, 0.5, 0.75, 1.
			float stepLevel = (stop - start) * slice / (NUMSLICES - 1) + start;

			if (stepIsVoltage)
			{
				currents[slice] = MosfetModel.drainCurrent(stepLevel, levelV) * randomGain() + randomOffset();
			}
			else
			{
				currents[slice] = bipolarModel.collectorCurrent(stepLevel, levelV) * randomGain() + randomOffset();
			}

			// stepChannel must be 0 or 1. Any other value gives an index outside the two-element state
			// arrays.
			int measuredChannel = 1 - stepChannel;

			// Overload?
			if (Math.abs(currents[slice]) > this.state.limitIValues[measuredChannel])
			{
				float sign = Math.signum(currents[slice]);
				if (stepIsVoltage)
				{
					voltages[slice] = MosfetModel.drainVoltage(stepLevel, sign * this.state.limitIValues[measuredChannel]) * randomGain() + randomSmallOffset();
				}
				else
				{
					voltages[slice] = bipolarModel.collectorVoltage(stepLevel, sign * this.state.limitIValues[measuredChannel]) * randomGain() + randomSmallOffset();
				}

				currents[slice] = sign * this.state.limitIValues[measuredChannel] * randomGain() + randomOffset();

				limited[slice] = true;
			}
			else
			{
				// Without an overload the sourced value is levelV plus noise, not stepLevel.
				voltages[slice] = randomGain() * levelV + randomSmallOffset();
				limited[slice] = false;
			}
		}

		if (dataListener != null)
		{
			dataListener.onData(currents, voltages, limited);
		}
	}

	@Override
	public final void stop()
	{
		// nothing to do for the simulator
	}

	@Override
	public final void initialize()
	{
		if (boundsListener != null)
		{
			// Two bounds are reported in sequence, and the listener receives both.
			boundsListener.onBounds(-40, -1, 40, 1);
			boundsListener.onBounds(-6, -3, 6, 3);
		}
		if (rangeListener != null)
		{
			rangeListener.onRange(currentSpan, voltageSpan);
		}
		if (readyListener != null)
		{
			readyListener.onReady();
		}

		// Channels are notified only after all the listeners above have been called.
		this.notifyChannels();
	}

	@Override
	public final void setSweepMode(boolean on)
	{
		// nothing to configure for the simulator
	}
}
