package com.sellevo.ivy;

/**
 * Represents a stopwatch timer.
 * <br />
 * All times are specified in seconds and thousandths of seconds as float values.  Time is generated
 * by a stopwatch that is explicitly started (optionally after having been reset) and paused.  For
 * example,<br />
 * 1. Start stopwatch will start the stopwatch.<br />
 * 2. Elapsed time will measure the time since the stopwatch was started.<br />
 * 3. Pause the timer will stop the stopwatch, saving the time.<br />
 * 4. Elapsed time will report the same elapsed time as in the previous call.<br />
 * 5. Resume the timer will start the stopwatch, effectively ignoring the duration of the pause.<br />
 * 6. Elapsed time will continue to measure the time since the stopwatch was started.<br />
 * 7. Reset the stopwatch will reset the stopwatch.<br />
 * 8. Elapsed time will measure 0, to indicate an unused stopwatch.<br />
 */
public final class Stopwatch implements Cloneable {
    /**
     * While running, this holds the start time shifted by earlier runs. While paused, it holds the
     * elapsed duration.
     */
    protected long elapsedMillis = 0;
    private int state = StopwatchState.RESET;

    public void reset() {
        // Only the state changes. The stored value is replaced on the next start.
        this.state = StopwatchState.RESET;
    }

    public void pause() {
        if (this.state == StopwatchState.RUNNING) {
            this.state = StopwatchState.PAUSED;
            // Converts the start time into a duration. Started at 1000 ms and paused at 4000 ms,
            // it stores 3000.
            this.elapsedMillis = System.currentTimeMillis() - this.elapsedMillis;
        }
    }

    public void start() {
        if (this.state == StopwatchState.RESET) {
            this.elapsedMillis = System.currentTimeMillis();
        } else if (this.state == StopwatchState.PAUSED) {
            // Shifts the start time back by the saved duration. 3000 saved and resumed at 10000
            // gives 7000, so at 11000 the reading is 4.0 s.
            this.elapsedMillis = System.currentTimeMillis() - this.elapsedMillis;
        }
        this.state = StopwatchState.RUNNING;
    }

    public float getElapsedSeconds() {
        if (this.state == StopwatchState.RESET) {
            return 0.0f;
        } else if (this.state == StopwatchState.PAUSED) {
            return this.elapsedMillis / 1000.0f;
        } else {
            return (System.currentTimeMillis() - this.elapsedMillis) / 1000.0f;
        }
    }

    @Override
    public Object clone()  {
        Object clone = null;
        try {
            // Copies both fields, so the copy keeps the same state and reading but runs
            // independently.
            clone = super.clone();
        } catch (Exception e) {}
        return clone;
    }

}
