package com.veltatix.engine.local.background;

import com.veltatix.engine.local.LMeicamVideoFx;

/**
 * Saved form of a clip's storyboard effect.
 */
public class LMeicamStoryboardInfo extends LMeicamVideoFx {
}
