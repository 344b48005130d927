/*
 * Feeds a ViewPager from a fixed list of fragments: page i is fragments.get(i) and the page count
 * is the list size.
 */
package com.jalbevik.hapsbox.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 装载 Fragment
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept, not copied; a position outside it throws from getItem.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
