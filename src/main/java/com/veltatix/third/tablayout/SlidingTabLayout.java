package com.veltatix.third.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

/**
 * A tab strip over a pager, a tab per page with the given titles.
 */
public class SlidingTabLayout extends TabLayout {
    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager, List<String> titles) {
        setupWithViewPager(viewPager);
        for (int i = 0; i < getTabCount() && i < titles.size(); i++) {
            getTabAt(i).setText(titles.get(i));
        }
    }
}
