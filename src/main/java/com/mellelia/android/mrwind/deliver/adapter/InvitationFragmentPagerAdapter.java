/*
 * Builds a two-tab pager whose page count and titles both come from TITLES. Position 0 holds the
 * deliver-invitation fragment, and every other position holds the shop-invitation fragment.
 */
package com.mellelia.android.mrwind.deliver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellelia.android.mrwind.deliver.fragment.BaseFragment;
import com.mellelia.android.mrwind.deliver.fragment.InviteDeliverFragment;
import com.mellelia.android.mrwind.deliver.fragment.InviteShopFragment;

public class InvitationFragmentPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = new String[]{"邀请朋友", "邀请商户"};

    public InvitationFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call; FragmentPagerAdapter calls getItem only when the
        // fragment manager does not already hold a fragment for that position.
        BaseFragment fragment;
        if (position == 0) {
            fragment = new InviteDeliverFragment();
        } else {
            fragment = new InviteShopFragment();
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside TITLES for any non-negative position.
        return TITLES[position % TITLES.length];
    }
}
