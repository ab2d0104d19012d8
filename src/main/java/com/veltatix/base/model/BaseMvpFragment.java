package com.veltatix.base.model;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * An editor fragment with its presenter: the class named by the type argument, attached to the
 * fragment from creation until it is destroyed.
 */
public abstract class BaseMvpFragment<P extends Presenter> extends BaseFragment {
    public P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = PresenterFactory.create(getClass(), BaseMvpFragment.class);
        mPresenter.attachView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        mPresenter.onDestroy();
        mPresenter.detachView();
        super.onDestroy();
    }
}
