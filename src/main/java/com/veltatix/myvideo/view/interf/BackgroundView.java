package com.veltatix.myvideo.view.interf;

import com.veltatix.business.assets.iview.AssetsView;

/**
 * The canvas background menu as its presenter sees it: given its styles.
 */
public interface BackgroundView extends AssetsView {
}
