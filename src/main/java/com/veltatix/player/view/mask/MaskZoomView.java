/*
 * Draws an editable outline of a video clip's mask over a preview window and turns touch gestures
 * into changes of that mask's model. The public loadMaskModel fits the timeline resolution into
 * the view, fits the clip's aspect into that frame, and then computes the mask's on-screen size
 * and center. It then builds an outline path for the mask type and invalidates; onDraw strokes the
 * path and places handle icons around it. Touches drag the whole mask, drag one handle (feather,
 * width, height or corner radius), or with two fingers scale and rotate it, writing straight into
 * the clip's NvMaskModel. Each edit re-runs the layout through refreshMaskLinePreview, which
 * reports to the MaskOperateListener; touches are ignored until a clip and model have been loaded.
 */
package com.veltatix.player.view.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.meicam.sdk.NvsLiveWindowExt;
import com.meicam.sdk.NvsVideoResolution;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.SizeUtils;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.NvMaskModel;
import com.veltatix.engine.bean.Transform;
import com.veltatix.player.R;

public class MaskZoomView extends View {
    private static final int ONE_FINGER = 1;
    private static final int TWO_FINGER = 2;

    private MeicamVideoClip videoClip;
    /**
     * Live window size in pixels, taken at each public load; it is the view's coordinate frame,
     * and its center is where a zero mask and clip offset lands.
     */
    private Point zoomViewSize;
    /**
     * Same object as the clip's maskModel field, so gestures edit the clip's model in place.
     */
    private NvMaskModel maskModel;
    private Paint mLinePaint;
    private Path mPath;
    /**
     * Set once a second pointer joins a gesture; one-finger handling stays blocked until a fresh
     * single-pointer ACTION_DOWN clears it, so lifting one finger of a pinch does not turn into a
     * drag.
     */
    private boolean mIsTwoFingerEvent = false;
    /**
     * Finger distance at the last processed two-finger event, so each move scales by the ratio to
     * the previous step rather than to the gesture start.
     */
    private double mTwoFingerStartLength = 0;
    private MaskOperateListener maskOperateListener;

    /**
     * Clamp range for transform.scaleX during two-finger scaling.
     */
    private float minMaskScale = 0.1f;//下限
    private float maxMaskScale = 10f;//上限
    /**
     * Clamp range for horizontalScale and verticalScale edited through the width and height
     * handles.
     */
    private float minMaskDirectionScale = 0.5f;//下限
    private float maxMaskDirectionScale = 2f;//上限
    /**
     * Feather runs from 0 to this value; both the handle's offset and the drag rate are expressed
     * as a fraction of it.
     */
    private float maxFeather = 1000f;//上限

    public static final int FEATHER_QUADRANT = 1; // 羽化象限 位置下
    public static final int HORIZONTAL_SCALE_QUADRANT = 2; // 水平缩放象限 位置右
    public static final int VERTICAL_SCALE_QUADRANT = 3; // 垂直缩放象限 位置概念上
    public static final int CORNER_RADIUS_QUADRANT = 4; // 圆角半径象限，位置左上
    public static final int NONE_QUADRANT = 0; // 未选中任何象限

    /**
     * Handle hit on ACTION_DOWN, one of the *_QUADRANT codes; it decides what every later
     * ACTION_MOVE of that drag edits.
     */
    private int mQuadrantIndex;
    /**
     * On-screen center of the mask outline in view pixels; every handle rectangle is laid out
     * around it.
     */
    private PointF pathCenter;
    /**
     * Raw screen position of the last processed pointer event; moves are measured as deltas from
     * it.
     */
    private float targetX;
    private float targetY;
    /**
     * Angle in degrees of the line between the two fingers at the last processed event.
     */
    float downRotation = 0;
    /**
     * Whether the ACTION_DOWN point fell inside the outline; only then, or for LINE masks, does a
     * drag away from the handles move the mask.
     */
    private boolean pointIsInPath;
    /**
     * True only for the NONE type, so onDraw draws nothing while the last path stays stored.
     */
    private boolean isHidden = false;
    // 羽化象限
    private RectF featherQuadrant = new RectF();
    // 水平缩放象限
    private RectF horizontalScaleQuadrant = new RectF();
    // 垂直缩放象限
    private RectF verticalScaleQuadrant = new RectF();
    // 圆角半径象限
    private RectF cornerRadiusQuadrant = new RectF();
    /**
     * Gap between the outline edge and each handle, and the handle box size; both are raw pixels,
     * not dp.
     */
    private int btInterval = 60;
    private int btSize = 60;
    /**
     * Drag distance in pixels that spans the full feather range and, in corner dragging, the full
     * radius; also how far the feather handle slides out at full feather.
     */
    private float featherDistance = 60f;
    /**
     * Transform of the clip itself; its translation, scale and rotation carry the mask outline
     * along with the picture.
     */
    private Transform propertyTransform;

    /**
     * Clip frame in view pixels after fitting its aspect ratio into liveWindrowSize.
     */
    private PointF assetSize;
    /**
     * Timeline frame in view pixels after fitting it into zoomViewSize.
     */
    private PointF liveWindrowSize;
    private PointF timelineResolutionSize;
    /**
     * Clip source size, its crop rect when it has one.
     */
    private PointF assetResolution;
    /**
     * Current outline size in view pixels, already multiplied by the clip's scale.
     */
    private PointF size = null;
    /**
     * Measured text box, reused by gesture reloads until the next public loadMaskModel clears it.
     */
    private PointF textSize;

    /**
     * Codes matched against NvMaskModel.maskType; they decide which handles exist: feather for all
     * but TEXT, width and height for RECT and CIRCLE, corner radius for RECT only.
     */
    public class MaskType {
        public static final int NONE = 0; // 无遮罩效果
        public static final int LINE = 1; // 线性遮罩
        public static final int MIRROR = 2; // 镜面遮罩
        public static final int CIRCLE = 3; // 圆形遮罩
        public static final int RECT = 4; // 矩形遮罩
        public static final int HEART = 5; // 心形遮罩
        public static final int STAR = 6; // 五角星遮罩
        public static final int TEXT = 7;
    }


    public MaskZoomView(Context context) {
        this(context, null);
    }

    public MaskZoomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskZoomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    /**
     * One stroke paint shared by the outline and the handle bitmaps; its 1 dp width only affects
     * the outline.
     */
    private void initPaint() {
        int color = getResources().getColor(R.color.mask_line);
        mLinePaint = new Paint();
        mLinePaint.setColor(color);
        mLinePaint.setStrokeWidth(SizeUtils.dp2px(1f));
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * @param clip 展示的clip
     */
    public void loadMaskModel(MeicamVideoClip clip, NvsLiveWindowExt liveWindow, NvsVideoResolution videoRes, Transform transform, boolean fromScroll) {
        // Cleared first so a text mask is measured afresh for the new clip or text; the private
        // overload only measures when this is null.
        textSize = null;

        if (clip == null) {
            return;
        }
        // Before the live window is laid out both sizes are 0, which would collapse the whole
        // layout.
        zoomViewSize = new Point(liveWindow.getWidth(), liveWindow.getHeight());
        videoClip = clip;
        maskModel = videoClip.maskModel;
        propertyTransform = transform;

        float width;
        float height;
        // A zero crop dimension means no crop rect, so the clip's original size is used.
        if (videoClip.getRectHeight() == 0 || videoClip.getRectWidth() == 0) {
            height = videoClip.getOriginalHeight();
            width = videoClip.getOriginalWidth();
        } else {
            height = videoClip.getRectHeight();
            width = videoClip.getRectWidth();
        }
        assetResolution = new PointF(width, height);
        // Clip aspect ratio, e.g. 1080x1920 gives 0.5625.
        float scale = width * 1.0f / height;
        timelineResolutionSize = new PointF(videoRes.imageWidth, videoRes.imageHeight);

        // 无mask效果，清除preview area
        if (maskModel.maskType == MaskType.NONE) {
            isHidden = true;
            invalidate();
            return;
        } else {
            isHidden = false;
        }
        // Fit the timeline into the view, then the clip into that frame; the outline math below
        // works in these view pixels.
        liveWindrowSize = frameForTimeline(timelineResolutionSize, zoomViewSize.x, zoomViewSize.y);

        if (liveWindrowSize != null) {
            assetSize = assetSizeInBox(liveWindrowSize, scale);
            loadMaskModel(maskModel, assetResolution, assetSize, fromScroll);
        }
    }

    /**
     * Fits a resolution into a container keeping its aspect: if it is wider than the container the
     * width fills and the height follows, else the height fills. Example: 1920x1080 in 1080x1920
     * has ratio 1.78 > 0.5625, giving 1080x607.5.
     */
    private static PointF frameForTimeline(PointF videoResolution, int containerWidth, int containerHeight) {
        if (null == videoResolution) {
            LogUtils.e("videoResolution is null");
            return null;
        }
        float scaleWidth = containerWidth / 1f;
        float scaleHeight = containerHeight / 1f;

        float videoResolutionRatio = videoResolution.x / videoResolution.y;
        float maxRatio = scaleWidth / scaleHeight;

        PointF windrowSize = new PointF();

        if (videoResolutionRatio > maxRatio) {
            windrowSize.x = (float) containerWidth;
            windrowSize.y = containerWidth / videoResolutionRatio;
        } else {
            windrowSize.y = (float) containerHeight;
            windrowSize.x = containerHeight * videoResolutionRatio;
        }
        return windrowSize;
    }

    /**
     * Same fitting as frameForTimeline with the aspect given as width/height: a box wider than the
     * aspect fills its height. Example: box 1080x607.5 with scale 0.5625 gives about 341.7x607.5.
     */
    public static PointF assetSizeInBox(PointF resolution, float scale) {
        PointF size = new PointF();
        float width = resolution.x;
        float height = resolution.y;
        if ((width / height) > scale) {
            size.y = height;
            size.x = height * scale;
        } else {
            size.x = width;
            size.y = width / scale;
        }
        return size;
    }

    /**
     * Rebuilds the outline from the model: size, then scaling by the clip's scale, center, path
     * for the type, rotation and invalidate, and for gesture-driven reloads a report to the
     * listener.
     */
    private void loadMaskModel(NvMaskModel maskModel, PointF resolution, PointF assetSize, boolean fromScroll) {
        // With no measurable text this returns before the path is rebuilt, so the old outline
        // stays and nothing is reported.
        if (maskModel.maskType == MaskType.TEXT) {
            if (textSize == null) {
                textSize = getTextSize();
            }
            if (null == textSize) {
                return;
            }
            // Measured text box scaled by the mask's own scale factors.
            size = new PointF(textSize.x * maskModel.transform.scaleX, textSize.y * maskModel.transform.scaleY);
        } else {
            size = NvMaskHelper.boxMaskSize(maskModel, liveWindrowSize, resolution, assetSize);
        }

        // Only the magnitude of the clip's horizontal scale is used, for both axes, so a mirrored
        // clip with negative scale gives the same size.
        float v = Math.abs(propertyTransform.scaleX);
        size.x *= v;
        size.y *= v;

        pathCenter = getMaskCenterPoint(maskModel.transform.transformX, maskModel.transform.transformY, timelineResolutionSize, liveWindrowSize);
        switch (maskModel.maskType) {
            case MaskType.LINE:
                // LINE outlines span the live window instead of using the mask size.
                mPath = NvMaskHelper.linePath(pathCenter, this.liveWindrowSize, 0f);
                break;
            case MaskType.MIRROR:
                mPath = NvMaskHelper.mirrorPath(pathCenter, size, 0f);
                break;
            case MaskType.RECT:
                mPath = NvMaskHelper.rectPath(pathCenter, size, maskModel.cornerRadiusRate);
                break;
            case MaskType.CIRCLE:
                mPath = NvMaskHelper.circlePath(pathCenter, size, 0f);
                break;
            case MaskType.STAR:
                mPath = NvMaskHelper.startPath(pathCenter, size.x, 0f);
                break;
            case MaskType.HEART:
                mPath = NvMaskHelper.heartPath(pathCenter, size.x, 0);
                break;
            case MaskType.TEXT:
                mPath = NvMaskHelper.textPath(pathCenter, size);
                break;
            default:
                break;
        }

        // On-screen angle is the mask rotation minus the clip rotation; each handle getter uses
        // the same difference.
        float rotation = maskModel.transform.rotation - propertyTransform.rotation;
        NvMaskHelper.transformPath(mPath, pathCenter, rotation);
        invalidate();

        // Region points are prepared and onOperate sent only when fromScroll is true and a
        // listener is set.
        if (null != maskOperateListener && fromScroll) {
            NvMaskHelper.prepareMaskRegionPoints(maskModel, size, liveWindrowSize, assetSize, resolution, propertyTransform);
            maskOperateListener.onOperate(videoClip);
        }
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from pointer 1 to pointer 0; needs two
     * pointers.
     */
    private float getDegree(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        double deltaY = event.getY(0) - event.getY(1);

        return (float) Math.toDegrees(Math.atan2(deltaY, deltaX));
    }

    /**
     * Maps a mask offset to a view point: view center, plus the clip translation scaled from
     * timeline to view pixels (1080/1920 = 0.5625 turns 100 into 56.25) with y negated, plus the
     * mask offset scaled by the clip's scale and turned by the negative clip rotation.
     */
    private PointF getMaskCenterPoint(float transformX, float transformY, PointF videoResolution, PointF windrowSize) {
        float scale = windrowSize.x / videoResolution.x;

        PointF transformPointF = new PointF(propertyTransform.transformX * scale, propertyTransform.transformY * scale);

        PointF maskTransform = new PointF();
        maskTransform.x = transformX * Math.abs(propertyTransform.scaleX);
        maskTransform.y = transformY * Math.abs(propertyTransform.scaleY);
        maskTransform = NvMaskHelper.getPointByAngle(maskTransform, new PointF(0, 0), -propertyTransform.rotation);

        PointF zoomViewCenter = new PointF(zoomViewSize.x / 2f, zoomViewSize.y / 2f);
        zoomViewCenter.x = zoomViewCenter.x + transformPointF.x + maskTransform.x;
        zoomViewCenter.y = zoomViewCenter.y + -transformPointF.y + maskTransform.y;
        return zoomViewCenter;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isHidden) {
            return;
        }
        if (mPath == null || maskModel == null) return;
        // Each handle getter below also resets its hit rectangle, so getQuadrantIndex tests
        // against the handles as last drawn.
        canvas.drawPath(mPath, mLinePaint);

        if (maskModel.maskType != MaskType.TEXT) {// 文字遮罩不显示羽化
            Bitmap featherIcon = getFeatherQuadrantBitmap();
            if (null != featherIcon) {
                canvas.drawBitmap(featherIcon, featherQuadrant.left, featherQuadrant.top, mLinePaint);
            }
        }

        if (maskModel.maskType == MaskType.RECT || maskModel.maskType == MaskType.CIRCLE) {
            Bitmap horizontal = getHorizontalScaleQuadrantBitmap();
            if (null != horizontal) {
                canvas.drawBitmap(horizontal, horizontalScaleQuadrant.left, horizontalScaleQuadrant.top, mLinePaint);
            }
            Bitmap vertical = getVerticalScaleQuadrantBitmap();
            if (null != vertical) {
                canvas.drawBitmap(vertical, verticalScaleQuadrant.left, verticalScaleQuadrant.top, mLinePaint);
            }
        }

        if (maskModel.maskType == MaskType.RECT) {
            Bitmap radius = getCornerRadiusQuadrantQuadrantBitmap();
            if (null != radius) {
                canvas.drawBitmap(radius, cornerRadiusQuadrant.left, cornerRadiusQuadrant.top, mLinePaint);
            }
        }
    }

    /**
     * Lays the feather handle below the outline: half its height plus btInterval plus
     * featherDistance times feather/maxFeather (feather 500 adds 30 px), then turns rect and icon
     * with the outline. If decoding fails the rect stays empty and cannot be hit.
     */
    private Bitmap getFeatherQuadrantBitmap() {
        Bitmap featherIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_mask_feather);
        featherQuadrant.setEmpty();
        if (null != featherIcon) {
            featherQuadrant.set(pathCenter.x - btSize * 0.5f, pathCenter.y + size.y * 0.5f + featherDistance * (maskModel.feather / maxFeather) + btInterval, pathCenter.x + btSize * 0.5f, pathCenter.y + size.y * 0.5f + btSize + featherDistance * (maskModel.feather / maxFeather) + btInterval);
            float rotation = maskModel.transform.rotation - propertyTransform.rotation;
            NvMaskHelper.transformRect(featherQuadrant, pathCenter, rotation);
            featherIcon = NvMaskHelper.transformBitmap(featherIcon, rotation);
        }
        return featherIcon;
    }

    /**
     * Width handle sits btInterval to the right of the outline's right edge, vertically centered
     * on it.
     */
    private Bitmap getHorizontalScaleQuadrantBitmap() {
        Bitmap horizontalScaleIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_mask_width);
        horizontalScaleQuadrant.setEmpty();
        if (null != horizontalScaleIcon) {
            horizontalScaleQuadrant.set(pathCenter.x + size.x * 0.5f + btInterval, pathCenter.y - btSize * 0.5f, pathCenter.x + size.x * 0.5f + btSize + btInterval, pathCenter.y + btSize * 0.5f);
            float rotation = maskModel.transform.rotation - propertyTransform.rotation;
            NvMaskHelper.transformRect(horizontalScaleQuadrant, pathCenter, rotation);
            horizontalScaleIcon = NvMaskHelper.transformBitmap(horizontalScaleIcon, rotation);
        }
        return horizontalScaleIcon;
    }

    /**
     * Height handle sits btInterval above the outline's top edge, horizontally centered on it.
     */
    private Bitmap getVerticalScaleQuadrantBitmap() {
        Bitmap verticalScaleIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_mask_height);
        verticalScaleQuadrant.setEmpty();
        if (null != verticalScaleIcon) {
            verticalScaleQuadrant.set(pathCenter.x - btSize * 0.5f, pathCenter.y - size.y * 0.5f - btSize - btInterval, pathCenter.x + btSize * 0.5f, pathCenter.y - size.y * 0.5f - btInterval);
            float rotation = maskModel.transform.rotation - propertyTransform.rotation;
            NvMaskHelper.transformRect(verticalScaleQuadrant, pathCenter, rotation);
            verticalScaleIcon = NvMaskHelper.transformBitmap(verticalScaleIcon, rotation);
        }
        return verticalScaleIcon;
    }

    /**
     * Corner handle sits diagonally beyond the top-left corner; radius/height reduces to
     * cornerRadiusRate, so radius1 is rate times featherDistance and i spreads it evenly over x
     * and y. Example: rate 0.5 gives radius1 30 and i about 21.2.
     */
    private Bitmap getCornerRadiusQuadrantQuadrantBitmap() {
        Bitmap cornerRadiusIcon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_mask_round_corner);
        cornerRadiusQuadrant.setEmpty();
        if (null != cornerRadiusIcon) {
            float height = size.y * 0.5f;
            float radius = size.y * maskModel.cornerRadiusRate * 0.5f;
            float radius1 = radius / height * featherDistance;
            // 圆角偏移量在x、y方向上的分量
            float i = (float) Math.sqrt(radius1 * radius1 / 2);
            // Box of btSize placed 0.3 times btInterval plus i up and to the left of the corner.
            cornerRadiusQuadrant.set(pathCenter.x - size.x * 0.5f - btInterval * 0.3f - btSize - i, pathCenter.y - size.y * 0.5f - btInterval * 0.3f - btSize - i, pathCenter.x - size.x * 0.5f - btInterval * 0.3f - i, pathCenter.y - size.y * 0.5f - btInterval * 0.3f - i);
            float rotation = maskModel.transform.rotation - propertyTransform.rotation;
            NvMaskHelper.transformRect(cornerRadiusQuadrant, pathCenter, rotation);
            cornerRadiusIcon = NvMaskHelper.transformBitmap(cornerRadiusIcon, rotation);
        }
        return cornerRadiusIcon;
    }

    /**
     * Measures the text at heightRateOfWidth times the view width and pads each side of the box by
     * 10 px; returns null for no clip, a non-text mask or empty text.
     */
    private PointF getTextSize() {
        if (null == videoClip) {
            return null;
        }
        if (maskModel == null || (maskModel.maskType != MaskType.TEXT)) {
            return null;
        }
        if (TextUtils.isEmpty(maskModel.text)) {
            return null;
        }
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTextSize(maskModel.heightRateOfWidth * zoomViewSize.x);
        paint.getTextBounds(maskModel.text, 0, maskModel.text.length(), bounds);
        return new PointF(bounds.width() + 10, bounds.height() + 10);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // More than two pointers are refused, so the two-finger math only ever sees pointers 0 and
        // 1.
        int count = event.getPointerCount();
        if (count > 2) {
            return false;
        }
        if (videoClip == null || maskModel == null) return false;
        int action = event.getAction();
        int pointerCount = event.getPointerCount();

        int actionMasked = action & MotionEvent.ACTION_MASK;
        // A fresh single-finger press starts a new gesture and clears the two-finger flag.
        if (actionMasked == MotionEvent.ACTION_DOWN && pointerCount == 1) {
            mIsTwoFingerEvent = false;
        }
        if (pointerCount == 2) {
            if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                if (null != maskOperateListener) {
                    maskOperateListener.onOperateStart(videoClip);
                }
            } else if (actionMasked == MotionEvent.ACTION_POINTER_UP) {//离开屏幕
                if (null != maskOperateListener) {
                    maskOperateListener.onOperateEnd();
                }
            }
            // The rest of this gesture now counts as two-finger.
            mIsTwoFingerEvent = true;
            //双指
            twoFingerTouch(event);
        } else {
            // With one pointer the raw action carries no pointer index, so comparing it unmasked
            // matches the masked value.
            if (action == MotionEvent.ACTION_DOWN) {
                if (null != maskOperateListener) {
                    maskOperateListener.onOperateStart(videoClip);
                }
            } else if (action == MotionEvent.ACTION_UP) {
                if (null != maskOperateListener) {
                    maskOperateListener.onOperateEnd();
                }
            }
            oneFingerTouch(event);
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     * Tests handles in the order feather, width, height, corner, each only for types that draw it,
     * so a leftover rectangle from another type is never hit; where handles overlap the first
     * match wins.
     */
    private int getQuadrantIndex(float rawX, float rawY) {
        if (maskModel.maskType != MaskType.TEXT && featherQuadrant.contains(rawX, rawY)) {
            return MaskZoomView.FEATHER_QUADRANT;
        }
        boolean hasScaleHandles = maskModel.maskType == MaskType.RECT || maskModel.maskType == MaskType.CIRCLE;
        if (hasScaleHandles && horizontalScaleQuadrant.contains(rawX, rawY)) {
            return MaskZoomView.HORIZONTAL_SCALE_QUADRANT;
        }
        if (hasScaleHandles && verticalScaleQuadrant.contains(rawX, rawY)) {
            return MaskZoomView.VERTICAL_SCALE_QUADRANT;
        }
        if (maskModel.maskType == MaskType.RECT && cornerRadiusQuadrant.contains(rawX, rawY)) {
            return MaskZoomView.CORNER_RADIUS_QUADRANT;
        }
        return MaskZoomView.NONE_QUADRANT;
    }

    // 单指移动需要知道单指点击点的象限位置，为下次渲染提供参数
    private void oneFingerTouch(MotionEvent event) {
        // 双指模式不走这里
        if (mIsTwoFingerEvent || maskModel == null || (maskModel.maskType == MaskType.NONE)) {
            return;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The handle and the inside-outline test chosen here hold for the whole drag.
            targetX = event.getRawX();
            targetY = event.getRawY();
            mQuadrantIndex = getQuadrantIndex(targetX, targetY);
            pointIsInPath = pointIsInPath(targetX, targetY, mPath);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Deltas are truncated to whole pixels.
            int movementX = (int) (event.getRawX() - targetX);
            int movementY = (int) (event.getRawY() - targetY);
            targetX = event.getRawX();
            targetY = event.getRawY();

            if (mQuadrantIndex == NONE_QUADRANT) {
                // Body drag: LINE masks move from anywhere, others only when the press began
                // inside the outline.
                if (pointIsInPath || (maskModel.maskType == MaskType.LINE)) {
                    // Dividing by the clip scale and rotating by the clip rotation undoes
                    // getMaskCenterPoint, turning screen pixels into mask units; 10 px at scale 2
                    // is 5 units.
                    float v = Math.abs(propertyTransform.scaleX);
                    movementX = (int) (movementX / v);
                    movementY = (int) (movementY / v);
                    PointF move = new PointF(movementX, movementY);
                    move = NvMaskHelper.getPointByAngle(move, new PointF(0, 0), propertyTransform.rotation);

                    float v1 = maskModel.transform.transformX + move.x;
                    float v2 = maskModel.transform.transformY + move.y;
                    PointF maskCenterPoint = getMaskCenterPoint(v1, v2, timelineResolutionSize, liveWindrowSize);
                    // The new center is accepted only strictly inside the fitted live window
                    // centered in the view; otherwise the move is dropped and the model stays
                    // unchanged.
                    if (maskCenterPoint.x > (zoomViewSize.x - liveWindrowSize.x) / 2f
                            && maskCenterPoint.x < (zoomViewSize.x + liveWindrowSize.x) / 2f
                            && maskCenterPoint.y > (zoomViewSize.y - liveWindrowSize.y) / 2f
                            && maskCenterPoint.y < (zoomViewSize.y + liveWindrowSize.y) / 2f) {
                        pathCenter = maskCenterPoint;
                        maskModel.transform.transformX = v1;
                        maskModel.transform.transformY = v2;
                        refreshMaskLinePreview();
                    }
                }
                return;
            }
            // Handle drags are turned into the outline's own axes by undoing its on-screen
            // rotation, so dragging along a rotated handle maps to plain x or y.
            PointF move = new PointF(movementX, movementY);
            move = NvMaskHelper.getPointByAngle(move, new PointF(0, 0), -(maskModel.transform.rotation - propertyTransform.rotation));

            movementX = (int) move.x;
            movementY = (int) move.y;

            if (mQuadrantIndex == FEATHER_QUADRANT) {
                // Example: 6 px down adds 6/60 times 1000 = 100; the result is clamped to 0..1000.
                maskModel.feather = maskModel.feather + ((movementY / featherDistance) * maxFeather);
                maskModel.feather = (maskModel.feather < 0) ? 0 : maskModel.feather;
                maskModel.feather = Math.min(maskModel.feather, maxFeather);
            } else if (mQuadrantIndex == HORIZONTAL_SCALE_QUADRANT) {
                // Example: 20 px right on a 200 px wide outline adds 0.1; the result is clamped to
                // 0.5..2.
                maskModel.horizontalScale += (movementX / size.x);
                maskModel.horizontalScale = Math.max(maskModel.horizontalScale, minMaskDirectionScale);
                maskModel.horizontalScale = Math.min(maskModel.horizontalScale, maxMaskDirectionScale);
            } else if (mQuadrantIndex == VERTICAL_SCALE_QUADRANT) {
                // Subtracted because the handle sits above: dragging up, a negative y, grows the
                // height.
                maskModel.verticalScale -= (movementY / size.y);
                maskModel.verticalScale = Math.max(maskModel.verticalScale, minMaskDirectionScale);
                maskModel.verticalScale = Math.min(maskModel.verticalScale, maxMaskDirectionScale);
            } else if (mQuadrantIndex == CORNER_RADIUS_QUADRANT) {
                float maxRadius = size.y * 0.5f;
                // Move length, positive when x is zero or less (toward the upper left, away from
                // the corner) so it grows the radius, and negative otherwise.
                double offset = Math.sqrt(movementX * movementX + movementY * movementY) * ((movementX > 0) ? -1 : 1);
                if (offset == 0) {
                    return;
                }
                float v = (float) offset;
                // Example: height 200 gives maxRadius 100; a move of (-6, -8) is 10 px and adds
                // 10/60 times 100, about 16.7 px, which is clamped to 0..100 and stored back as a
                // rate.
                float radius = (v / featherDistance) * maxRadius;
                float v1 = maskModel.cornerRadiusRate * maxRadius + radius;
                v1 = (v1 < 0) ? 0 : v1;
                v1 = Math.min(v1, maxRadius);
                maskModel.cornerRadiusRate = v1 / maxRadius;
            }
            // Every handle drag reloads and reports; targetX and targetY are set again after the
            // reload.
            refreshMaskLinePreview();
            targetX = event.getRawX();
            targetY = event.getRawY();
        }
    }

    /**
     * Rasterizes the path into a Region clipped to its bounds and tests an integer point, so
     * coordinates are truncated to int.
     */
    private boolean pointIsInPath(float targetX, float targetY, Path pathB) {
        if (pathB == null) {
            return false;
        }
        RectF rectF = new RectF();
        pathB.computeBounds(rectF, true);
        Region r = new Region();
        r.setPath(pathB, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));

        return r.contains((int) targetX, (int) targetY);
    }

    /**
     * 双指触摸mask，处理缩放和旋转。
     */
    private void twoFingerTouch(MotionEvent event) {
        int action = event.getAction();
        if (maskModel == null || (maskModel.maskType == MaskType.NONE)) {
            return;
        }

        // Holds the masked action code, not a count.
        int pointerCount = action & MotionEvent.ACTION_MASK;
        switch (pointerCount) {
            case MotionEvent.ACTION_POINTER_DOWN:
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                // Baseline distance and angle at the moment the second finger lands.
                mTwoFingerStartLength = Math.sqrt(x * x + y * y);
                downRotation = getDegree(event);
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX(0) - event.getX(1);
                y = event.getY(0) - event.getY(1);
                double endLength = Math.sqrt((x * x + y * y));
                // Scale step relative to the previous move; LINE masks keep their scale and only
                // rotate.
                float scale = (float) (endLength / mTwoFingerStartLength);
                if (maskModel.maskType == MaskType.LINE) {
                    scale = 1;
                }
                // Example: fingers going from 200 to 220 px apart multiply scaleX by 1.1, which is
                // then clamped to 0.1..10 and copied to scaleY so scaling stays uniform.
                maskModel.transform.scaleX = maskModel.transform.scaleX * scale;
                maskModel.transform.scaleX = Math.min(maskModel.transform.scaleX, maxMaskScale);
                maskModel.transform.scaleX = Math.max(maskModel.transform.scaleX, minMaskScale);
                maskModel.transform.scaleY = maskModel.transform.scaleX;
                float degree = getDegree(event);
                float deltaCrossAngle = degree - downRotation;
                // Rotation gains the change in finger angle since the last move.
                maskModel.transform.rotation = maskModel.transform.rotation + deltaCrossAngle;

                refreshMaskLinePreview();
                // Baselines move forward so the next move applies only its own increment.
                downRotation = degree;
                mTwoFingerStartLength = endLength;
                break;
            default:
                break;
        }
    }

    /**
     * Reloads with fromScroll true so the listener gets onOperate; does nothing before the first
     * clip is loaded.
     */
    public void refreshMaskLinePreview() {
        if (null == videoClip)
            return;
        loadMaskModel(maskModel, assetResolution, assetSize, true);
    }

    /**
     * onOperateStart comes on a press or a second finger down, onOperate after each gesture-driven
     * reload, and onOperateEnd on a single finger up or a second finger lifting.
     */
    public interface MaskOperateListener {
        void onOperateStart(MeicamVideoClip editingVideoClip);

        void onOperate(MeicamVideoClip editingVideoClip);

        void onOperateEnd();
    }

    public void setMaskOperateListener(MaskOperateListener maskOperateListener) {
        this.maskOperateListener = maskOperateListener;
    }
}
