package com.veltatix.engine.constant;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's effect names and parameter keys that the editor uses.
 */
public class NvsConstants {
    /**
     * How a file on a server begins.
     */
    public static final String HTTP = "http";

    /**
     * Each adjust effect with the keys it takes.
     */
    public static Map<String, List<String>> getAdjustFxAndKeyMap() {
        Map<String, List<String>> map = new LinkedHashMap<>();
        map.put("BasicImageAdjust", Arrays.asList("Brightness", "Contrast", "Saturation", "Highlight", "Shadow", "Blackpoint"));
        map.put("Sharpen", Arrays.asList("Amount"));
        map.put("Vignette", Arrays.asList("Degree"));
        map.put("Tint", Arrays.asList("Temperature", "Tint"));
        return map;
    }

    /**
     * Beauty parameters: value type, then key.
     */
    public static String[][] getBeautyParam() {
        return new String[][]{{"float", "Beauty Whitening"}, {"float", "Beauty Reddening"}, {"float", "Beauty Strength"}};
    }

    /**
     * Face shape parameters: value type, then key.
     */
    public static String[][] getShapeParam() {
        return new String[][]{{"float", "Face Mesh Face Size Degree"}, {"float", "Face Mesh Eye Size Degree"}, {"float", "Face Mesh Nose Width Degree"}};
    }
}
