/*
 * A centered confirmation popup with two buttons that reports the user's choice through an
 * EventListener and then closes itself. create builds it with XPopup.Builder and turns off
 * dismissal by back press and by touch outside, so only the two buttons close it; the listener is
 * attached after the builder returns the instance. onCreate gives both text views one shared click
 * handler, which tells them apart by view id.
 */
package com.veltatix.myvideo.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.myvideo.R;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.CenterPopupView;

public class CancelSmartKeyerPop extends CenterPopupView {
    private TextView mTvConfirm;
    private TextView mTvCancel;

    public CancelSmartKeyerPop(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the popup ready for show(); the cast narrows the builder's result back to this class
     * so setEventListener can be called on it.
     */
    public static CancelSmartKeyerPop create(EventListener listener, Context context) {
        CancelSmartKeyerPop pop = (CancelSmartKeyerPop) new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new CancelSmartKeyerPop(context));
        pop.setEventListener(listener);
        return pop;
    }

    private EventListener mListener;

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_cancel_smart_keyer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm.setOnClickListener(mOnClick);
        mTvCancel.setOnClickListener(mOnClick);
    }

    /**
     * Cancel reports false and confirm reports true, so the listener's isQuit argument is true
     * only when the confirm view is tapped; both branches then dismiss the popup.
     */
    private OnClickListener mOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == mTvCancel.getId()) {
                if (mListener != null) {
                    mListener.onResult(false);
                }
                dismiss();
            } else if (v.getId() == mTvConfirm.getId()) {
                mListener.onResult(true);
                dismiss();
            }
        }
    };

    public void setEventListener(EventListener l) {
        mListener = l;
    }

    public interface EventListener {
        void onResult(boolean isQuit);
    }

}
