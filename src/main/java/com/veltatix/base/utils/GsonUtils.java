/*
 * Routes JSON conversion through one shared Gson instance; the Type overload handles generic
 * targets such as lists, which a Class cannot describe.
 */
package com.veltatix.base.utils;

import com.google.gson.Gson;

/**
 * One Gson for the editor's JSON.
 */
public class GsonUtils {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        return GSON.fromJson(json, type);
    }
}
