package com.dranetro.cutsame.fragment.interf;

/**
 * Hears a tap on a caption's box in the preview: the index of the caption tapped.
 */
public interface CaptionOperationListener {
    void onCaptionClicked(int index);
}
