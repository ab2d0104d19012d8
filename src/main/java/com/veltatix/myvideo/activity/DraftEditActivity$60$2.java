/*
 * Listener attached to the frame-rate view: each selected frame rate is passed to
 * DraftEditActivity$60.updateFileSize with false, which refreshes the size text.
 */
package com.veltatix.myvideo.activity;

import com.veltatix.base.view.CustomCompileParamView;
import com.veltatix.base.view.bean.CompileParamData;

class DraftEditActivity$60$2 implements CustomCompileParamView.OnFunctionSelectedListener {
    final DraftEditActivity$60 this$1;

    public DraftEditActivity$60$2(DraftEditActivity$60 this$1) {
        this.this$1 = this$1;
    }

    public void onSelected(CompileParamData compile) {
        // The false flag marks the data as a frame rate rather than a resolution.
        DraftEditActivity$60.updateFileSize(this.this$1, compile, false);
    }

    public void onTouched() {
    }

    public void onRelease() {
    }
}
