/*
 * Shows one picked-list item full size and returns it to the caller when its button is pressed.
 * initView reads the fields that initData fills from the intent, so initData must run first. The
 * back button finishes without setting a result.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.bean.MediaTag;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.myvideo.R;

import java.io.File;

/**
 * A picker's item large ("media.data", listed where "media.tag" says): its button picks it, or
 * takes it back when "media.maxNum" is 1 (already picked), handing the item and its tag back.
 */
public class MaterialPreviewActivity extends BaseActivity {
    private MediaData mMediaData;
    private MediaTag mMediaTag;
    private boolean mPicked;

    @Override
    public int bindLayout() {
        return R.layout.activity_material_preview;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mMediaData = intent.getParcelableExtra("media.data");
        mMediaTag = intent.getParcelableExtra("media.tag");
        // Only exactly 1 counts as picked; a missing extra defaults to 0, so the item shows as
        // unpicked and the button reads select.
        mPicked = intent.getIntExtra("media.maxNum", 0) == 1;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ImageView preview = findViewById(R.id.iv_preview);
        // Glide loads the picture from the local file path, bound to the view it draws into.
        Glide.with(preview).load(new File(mMediaData.getPath())).into(preview);
        Button select = findViewById(R.id.bt_select);
        select.setText(mPicked ? R.string.unselect : R.string.select);
        select.setOnClickListener(v -> {
            // Picking and taking back return the same RESULT_OK with the item and tag under the
            // keys they arrived with, so nothing in the result says which action was meant.
            setResult(RESULT_OK, new Intent().putExtra("media.data", mMediaData).putExtra("media.tag", mMediaTag));
            finish();
        });
    }
}
