package com.veltatix.base.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Media store helpers of the editor.
 */
public class MediaUtils {
    /**
     * Removes a video: its media store row for a content address, else the file.
     */
    public static boolean deleteVideoRecord_Q(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return context.getContentResolver().delete(uri, null, null) > 0;
        }
        return uri.getPath() != null && new File(uri.getPath()).delete();
    }
}
