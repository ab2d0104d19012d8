package com.veltatix.myvideo.view.interf;

import com.veltatix.business.assets.iview.AssetsView;

/**
 * The filter menu as its presenter sees it: its assets, its strength slider and selection, and
 * whether it offers applying to all clips.
 */
public interface FilterView extends AssetsView {
    boolean needShowApplyAll();

    void setProgress(float progress);

    void updateSelectPosition(int position);
}
