/*
 * Exposes the engine's new-assets switch and a convert flag fixed at true.
 */
package com.veltatix.myvideo.util;

import com.veltatix.engine.asset.AssetsManager;

public class ConfigUtil {
    public static boolean isNewAssets(){
        return AssetsManager.IS_NEW_ASSETS;
    }
    public static boolean needConvert(){
        return true;
    }
}
