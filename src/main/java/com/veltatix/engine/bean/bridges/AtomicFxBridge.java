package com.veltatix.engine.bean.bridges;

import com.veltatix.base.utils.GsonUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugDetail;
import com.veltatix.engine.bean.PlugKind;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The plug (atomic effect) catalogue in the app's assets: plug/kinds.json lists the kinds, and each
 * kind's effectListPath lists its plugs, and each plug's effectPath details its parameters. A list
 * that cannot be read is empty.
 */
public class AtomicFxBridge {
    private static final String KIND_LIST_PATH = "plug/kinds.json";

    public static List<PlugKind> getPlugKindList() {
        return readList(KIND_LIST_PATH, PlugKind[].class);
    }

    public static List<Plug> getPlugList(String effectListPath) {
        return readList(effectListPath, Plug[].class);
    }

    /**
     * The plug of the catalogue whose effect it is, null for none.
     */
    public static Plug getPlugByEffectID(String effectId) {
        for (PlugKind kind : getPlugKindList()) {
            for (Plug plug : getPlugList(kind.effectListPath)) {
                if (plug.plugName.equals(effectId)) {
                    return plug;
                }
            }
        }
        return null;
    }

    /**
     * A fresh copy of the plug's parameters, null when its file cannot be read.
     */
    public static PlugDetail getPlugDetail(String effectPath) {
        String text = read(effectPath);
        return text == null ? null : GsonUtils.fromJson(text, PlugDetail.class);
    }

    private static <T> List<T> readList(String path, Class<T[]> type) {
        String text = read(path);
        T[] items = text == null ? null : GsonUtils.fromJson(text, type);
        return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
    }

    private static String read(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = Utils.getApp().getAssets().open(path)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
