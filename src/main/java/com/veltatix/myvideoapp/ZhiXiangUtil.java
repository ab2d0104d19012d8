package com.veltatix.myvideoapp;

import android.app.Activity;
import android.content.Intent;

import com.veltatix.engine.EditorEngine;
import com.veltatix.myvideo.activity.MaterialZhiXiangSelectActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screens' way into the editor's media picker: a new project (the pick opens the draft
 * editor) or a pick handed back to the caller.
 */
public class ZhiXiangUtil {
    private static final ZhiXiangUtil INSTANCE = new ZhiXiangUtil();

    public static ZhiXiangUtil getInstance() {
        return INSTANCE;
    }

    /** Makes the editor's engine ready before the first pick. */
    public void init(Activity activity) {
        EditorEngine.getInstance().getStreamingContext();
    }

    /**
     * Picks the media of a new project and opens the draft editor with it: videos and pictures,
     * or, for AI captions, which are made from the sound, videos only.
     */
    public void newProject(Activity activity, boolean aiCaption) {
        Intent intent = new Intent(activity, MaterialZhiXiangSelectActivity.class)
                .putExtra("media.type", aiCaption ? 1 : 0)
                .putExtra("from_page", 0)
                .putExtra("selected.type", 3);
        activity.startActivity(intent);
    }

    /**
     * Picks one picture (cropped to one of the ratios, "w:h") or one video and hands it back to the
     * activity's onActivityResult under the request code.
     */
    public void gotoSelectMedia(Activity activity, boolean picture, int requestCode, List<String> whRatioData) {
        Intent intent = new Intent(activity, MaterialZhiXiangSelectActivity.class)
                .putExtra("media.type", picture ? 2 : 1)
                .putExtra("selected.type", 4);
        if (whRatioData != null) {
            intent.putStringArrayListExtra("whRatioData", new ArrayList<>(whRatioData));
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
