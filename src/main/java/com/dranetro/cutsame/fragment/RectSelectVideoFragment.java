/*
 * Lets the user drag, pinch-scale and rotate the video preview under a fixed selection rectangle
 * while keeping all four rectangle corners covered, and converts the resulting transform to and
 * from a TransformData. showRectSelectView must run before initView, which installs the gesture
 * listener. After each size change, initRectSelectState records the screen-space corners of the
 * window and the rectangle and the minimum covering scale, then applies any stored transform. Each
 * gesture tests a candidate state with canTrans or computeScale against the shared mScale,
 * mTransX, mTransY, mRotation and pivot centre before applying it. getTransFromDataInFile writes
 * that state back with the scale expressed relative to the minimum covering scale.
 */
package com.dranetro.cutsame.fragment;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;

import com.dranetro.cutsame.R;
import com.dranetro.cutsame.bean.TransformData;
import com.dranetro.cutsame.view.RectSelectView;
import com.dranetro.cutsame.view.TestRectView;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.base.bean.FloatPoint;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.editor.EditorController;

import java.util.ArrayList;
import java.util.List;

public class RectSelectVideoFragment extends BaseVideoFragment {

    private RectSelectView mRectSelectView;
    private TestRectView mTestView;
    private boolean mIsShowRectSelectView;
    private float mRectRatio;
    /**
     * Scale at which the live window just covers the selection's output size; it is the lower
     * bound for gestures and the unit in which TransformData stores scale.
     */
    private float mMinLiveWindowScale;
    /**
     * Current view transform; the rotate and scale helpers keep mScale and mRotation in step with
     * the window, while callers store translations themselves.
     */
    private float mScale = 1f;
    private float mTransX;
    private float mTransY;
    private float mRotation;
    /**
     * Playback state captured at touch-down, used on release and click to decide whether to
     * resume.
     */
    private boolean isPlaying;
    /**
     * Holds file-space values until getTransFromDataInView converts them to view pixels; null
     * skips both the conversion and the restore.
     */
    private TransformData mTransFormData;
    /**
     * Screen-space pivot for every corner transform; it starts at the window's centre and shifts
     * with each accepted translation, while rotation and scale turn about it.
     */
    private final FloatPoint mLiveWindowCenterPoint = new FloatPoint();
    private final FloatPoint mOriginalLiveWindowCenterPoint = new FloatPoint();
    /**
     * Selection corners in screen coordinates, in the order top-left, bottom-left, bottom-right,
     * top-right; canTrans and computeScale read them by index.
     */
    private final List<FloatPoint> mSelectRectPointList = new ArrayList<>();
    /**
     * Untransformed live-window corners in screen coordinates, in the same order; every test
     * re-applies the full candidate transform to copies of these.
     */
    private final List<FloatPoint> mOriginalLiveWindowPointList = new ArrayList<>();

    @Override
    public int bindLayout() {
        return R.layout.cut_same_rect_select_fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        mRectSelectView = (RectSelectView) view.findViewById(R.id.rect_selector);
        mTestView = (TestRectView) view.findViewById(R.id.test);
        // The flag is read only here, so showRectSelectView must run before initView for the
        // selector and its listener to appear.
        if (mIsShowRectSelectView) {
            mRectSelectView.setVisibility(View.VISIBLE);
            mRectSelectView.setRatio(mRectRatio);
            mRectSelectView.setEventListener(new RectSelectView.EventListener() {
                @Override
                public void onScaleAndRotate(float scale, float arc) {
                    // When shrinking, this first checks that the new rotation alone, at the
                    // current scale, still keeps every selection corner covered; otherwise the
                    // whole event is dropped.
                    if (scale < 1 && !canTrans(0, 0, 1, -arc)) {
                        return;
                    }
                    float arc1 = mRotation - arc;
                    // Total rotation stays within ±45 degrees, but only moves that push further
                    // past the limit are rejected: at 44 degrees an arc of -2 gives 46 and is
                    // dropped, while a positive arc still passes.
                    if ((arc1 > 45 && arc < 0) || (arc1 < -45 && arc > 0)) {
                        return;
                    }
                    // Keeps the fractional angle, so small increments still accumulate across
                    // rotate events.
                    float targetArc = arc1;
                    // The rotation is applied before the scale checks, so it stays even when the
                    // scale part below returns early.
                    rotateLiveWindow(targetArc);
                    // computeScale runs after rotateLiveWindow has already stored the new angle in
                    // mRotation, and it returns an absolute scale, comparable with targetScale.
                    double needScale = computeScale(scale, -arc);
                    float targetScale = mScale * scale;
                    if (targetScale < needScale && needScale > 1) {
                        targetScale = (float) needScale;
                    }
                    // Any shrink is refused while some corner would need enlarging to stay
                    // covered.
                    if (needScale != 1 && scale < 1) {
                        return;
                    }
                    // For example, mScale 1.2 and a pinch of 0.9 give 1.08; with a minimum of 1.1
                    // the window is set to 1.1.
                    if (targetScale < mMinLiveWindowScale) {
                        targetScale = mMinLiveWindowScale;
                    }
                    scaleLiveWindow(targetScale);
                }

                @Override
                public void onActionDown() {
                    // Playback pauses for the gesture; the prior state decides what onActionUp
                    // does.
                    isPlaying = EditorController.getInstance().isPlaying();
                    EditorController.getInstance().stop();
                    changePlayButtonState(false);
                }

                @Override
                public void onActionMove(float moveX, float moveY) {
                    // Each axis is tested on its own, so a diagonal drag that would uncover a
                    // corner still slides along the axis that stays valid; the pivot centre moves
                    // with the window.
                    if (canTrans(moveX, 0, 1, 0)) {
                        mTransX += moveX;
                        mLiveWindowCenterPoint.x += moveX;
                    }
                    if (canTrans(0, moveY, 1, 0)) {
                        mTransY += moveY;
                        mLiveWindowCenterPoint.y += moveY;
                    }
                    transLiveWindow(mTransX, mTransY);
                }


                @Override
                public void onActionUp() {
                    // Restarts playback only if it was running at touch-down; otherwise the play
                    // button is shown again.
                    if (isPlaying) {
                        clickPlayButton();
                    } else {
                        changePlayButtonState(true);
                    }
                }

                @Override
                public void onClick() {
                    // Branches on the flag saved at touch-down rather than asking the controller
                    // again.
                    if (isPlaying) {
                        EditorController.getInstance().stop();
                        changePlayButtonState(true);
                    } else {
                        clickPlayButton();
                        changePlayButtonState(false);
                    }
                }
            });
        }
    }

    @Override
    public void onLiveWindowSizeChanged() {
        // Corner positions and the minimum scale depend on the window size, so they are rebuilt on
        // every change.
        if (mIsShowRectSelectView) {
            initRectSelectState();
        }
    }

    /**
     * The selection over the video at the path, which the preview plays on a timeline of its own.
     */
    public static RectSelectVideoFragment newInstance(String videoPath) {
        // The clip's own resolution becomes the timeline's, and the timeline is handed to the
        // shared EditorController before the fragment is created.
        MeicamTimeline timeline = new MeicamTimeline.TimelineBuilder(NvsStreamingContext.getInstance(), 0)
                .setVideoResolution(EditorEngine.getInstance().getOriginalResolutionByClip(videoPath)).build();
        timeline.appendVideoTrack().appendVideoClip(videoPath);
        EditorController.getInstance().setMeicamTimeNoEngine(timeline);
        return newInstance(false);
    }

    public static RectSelectVideoFragment newInstance(boolean showButton) {
        RectSelectVideoFragment fragment = new RectSelectVideoFragment();
        Bundle bundle = new Bundle();
        // The flag travels in the arguments bundle under the key showButton, so it survives
        // fragment re-creation.
        bundle.putBoolean("showButton", showButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initRectSelectState() {
        // Posted so it runs after the pending layout pass, when the selector rectangle and
        // on-screen positions are measured. The order matters: getTransFromDataInView multiplies
        // by mMinLiveWindowScale, which must be set first, and transLiveWindow needs the converted
        // values.
        mRectSelectView.post(new Runnable() {
            @Override
            public void run() {
                float[] outputSize = mRectSelectView.getRectSize();
                initLiveWindowAndRectPointData();
                mMinLiveWindowScale = getSuitLiveWindowScale(outputSize);
                getTransFromDataInView();
                transLiveWindow();
            }
        });
    }

    private void initLiveWindowAndRectPointData() {
        int[] location = new int[2];
        mNvsLiveWindow.getLocationOnScreen(location);
        int width = mNvsLiveWindow.getWidth();
        int height = mNvsLiveWindow.getHeight();
        // Both centres are reset to the window's untranslated centre, so transLiveWindow can add
        // the stored translation once.
        mLiveWindowCenterPoint.x = location[0] + width / 2.0F;
        mLiveWindowCenterPoint.y = location[1] + height / 2.0F;
        mOriginalLiveWindowCenterPoint.x = location[0] + width / 2.0F;
        mOriginalLiveWindowCenterPoint.y = location[1] + height / 2.0F;

        mOriginalLiveWindowPointList.clear();
        mSelectRectPointList.clear();
        mOriginalLiveWindowPointList.add(new FloatPoint(location[0], location[1]));
        mOriginalLiveWindowPointList.add(new FloatPoint(location[0], location[1] + height));
        mOriginalLiveWindowPointList.add(new FloatPoint(location[0] + width, location[1] + height));
        mOriginalLiveWindowPointList.add(new FloatPoint(location[0] + width, location[1]));

        // The selector's rectangle is offset by the screen position of mPlayerLayout, which puts
        // both corner lists in the same screen space.
        RectF rect = mRectSelectView.getRect();
        mPlayerLayout.getLocationOnScreen(location);
        mSelectRectPointList.add(new FloatPoint(location[0] + rect.left, location[1] + rect.top));
        mSelectRectPointList.add(new FloatPoint(location[0] + rect.left, location[1] + rect.bottom));
        mSelectRectPointList.add(new FloatPoint(location[0] + rect.right, location[1] + rect.bottom));
        mSelectRectPointList.add(new FloatPoint(location[0] + rect.right, location[1] + rect.top));
    }

    /**
     * Rotates then scales about center, rounds to whole pixels, and writes into the given point,
     * which is also returned.
     */
    private FloatPoint transformData(FloatPoint point, FloatPoint center, float scale, float rotation) {
        float[] dst = new float[]{point.x, point.y};
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, center.x, center.y);
        matrix.mapPoints(dst);
        matrix.setScale(scale, scale, center.x, center.y);
        matrix.mapPoints(dst);
        point.x = Math.round(dst[0]);
        point.y = Math.round(dst[1]);
        return point;
    }

    /**
     * Pure translation into a new point; the input is left untouched, which lets the overloads
     * below build on it.
     */
    private FloatPoint transformData(FloatPoint point, float moveX, float moveY) {
        FloatPoint target = new FloatPoint();
        float[] dst = new float[]{point.x, point.y};
        Matrix matrix = new Matrix();
        matrix.setTranslate(moveX, moveY);
        matrix.mapPoints(dst);
        target.x = dst[0];
        target.y = dst[1];
        return target;
    }


    /**
     * Translates first, then scales about center; center is passed already shifted, so the scale
     * pivots on the moved window.
     */
    private FloatPoint transformData(FloatPoint point, FloatPoint center, float scale, float moveX, float moveY) {
        FloatPoint transPoint = transformData(point, moveX, moveY);
        float[] dst = new float[]{transPoint.x, transPoint.y};
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, center.x, center.y);
        matrix.mapPoints(dst);
        transPoint.x = dst[0];
        transPoint.y = dst[1];
        return transPoint;
    }

    /**
     * Translates, then rotates by degrees about center, then scales about it. setRotate and
     * setScale each reset the matrix, so the steps are mapped one after another. For example,
     * (0,0) with center (10,10), scale 2 and no move or rotation maps to (-10,-10).
     */
    private FloatPoint transformData(FloatPoint point, FloatPoint center, float scale, float moveX, float moveY, float rotation) {
        FloatPoint transPoint = transformData(point, moveX, moveY);
        float[] dst = new float[]{transPoint.x, transPoint.y};
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, center.x, center.y);
        matrix.mapPoints(dst);
        matrix.setScale(scale, scale, center.x, center.y);
        matrix.mapPoints(dst);
        transPoint.x = dst[0];
        transPoint.y = dst[1];
        return transPoint;
    }


    public float getCross(FloatPoint p1, FloatPoint p2, FloatPoint p) {
        // Z component of (p2 − p1) × (p − p1); its sign tells which side of the line p lies on,
        // and zero means on it. With p1 (0,0), p2 (1,0) and p (0,1) it gives 1.
        return (p2.x - p1.x) * (p.y - p1.y) - (p.x - p1.x) * (p2.y - p1.y);
    }

    // 注意要求四边形四个点是顺时针或者逆时针
    public boolean isInRect(FloatPoint a, FloatPoint b, FloatPoint c, FloatPoint d, FloatPoint m) {
        // Opposite edges a→b and c→d run in opposite directions, so a point between them gives
        // crosses of equal sign; the same holds for b→c and d→a. Zero counts as inside. In the
        // unit square a(0,0) b(1,0) c(1,1) d(0,1), m(0.5,0.5) gives 0.5 × 0.5 > 0 for the first
        // pair.
        return getCross(a, b, m) * getCross(c, d, m) >= 0 && getCross(b, c, m) * getCross(d, a, m) >= 0;
    }

    /**
     * 判断当前四边形是否被选中框包含
     *
     * @param transX
     * @param transY
     */
    private boolean canTrans(float transX, float transY, float scale, float arc) {
        // Until layout has filled the corner lists, every move is refused.
        if (mOriginalLiveWindowPointList.isEmpty()) {
            return false;
        }
        // The candidate state is the current one plus the given deltas, with scale multiplied
        // rather than added.
        float currentScale = mScale * scale;
        float currentMoveX = mTransX + transX;
        float currentMoveY = mTransY + transY;
        float currentRotate = mRotation + arc;
        FloatPoint point1 = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(0)), mLiveWindowCenterPoint, currentScale, currentMoveX, currentMoveY, currentRotate);
        FloatPoint point2 = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(1)), mLiveWindowCenterPoint, currentScale, currentMoveX, currentMoveY, currentRotate);
        FloatPoint point3 = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(2)), mLiveWindowCenterPoint, currentScale, currentMoveX, currentMoveY, currentRotate);
        FloatPoint point4 = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(3)), mLiveWindowCenterPoint, currentScale, currentMoveX, currentMoveY, currentRotate);
        for (FloatPoint selectRectPoint : mSelectRectPointList) {
            // Corners are passed as top-left, top-right, bottom-right, bottom-left, walking the
            // quad in order as isInRect requires; one uncovered selection corner fails the test.
            if (!isInRect(point1, point4, point3, point2, selectRectPoint)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Acute angle in degrees, 0 to 90, between the line through p1 and p2 and the line through p3
     * and p4; the absolute cosine ignores direction. A zero-length line yields NaN, which
     * computeScale replaces with 1.
     */
    public static double angle(FloatPoint p1, FloatPoint p2, FloatPoint p3, FloatPoint p4) {
        float line1X = p1.x - p2.x;
        float line1Y = p1.y - p2.y;
        float line2X = p3.x - p4.x;
        float line2Y = p3.y - p4.y;
        double dotProduct = line1X * line2X + line1Y * line2Y;
        double magnitude1 = Math.sqrt(line1X * line1X + line1Y * line1Y);
        double magnitude2 = Math.sqrt(line2X * line2X + line2Y * line2Y);
        double cosineValue = dotProduct / (magnitude1 * magnitude2);
        //由于误差，0角，结果可能为1.0...
        double angleInRadians = Math.acos(Math.abs(cosineValue));
        double angle = Math.toDegrees(angleInRadians);
        return angle;
    }

    /**
     * For each selection corner outside the transformed window, this estimates the absolute scale
     * at which the window reaches it. The centre-to-corner distance times the sine of its angle to
     * an edge gives the offset across that edge's direction; that offset is divided by the
     * unscaled half-width or half-height, and the larger axis wins. With no rotation, a 100 by 50
     * half-size and a corner offset (120, 30) give 0.6 and 1.2, so 1.2.
     */
    private double computeScale(float transX, float arc) {
        // Without corner data, no enlargement is requested.
        if (mOriginalLiveWindowPointList.isEmpty()) {
            return 1;
        }
        double maxScale;
        float currentScale = mScale * transX;
        float currentRotate = mRotation + arc;
        FloatPoint point1 = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(0)), mLiveWindowCenterPoint, currentScale, mTransX, mTransY, currentRotate);
        FloatPoint point2 = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(1)), mLiveWindowCenterPoint, currentScale, mTransX, mTransY, currentRotate);
        FloatPoint point3 = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(2)), mLiveWindowCenterPoint, currentScale, mTransX, mTransY, currentRotate);
        FloatPoint point4 = transformData(new FloatPoint(mOriginalLiveWindowPointList.get(3)), mLiveWindowCenterPoint, currentScale, mTransX, mTransY, currentRotate);
        double maxY;
        double maxX;
        float w = (float) (mNvsLiveWindow.getWidth()) / 2;
        float h = (float) (mNvsLiveWindow.getHeight()) / 2;
        // Top-left corner: the top edge gives the vertical offset over h, and the left edge gives
        // the horizontal offset over w.
        FloatPoint point0 = mSelectRectPointList.get(0);
        if (!isInRect(point1, point4, point3, point2, point0)) {
            double betaSide1 = 90 - angle(mLiveWindowCenterPoint, point0, point1, point4);
            // cos(90° − θ) equals sin θ; maxY holds that factor, not a scale.
            maxY = Math.cos(Math.toRadians(betaSide1));
            double c = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, point0.x, point0.y);
            double a = c * maxY / h;
            double betaSide2 = 90 - angle(mLiveWindowCenterPoint, point0, point1, point2);
            maxX = Math.cos(Math.toRadians(betaSide2));
            double b = c * maxX / w;
            maxX = Math.max(a, b);
            if (Double.isNaN(maxX)) {
                maxX = 1;
            }
        } else {
            // A covered top-left corner contributes 1.
            maxX = 1;
        }
        // 各角点单独求出的缩放值，未越界的角沿用上一个值
        double cornerScale;
        // Top-right corner: the right edge gives the horizontal offset over w, and the top edge
        // gives the vertical offset over h.
        FloatPoint point3_1 = mSelectRectPointList.get(3);
        if (!isInRect(point1, point4, point3, point2, point3_1)) {
            double betaSide1 = 90 - angle(mLiveWindowCenterPoint, point3_1, point4, point3);
            maxY = Math.cos(Math.toRadians(betaSide1));
            double c = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, point3_1.x, point3_1.y);
            double a = c * maxY / w;
            double betaSide2 = 90 - angle(mLiveWindowCenterPoint, point3_1, point4, point1);
            double cosSide2 = Math.cos(Math.toRadians(betaSide2));
            double b = c * cosSide2 / h;
            cornerScale = Math.max(a, b);
            if (Double.isNaN(cornerScale)) {
                cornerScale = 1;
            }
        } else {
            cornerScale = maxX;
        }
        maxScale = Math.max(maxX, cornerScale);
        // Bottom-right corner: the bottom edge is used over h and the right edge over w.
        FloatPoint point2_2 = mSelectRectPointList.get(2);
        if (!isInRect(point1, point4, point3, point2, point2_2)) {
            double betaSide1 = 90 - angle(mLiveWindowCenterPoint, point2_2, point3, point2);
            maxY = Math.cos(Math.toRadians(betaSide1));
            double c = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, point2_2.x, point2_2.y);
            double a = c * maxY / h;
            double betaSide2 = 90 - angle(mLiveWindowCenterPoint, point2_2, point3, point4);
            double cosSide2 = Math.cos(Math.toRadians(betaSide2));
            double b = c * cosSide2 / w;
            cornerScale = Math.max(a, b);
            if (Double.isNaN(cornerScale)) {
                cornerScale = 1;
            }
        }
        maxScale = Math.max(maxScale, cornerScale);
        // Bottom-left corner: the bottom edge is used over h and the left edge over w.
        FloatPoint point1_1 = mSelectRectPointList.get(1);
        if (!isInRect(point1, point4, point3, point2, point1_1)) {
            double betaSide1 = 90 - angle(mLiveWindowCenterPoint, point1_1, point2, point3);
            maxY = Math.cos(Math.toRadians(betaSide1));
            double c = lineSpace(mLiveWindowCenterPoint.x, mLiveWindowCenterPoint.y, point1_1.x, point1_1.y);
            double a = c * maxY / h;
            double betaSide2 = 90 - angle(mLiveWindowCenterPoint, point1_1, point1, point2);
            double cosSide2 = Math.cos(Math.toRadians(betaSide2));
            double b = c * cosSide2 / w;
            cornerScale = Math.max(a, b);
            if (Double.isNaN(cornerScale)) {
                cornerScale = 1;
            }
        }
        return Math.max(maxScale, cornerScale);
    }

    public float lineSpace(float p1x, float p1y, float p2x, float p2y) {// 定义一个得到两点之间直线距离的方法
        float lineLength = 0;
        lineLength = (float) Math.sqrt((p1x - p2x) * (p1x - p2x) + (p1y - p2y) * (p1y - p2y));
        return lineLength;
    }

    private void getTransFromDataInView() {
        if (mTransFormData != null) {
            // The timeline's pixel size fills the live-window size parameters, and the first clip
            // of the first track supplies the file whose stream is read.
            Point size = EditorController.getInstance().getTimelineWidthAndHeight();
            MeicamVideoClip videoClip = EditorController.getInstance().getVideoClipByIndex(0, 0);
            String path = videoClip.getFilePath();
            TransformData transformData = parseTransToView(size.x, size.y, path, mRectSelectView.getRectSize(), mTransFormData);
            mTransFormData = transformData;
            // Stored scales are relative to mMinLiveWindowScale, so 1 means just covering;
            // getTransFromDataInFile divides it back out.
            mTransFormData.setScale(mTransFormData.getScale() * mMinLiveWindowScale);
        }
    }

    /**
     * 由文件中的位移算出界面中的位移
     *
     * @param liveWindowWidth
     * @param liveWindowHeight
     * @param path
     * @param outputSize
     * @param transformData
     * @return
     */
    private TransformData parseTransToView(int liveWindowWidth, int liveWindowHeight, String path, float[] outputSize, TransformData transformData) {
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path);
        // Without file info, the data comes back unconverted.
        if (null == avFileInfo) {
            return transformData;
        }
        float transX = transformData.getTransX();
        float transY = transformData.getTransY();
        int videoRotation = avFileInfo.getVideoStreamRotation(0);
        NvsSize size = avFileInfo.getVideoStreamDimension(0);
        //横竖屏变化
        int videoWidth;
        int videoHeight;
        // An odd rotation code swaps width and height.
        if (videoRotation % 2 == 0) {
            videoWidth = size.width;
            videoHeight = size.height;
        } else {
            videoWidth = size.height;
            videoHeight = size.width;
        }
        //由横形视频旋转成竖形视频，宽需要大于高，反之也成立
        float widthHeightRatio = (videoWidth * 1.0f / videoHeight);
        float viewWidthHeightRatio = (liveWindowWidth * 1.0f) / liveWindowHeight;
        float viewVideoRealWidth;
        float viewVideoRealHeight;
        // Fits the video into the given box. A 1920×1080 video (1.78) in a 1080×1920 box (0.5625)
        // is wider, so it fills 1080 wide by 607.5 high.
        if (widthHeightRatio > viewWidthHeightRatio) {
            //横形视频
            viewVideoRealHeight = liveWindowWidth / widthHeightRatio;
            viewVideoRealWidth = liveWindowWidth;
        } else {
            viewVideoRealWidth = liveWindowHeight * widthHeightRatio;
            viewVideoRealHeight = liveWindowHeight;
        }
        float frameRatio = ((1.0f * outputSize[0]) / outputSize[1]);
        float destViewFrameWidth;
        float destViewFrameHeight;
        // Fits the output frame inside that video area the same way, comparing the frame's ratio
        // with the video's.
        if (frameRatio > widthHeightRatio) {
            destViewFrameHeight = viewVideoRealWidth / frameRatio;
            destViewFrameWidth = viewVideoRealWidth;
        } else {
            destViewFrameWidth = viewVideoRealHeight * frameRatio;
            destViewFrameHeight = viewVideoRealHeight;
        }

        // Scales the file value by output size over the fitted frame, then by half the fitted
        // video size, giving view pixels.
        transY = (transY / destViewFrameHeight * outputSize[1]) * viewVideoRealHeight / 2;
        transX = (transX / destViewFrameWidth * outputSize[0]) * viewVideoRealWidth / 2;
        transformData.setTransX(transX);
        transformData.setTransY(transY);
        return transformData;
    }

    private void transLiveWindow() {
        if (mTransFormData == null) {
            return;
        }
        mTransX = mTransFormData.getTransX();
        mTransY = mTransFormData.getTransY();
        // The rotation sign is flipped between file and view, and the pivot centre moves with the
        // translation so later checks turn about the moved window.
        mRotation = -mTransFormData.getRotation();
        mLiveWindowCenterPoint.x += mTransX;
        mLiveWindowCenterPoint.y += mTransY;
        transLiveWindow(mTransX, mTransY);
        mNvsLiveWindow.setTranslationX(mTransX);
        mNvsLiveWindow.setTranslationY(mTransY);
        float scale = mTransFormData.getScale();
        // Goes through the helpers so that mScale and mRotation match what is shown.
        scaleLiveWindow(scale);
        rotateLiveWindow(mRotation);
    }

    /**
     * Stores the angle so the next gesture's checks start from it.
     */
    private void rotateLiveWindow(float arc) {
        mRotation = arc;
        mNvsLiveWindow.setRotation(arc);
    }

    /**
     * Unlike the other two helpers, this does not store the values; callers update mTransX and
     * mTransY themselves.
     */
    private void transLiveWindow(float transX, float transY) {
        mNvsLiveWindow.setTranslationX(transX);
        mNvsLiveWindow.setTranslationY(transY);
    }

    private void scaleLiveWindow(float scale) {
        mScale = scale;
        mNvsLiveWindow.setScaleX(scale);
        mNvsLiveWindow.setScaleY(scale);
    }

    private RectF updateRegionData() {
        float[] outputSize = mRectSelectView.getRectSize();
        // The region is built from the selection's output size and the window's unscaled size.
        return getRectEx(outputSize[0], outputSize[1], mNvsLiveWindow.getWidth(), mNvsLiveWindow.getHeight());
    }

    /**
     * 由比例获取填充满LiveWindow的比例
     *
     * @return
     */
    private float getSuitLiveWindowScale(float[] outputSize) {
        int liveWindowWidth = mNvsLiveWindow.getWidth();
        int liveWindowHeight = mNvsLiveWindow.getHeight();
        float scaleWidth = outputSize[0] / liveWindowWidth;
        float scaleHeight = outputSize[1] / liveWindowHeight;
        // The larger ratio makes the window cover the output size on both axes. An output of
        // 1080×1080 on a 1080×608 window gives 1.0 and about 1.78, so 1.78 is returned.
        if (scaleWidth < scaleHeight) {
            return scaleHeight;
        } else {
            return scaleWidth;
        }
    }

    /**
     * Region in centred units, with top positive, bottom its negative and left and right
     * symmetric; realWidth and realHeight truncate to whole pixels. For a 1080×1080 output on a
     * 1080×608 window at scale 1.776, these are 1918 by 1079; the selection is narrower, so top is
     * 1080/1079 ≈ 1.0009 and right is 1080/(1918 × 1.0009) ≈ 0.563.
     */
    private RectF getRectEx(float ratioW, float ratioH, int width, int height) {
        float minScale = mMinLiveWindowScale;
        RectF rectF = new RectF();
        int realWidth = (int) (width * minScale);
        int realHeight = (int) (height * minScale);
        float liveWindowWRH = (1.0f * realWidth) / realHeight;
        float selectWRH = (1.0f * ratioW) / ratioH;

        if (selectWRH > liveWindowWRH) {
            //按照比率截取
            rectF.left = (-ratioW) / realWidth;
            rectF.right = ratioW / realWidth;

            rectF.top = ratioH / (realHeight * rectF.right);
            rectF.bottom = -rectF.top;
        } else {
            rectF.top = ratioH / realHeight;
            rectF.bottom = -rectF.top;

            rectF.right = ratioW / (realWidth * rectF.top);
            rectF.left = -rectF.right;
        }
        return rectF;
    }

    /**
     * 获取换算到文件中的变换数据
     *
     * @return
     */
    public TransformData getTransFromDataInFile() {
        // Returns null until both the window and some transform data exist.
        if (mNvsLiveWindow != null && mTransFormData != null) {
            // The translation is written as the current view-pixel values.
            mTransFormData.setTransX(mTransX);
            mTransFormData.setTransY(mTransY);
            mTransFormData.setRegion(updateRegionData());
            // Undoes the multiplication by mMinLiveWindowScale and the rotation sign flip applied
            // when the data was read into the view.
            mTransFormData.setScale(mScale / mMinLiveWindowScale);
            mTransFormData.setRectSize(mRectSelectView.getRectSize());
            mTransFormData.setRotation(-mRotation);
            return mTransFormData;
        }
        return null;
    }


    /**
     * 显示裁剪界面
     *
     * @param ratio
     */
    public void showRectSelectView(float ratio, TransformData transformData) {
        // Only records the settings; they take effect in initView and onLiveWindowSizeChanged, so
        // this must be called before the view is created.
        mIsShowRectSelectView = true;
        mRectRatio = ratio;
        mTransFormData = transformData;
    }

}
