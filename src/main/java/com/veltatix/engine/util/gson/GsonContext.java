package com.veltatix.engine.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The Gson that copies and saves the editor's models.
 */
public class GsonContext {
    private static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    public static Gson getInstance() {
        return GSON;
    }
}
