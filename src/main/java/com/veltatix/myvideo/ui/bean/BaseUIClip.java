package com.veltatix.myvideo.ui.bean;

/**
 * A clip as a track of the timeline view shows it, over the engine's clip it stands for.
 */
public abstract class BaseUIClip implements ITrackClip {
}
