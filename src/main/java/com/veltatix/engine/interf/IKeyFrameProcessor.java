package com.veltatix.engine.interf;

import com.veltatix.engine.bean.KeyFrameProcessor;

/**
 * Something with key frames: its processor keeps them.
 */
public interface IKeyFrameProcessor<T> {
    KeyFrameProcessor<?> keyFrameProcessor();
}
