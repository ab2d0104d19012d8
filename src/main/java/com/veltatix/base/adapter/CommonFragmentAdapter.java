/*
 * Page i is the fragment at i and the count is the list's size; with
 * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page on show is resumed, and the others are held
 * at started.
 */
package com.veltatix.base.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * A pager over a fixed list of fragments, a page each.
 */
public class CommonFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public CommonFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is kept as given, so it sets the pages.
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
