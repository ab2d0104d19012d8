package com.veltatix.myvideo.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.myvideo.R;

/**
 * A caption's text, edited in place: each change is the caption's new text.
 */
public class CaptionStyleFragment extends BaseFragment {
    private MeicamCaptionClip mCaptionClip;
    private EditText mEtCaption;

    /**
     * What the caption menu's host hears.
     */
    public interface CaptionStyleEventListener {
    }

    public CaptionStyleFragment() {
    }

    /**
     * The caption (none for a caption still to be added) at the timeline's time.
     */
    public CaptionStyleFragment(MeicamCaptionClip captionClip, long time, CaptionStyleEventListener listener) {
        mCaptionClip = captionClip;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_caption_style;
    }

    @Override
    public void initView(View view) {
        mEtCaption = view.findViewById(R.id.et_caption);
        mEtCaption.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mCaptionClip != null && !s.toString().equals(mCaptionClip.getText())) {
                    mCaptionClip.setText(s.toString());
                }
            }
        });
    }

    @Override
    public void initData() {
        updateCaptionClip(mCaptionClip);
    }

    /**
     * The caption that the text edits now, its text shown.
     */
    public void updateCaptionClip(MeicamCaptionClip captionClip) {
        mCaptionClip = captionClip;
        if (mEtCaption != null) {
            mEtCaption.setText(captionClip == null ? "" : captionClip.getText());
        }
    }

    @Override
    public void onLazyLoad() {
    }
}
