/*
 * Stand-in for ViewPagerIndicator's IconPagerAdapter (com.viewpagerindicator): a pager adapter
 * that also gives an icon for each page.
 */
package com.viewpagerindicator;

public interface IconPagerAdapter {

    int getIconResId(int index);

    int getCount();
}
