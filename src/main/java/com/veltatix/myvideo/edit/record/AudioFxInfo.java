package com.veltatix.myvideo.edit.record;

import com.veltatix.engine.bean.BaseInfo;

/**
 * A voice-change effect of the record menu, as the record asset lists it.
 */
public class AudioFxInfo extends BaseInfo {
}
