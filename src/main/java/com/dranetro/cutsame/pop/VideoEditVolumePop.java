/*
 * Shows a bottom popup where the user sets a volume on a seek bar, and reports the chosen value to
 * a listener. `create` builds the view and stores the listener and starting value through
 * `setVideoVolumeListener`, then wraps it with `XPopup.Builder`. `onCreate` later reads that
 * stored value to set up the bar, so the value must be set before the popup is shown. Only the
 * position when the finger is released is reported, and the confirm icon just closes the popup.
 */
package com.dranetro.cutsame.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import com.dranetro.cutsame.R;
import com.veltatix.base.view.SeekBarTextView;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.BottomPopupView;

public class VideoEditVolumePop extends BottomPopupView {
    private VideoVolumeListener mListener;
    /**
     * Starting seek position, copied into the bar only in `onCreate`; moving the bar never writes
     * back to this field.
     */
    private int currProgress = 0;
    private Context mContext;

    public VideoEditVolumePop(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    public static VideoEditVolumePop create(Context context, int value, VideoVolumeListener listener) {
        VideoEditVolumePop fragment = new VideoEditVolumePop(context);
        fragment.setVideoVolumeListener(listener, value);
        return (VideoEditVolumePop) new XPopup.Builder(context).asCustom(fragment);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.cut_layout_edit_bottom_volume_view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SeekBarTextView seekBarTv = findViewById(R.id.seek_bar_textview);
        ImageView confirm = findViewById(R.id.iv_confirm);

        seekBarTv.setInitData(200, currProgress);
        seekBarTv.setProgressTextMargin((int) mContext.getResources().getDimension(R.dimen.dp_px_33));
        seekBarTv.setProgressTextVisible(currProgress);
        seekBarTv.setListener(new SeekBarTextView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(int progress) {
                // The listener is null when the popup was built with the constructor alone, and
                // the new position is then dropped.
                if (mListener != null) {
                    mListener.changeVolume(progress);
                }
            }
        });
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so calls can be chained; calling it after `onCreate` swaps the listener but
     * leaves the bar at its old start.
     */
    public VideoEditVolumePop setVideoVolumeListener(VideoVolumeListener listener, int progress) {
        mListener = listener;
        currProgress = progress;
        return this;
    }

    public interface VideoVolumeListener {
        void changeVolume(int progress);
    }
}
