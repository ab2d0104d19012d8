package com.veltatix.engine.adapter.parser;

import com.veltatix.engine.bean.MeicamTimeline;

/**
 * A model whose files are registered with the timeline as one resource.
 */
public interface IResourceParser {
    void parseToResourceId(MeicamTimeline timeline);
}
