/*
 * Builds a tabbed picker with one tab and one PlugsFragment for each plug kind that AtomicFxBridge
 * reports, and keeps the tab strip and the pager in step in both directions. Tab i and fragment i
 * are created in the same loop pass, so their indices always match. Picking a plug in any fragment
 * posts it as a MessageEvent with code 1107 and closes the screen. The activity registers with
 * EventBus in initData and unregisters in onDestroy.
 */
package com.veltatix.myvideo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.veltatix.base.adapter.CommonFragmentAdapter;
import com.veltatix.base.model.BaseMvpActivity;
import com.veltatix.base.view.CustomViewPager;
import com.veltatix.engine.bean.PlugKind;
import com.veltatix.engine.bean.bridges.AtomicFxBridge;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.activity.iview.PlugsView;
import com.veltatix.myvideo.activity.presenter.PlugsPresenter;
import com.veltatix.myvideo.event.MessageEvent;
import com.veltatix.myvideo.fragment.PlugsFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AtomicActivity extends BaseMvpActivity<PlugsPresenter> implements PlugsView {
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;

    /**
     * The two listeners form a loop (tab selects page, page selects tab). It stops because
     * selecting the already-selected tab goes to onTabReselected, which is empty.
     */
    private void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mViewPager.setCurrentItem(tab.getPosition());
                // The selected title turns black on the selected background, and onTabUnselected
                // reverses this. Tabs whose custom view has no tv_title are skipped.
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tv = customView.findViewById(R.id.tv_title);
                    if (tv != null) {
                        tv.setTextColor(getResources().getColor(R.color.black));
                        tv.setBackgroundResource(R.drawable.bg_title_plug_selected);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    TextView tv = customView.findViewById(R.id.tv_title);
                    if (tv != null) {
                        tv.setTextColor(getResources().getColor(R.color.white));
                        tv.setBackgroundResource(R.drawable.bg_title_plug);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.selectTab(mTabLayout.getTabAt(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_plugs;
    }


    @Override
    public void initView() {
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(view -> onBackPressed());
        // Filled in tab order and given to the adapter only after the loop, so the adapter sees
        // every fragment.
        List<Fragment> mFragments = new ArrayList<>();
        List<PlugKind> plugKindList = AtomicFxBridge.getPlugKindList();
        for (int i = 0; i < plugKindList.size(); i++) {
            PlugKind plugKind = plugKindList.get(i);
            View customTabViev = View.inflate(this, R.layout.custon_title_plug_activity, null);
            TextView tv_title = customTabViev.findViewById(R.id.tv_title);
            // The first tab is styled by hand because addTab auto-selects it before initListener
            // has attached the tab listener, so onTabSelected never runs for it.
            if (i == 0) {
                tv_title.setTextColor(getResources().getColor(R.color.black));
                tv_title.setBackgroundResource(R.drawable.bg_title_plug_selected);
            }
            tv_title.setText(plugKindList.get(i).getName());
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(customTabViev);
            mTabLayout.addTab(tab);
            // Each fragment gets the plug list read from its kind's effectListPath. One pick ends
            // the screen, because the callback sends the event and then finishes.
            PlugsFragment plugsFragment = PlugsFragment.create(AtomicFxBridge.getPlugList(plugKind.effectListPath), plugs -> {
                MessageEvent.sendEvent(plugs, 1107);
                finish();
            });
            mFragments.add(plugsFragment);
        }
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);
        // Called last so the listeners see a fully built tab strip and adapter.
        initListener();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy so the bus keeps no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {


    }

}
