/*
 * Pages through a fixed sequence of guide images, one GuideFragment per drawable in ICONS, with
 * the page count taken from the array length. Only the last page gets the true flag.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.fragment.GuideFragment;

public class GuidePagerAdapter extends FragmentPagerAdapter {

    private static final int[] ICONS = new int[]{
            R.drawable.ic_guide0,
            R.drawable.ic_guide1,
            R.drawable.ic_guide2,
            R.drawable.ic_guide3,
            R.drawable.ic_guide4,
            R.drawable.ic_guide5
    };

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // With six icons, position 5 is created with true and positions 0 to 4 with false.
        return position == ICONS.length-1 ? GuideFragment.newInstance(ICONS[position], true) : GuideFragment.newInstance(ICONS[position], false);
    }

    @Override
    public int getCount() {
        return ICONS.length;
    }
}
