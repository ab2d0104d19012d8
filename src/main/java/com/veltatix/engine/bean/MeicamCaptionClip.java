package com.veltatix.engine.bean;

import com.meicam.sdk.NvsClipCaption;
import com.veltatix.engine.interf.IKeyFrameProcessor;

import java.util.HashMap;
import java.util.Map;

/**
 * A caption on a clip: its text and span.
 */
public class MeicamCaptionClip extends ClipInfo<NvsClipCaption> implements IKeyFrameProcessor<NvsClipCaption> {
    private String text;
    /**
     * 1 for the caption of a theme's title, 0 for others.
     */
    private int themeType;
    /**
     * How it was made: 1 by speech recognition, 0 by hand.
     */
    private int operationType;
    /**
     * "modular" for a caption built of bubble, flower and animation packages, "normal" for a
     * plain one.
     */
    private String captionType = "normal";
    /**
     * The bubble, flower and animation packages of a modular caption, by asset type.
     */
    private final Map<Integer, String> stylePackages = new HashMap<>();
    private transient KeyFrameProcessor<NvsClipCaption> keyFrameProcessor;

    public MeicamCaptionClip(NvsClipCaption caption, CharSequence text, long inPoint, long outPoint) {
        super(caption, "caption");
        this.text = text == null ? null : text.toString();
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }

    /**
     * Reads the text and span back from the SDK caption.
     */
    public void loadData() {
        NvsClipCaption caption = getObject();
        if (caption != null) {
            text = caption.getText();
            inPoint = caption.getInPoint();
            outPoint = caption.getOutPoint();
        }
    }

    public int getThemeType() {
        return themeType;
    }

    public void setText(String text) {
        this.text = text;
        if (getObject() != null) {
            getObject().setText(text);
        }
    }

    public String getText() {
        return text;
    }

    public String getCaptionType() {
        return captionType;
    }

    /**
     * Dresses the caption in a package of the asset type (its bubble, flower or animation), which
     * makes it modular.
     */
    public void setStylePackage(int assetType, String packageId) {
        stylePackages.put(assetType, packageId);
        captionType = "modular";
    }

    public String getStylePackage(int assetType) {
        return stylePackages.get(assetType);
    }

    public int getOperationType() {
        return operationType;
    }

    /**
     * The caption's key frames (position, scale, rotation).
     */
    @Override
    public KeyFrameProcessor<NvsClipCaption> keyFrameProcessor() {
        if (keyFrameProcessor == null) {
            keyFrameProcessor = new KeyFrameProcessor<>(this);
        }
        return keyFrameProcessor;
    }
}
