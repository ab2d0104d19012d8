package com.veltatix.engine.bean;

/**
 * A plug (atomic effect) of the catalogue, by its name.
 */
public class Plug {
    public String plugName;
}
