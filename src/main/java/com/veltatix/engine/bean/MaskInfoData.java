package com.veltatix.engine.bean;

/**
 * An entry of the mask menu: its name and icon, and the mask type it applies (its position in
 * the menu, as the mask view numbers its types).
 */
public class MaskInfoData {
    private String name;
    private int coverId;
    private int maskType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCoverId() {
        return coverId;
    }

    public void setCoverId(int coverId) {
        this.coverId = coverId;
    }

    public int getMaskType() {
        return maskType;
    }

    public void setMaskType(int maskType) {
        this.maskType = maskType;
    }
}
