/*
 * A plain Android Dialog that lets the user pick one of three source types for speech dictation,
 * optionally tick a clear-caption option, and start dictation through the
 * VoiceDictationHelperWrapper singleton. Callers use show(listener) or show(hasAudio, listener),
 * which store state before the dialog appears. onCreate inflates and wires the views, and onStart
 * resets the choice to TYPE_ALL and recolours the record item on each showing. On start, the
 * listener's onPrepare receives the chosen type and returns the data passed to startDictation,
 * after which the dialog dismisses and drops its listener.
 */
package com.veltatix.myvideo.view.pop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.myvideo.R;
import com.veltatix.speaker.VoiceDictationHelperWrapper;
import com.veltatix.speaker.bean.VoiceParam;

import java.util.List;

public class IdentifyCaptionDlg extends Dialog implements View.OnClickListener {
    /**
     * These type codes are passed unchanged to SpeechWrapListener.onPrepare; mType is only ever
     * set to one of them.
     */
    private static final int TYPE_VIDEO = 0;
    private static final int TYPE_RECORD = 1;
    private static final int TYPE_ALL = 2;
    private RadioButton mRbtClearCaption;
    private Button mBtStartIdentify;
    private VoiceDictationHelperWrapper.SpeechWrapListener mSpeechListener;
    /**
     * When false, the record-only label is greyed and its button ignores taps. Only show(boolean,
     * ...) writes it, so it keeps its last value across showings.
     */
    private boolean mHasAudio = true;
    private ImageButton mBtnOnlyVideo;
    private ImageButton mBtnOnlyRecord;
    private ImageButton mBtnAll;
    private TextView mTvOnlyVideo;
    private TextView mTvOnlyRecord;
    private TextView mTvAll;

    private int mType = TYPE_VIDEO;

    /**
     * Stores the listener used by the start and close buttons; dismiss clears it, so each showing
     * needs a fresh call to one of these overloads for the start button to act.
     */
    public void show(VoiceDictationHelperWrapper.SpeechWrapListener listener) {
        mSpeechListener = listener;
        show();
    }

    public void show(boolean hasAudio, VoiceDictationHelperWrapper.SpeechWrapListener listener) {
        mHasAudio = hasAudio;
        show(listener);
    }

    public IdentifyCaptionDlg(@NonNull Context context) {
        super(context, R.style.dialog);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        ImageView closeBtn = findViewById(R.id.iv_close);
        mRbtClearCaption = findViewById(R.id.rb_clear_caption);
        mBtStartIdentify = findViewById(R.id.bt_start_identify);
        mBtnOnlyVideo = findViewById(R.id.btn_only_video);
        mBtnOnlyRecord = findViewById(R.id.btn_only_record);
        mBtnAll = findViewById(R.id.btn_all);
        mTvOnlyVideo = findViewById(R.id.tv_only_video);
        mTvOnlyRecord = findViewById(R.id.tv_only_record);
        mTvAll = findViewById(R.id.tv_all);


        mBtnOnlyVideo.setOnClickListener(this);
        mBtnOnlyRecord.setOnClickListener(this);
        mBtnAll.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        mBtStartIdentify.setOnClickListener(this);
        // Consumes every touch and flips the check on ACTION_DOWN only, so a tap toggles once and
        // the RadioButton's own click handling, which would only check it, never runs.
        mRbtClearCaption.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mRbtClearCaption.setChecked(!mRbtClearCaption.isChecked());
                }
                return true;
            }
        });

        updateItemEnableState();

    }

    private void selectAll(boolean selected) {
        if (selected) {
            mBtnAll.setImageResource(R.mipmap.icon_all_selected);
        } else {
            mBtnAll.setImageResource(R.mipmap.icon_all_unselected);
        }
    }

    private void selectOnlyRecord(boolean selected) {
        if (selected) {
            mBtnOnlyRecord.setImageResource(R.mipmap.icon_only_record_selected);
        } else {
            mBtnOnlyRecord.setImageResource(R.mipmap.icon_only_record_unselected);
        }
    }

    private void selectOnlyVideo(boolean selected) {
        if (selected) {
            mBtnOnlyVideo.setImageResource(R.mipmap.icon_only_video_selected);
        } else {
            mBtnOnlyVideo.setImageResource(R.mipmap.icon_only_video_unselected);
        }
    }

    /**
     * Records the type and updates all three icons so that only the matching one shows as
     * selected; selectType(TYPE_RECORD), for example, sets the video and all icons to their
     * unselected images.
     */
    private void selectType(int type) {
        mType = type;
        selectOnlyVideo(type == TYPE_VIDEO);
        selectOnlyRecord(type == TYPE_RECORD);
        selectAll(type == TYPE_ALL);
    }

    /**
     * Only the record label's colour changes; the button icon is left as it is, and taps on that
     * button are filtered in onClick.
     */
    private void updateItemEnableState() {
        int recordItemColor;
        if (mHasAudio) {
            recordItemColor = getContext().getResources().getColor(R.color.color_ff101010);
        } else {
            recordItemColor = getContext().getResources().getColor(R.color.color_ffc1c1c1);
        }

        mTvOnlyRecord.setTextColor(recordItemColor);
    }

    /**
     * Read by callers after the dialog closes. Neither dismiss nor onStart resets the check state,
     * so it carries over between showings.
     */
    public boolean clearCaption() {
        return mRbtClearCaption.isChecked();
    }

    /**
     * Restores the start button label and drops the listener before closing, so a later showing
     * does not reuse the old listener.
     */
    @Override
    public void dismiss() {
        mBtStartIdentify.setText(R.string.start_identify);
        mSpeechListener = null;
        super.dismiss();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_start_identify) {
            // Dictation starts only when a listener is present and the shared helper is not
            // already listening; otherwise the tap does nothing and the dialog stays open.
            if (mSpeechListener != null && !VoiceDictationHelperWrapper.get().isListening()) {
                List<List<VoiceParam>> data = mSpeechListener.onPrepare(mType);
                VoiceDictationHelperWrapper.get().startDictation(data, mSpeechListener);
                dismiss();
            }
        } else if (id == R.id.iv_close) {
            if (mSpeechListener != null) {
                dismiss();
            }
        } else if (id == R.id.btn_only_video) {
            selectType(TYPE_VIDEO);
        } else if (id == R.id.btn_only_record) {
            if (mHasAudio) {
                selectType(TYPE_RECORD);
            }
        } else if (id == R.id.btn_all) {
            selectType(TYPE_ALL);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views can only be found after setContentView, so initView must follow it. onCreate runs
        // once per Dialog instance, which leaves the per-showing reset to onStart.
        setContentView(R.layout.dialog_identify_caption);
        setCanceledOnTouchOutside(false);
        initView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every showing starts with TYPE_ALL selected whatever was picked last time, and the
        // record label colour is refreshed for the current mHasAudio.
        selectType(TYPE_ALL);
        updateItemEnableState();
    }
}
