package com.sellevo.ivy;

/**
 * Run by VoltageRangeHandler after a range reply, only with the interlock enabled.
 */
public abstract class AsyncTask {
	public abstract void execute();
}
