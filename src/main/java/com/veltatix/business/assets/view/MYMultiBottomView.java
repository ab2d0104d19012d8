package com.veltatix.business.assets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.business.R;

import java.util.ArrayList;
import java.util.List;

/**
 * An editor menu at the bottom made of tabs, each showing its fragment above the tab row, with a
 * confirm that closes it. The type passed with the tabs names the menu (beauty, caption, sticker
 * and so on).
 */
public class MYMultiBottomView extends LinearLayout {
    private final TabLayout mTabLayout;
    private final View mConfirm;
    private final List<Fragment> mFragments = new ArrayList<>();
    private OnViewStateListener mOnViewStateListener;

    public interface OnViewStateListener {
        void onShow();

        void onHide();
    }

    public MYMultiBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_multi_bottom, this);
        mTabLayout = findViewById(R.id.tab_multi_bottom);
        mConfirm = findViewById(R.id.iv_multi_bottom_confirm);
        mConfirm.setOnClickListener(v -> hide());
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    public void setOnViewStateListener(OnViewStateListener listener) {
        mOnViewStateListener = listener;
    }

    /**
     * The menu with its confirm.
     */
    public void showDefault(String[] tabs, List<Fragment> fragments, int selected, int type) {
        show(tabs, fragments, selected, type, true);
    }

    /**
     * The menu without a confirm: its fragments close it themselves.
     */
    public void showNoConfirm(String[] tabs, List<Fragment> fragments, int selected, int type) {
        show(tabs, fragments, selected, type, false);
    }

    /**
     * The menu of a clip of the engine's type (a caption or a compound caption), opened on the
     * tab of defIndex when it has one, else on the selected one.
     */
    public void show(String[] tabs, List<Fragment> fragments, int selected, int type, String engineClipType, int defIndex) {
        show(tabs, fragments, defIndex >= 0 && defIndex < fragments.size() ? defIndex : selected, type, true);
    }

    public void show(String[] tabs, List<Fragment> fragments, int selected, int type, boolean showConfirm) {
        show(tabs, fragments, selected, type, showConfirm, true, true);
    }

    /**
     * Shows the tabs' titles (or no tab row without showTabs), scrolling when scrollableTabs, else
     * sharing the row, and the fragment of the selected tab.
     */
    public void show(String[] tabs, List<Fragment> fragments, int selected, int type, boolean showConfirm,
                     boolean showTabs, boolean scrollableTabs) {
        mFragments.clear();
        mFragments.addAll(fragments);
        mConfirm.setVisibility(showConfirm ? VISIBLE : GONE);
        mTabLayout.setVisibility(showTabs ? VISIBLE : INVISIBLE);
        mTabLayout.setTabMode(scrollableTabs ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        mTabLayout.removeAllTabs();
        int index = selected >= 0 && selected < fragments.size() ? selected : 0;
        for (int i = 0; i < tabs.length && i < fragments.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(tabs[i]), i == index);
        }
        showFragment(index);
        setVisibility(VISIBLE);
        if (mOnViewStateListener != null) {
            mOnViewStateListener.onShow();
        }
    }

    private void showFragment(int index) {
        FragmentActivity activity = (FragmentActivity) getContext();
        if (index < mFragments.size() && activity.getSupportFragmentManager().findFragmentById(R.id.fl_multi_bottom_content) != mFragments.get(index)) {
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_multi_bottom_content, mFragments.get(index)).commitNow();
        }
    }

    /**
     * The fragment of the selected tab, null while hidden.
     */
    public Fragment getSelectedFragment() {
        int index = mTabLayout.getSelectedTabPosition();
        return getVisibility() == VISIBLE && index >= 0 && index < mFragments.size() ? mFragments.get(index) : null;
    }

    /**
     * Closes the menu and its fragment.
     */
    public void hide() {
        if (getVisibility() != VISIBLE) {
            return;
        }
        setVisibility(GONE);
        FragmentActivity activity = (FragmentActivity) getContext();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fl_multi_bottom_content);
        if (shown != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        }
        mFragments.clear();
        if (mOnViewStateListener != null) {
            mOnViewStateListener.onHide();
        }
    }
}
