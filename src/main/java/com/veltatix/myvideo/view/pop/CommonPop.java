/*
 * A reusable centered dialog whose title, tip text and two buttons are filled from strings given
 * at show time, with any piece left null or empty hidden. show(String...) stores the four strings
 * and then calls show(), and onShow copies them into the views each time the popup appears, so the
 * views must already exist from onCreate and initView. Either button dismisses the popup and then
 * tells the EventListener which side was tapped.
 */
package com.veltatix.myvideo.view.pop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.myvideo.R;
import com.veltatix.third.pop.core.CenterPopupView;

public class CommonPop extends CenterPopupView {

    /**
     * These four texts are held from show(...) until onShow, and each is tested with
     * TextUtils.isEmpty, which treats null and an empty string alike.
     */
    private String mTitle;
    private String mFirstTip;
    private String mLeftConfirm;
    private String mRightConfirm;
    private TextView mTvFirstTip;
    private View mTitleLine;
    private TextView mTvLeftConfirm;
    private TextView mTvRightConfirm;
    private TextView mTvTitle;

    public CommonPop(@NonNull Context context) {
        super(context);
    }

    private EventListener mListener;


    @Override
    public int getImplLayoutId() {
        return R.layout.common_dialog;
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);

        mTvFirstTip = findViewById(R.id.tv_first_tip);

        mTvLeftConfirm = findViewById(R.id.tv_confirm_left);

        mTvRightConfirm = findViewById(R.id.tv_confirm_right);

        mTitleLine = findViewById(R.id.v_title_line);

        // The popup is dismissed first and the callback runs afterwards; the left button reports
        // true and the right button reports false.
        mTvLeftConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(true);
                }
            }
        });

        mTvRightConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mListener != null) {
                    mListener.onConfirm(false);
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initView();
    }

    @Override
    public void onShow() {
        super.onShow();
        // The title and its divider line are shown or hidden together; for example show(null,
        // "Tip", "OK", null) leaves only the tip text and the left button visible.
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setVisibility(GONE);
            mTitleLine.setVisibility(GONE);
        } else {
            mTitleLine.setVisibility(VISIBLE);
            mTvTitle.setVisibility(VISIBLE);
            mTvTitle.setText(mTitle);
        }

        if (TextUtils.isEmpty(mFirstTip)) {
            mTvFirstTip.setVisibility(GONE);
        } else {
            mTvFirstTip.setText(mFirstTip);
            mTvFirstTip.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(mLeftConfirm)) {
            mTvLeftConfirm.setVisibility(GONE);
        } else {
            mTvLeftConfirm.setVisibility(VISIBLE);
            mTvLeftConfirm.setText(mLeftConfirm);
        }

        if (TextUtils.isEmpty(mRightConfirm)) {
            mTvRightConfirm.setVisibility(GONE);
        } else {
            mTvRightConfirm.setVisibility(VISIBLE);
            mTvRightConfirm.setText(mRightConfirm);
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CommonPop setEventListener(EventListener l) {
        mListener = l;
        return this;
    }

    /**
     * Overwrites all four texts on every call, so passing null for one part hides it even if an
     * earlier call had set it.
     */
    public void show(String title, String firstTip, String leftConfirm, String rightConfirm) {
        mTitle = title;
        mFirstTip = firstTip;
        mLeftConfirm = leftConfirm;
        mRightConfirm = rightConfirm;
        show();
    }

    public interface EventListener {
        void onConfirm(boolean leftConfirm);
    }
}
