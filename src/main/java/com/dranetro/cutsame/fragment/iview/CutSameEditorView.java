package com.dranetro.cutsame.fragment.iview;

/**
 * The cut-same editor as its presenter sees it.
 */
public interface CutSameEditorView {
    /**
     * The preview shows the template's timeline again (after another screen had the preview's).
     */
    void reConnectTimelineWithLiveWindow();
}
