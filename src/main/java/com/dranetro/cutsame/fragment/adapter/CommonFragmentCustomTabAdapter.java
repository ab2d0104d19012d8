package com.dranetro.cutsame.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dranetro.cutsame.R;

import java.util.List;

/**
 * Pages of fragments with their titles, paired by index; each tab can be drawn from the tab
 * layout, its title in cut_editor_tab_title.
 */
public class CommonFragmentCustomTabAdapter extends FragmentPagerAdapter {
    private final Context mContext;
    private final int mTabLayoutId;
    private final List<? extends Fragment> mFragments;
    private final List<String> mTitles;

    public CommonFragmentCustomTabAdapter(FragmentManager fragmentManager, Context context, int tabLayoutId,
                                          List<? extends Fragment> fragments, List<String> titles) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContext = context;
        mTabLayoutId = tabLayoutId;
        mFragments = fragments;
        mTitles = titles;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * The tab of the page, drawn from the tab layout with the page's title.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(mTabLayoutId, null);
        ((TextView) view.findViewById(R.id.cut_editor_tab_title)).setText(mTitles.get(position));
        return view;
    }
}
