package com.veltatix.engine.bean.bridges;

import com.veltatix.base.utils.GsonUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugKind;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The plug (atomic effect) catalogue in the app's assets: plug/kinds.json lists the kinds, and each
 * kind's effectListPath lists its plugs. A list that cannot be read is empty.
 */
public class AtomicFxBridge {
    private static final String KIND_LIST_PATH = "plug/kinds.json";

    public static List<PlugKind> getPlugKindList() {
        return readList(KIND_LIST_PATH, PlugKind[].class);
    }

    public static List<Plug> getPlugList(String effectListPath) {
        return readList(effectListPath, Plug[].class);
    }

    private static <T> List<T> readList(String path, Class<T[]> type) {
        try (InputStream in = Utils.getApp().getAssets().open(path)) {
            T[] items = GsonUtils.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
            return items == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(items));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }
}
