package com.sellevo.ivy;

import android.text.Editable;
import android.text.TextWatcher;

final class LanTextWatcher implements TextWatcher {

    final LanActivity activity;

    LanTextWatcher(final LanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Every edit calls connectToTypedAddress on the activity; the before and after callbacks do nothing.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        LanActivity.connectToTypedAddress(this.activity);
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

}
