// Stand-in for an outside library (the undo bar com.cocosw.undobar, not served by any registry;
// its member names are obfuscated in the app): holds the stock undo style.
package com.cocosw.undobar;

/**
 * Holder of the default style used by undo bars.
 */
public class UndoBarController {
    /** The stock undo style. */
    public static final UndoBarStyle a = new UndoBarStyle();
}
