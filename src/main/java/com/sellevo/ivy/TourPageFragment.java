/*
 * Builds tour pages from title and text resource ids that newInstance stores in the fragment
 * arguments, so they survive the fragment being recreated. Only the last page shows the start
 * button. Its click updates the shared preferences and picks the next screen from TourActivity's
 * launchUsb flag and the stored first-run flags.
 */
package com.sellevo.ivy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page of the tour. On the last page a button marks the first run done and goes on: to the
 * main screen when the tour was opened for a USB accessory, to the connect screen on a first run,
 * otherwise back to where the tour was opened.
 */
public class TourPageFragment extends Fragment implements View.OnClickListener {

    static TourPageFragment newInstance(int titleId, int textId, boolean last) {
        TourPageFragment fragment = new TourPageFragment();
        Bundle args = new Bundle();
        args.putInt("com.sellevo.ivy.TITLE", titleId);
        args.putInt("com.sellevo.ivy.TEXT", textId);
        args.putBoolean("com.sellevo.ivy.LAST", last);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View page = inflater.inflate(R.layout.tour_page, container, false);
        Bundle args = getArguments();
        ((TextView) page.findViewById(R.id.tour_page_title)).setText(args.getInt("com.sellevo.ivy.TITLE"));
        ((TextView) page.findViewById(R.id.tour_page_text)).setText(args.getInt("com.sellevo.ivy.TEXT"));
        if (args.getBoolean("com.sellevo.ivy.LAST")) {
            View start = page.findViewById(R.id.tour_page_start);
            start.setVisibility(View.VISIBLE);
            start.setOnClickListener(this);
        }
        return page;
    }

    @Override
    public void onClick(View v) {
        TourActivity activity = (TourActivity) getActivity();
        SharedPreferences settings = activity.getSharedPreferences("Preferences", 0);
        // The run counts as a first run if either key is missing or true, so both must be false to
        // skip the connect screen.
        boolean firstRun = settings.getBoolean("FirstTime", true) || settings.getBoolean("FirstTime00", true);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("FirstTime", false);
        editor.putBoolean("FirstTime00", false);
        // commit writes synchronously, before the next screen starts.
        editor.commit();

        // launchUsb is checked before the first-run flag, so a USB launch always opens the main
        // screen.
        if (activity.launchUsb) {
            activity.startActivity(new Intent(activity, IvyActivity.class));
        } else if (firstRun) {
            activity.startActivity(new Intent(activity, ConnectActivity.class));
        }
        // finish runs in every case, so on a later run without USB the tour simply closes.
        activity.finish();
    }
}
