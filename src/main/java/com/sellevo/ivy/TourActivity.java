/*
 * Shows the tour as swipeable pages, with a circle indicator bound to the same pager. launchUsb
 * records whether UsbAccessoryActivity sent the user here; any other launch leaves it false.
 */
package com.sellevo.ivy;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

public class TourActivity extends FragmentActivity {
    TourPagerAdapter pagerAdapter;
    ViewPager pager;
    boolean launchUsb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tour_pager);

        pagerAdapter = new TourPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        launchUsb = getIntent().getBooleanExtra("launch_usb", false);

        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.circles);
        indicator.setViewPager(pager);
    }
}
