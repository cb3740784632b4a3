/*
 * Serves a fixed list of fragments and a parallel array of titles to a ViewPager.
 */
package com.example.administrator.mfxd.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面ViewPager的适配器，一页一个Fragment
 */
public class MyPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private String[] titles;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The same instances from the list are handed out. FragmentPagerAdapter asks for them only
        // when the fragment is not already in the FragmentManager.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must have at least as many entries as fragments. A shorter array throws
        // ArrayIndexOutOfBoundsException when a title is asked for.
        return titles[position];
    }
}
