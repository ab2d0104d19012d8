package com.veltatix.base.model;

/**
 * The editor's MVP presenters: the view they work for between attachView and detachView, and the
 * host's lifecycle hooks.
 */
public abstract class Presenter<V> {
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    public V getView() {
        return view;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
