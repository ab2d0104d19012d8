/*
 * Centered popup that lets the user edit a draft name in a text field and hands the confirmed text
 * to an EventListener. Callers build it with create, which attaches the listener and wraps the
 * view through the XPopup builder. They then call show(String), so the field is filled and the
 * soft keyboard opens when the popup appears. Dismissing hides the keyboard again.
 */
package com.veltatix.myvideo.view.pop;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.veltatix.base.utils.KeyboardUtils;
import com.veltatix.myvideo.R;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.CenterPopupView;

/**
 * Describe: 重命名草稿名称窗口
 */
public class RenameDraftPop extends CenterPopupView {

    /**
     * Holds the name shown when the popup opens. Confirm overwrites it with the field's text, so a
     * later plain show() redisplays the last confirmed value.
     */
    private String mDraftName;
    private EditText mEtDraftName;
    private EventListener mListener;

    public RenameDraftPop(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_rename_draft;
    }

    @Override
    public int getPopupWidth() {
        return (int) getResources().getDimension(R.dimen.dp_px_660);
    }

    public static RenameDraftPop create(Context context, EventListener listener) {
        // The cast holds because asCustom is given this popup instance.
        return (RenameDraftPop) new XPopup.Builder(context)
                .asCustom(new RenameDraftPop(context).setEventListener(listener));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mEtDraftName = findViewById(R.id.et_draft_name);
        findViewById(R.id.iv_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the confirm button does nothing. The popup is not dismissed
                // here, so closing it after a confirm is left to the listener.
                if (mListener != null) {
                    Editable text = mEtDraftName.getText();
                    if (text != null) {
                        mDraftName = text.toString();
                    }
                    mListener.onConfirm(mDraftName);
                }
            }
        });
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Text is set on every show, so reopening with a new name replaces whatever was typed
        // before.
        mEtDraftName.setText(mDraftName);
        KeyboardUtils.showSoftInput(this);
    }

    public RenameDraftPop setEventListener(EventListener listener) {
        mListener = listener;
        return this;
    }
    public void show(String defaultDraftName) {
        mDraftName = defaultDraftName;
        show();
    }
    public interface EventListener {
        void onConfirm(String draftName);
    }
}
