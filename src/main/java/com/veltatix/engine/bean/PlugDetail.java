package com.veltatix.engine.bean;

import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * A plug's parameters as its detail file lists them, each with its kind of value, its range and
 * its current value; setPlugDetail reads the current values from an applied effect.
 */
public class PlugDetail {
    public List<Param> paramList;

    public void setPlugDetail(MeicamVideoFx videoFx) {
        if (videoFx != null) {
            read(videoFx::getFloatVal, videoFx::getBooleanVal, videoFx::getIntVal, videoFx::getColor, videoFx::getMenuVal);
        }
    }

    /**
     * A timeline effect keeps no colours: those stay as they are.
     */
    public void setPlugDetail(MeicamTimelineVideoFxClip videoFxClip) {
        if (videoFxClip != null) {
            read(videoFxClip::getFloatVal, videoFxClip::getBooleanVal, videoFxClip::getIntVal, key -> null, videoFxClip::getMenuVal);
        }
    }

    private void read(BiFunction<String, Float, Float> floats, Function<String, Boolean> booleans, Function<String, Integer> ints,
                      Function<String, String> colors, Function<String, String> modes) {
        if (paramList == null) {
            return;
        }
        for (Param param : paramList) {
            Object value = null;
            if ("F".equals(param.valueType)) {
                value = floats.apply(param.paramName, Float.parseFloat(param.valueDefault));
            } else if ("B".equals(param.valueType)) {
                value = booleans.apply(param.paramName);
            } else if ("IC".equals(param.valueType)) {
                value = ints.apply(param.paramName);
            } else if ("CO".equals(param.valueType)) {
                value = colors.apply(param.paramName);
            } else if (param.modeList != null && !param.modeList.isEmpty()) {
                value = modes.apply(param.paramName);
            }
            if (value != null) {
                param.valueDefault = String.valueOf(value);
            }
        }
    }

    /**
     * A parameter: paramName is the effect's key, name and nameEn the text shown (in Chinese and
     * in English), coverPath its icon. Its
     * value, kept as text in valueDefault, is a float ("F"), a boolean ("B"), an integer choice
     * ("IC"), a colour ("CO") or one of modeList.
     */
    public static class Param {
        public String name;
        public String nameEn;
        public String coverPath;
        public String paramName;
        public String valueType;
        public String valueDefault;
        public float valueMin;
        public float valueMax;
        public boolean angel;
        public List<Type> modeList;

        public Param(String coverPath, String paramName) {
            this.coverPath = coverPath;
            this.paramName = paramName;
        }

        public Param(String name, String nameEn, String coverPath, String paramName) {
            this(coverPath, paramName);
            this.name = name;
            this.nameEn = nameEn;
        }

        /**
         * The name shown: the Chinese one in Chinese, else the English one where there is one.
         */
        public String getName() {
            String shown = "zh".equals(Locale.getDefault().getLanguage()) || nameEn == null ? name : nameEn;
            return shown == null ? paramName : shown;
        }

        /**
         * The name shown in every language.
         */
        public void setName(String name) {
            this.name = name;
            this.nameEn = name;
        }

        /**
         * An angle, in degrees.
         */
        public boolean isAngel() {
            return angel;
        }

        /**
         * A choice of a mode: its name and the value it sets.
         */
        public static class Type {
            public String name;
            public String paramValue;

            public String getName() {
                return name;
            }
        }
    }
}
