package com.veltatix.engine.asset.bean;

/**
 * The asset types of the editor's menus.
 */
public class AssetsConstants {
    /**
     * An asset type with, for a menu that shows one category's kinds, that category (-1 for
     * none).
     */
    public enum AssetsTypeData {
        STICKER(4, -1),
        TRANSITION(5, -1),
        EFFECT_DREAM(2, 1),
        PROP(6, -1);

        public final int type;
        public final int category;

        AssetsTypeData(int type, int category) {
            this.type = type;
            this.category = category;
        }
    }
}
