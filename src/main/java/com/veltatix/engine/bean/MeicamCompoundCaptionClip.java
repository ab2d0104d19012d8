package com.veltatix.engine.bean;

import android.graphics.PointF;

import com.meicam.sdk.NvsClipCompoundCaption;
import com.meicam.sdk.NvsColor;
import com.veltatix.engine.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A caption of several text parts, each with its colour, placed by a scale, a rotation (degrees)
 * and a translation; its anchor is its centre, the translation.
 */
public class MeicamCompoundCaptionClip extends ClipInfo<NvsClipCompoundCaption> {
    private final List<String> texts = new ArrayList<>();
    private final List<String> textColors = new ArrayList<>();
    private final List<String> fontFamilies = new ArrayList<>();
    /**
     * The text being edited, -1 with none.
     */
    private int itemSelectedIndex = -1;
    private float scale = 1;
    private float rotation;
    private float translationX;
    private float translationY;

    public MeicamCompoundCaptionClip(NvsClipCompoundCaption caption) {
        super(caption, "compound_caption");
    }

    /**
     * The SDK caption holds nothing that this model keeps yet.
     */
    @Override
    public void loadData() {
    }

    private static void put(List<String> list, int index, String value) {
        while (list.size() <= index) {
            list.add(null);
        }
        list.set(index, value);
    }

    public String getText(int index) {
        return index >= 0 && index < texts.size() ? texts.get(index) : null;
    }

    public void setText(int index, String text) {
        put(texts, index, text);
    }

    public String getFontFamily(int index) {
        return index >= 0 && index < fontFamilies.size() ? fontFamilies.get(index) : null;
    }

    public int getItemSelectedIndex() {
        return itemSelectedIndex;
    }

    public String getTextColor(int index) {
        return index >= 0 && index < textColors.size() ? textColors.get(index) : null;
    }

    public void setTextColor(int index, NvsColor color) {
        put(textColors, index, ColorUtil.nvsColorToHexString(color));
    }

    public PointF getAssetAnchor() {
        return new PointF(translationX, translationY);
    }

    public void translateCaption(PointF translation, PointF anchor) {
        translationX += translation.x;
        translationY += translation.y;
    }

    /**
     * Turns the caption about the anchor: its centre moves around the anchor by the same angle.
     */
    public void rotateCaption(float angle, PointF anchor) {
        double radians = Math.toRadians(angle);
        float dx = translationX - anchor.x;
        float dy = translationY - anchor.y;
        translationX = anchor.x + (float) (dx * Math.cos(radians) - dy * Math.sin(radians));
        translationY = anchor.y + (float) (dx * Math.sin(radians) + dy * Math.cos(radians));
        rotation += angle;
    }

    /**
     * Scales the caption about the anchor: its centre moves away from (or toward) the anchor.
     */
    public void scaleCaption(float scaleFactor, PointF anchor) {
        translationX = anchor.x + (translationX - anchor.x) * scaleFactor;
        translationY = anchor.y + (translationY - anchor.y) * scaleFactor;
        scale *= scaleFactor;
    }

    public Object getScaleX() {
        return scale;
    }

    public void setScaleX(Float scaleX) {
        scale = scaleX;
    }

    public void setScaleY(Float scaleY) {
        scale = scaleY;
    }

    public Object getRotation() {
        return rotation;
    }

    public void setRotation(Float rotation) {
        this.rotation = rotation;
    }

    public Object getTranslationX() {
        return translationX;
    }

    public void setTranslationX(Float translationX) {
        this.translationX = translationX;
    }

    public Object getTranslationY() {
        return translationY;
    }

    public void setTranslationY(Float translationY) {
        this.translationY = translationY;
    }
}
