/*
 * Builds one slider row per beauty parameter and writes each user change into the clip's AR scene
 * effect. initView inflates the rows and keeps their sliders in parameter order. initData then
 * sets the sliders from the clip in the arguments, so it must run after initView has filled that
 * list. Calls to setProgress from code never reach applyBeauty, because the listener acts only on
 * changes made by the user.
 */
package com.veltatix.myvideo.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.command.VideoFxCommand;
import com.veltatix.engine.constant.NvsConstants;
import com.veltatix.myvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A clip's beauty: one slider (0 to 100) for each beauty key of its AR scene effect, which the
 * first change switches on; each change is made through the undoable effect commands.
 */
public class BeautyFragment extends BaseFragment {
    private BeautyEventListener mEventListener;
    private MeicamVideoClip mVideoClip;
    /**
     * Slider i belongs to row i of getBeautyParam(), whose column 1 holds the key that is both
     * read and written.
     */
    private final List<SeekBar> mSeekBars = new ArrayList<>();

    public interface BeautyEventListener {
        void onConfirm();
    }

    public BeautyFragment() {
    }

    public BeautyFragment(BeautyEventListener eventListener) {
        mEventListener = eventListener;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_beauty;
    }

    @Override
    public void initView(View view) {
        LinearLayout list = view.findViewById(R.id.ll_beauty);
        String[] names = getResources().getStringArray(R.array.beauty_name);
        String[][] params = NvsConstants.getBeautyParam();
        mSeekBars.clear();
        for (int i = 0; i < params.length; i++) {
            String key = params[i][1];
            View row = LayoutInflater.from(view.getContext()).inflate(R.layout.item_beauty, list, false);
            ((TextView) row.findViewById(R.id.tv_name)).setText(i < names.length ? names[i] : key);
            SeekBar seekBar = row.findViewById(R.id.sb_beauty);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Maps the 0–100 slider to 0.0–1.0; for example, 35 becomes 0.35.
                        applyBeauty(key, progress / 100f);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            mSeekBars.add(seekBar);
            list.addView(row);
        }
        view.findViewById(R.id.tv_reset).setOnClickListener(v -> {
            for (int i = 0; i < params.length; i++) {
                // The effect is written before the slider moves, because setProgress is not a user
                // change and would not apply anything.
                applyBeauty(params[i][1], 0);
                mSeekBars.get(i).setProgress(0);
            }
        });
        view.findViewById(R.id.iv_confirm).setOnClickListener(v -> {
            if (mEventListener != null) {
                mEventListener.onConfirm();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        mVideoClip = bundle == null ? null : (MeicamVideoClip) bundle.getSerializable("videoClip");
        String[][] params = NvsConstants.getBeautyParam();
        for (int i = 0; mVideoClip != null && i < params.length; i++) {
            Float value = mVideoClip.getBeautyOrShapeFxValue(params[i][1]);
            // A stored strength is scaled back to 0–100 and rounded, so 0.347 gives 35, and a
            // missing value shows as 0. The loop does nothing when there is no clip.
            mSeekBars.get(i).setProgress(value == null ? 0 : Math.round(value * 100));
        }
    }

    private void applyBeauty(String key, float value) {
        MeicamVideoFx fx = mVideoClip == null ? null : mVideoClip.getArSceneFxEx();
        if (fx != null) {
            // The switch is turned on with every write, resets to 0 included. Without a clip or an
            // AR scene effect, nothing is changed.
            VideoFxCommand.setBooleanVal(fx, "Beauty Effect", true);
            VideoFxCommand.setFloatVal(fx, key, value);
        }
    }

    @Override
    public void onLazyLoad() {
    }
}
