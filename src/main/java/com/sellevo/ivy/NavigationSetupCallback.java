package com.sellevo.ivy;

import android.widget.ArrayAdapter;

final class NavigationSetupCallback implements ReadyListener {
    final IvyActivity activity;

    NavigationSetupCallback(IvyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReady() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                activity.getBaseContext(), R.array.navigation_array,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        activity.getActionBar().setListNavigationCallbacks(adapter, new SmuNavigationListener(activity));
        // Mode 1 is ActionBar.NAVIGATION_MODE_LIST, which lists the adapter items set just above.
        activity.getActionBar().setNavigationMode(1);
    }
}
