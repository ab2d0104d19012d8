package com.veltatix.myvideo.fragment;

import com.veltatix.engine.bean.MeicamCaptionClip;

/**
 * The grid of caption animations (asset type 32); a tap gives the caption the animation, which
 * stays highlighted.
 */
public class CaptionAnimationFragment extends CaptionBubbleFlowerFragment {
    private static final int TYPE_CAPTION_ANIMATION = 32;

    public static CaptionAnimationFragment create(MeicamCaptionClip captionClip) {
        CaptionAnimationFragment fragment = new CaptionAnimationFragment();
        fragment.init(TYPE_CAPTION_ANIMATION, captionClip);
        return fragment;
    }
}
