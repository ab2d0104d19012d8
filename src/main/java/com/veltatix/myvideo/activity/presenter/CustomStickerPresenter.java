/*
 * Drives a custom-sticker screen. It cuts a rectangle or a circle out of a picked image and saves
 * it as a PNG, previews a sticker on a single-image timeline, records the chosen sticker as an
 * asset, and sizes the preview ImageView. createTimeline must run before previewSticker, which
 * reads mTimeline. applySticker succeeds only after previewSticker has set
 * mCurrentAddCustomSticker, whose package id it copies. Image data flows from createAndSaveBitmap
 * to getCircleBitmap or getRectBitmap, and getCircleBitmap reuses getRectBitmap before masking its
 * result.
 */
package com.veltatix.myvideo.activity.presenter;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.base.model.Presenter;
import com.veltatix.base.utils.FileUtils;
import com.veltatix.base.utils.ImageUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.asset.AssetsManager;
import com.veltatix.engine.asset.bean.AssetInfo;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamStickerClip;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.myvideo.activity.iview.CustomStickerView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * 自定义贴纸相关的页面逻辑
 */
public class CustomStickerPresenter extends Presenter<CustomStickerView> {
    /**
     * The sticker clip currently previewed on mTimeline. previewSticker replaces it and
     * applySticker reads its package id; it is null until the first preview.
     */
    private MeicamStickerClip mCurrentAddCustomSticker = null;
    private MeicamTimeline mTimeline;
    /**
     * uptimeMillis of the previous isFastClick call. Starting at 0 makes the first call report
     * false once the device has been up for over a second.
     */
    private long lastClickTime;

    /**
     * 创建并保存cropRect区域的图片
     *
     * @param sourceImagePath 源图片地址
     * @param dstWidth        生成图片宽度
     * @param dstHeight       生成图片高度
     * @param cropRect        裁剪区域
     * @param isRound         是否裁切成圆形
     * @return 存储图片地址
     */
    public String createAndSaveBitmap(String sourceImagePath, int dstWidth, int dstHeight,
                                      RectF cropRect, boolean isRound) {
        Bitmap bitmap;
        if (isRound) {
            bitmap = getCircleBitmap(sourceImagePath, dstWidth, dstHeight, cropRect);
        } else {
            bitmap = getRectBitmap(sourceImagePath, dstWidth, dstHeight, cropRect);
        }
        // Null when the source can't be decoded or scaled; no file is written then.
        if (null == bitmap) {
            return null;
        }
        // An empty sticker directory leaves nowhere to write, so the crop is dropped and null is
        // returned.
        String iconDir = PathUtils.getCustomStickerDir();
        if (TextUtils.isEmpty(iconDir)) {
            return null;
        }
        String filePath = iconDir + File.separator + System.currentTimeMillis() + ".png";
        ImageUtils.save(bitmap, filePath, Bitmap.CompressFormat.PNG, 90, true);
        return filePath;
    }

    /**
     * 裁剪成圆形图片
     *
     * @param sourceImagePath 源图片地址
     * @param dstWidth        生成图片宽度
     * @param dstHeight       生成图片高度
     * @param cropRect        裁剪区域
     * @return 生成的图片bitmap对象
     */
    private Bitmap getCircleBitmap(String sourceImagePath, int dstWidth, int dstHeight, RectF cropRect) {
        Bitmap rectBitmap = getRectBitmap(sourceImagePath, dstWidth, dstHeight, cropRect);
        if (null == rectBitmap) {
            return null;
        }
        // The radius is half the shorter crop side, so the circle fits inside the crop; a 300x200
        // crop gives r = 100.
        float r = Math.min(cropRect.width() / 2, cropRect.height() / 2);
        // Adding 0.5 before floor rounds the diameter to the nearest pixel: r = 100.3 gives
        // floor(201.1) = 201.
        double length = (2 * r) + 0.5;
        Bitmap circleBitmap = Bitmap.createBitmap((int) Math.floor(length), (int) Math.floor(length), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Clears to fully transparent so everything outside the circle stays see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setAntiAlias(true);
        canvas.drawCircle(r, r, r, paint);
        paint.reset();
        // The opaque circle is the mask: with SRC_IN the next draw keeps source pixels only where
        // the circle was painted.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Drawn centred on the circle, so the middle 2r square of the crop survives. On a 300x200
        // crop 50 pixels are cut off on each side.
        canvas.drawBitmap(rectBitmap, r - rectBitmap.getWidth() / 2f, r - rectBitmap.getHeight() / 2f, paint);
        return circleBitmap;
    }

    /**
     * 裁剪成矩形图片
     *
     * @param sourceImagePath 源图片地址
     * @param dstWidth        生成图片宽度
     * @param dstHeight       生成图片高度
     * @param cropRect        裁剪区域
     * @return 生成的图片bitmap对象
     */
    private Bitmap getRectBitmap(String sourceImagePath, int dstWidth, int dstHeight, RectF cropRect) {
        Bitmap bitmap = null;
        // Content URIs are opened through the ContentResolver and plain paths are decoded
        // directly. On an IOException bitmap stays null and the method returns null.
        if (FileUtils.isAndroidQUriPath(sourceImagePath)) {
            ContentResolver cr = Utils.getApp().getContentResolver();
            if (cr != null) {
                try (InputStream is = cr.openInputStream(Uri.parse(sourceImagePath))) {
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    LogUtils.e(e);
                }
            }
        } else {
            bitmap = BitmapFactory.decodeFile(sourceImagePath);
        }
        if (null == bitmap) {
            return null;
        }
        // 先按比例将原始图片缩放
        Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        if (null == scaleBitmap) {
            return null;
        }
        // 再按区域裁剪图片
        int x = (int) Math.floor(cropRect.left + 0.5);
        int y = (int) Math.floor(cropRect.top + 0.5);
        return Bitmap.createBitmap(scaleBitmap, x, y, (int) cropRect.width(), (int) cropRect.height());
    }

    /**
     * 保存自定义贴纸
     *
     * @param stickerPath 自定义贴纸路径
     * @return 是否保存成功
     */
    public boolean applySticker(String stickerPath) {
        // Only a previewed sticker supplies the package id; without one nothing is stored and
        // false is returned.
        if (null != mCurrentAddCustomSticker) {
            AssetInfo assetInfo = new AssetInfo();
            // A fresh random id on every call, so applying the same path twice stores two records.
            assetInfo.setId(UUID.randomUUID().toString());
            assetInfo.setType(22);
            assetInfo.setPackageId(mCurrentAddCustomSticker.getPackageId());
            // The saved PNG serves as both the cover and the asset itself.
            assetInfo.setCoverPath(stickerPath);
            assetInfo.setAssetPath(stickerPath);
            AssetsManager.get().updateDatabase(assetInfo, true);
            return true;
        }
        return false;
    }

    /**
     * 创建时间线，加入一个图片片段
     */
    public void createTimeline() {
        // Builds a timeline holding one clip from the bundled custom.png asset; previewSticker
        // overlays stickers on it.
        mTimeline = EditorEngine.getInstance().createSingleClipTimelineExt("assets:/custom.png");
    }

    public MeicamTimeline getTimeline() {
        return mTimeline;
    }

    /**
     * 是否在点击快
     *
     * @return true/false
     */
    public boolean isFastClick() {
        long current = SystemClock.uptimeMillis();
        // A call less than 1000 ms after the previous one counts as fast. The time is stored even
        // on fast clicks, so calls at 5000, 5600, 6300 and 7400 ms return false, true, true,
        // false.
        boolean fastClick = current - lastClickTime < 1000;
        lastClickTime = current;
        return fastClick;
    }

    /**
     * 预览贴纸
     *
     * @param path        图片路径
     * @param packageName 图片名称
     */
    public void previewSticker(String path, String packageName) {
        MeicamStickerCaptionTrack captionTrack;
        // A previous preview is removed from its own track and that track is reused, so at most
        // one preview sticker exists. The first preview adds a new track at index 0.
        if (null != mCurrentAddCustomSticker) {
            captionTrack = mTimeline.findStickCaptionTrack(mCurrentAddCustomSticker.getTrackIndex());
            if (null != captionTrack) {
                captionTrack.removeStickerCaptionClip(mCurrentAddCustomSticker);
            }
            mCurrentAddCustomSticker = null;
        } else {
            captionTrack = mTimeline.addStickCaptionTrack(0);
        }
        // If the old track can't be found, no sticker is added and mCurrentAddCustomSticker stays
        // null, so applySticker then returns false.
        if (null != captionTrack) {
            // The sticker spans the whole timeline, from 0 to its current duration.
            mCurrentAddCustomSticker = captionTrack.addSticker(0,
                    mTimeline.getDuration(), path, true, packageName);
        }
    }

    /**
     * 根据图片渲染区域和屏幕适配 调整会话图片的大小
     *
     * @param topMargin   上边距
     * @param bottomMargin 下边距
     * @param path        图片路径
     * @param imageView    要进行调整的控件
     */
    public void setStickerImageSize(int topMargin, int bottomMargin, String path, ImageView imageView) {
        int statusHeight = ScreenUtils.getStatusBarHeight();
        int screenWidth = ScreenUtils.getScreenWidth();
        int screenHeight = ScreenUtils.getScreenHeight();
        NvsAVFileInfo avFileInfo = NvsStreamingContext.getInstance().getAVFileInfo(path);
        // An unreadable path leaves the view size untouched.
        if (null != avFileInfo) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            NvsSize nvsSize = avFileInfo.getVideoStreamDimension(0);
            float imageRatio = nvsSize.width / (nvsSize.height * 1.0f);
            // Square images take the landscape branch. On a 1080 px wide screen a 1920x1080 image
            // gets width 880 and height floor(880 / 1.7778 + 0.5) = 495.
            if (imageRatio >= 1) {
                // 横图的宽度取最大值
                int imageWidth = screenWidth - 200;
                layoutParams.width = imageWidth;
                layoutParams.height = (int) Math.floor((imageWidth / imageRatio) + 0.5);
            } else {
                // 竖图的高度取最大值
                int imageHeight = screenHeight - statusHeight - topMargin - bottomMargin - 200;
                // Rounded the same way as the landscape height. An available height of 1660 and a
                // 1080x1920 image (ratio 0.5625) give width floor(933.75 + 0.5) = 934.
                layoutParams.width = (int) Math.floor((imageHeight * imageRatio) + 0.5);
                layoutParams.height = imageHeight;
            }
            imageView.setLayoutParams(layoutParams);
        }
    }
}
