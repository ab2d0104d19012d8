// Stand-in for the Meicam video SDK (a renderer, not served): the regions of a mask, each a polygon
// (its points) or an ellipse, with a transform.
package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

public class NvsMaskRegionInfo {
    public static final int MASK_REGION_TYPE_POLYGON = 0;
    public static final int MASK_REGION_TYPE_ELLIPSE2D = 2;

    private final List<RegionInfo> regionInfoArray = new ArrayList<>();

    public void addRegionInfo(RegionInfo regionInfo) {
        regionInfoArray.add(regionInfo);
    }

    public List<RegionInfo> getRegionInfoArray() {
        return regionInfoArray;
    }

    public static class RegionInfo {
        public final int type;
        public List<NvsPosition2D> points = new ArrayList<>();
        public Ellipse2D ellipse2D = new Ellipse2D();
        public Transform2D transform2D = new Transform2D();

        public RegionInfo(int type) {
            this.type = type;
        }
    }

    public static class Ellipse2D {
        public NvsPosition2D center = new NvsPosition2D(0, 0);
        public float a;
        public float b;
    }

    public static class Transform2D {
        public NvsPosition2D anchor = new NvsPosition2D(0, 0);
    }
}
