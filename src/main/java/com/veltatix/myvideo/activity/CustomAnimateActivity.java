package com.veltatix.myvideo.activity;

import android.graphics.RectF;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.model.BaseMvpActivity;
import com.veltatix.base.utils.SizeUtils;
import com.veltatix.engine.util.PathUtils;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.activity.iview.CustomStickerView;
import com.veltatix.myvideo.activity.presenter.CustomStickerPresenter;

import java.io.File;

/**
 * The custom sticker screen (the action com.veltatix.video.CustomAnimate, which the sticker menu's
 * Custom tab opens through the single picker): the picked picture of "bundle.data", sized to the
 * screen. Confirm cuts it as shown, round when asked, saves it to the custom sticker folder,
 * previews it as a custom sticker and keeps it among the custom sticker assets, where the Custom
 * tab lists it.
 */
public class CustomAnimateActivity extends BaseMvpActivity<CustomStickerPresenter> implements CustomStickerView {
    private String mImagePath;
    private ImageView mImage;
    private CheckBox mRound;

    @Override
    public int bindLayout() {
        return R.layout.activity_custom_animate;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        MediaData media = getIntent().getParcelableExtra("bundle.data");
        mImagePath = media == null ? null : media.getPath();
        mPresenter.createTimeline();
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        mImage = findViewById(R.id.iv_image);
        mRound = findViewById(R.id.cb_round);
        if (mImagePath == null) {
            return;
        }
        mPresenter.setStickerImageSize(SizeUtils.dp2px(48), SizeUtils.dp2px(80), mImagePath, mImage);
        Glide.with(mImage).load(new File(mImagePath)).into(mImage);
        findViewById(R.id.bt_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        ViewGroup.LayoutParams size = mImage.getLayoutParams();
        if (mPresenter.isFastClick() || size.width <= 0 || size.height <= 0) {
            return;
        }
        String stickerPath = mPresenter.createAndSaveBitmap(mImagePath, size.width, size.height,
                new RectF(0, 0, size.width, size.height), mRound.isChecked());
        if (stickerPath == null) {
            return;
        }
        mPresenter.previewSticker(stickerPath, PathUtils.getFileName(stickerPath));
        if (mPresenter.applySticker(stickerPath)) {
            finish();
        }
    }
}
