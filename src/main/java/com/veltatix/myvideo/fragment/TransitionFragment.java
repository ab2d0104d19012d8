/*
 * Builds a transition page whose arguments carry the asset type and category, and lets the shared
 * asset presenter load it. On the common page, the resource-listed transitions are put ahead of
 * the loaded ones. Menu state, category and listener live only in fields set by getInstance. A
 * fragment made by the plain constructor or recreated by the system therefore has category 0 and
 * no listener, and its taps go nowhere.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;

import com.veltatix.base.utils.SizeUtils;
import com.veltatix.business.assets.fragment.FlowFragment;
import com.veltatix.business.assets.iview.AssetsView;
import com.veltatix.business.assets.presenter.AssetsPresenter;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.interf.IBaseInfo;
import com.veltatix.myvideo.manager.MenuDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of transitions: the common ones (category 0: the built-in transitions, then the
 * installed ones of asset type 5), the 3D ones (1: type 25) or the effect ones (2: type 26); a
 * tap is handed to the listener with the menu's state.
 */
public class TransitionFragment extends FlowFragment<AssetsPresenter> {
    /**
     * Asset type per category index: categories 0, 1 and 2 load types 5, 25 and 26.
     */
    private static final int[] CATEGORY_TYPES = {5, 25, 26};
    private int mMenuState;
    private int mCategory;
    private TransitionEventListener mListener;

    public interface TransitionEventListener {
        void onTransitionClick(IBaseInfo transition, int menuState);
    }

    public TransitionFragment() {
        // Item decoration's left spacing: 7 dp converted to pixels for this screen.
        leftItemDecoration = SizeUtils.dp2px(7);
    }

    public static TransitionFragment getInstance(int menuState, int category, TransitionEventListener listener) {
        TransitionFragment fragment = new TransitionFragment();
        fragment.mMenuState = menuState;
        fragment.mCategory = category;
        fragment.mListener = listener;
        Bundle bundle = new Bundle();
        // A category outside 0 to 2 falls back to type 5. For example, category 3 loads type 5
        // while asset.category still records 3.
        bundle.putInt("asset.type", category >= 0 && category < CATEGORY_TYPES.length ? CATEGORY_TYPES[category] : 5);
        bundle.putInt("asset.category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getAssetId() {
        return null;
    }

    @Override
    public AssetsPresenter createPresenter() {
        return new AssetsPresenter<AssetsView>() {
            @Override
            public List<AssetInfo> handleDataInFirstPage(List<AssetInfo> resultList) {
                // Categories other than 0 pass the loaded list through unchanged.
                if (mCategory != 0) {
                    return resultList;
                }
                // A new list is built, so neither the resource list nor resultList is changed.
                // Built-in items come first: 3 built-in and 10 loaded give 13 items, the built-in
                // ones at positions 0 to 2.
                List<AssetInfo> list = new ArrayList<>(MenuDataManager.getTransition(requireContext()));
                list.addAll(resultList);
                return list;
            }
        };
    }

    @Override
    public void onAdapterItemClick(int position) {
        if (mListener != null) {
            // The position indexes the adapter's merged list, so built-in and loaded transitions
            // reach the listener the same way.
            mListener.onTransitionClick(mAdapter.getItem(position), mMenuState);
        }
    }
}
