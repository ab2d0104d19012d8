/*
 * Hosts a video fragment in which the user picks a crop rectangle over a video. initData reads the
 * video path, the raw width/height ratio and any earlier transform data from the launch intent's
 * extras. initView then builds the fragment from those fields, so initData must run first.
 * Confirming returns RESULT_OK with the fragment's transform data and the same path; back returns
 * RESULT_CANCELED with an empty intent.
 */
package com.veltatix.player;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.veltatix.base.manager.AppManager;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.LogUtils;
import com.dranetro.cutsame.bean.TransformData;
import com.dranetro.cutsame.fragment.RectSelectVideoFragment;

/*
 *  选择裁剪区域的页面；
 *  通过Intent的Bundle传入视频文件路径、原始比例（宽/高）和裁剪参数；
 *  确认后回传裁剪数据和视频文件路径。
 **/
public class ImageRectCutActivity extends BaseActivity {

    /**
     * RAW_RATIO, VIDEO_PATH and TRANSFORM_DATA are read from the launch intent, while
     * INTENT_RECT_DATA and VIDEO_PATH are written into the result.
     */
    public static final String RAW_RATIO = "raw_ratio";
    public static final String INTENT_RECT_DATA = "rectData";
    public static final String VIDEO_PATH = "videoPath";
    public static final String TRANSFORM_DATA = "transform_data";

    private RectSelectVideoFragment mBaseVideoFragment;
    private String mVideoPath;
    private float mRawRatio;
    private TransformData mTransformData;

    @Override
    public int bindLayout() {
        return R.layout.activity_tailor;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        Bundle bundle = (Bundle) getIntent().getExtras();
        if (bundle != null) {
            mVideoPath = bundle.getString(VIDEO_PATH);
            // Bundle.getFloat gives 0 when the key is absent, and addVideoFragment treats 0 as "no
            // ratio given".
            mRawRatio = bundle.getFloat(RAW_RATIO);
            mTransformData = bundle.getParcelable(TRANSFORM_DATA);
        }
        // An empty path is only logged; the page still opens and the fragment is created with that
        // value.
        if (TextUtils.isEmpty(mVideoPath)) {
            LogUtils.e("initData: error! mVideoPath is empty!");
        }
    }

    @Override
    public void initView() {
        addVideoFragment();
        ImageView backBtn = findViewById(R.id.activity_tailor_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(RESULT_CANCELED, intent);
                AppManager.getInstance().finishActivity();
            }
        });
        Button sureBtn = findViewById(R.id.activity_tailor_sure);
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The crop result is read from the fragment at confirm time, which relies on
                // addVideoFragment having run at the start of initView.
                intent.putExtra(INTENT_RECT_DATA, mBaseVideoFragment.getTransFromDataInFile());
                intent.putExtra(VIDEO_PATH, mVideoPath);
                setResult(RESULT_OK, intent);
                AppManager.getInstance().finishActivity();
            }
        });
        sureBtn.setBackground(CommonUtils.getRadiusDrawable(-1,
                -1, getResources().getDimensionPixelOffset(R.dimen.dp_px_150),
                getResources().getColor(R.color.activity_tailor_button_background)));
    }



    private void addVideoFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mBaseVideoFragment = RectSelectVideoFragment.newInstance(mVideoPath);
        // With a zero ratio the rectangle selector is not set up, so the fragment only shows the
        // video; the transform data is passed on as read, possibly null.
        if (mRawRatio != 0) {
            mBaseVideoFragment.showRectSelectView(mRawRatio, mTransformData);
        }
        fm.beginTransaction().add(R.id.activity_tailor_fragment_container, mBaseVideoFragment)
                .commitAllowingStateLoss();
        fm.beginTransaction().show(mBaseVideoFragment);
    }


}
