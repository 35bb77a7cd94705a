/*
 * Supplies the tour's pager with one fragment per page, built from the title and text resources at
 * the same position; only the final position gets the flag that shows the button ending the tour.
 */
package com.sellevo.ivy;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The tour's pages, each a title and a text; the last page carries the button that ends the tour.
 */
public class TourPagerAdapter extends FragmentPagerAdapter {
    /**
     * TITLES and TEXTS are read at the same index, so both must keep the same length and order.
     */
    private static final int[] TITLES = {
            R.string.tour_page_title_1,
            R.string.tour_page_title_2,
            R.string.tour_page_title_3,
            R.string.tour_page_title_4
    };
    private static final int[] TEXTS = {
            R.string.tour_page_text_1,
            R.string.tour_page_text_2,
            R.string.tour_page_text_3,
            R.string.tour_page_text_4
    };

    public TourPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Fragment getItem(int position) {
        // With four titles the last-page flag is true only at position 3; a TEXTS array shorter
        // than TITLES would make getItem throw.
        return TourPageFragment.newInstance(TITLES[position], TEXTS[position], position == TITLES.length - 1);
    }
}
