/*
 * Holds mask regions as serializable copies of the SDK's region info. setRegionInfo replaces the
 * list with copies read from an NvsMaskRegionInfo, and getMaskRegionInfo builds a new
 * NvsMaskRegionInfo from the list. Both directions copy the same fields: the type, the points, the
 * ellipse's centre, a and b, and the transform's anchor only.
 */
package com.veltatix.engine.bean;

import com.meicam.sdk.NvsMaskRegionInfo;
import com.meicam.sdk.NvsPosition2D;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A mask's regions as plain data (each a polygon of points, or an ellipse, with a transform
 * anchor), turned into the SDK's region info and read back from it.
 */
public class MeicamMaskRegionInfo implements Serializable {
    /**
     * The getter hands out this list itself, so changes made through it alter the regions that
     * getMaskRegionInfo builds next.
     */
    private final List<RegionInfo> localRegionInfoArray = new ArrayList<>();

    public List<RegionInfo> getLocalRegionInfoArray() {
        return localRegionInfoArray;
    }

    public void setRegionInfo(NvsMaskRegionInfo maskRegionInfo) {
        // Cleared first, so a second call replaces the regions rather than appending to them; the
        // SDK's order is kept.
        localRegionInfoArray.clear();
        for (NvsMaskRegionInfo.RegionInfo sdk : maskRegionInfo.getRegionInfoArray()) {
            RegionInfo regionInfo = new RegionInfo(sdk.type);
            for (NvsPosition2D point : sdk.points) {
                regionInfo.points.add(new MeicamPosition2D(point.x, point.y));
            }
            // The ellipse and the anchor are copied for every region whatever its type, so a
            // polygon region carries its ellipse values through a round trip.
            regionInfo.ellipse2D.center = new MeicamPosition2D(sdk.ellipse2D.center.x, sdk.ellipse2D.center.y);
            regionInfo.ellipse2D.a = sdk.ellipse2D.a;
            regionInfo.ellipse2D.b = sdk.ellipse2D.b;
            regionInfo.transform2D.anchor = new MeicamPosition2D(sdk.transform2D.anchor.x, sdk.transform2D.anchor.y);
            localRegionInfoArray.add(regionInfo);
        }
    }

    public NvsMaskRegionInfo getMaskRegionInfo() {
        NvsMaskRegionInfo maskRegionInfo = new NvsMaskRegionInfo();
        for (RegionInfo regionInfo : localRegionInfoArray) {
            // Each local region becomes a new SDK region holding new NvsPosition2D objects, so
            // editing the local points afterwards does not change the returned info.
            NvsMaskRegionInfo.RegionInfo sdk = new NvsMaskRegionInfo.RegionInfo(regionInfo.type);
            for (MeicamPosition2D point : regionInfo.points) {
                sdk.points.add(new NvsPosition2D(point.x, point.y));
            }
            // The centre is read without a check, so setEllipse2D must not be given null.
            sdk.ellipse2D.center = new NvsPosition2D(regionInfo.ellipse2D.center.x, regionInfo.ellipse2D.center.y);
            sdk.ellipse2D.a = regionInfo.ellipse2D.a;
            sdk.ellipse2D.b = regionInfo.ellipse2D.b;
            sdk.transform2D.anchor = new NvsPosition2D(regionInfo.transform2D.anchor.x, regionInfo.transform2D.anchor.y);
            maskRegionInfo.addRegionInfo(sdk);
        }
        return maskRegionInfo;
    }

    /**
     * One region: type 2 is an ellipse, any other a polygon of points.
     */
    public static class RegionInfo implements Serializable {
        private final int type;
        /**
         * Not final, unlike type and transform2D, because setPoints replaces the whole list.
         */
        private List<MeicamPosition2D> points = new ArrayList<>();
        private Ellipse2D ellipse2D = new Ellipse2D();
        private final Transform2D transform2D = new Transform2D();

        public RegionInfo(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        public List<MeicamPosition2D> getPoints() {
            return points;
        }

        public void setPoints(List<MeicamPosition2D> points) {
            this.points = points;
        }

        public Ellipse2D getEllipse2D() {
            return ellipse2D;
        }

        public void setEllipse2D(Ellipse2D ellipse2D) {
            this.ellipse2D = ellipse2D;
        }

        public Transform2D getTransform2D() {
            return transform2D;
        }
    }

    public static class Ellipse2D implements Serializable {
        /**
         * The centre, like the anchor, starts at (0, 0), so a region built by hand converts
         * without null checks.
         */
        private MeicamPosition2D center = new MeicamPosition2D(0, 0);
        private float a;
        private float b;

        public MeicamPosition2D getCenter() {
            return center;
        }

        public float getA() {
            return a;
        }

        public void setA(float a) {
            this.a = a;
        }

        public float getB() {
            return b;
        }

        public void setB(float b) {
            this.b = b;
        }
    }

    public static class Transform2D implements Serializable {
        private MeicamPosition2D anchor = new MeicamPosition2D(0, 0);

        public MeicamPosition2D getAnchor() {
            return anchor;
        }
    }
}
