package com.veltatix.engine.bean;

/**
 * A kind of plug (atomic effect) in the catalogue: its name and the asset that lists its plugs.
 */
public class PlugKind {
    private String name;
    public String effectListPath;

    public String getName() {
        return name;
    }
}
