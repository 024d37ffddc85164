package com.mellelia.android.mrwind.deliver.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.fragment.AnnounceFragment;
import com.mellelia.android.mrwind.deliver.fragment.BaseFragment;
import com.mellelia.android.mrwind.deliver.fragment.DeliverShopFragment;
import com.mellelia.android.mrwind.deliver.fragment.InvitationFragment;
import com.mellelia.android.mrwind.deliver.fragment.PersonFragment;
import com.viewpagerindicator.IconPagerAdapter;

/**
 * Supplies the four main tabs to a ViewPager indicator. Each tab's fragment, title and icon come
 * from the same position: 0 is announcements, 1 is delivery shops, 2 is the personal page and 3 is
 * invitations. getCount uses the length of the title array, so TITLES and ICONS must stay the same
 * length and in the same order as the branches in getItem.
 */
public class WindMainFragmentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private static final String[] TITLES = new String[] { "公告", "配送","个人","邀请" };
    private static final int[] ICONS = new int[] {R.drawable.tab_annouce,  R.drawable.tab_deliver,R.drawable.tab_person,R.drawable.tab_team};


    public WindMainFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a fragment only when none exists yet for that position, so
        // each branch builds a new one; any position from 3 upward gets the invitation fragment.
        BaseFragment fragment;
        if(position==0){
            fragment=AnnounceFragment.newInstance();
        }else if (position==1) {
            fragment = DeliverShopFragment.newInstance();
        }else if(position==2){
            fragment=new PersonFragment();
        }else{
            fragment=new InvitationFragment();
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps out-of-range positions, so position 5 gives 5 % 4 = 1, the delivery
        // title.
        return TITLES[position % TITLES.length];
    }

    @Override
    public int getIconResId(int index) {
        // Wraps the index the same way as the titles, keeping each icon paired with its title.
        return ICONS[index % ICONS.length];
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }


}
