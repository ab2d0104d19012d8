/*
 * Plane-geometry helpers on NvsPosition2D points: finding a point on a line at a given distance,
 * Euclidean distance, the foot of a perpendicular and a triangle's circumcenter. The methods share
 * no state. calculateIntersection uses twoPointDistance to choose between its two candidate
 * points.
 */
package com.veltatix.engine.util;

import android.graphics.PointF;

import com.meicam.sdk.NvsPosition2D;

public class NvLineTool {
    /**
     * Returns the point on the line through PointCenter and PointA that lies radius away from
     * PointA. Of the two such points, it picks the one nearer PointCenter.
     */
    public static NvsPosition2D calculateIntersection(NvsPosition2D PointCenter,NvsPosition2D PointA, float radius)
    {
        NvsPosition2D AB = new NvsPosition2D(0,0);
        NvsPosition2D point20 = new NvsPosition2D(0,0);

        //垂直的时候进入
        if (PointCenter.x == PointA.x)
        {
            NvsPosition2D PointIntersection = new NvsPosition2D(0,0);
            // minus is +1 or -1, so the step goes from PointA toward PointCenter. With centre
            // (0,10), A (0,2) and radius 3, the result is (0,5).
            float minus = (PointCenter.y-PointA.y)/Math.abs(PointCenter.y-PointA.y);
            PointIntersection.x = PointA.x;
            PointIntersection.y = PointA.y + minus*radius;
            return PointIntersection;
        }
        else if (PointCenter.y == PointA.y)
        {//水平的时候进入
            NvsPosition2D PointIntersection = new NvsPosition2D(0,0);
            float minus = (PointCenter.x-PointA.x)/Math.abs(PointCenter.x-PointA.x);
            PointIntersection.x = PointA.x + minus*radius;
            PointIntersection.y = PointA.y;
            return PointIntersection;
        }

        // With slope k of the line, dx = sqrt(r²/(1+k²)). For centre (0,0), A (3,4) and r 5: k =
        // 4/3 and dx = 3, so the candidates are (6,8) and (0,0), and the method returns (0,0).
        AB.x = (float)(PointA.x + Math.sqrt((radius * radius)/(1+((PointA.y-PointCenter.y)/(PointA.x-PointCenter.x))*((PointA.y-PointCenter.y)/(PointA.x-PointCenter.x)))));
        point20.x = (float)(PointA.x - Math.sqrt((radius * radius)/(1+((PointA.y-PointCenter.y)/(PointA.x-PointCenter.x))*((PointA.y-PointCenter.y)/(PointA.x-PointCenter.x)))));

        AB.y =  PointCenter.y + (PointA.y-PointCenter.y)*(AB.x-PointCenter.x)/(PointA.x-PointCenter.x);
        point20.y = PointCenter.y + (PointA.y-PointCenter.y)*(point20.x-PointCenter.x)/(PointA.x-PointCenter.x);

        // 返回离 PointCenter 较近的交点
        if (twoPointDistance(PointCenter, AB) > twoPointDistance(PointCenter, point20))
        {
            return  point20;
        }
        return  AB;
    }

    public static float  twoPointDistance(NvsPosition2D p1,NvsPosition2D p2) {
        float a = p1.x - p2.x;
        float b = p1.y - p2.y;
        return (float) Math.sqrt(a * a + b * b);

    }

    public static PointF pedalPoint(NvsPosition2D pointA, NvsPosition2D pointB, NvsPosition2D pointP){
        // 点 P 到直线 AB（Ax + By + C = 0）的垂足
        float A = pointA.y - pointB.y;
        float B = pointB.x - pointA.x;
        float C = pointA.x * pointB.y - pointB.x * pointA.y;
        float temp = (A * A + B * B);

        // These are the standard foot-of-perpendicular formulas for the line Ax+By+C=0.
        float x0 = (B * B * pointP.x - A * B * pointP.y - A * C) / temp;
        float y0 = (A * A * pointP.y - A * B * pointP.x - B * C) / temp;
        return new PointF(x0, y0);

    }

    public static PointF calculateExcircle(NvsPosition2D pointA, NvsPosition2D pointB, NvsPosition2D pointC) {
        // 三点外接圆的圆心
        float abTwo = pointA.x * pointA.x + pointA.y * pointA.y;
        float cdTwo = pointB.x * pointB.x + pointB.y * pointB.y;
        float efTwo = pointC.x * pointC.x + pointC.y * pointC.y;

        float x1 = abTwo * (pointB.y - pointC.y) + cdTwo * (pointC.y - pointA.y) + efTwo * (pointA.y - pointB.y);
        float y1 = abTwo * (pointC.x - pointB.x) + cdTwo * (pointA.x - pointC.x) + efTwo * (pointB.x - pointA.x);
        // z1 is twice the signed triangle area. For A(0,0), B(2,0), C(0,2) it gives x1 = y1 = z1 =
        // 8, so the centre is (1,1).
        float z1 = 2 * ((pointA.x * (pointB.y - pointC.y)) + (pointB.x * (pointC.y - pointA.y)) + (pointC.x * (pointA.y - pointB.y)));

        return new PointF(x1 / z1, y1 / z1);
    }
}
