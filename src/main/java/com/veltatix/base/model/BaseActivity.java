package com.veltatix.base.model;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The editor's screens: the layout of bindLayout, then initData with the saved state, initView and
 * requestData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int bindLayout();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView();

    public void requestData() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bindLayout());
        initData(savedInstanceState);
        initView();
        requestData();
    }
}
