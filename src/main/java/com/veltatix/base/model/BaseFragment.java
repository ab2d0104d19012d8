/*
 * Gives fragments a fixed setup order: the layout from bindLayout is inflated without attaching to
 * the container, initView and initData run each time the view is created, and onLazyLoad runs on
 * the first resume only.
 */
package com.veltatix.base.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * The editor's fragments: the layout of bindLayout, then initView with it and initData; onLazyLoad
 * runs once, when the fragment is first shown.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set on the first onResume and never cleared, so later resumes and a view rebuilt on the same
     * instance do not load again.
     */
    private boolean loaded;

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void initData();

    public abstract void onLazyLoad();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(bindLayout(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            onLazyLoad();
        }
    }
}
