package com.veltatix.base.utils;

import android.content.ContentResolver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The app's assets as text, and its pictures as addresses that image loaders take.
 */
public class ResourceUtils {

    /** The asset at [path] in UTF-8, or null when it can't be read. */
    public static String readAssets2String(String path) {
        return readAssets2String(path, StandardCharsets.UTF_8.name());
    }

    public static String readAssets2String(String path, String charsetName) {
        try (InputStream in = Utils.getApp().getAssets().open(path)) {
            byte[] bytes = new byte[in.available()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return new String(bytes, 0, read, Charset.forName(charsetName));
        } catch (IOException e) {
            return null;
        }
    }

    /** The picture resource [resId] as an android.resource:// address. */
    public static String getMipmapToUri(int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + Utils.getApp().getPackageName() + "/" + resId;
    }
}
