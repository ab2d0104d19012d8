/*
 * Preview fragment that lays a caption box over the live window and draws a caption's outline on
 * it. Caption corner points arrive in canonical timeline coordinates; each is mapped to view
 * pixels by the live window, then transformed about the outline's center by the given angle before
 * being handed to the box. onLiveWindowSizeChanged resizes the box to the live window's final size
 * so view-pixel points line up with the video. newInstance passes the play-button flag to the base
 * class through arguments.
 */
package com.dranetro.cutsame.fragment;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dranetro.cutsame.R;
import com.dranetro.cutsame.fragment.interf.CaptionOperationListener;
import com.dranetro.cutsame.view.CaptionBox;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.engine.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于编辑字幕的视图 包含了一个字幕框
 */
public class CaptionEditVideoFragment extends BaseVideoFragment {

    private CaptionBox mCaptionBox;

    /**
     * 根据左上角的字幕框坐标信息，和中心点，来显示整个字幕框
     */
    public void showCaptionBox(List<PointF> pointFList, float angle) {
        mCaptionBox.setVisibility(View.VISIBLE);
        // transformCoordinates returns null for fewer than four points, and that null is passed to
        // the box as is.
        mCaptionBox.setPointFList(transformCoordinates(pointFList, angle));
    }

    public void showCaptionBox(List<PointF> centerPointFList, List<List<PointF>> pointFList, float angle) {
        // With either list null or empty the method returns early and the box visibility is not
        // touched.
        if (CommonUtils.isEmpty(pointFList) || CommonUtils.isEmpty(centerPointFList)) {
            return;
        }
        mCaptionBox.setVisibility(View.VISIBLE);

        List<List<PointF>> allLines = new ArrayList<>();
        for (List<PointF> pointFS : pointFList) {
            // Each line is transformed about its own center, taken from that line's points 0 and
            // 2, not about the whole box's center.
            allLines.add(transformCoordinates(pointFS, angle));
        }
        // The center list goes through the same mapping, so it also needs at least four points or
        // becomes null.
        mCaptionBox.setPointFList(transformCoordinates(centerPointFList, angle), allLines);
    }

    public static CaptionEditVideoFragment newInstance(boolean showPlayButton) {
        CaptionEditVideoFragment captionEditVideoFragment = new CaptionEditVideoFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_BUTTON, showPlayButton);
        captionEditVideoFragment.setArguments(bundle);
        return captionEditVideoFragment;
    }

    /**
     * 把字幕框坐标映射到视图坐标，再以对角线中点为中心逐点变换
     *
     * @param pointFList 字幕的外接矩形
     * @param angle      变换参数
     * @return 变换后的坐标，少于4个点时返回null
     */
    private List<PointF> transformCoordinates(List<PointF> pointFList, float angle) {
        //只使用外接矩形即可渲染矩形框
        if (pointFList == null || pointFList.size() < 4) {
            return null;
        }

        // A new list is built, so the caller's canonical points are left as they were.
        List<PointF> rectPoint = new ArrayList<>(pointFList.size());
        for (int i = 0; i < pointFList.size(); i++) {
            rectPoint.add(this.mNvsLiveWindow.mapCanonicalToView(pointFList.get(i)));
        }
        // Only points 0 and 2 set the center, so they must be opposite corners; e.g. (100, 50) and
        // (300, 150) give a center of (200, 100).
        PointF centerPointF = new PointF((rectPoint.get(0).x + rectPoint.get(2).x) / 2,
                (rectPoint.get(0).y + rectPoint.get(2).y) / 2);

        for (PointF pointF : rectPoint) {
            CoordinateUtil.transformData(pointF, centerPointF, angle, 0);
        }
        return rectPoint;
    }

    @Override
    public int bindLayout() {
        return R.layout.cut_same_fragment_video;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // All show, hide and listener methods use mCaptionBox, so they need initView to have run
        // first.
        mCaptionBox = view.findViewById(R.id.caption_box);
    }

    public void notShowCaptionBox() {
        // INVISIBLE hides the box but keeps its layout space, unlike GONE.
        mCaptionBox.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onLiveWindowSizeChanged() {
        // Posted so the live window's width and height are read after the new layout params from
        // setLiveWindowRatio have been applied.
        mCaptionBox.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = mCaptionBox.getLayoutParams();
                layoutParams.width = mNvsLiveWindow.getWidth();
                layoutParams.height = mNvsLiveWindow.getHeight();
                mCaptionBox.setLayoutParams(layoutParams);
            }
        });
    }

    public void setCaptionOperationListener(CaptionOperationListener captionOperationListener) {
        // Passes the listener straight to the caption box; calling it before initView fails
        // because mCaptionBox is still null.
        mCaptionBox.setOperationListener(captionOperationListener);
    }
}
