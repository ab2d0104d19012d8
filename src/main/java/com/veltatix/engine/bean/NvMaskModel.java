package com.veltatix.engine.bean;

import com.veltatix.engine.util.DeepCopyUtil;

import java.io.Serializable;

/**
 * A clip's mask. Its saved form is a copy of itself.
 */
public class NvMaskModel implements Serializable {
    public NvMaskModel parseToLocalData() {
        return (NvMaskModel) DeepCopyUtil.deepClone(this);
    }

    /**
     * The mask holds no settings of its own yet, so there is nothing to take over.
     */
    public void recoverFromLocalData(NvMaskModel local) {
    }
}
