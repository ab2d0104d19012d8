package com.veltatix.engine.bean;

import java.io.Serializable;

/**
 * Base of the editor's models: wraps the SDK object it mirrors (not serialized) and an extra tag.
 */
public abstract class NvsObject<T> implements Serializable {
    private transient T mObject;
    private String extraTag;

    public NvsObject() {
    }

    public NvsObject(T object) {
        mObject = object;
    }

    public T getObject() {
        return mObject;
    }

    public void setObject(T object) {
        mObject = object;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }
}
