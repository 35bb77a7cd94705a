/*
 * Called by the step dialog's help icon handler to request help.
 */
package com.sellevo.ivy;

public interface TutorialListener
{
    void onHelp();
}
