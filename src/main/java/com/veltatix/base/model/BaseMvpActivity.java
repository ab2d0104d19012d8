package com.veltatix.base.model;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * An editor screen with its presenter: the class named by the type argument, created before the
 * screen starts and attached to it until it is destroyed.
 */
public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity {
    public P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = PresenterFactory.create(getClass(), BaseMvpActivity.class);
        mPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPresenter.onStop();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestroy();
        mPresenter.detachView();
        super.onDestroy();
    }
}
