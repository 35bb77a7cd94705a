/*
 * Declares one callback that receives an integer value.
 */
package com.sellevo.ivy;

public interface ValueListener {
    public void onValueChanged(int value);
}
