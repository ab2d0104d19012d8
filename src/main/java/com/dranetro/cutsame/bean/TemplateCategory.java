package com.dranetro.cutsame.bean;

import java.util.List;

/**
 * A category of the cut-same templates and editor assets: its id and sub-categories, each with
 * its kinds.
 */
public class TemplateCategory {
    private int id;
    public List<Category> categories;

    public int getId() {
        return id;
    }

    /**
     * A sub-category, or one of its kinds: an id and the name that its tab shows.
     */
    public static class Category {
        private int id;
        private String displayName;
        public List<Category> kinds;

        public int getId() {
            return id;
        }

        public String getDisplayName() {
            return displayName;
        }
    }
}
