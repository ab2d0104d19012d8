/*
 * Handles events from a dialog built through DialogHelper. On "dialog_show" it stores the dialog's
 * resolution, frame-rate and size views, shows an initial size and, 100 ms later, selects default
 * options. Later selections come back through the two listener classes into setFileSize, which
 * asks the presenter for the size text. On "dialog_button_export" it dismisses the dialog and
 * starts the export.
 */
package com.veltatix.myvideo.activity;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;

import com.veltatix.base.view.CustomCompileParamView;
import com.veltatix.base.view.bean.CompileParamData;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.activity.presenter.DraftEditPresenter;
import com.veltatix.myvideo.util.DialogHelper;

class DraftEditActivity$60 implements DialogHelper.DialogEventListener {
    /**
     * Set only on "dialog_show" and null before that, so setFileSize and listener wiring do
     * nothing until the dialog has been shown.
     */
    private CustomCompileParamView mCustomFrameRate;
    private CustomCompileParamView mCustomResolution;
    private AppCompatTextView mTvSize;
    final DraftEditActivity this$0;

    /* Selects the default resolution and frame rate once the dialog views are laid out. */
    class SelectDefaultParams implements Runnable {
        SelectDefaultParams() {
        }

        public void run() {
            // The presenter receives the full resolution option array plus the 720 string, and its
            // result becomes the view's selected entry; the frame-rate line works the same way
            // with the 30 entry.
            DraftEditActivity$60.this.mCustomResolution.setSelectedData(((DraftEditPresenter) this$0.mPresenter).getCompileParams(this$0.getResources().getStringArray(R.array.custom_resolution), this$0.getResources().getString(R.string.int720)));
            DraftEditActivity$60.this.mCustomFrameRate.setSelectedData(((DraftEditPresenter) this$0.mPresenter).getCompileParams(this$0.getResources().getStringArray(R.array.custom_frame_rate), this$0.getResources().getString(R.string.frame_rate_30)));
        }
    }

    public DraftEditActivity$60(DraftEditActivity activity) {
        this.this$0 = activity;
    }

    /**
     * Static bridge the two listener classes use to reach the private setFileSize.
     */
    public static void updateFileSize(DraftEditActivity$60 listener, CompileParamData data, boolean isResolution) {
        listener.setFileSize(data, isResolution);
    }

    public void onEvent(Object event) {
        // Only the export button event acts here; any other event is ignored.
        if (event.equals("dialog_button_export")) {
            // The null check skips dismissal when no dialog is stored, but the export still runs.
            if (DraftEditActivity.getExportDialog(this$0) != null) {
                DraftEditActivity.getExportDialog(this$0).dismiss();
            }
            DraftEditActivity.exportVideo(this$0);
        }
    }

    /**
     * Events that carry a title group and question view need no handling here.
     */
    public void onEvent(Object event, Group titleGroup, AppCompatTextView questionView) {
    }

    public void onEvent(Object event, @Nullable CustomCompileParamView resolution, @Nullable CustomCompileParamView frameRate, AppCompatTextView size) {
        if (event.equals("dialog_show")) {
            this.mCustomResolution = resolution;
            this.mCustomFrameRate = frameRate;
            this.mTvSize = size;
            // Null data gives the size text an initial value before any option is chosen.
            setFileSize(null, false);
            // Posted on the resolution view, so the defaults are applied 100 ms later from its
            // message queue.
            this.mCustomResolution.postDelayed(new SelectDefaultParams(), 100);
        }
        // Listeners are reattached on every event, not just on "dialog_show", using the most
        // recently stored views.
        if (this.mCustomResolution != null) {
            this.mCustomResolution.setOnFunctionSelectedListener(new DraftEditActivity$60$1(this));
        }
        if (this.mCustomFrameRate != null) {
            this.mCustomFrameRate.setOnFunctionSelectedListener(new DraftEditActivity$60$2(this));
        }
    }

    private void setFileSize(CompileParamData data, boolean isResolution) {
        if (this.mTvSize != null) {
            this.mTvSize.setText(((DraftEditPresenter) this$0.mPresenter).calculateFileSize(data, isResolution));
        }
    }
}
