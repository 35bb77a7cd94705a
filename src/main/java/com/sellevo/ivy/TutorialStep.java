/*
 * Holds one immutable tour step; target takes a TourTarget number and style a one-based TourStyle
 * number.
 */
package com.sellevo.ivy;

/**
 * One step of a quick tour: where it points (TourTarget), what it shows (TourStyle) and its text.
 */
final class TutorialStep {
    final int target;
    final int style;
    final String text;

    TutorialStep(int target, int style, String text) {
        this.target = target;
        this.style = style;
        this.text = text;
    }
}
