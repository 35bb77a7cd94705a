/*
 * Handles taps in the address list: it hides the keyboard, makes the tapped instrument the only
 * visible candidate, marks it as selected and connects to it.
 */
package com.sellevo.ivy;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;

final class LanItemClickListener implements AdapterView.OnItemClickListener {

    final LanActivity activity;
    final EditText searchText;

    LanItemClickListener(final LanActivity activity, final EditText searchText) {
        this.activity = activity;
        this.searchText = searchText;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View clickView, int position, long id) {
        // With a footer, the last position is the footer row rather than an Instrument, so it is
        // skipped before the cast. For example, three instruments plus a footer give a count of 4,
        // and position 3 is ignored.
        if ((this.activity.ipList.getFooterViewsCount() > 0) && (position == (this.activity.ipList.getCount() - 1))) {
            return;
        }
        final Instrument mClicked = (Instrument) this.activity.ipList.getItemAtPosition(position);
        // A tap on the candidate that is already visible does nothing.
        if (mClicked.isVisible()) {
            return;
        }
        LanActivity.refreshCandidateViews(this.activity);
        this.searchText.clearFocus();
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(clickView.getWindowToken(), 0);
        for (final Instrument candidate : this.activity.candidates) {
            candidate.setVisible(false);
        }
        mClicked.setVisible(true);
        this.activity.selectedCandidate = (Instrument) this.activity.ipList.getItemAtPosition(position);
        this.activity.connectTo(mClicked);
    }

}
