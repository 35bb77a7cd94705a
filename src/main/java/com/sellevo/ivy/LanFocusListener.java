/*
 * When the typed-address field gains focus, this makes the edited entry the only visible
 * candidate, marks it as selected and starts connecting to the typed address.
 */
package com.sellevo.ivy;

import android.view.View;

final class LanFocusListener implements View.OnFocusChangeListener {

    final LanActivity activity;

    LanFocusListener(final LanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Acts only when the view reports itself focused, so a loss of focus is ignored.
        if (!v.isFocused()) {
            return;
        }
        LanActivity.refreshCandidateViews(this.activity);
        this.activity.restoreScreen();
        for (final Instrument candidate : this.activity.candidates) {
            candidate.setVisible(false);
        }
        this.activity.selectedCandidate = this.activity.editingCandidate;
        this.activity.editingCandidate.setVisible(true);
        LanActivity.connectToTypedAddress(this.activity);
    }

}
