/*
 * Once the app is ready, it turns the action bar into a drop-down list of the navigation_array
 * entries. Selections go to an SmuNavigationListener.
 */
package com.sellevo.ivy;

import android.app.ActionBar;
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
        // The closed spinner uses simple_spinner_item, while the open list uses
        // simple_list_item_1.
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        activity.getActionBar().setListNavigationCallbacks(adapter, new SmuNavigationListener(activity));
        // List navigation shows the adapter items set just above.
        activity.getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
    }
}
