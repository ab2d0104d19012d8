/*
 * A caption-recognition banner built in code: a weighted line of text followed by a cancel button.
 * showIdentify and showIdentifyComplete swap the text's message. Tapping cancel only tells the
 * listener, so hiding or removing the banner is up to the listener.
 */
package com.veltatix.myvideo.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltatix.myvideo.R;

/**
 * Tells that the captions are being made from the video's speech, then that they are done; its
 * close button tells the listener.
 */
public class IdentifyCaptionView extends LinearLayout {
    private final TextView mText;
    private EventListener mListener;

    public interface EventListener {
        void onDismiss();
    }

    public IdentifyCaptionView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // The padding is in raw pixels, not dp.
        setPadding(24, 16, 24, 16);
        setBackgroundResource(R.drawable.bg_rectangle_round_gray4b4b4b);
        mText = new TextView(context);
        mText.setTextColor(ContextCompat.getColor(context, R.color.white));
        // Zero width with weight 1 gives the text all the space the cancel button leaves.
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText(R.string.cancel);
        close.setTextColor(ContextCompat.getColor(context, R.color.color_9fe508));
        close.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onDismiss();
            }
        });
        addView(close);
    }

    public void setEventListener(EventListener listener) {
        mListener = listener;
    }

    public void showIdentify() {
        mText.setText(R.string.identify_caption);
    }

    public void showIdentifyComplete() {
        mText.setText(R.string.identify_caption_complete);
    }
}
