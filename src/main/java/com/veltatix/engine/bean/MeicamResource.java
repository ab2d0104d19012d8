/*
 * Collects the path entries of one resource in the order they are added, and
 * MeicamTimeline.getPlaceId compares these lists to give equal resources one id. Since List.equals
 * is order-sensitive, the same entries added in a different order make a different resource.
 */
package com.veltatix.engine.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one resource (a clip's path and reversed path ...), registered with the timeline.
 */
public class MeicamResource implements Serializable {
    private final List<PathInfo> pathInfoList = new ArrayList<>();

    public void addPathInfo(PathInfo pathInfo) {
        pathInfoList.add(pathInfo);
    }

    List<PathInfo> getPathInfoList() {
        return pathInfoList;
    }

    public static class PathInfo implements Serializable {
        final String type;
        final String path;
        final boolean needTranscode;

        public PathInfo(String type, String path, boolean needTranscode) {
            this.type = type;
            this.path = path;
            this.needTranscode = needTranscode;
        }

        @Override
        public boolean equals(Object o) {
            // Entries match on type and path alone, so two entries that differ only in
            // needTranscode count as the same; a null type or path throws here and in hashCode.
            return o instanceof PathInfo && type.equals(((PathInfo) o).type) && path.equals(((PathInfo) o).path);
        }

        @Override
        public int hashCode() {
            return type.hashCode() * 31 + path.hashCode();
        }
    }
}
