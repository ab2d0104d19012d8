/*
 * Listener attached to the resolution view: each selected resolution is passed to
 * DraftEditActivity$60.updateFileSize with true, which refreshes the size text.
 */
package com.veltatix.myvideo.activity;

import com.veltatix.base.view.CustomCompileParamView;
import com.veltatix.base.view.bean.CompileParamData;

class DraftEditActivity$60$1 implements CustomCompileParamView.OnFunctionSelectedListener {
    final DraftEditActivity$60 this$1;

    public DraftEditActivity$60$1(DraftEditActivity$60 this$1) {
        this.this$1 = this$1;
    }

    public void onSelected(CompileParamData compile) {
        // The true flag marks the data as a resolution choice.
        DraftEditActivity$60.updateFileSize(this.this$1, compile, true);
    }

    public void onTouched() {
    }

    public void onRelease() {
    }
}
