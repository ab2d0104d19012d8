package com.veltatix.engine.adapter;

/**
 * A model that turns into its saved form L and back, or reads itself from its SDK object.
 */
public interface TimelineDataParserAdapter<L> {
    L parseToLocalData();

    void recoverFromLocalData(L localData);

    void recoverFromTimelineData(com.meicam.sdk.NvsObject object);
}
