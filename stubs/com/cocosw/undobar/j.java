// Stand-in for an outside library (the undo bar com.cocosw.undobar, not served by any registry;
// its member names are obfuscated in the app): the callback run when Undo is tapped.
package com.cocosw.undobar;

/**
 * Called when the user taps the bar's Undo button.
 */
public interface j {
    void a();
}
