/*
 * A callback type with one abstract execute method for interlock handling.
 */
package com.sellevo.ivy;

/**
 * Run by VoltageRangeHandler after a range reply, only with the interlock enabled.
 */
public abstract class InterlockAction {
	public abstract void execute();
}
