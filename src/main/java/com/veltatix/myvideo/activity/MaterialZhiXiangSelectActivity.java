/*
 * Lets the user pick one media item from a MaterialSelectFragment, then routes it by the
 * "selected.type" extra. Value 3 opens DraftEditActivity. Value 4 either hands the path back
 * through AppManager's callback or sends it to CropActivity first. Any other value returns the
 * item with setResult. The fragment's listener writes mSelectedMedia and shows or hides the next
 * button, and gotoNext reads it. A crop result comes back under request code 111, becomes a new
 * MediaData, and is pushed through the setResult branch by setting mSelectedType to -1.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltatix.base.bean.MediaData;
import com.veltatix.base.manager.AppManager;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.libcropimage.CropActivity;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.fragment.MaterialSelectFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class MaterialZhiXiangSelectActivity extends BaseActivity {

    private static final String TAG = "MaterialZhiXiangSelectA";
    private AppCompatButton mButtonNext;
    /**
     * Holds the item chosen in the fragment or produced by a crop; while it is null, gotoNext does
     * nothing.
     */
    private MediaData mSelectedMedia;
    private ArrayList<String> mMediaFilter;
    private int mMediaType;
    /**
     * Branch selector for gotoNext; it defaults to 3 when the extra is missing and is set to -1
     * after a crop.
     */
    private int mSelectedType = 3;
    private ArrayList<String> mWhRatioData;
    private int mMediaFrom = 7;
    /**
     * initData overwrites this with getString, which can leave it null when the extra is absent;
     * the literal-first equals checks in afterCapture accept that.
     */
    private String mFromPageCreateAnime = "";

    @Override
    public int bindLayout() {
        return R.layout.activity_material_single_select;
    }

    @Override
    public void initData(Bundle bundle) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle intentBundle = intent.getExtras();
            if (intentBundle != null) {
                // Defaults apply per missing key; without any extras the field initializers (3 and
                // 7) stand and mMediaType stays 0.
                mMediaType = intentBundle.getInt("media.type", 1);
                mMediaFrom = intentBundle.getInt("from_page", 7);
                mMediaFilter = intentBundle.getStringArrayList("media.filter");
                mSelectedType = intentBundle.getInt("selected.type", 3);
                mFromPageCreateAnime = intentBundle.getString("from_page_create_anime");
                mWhRatioData = intentBundle.getStringArrayList("whRatioData");
            }
        }

    }

    @Override
    public void initView() {
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        mButtonNext = findViewById(R.id.button_start_edit);
        if (mMediaType == 2) {
            tvTitle.setText(R.string.single_select_picture);
        }
        ivBack.setOnClickListener(v -> onBackPressed());
        mButtonNext.setOnClickListener(v -> gotoNext());
        initFragment();
    }

    private void afterCapture(String imagePath, boolean crop) {
        Bundle bundle = new Bundle();
        // Without crop, the bundle gets the path and, if an item is held, its ratio type, and
        // AppManager finishes this activity with both. With crop, the path goes to CropActivity
        // and this activity stays open for the 111 result.
        if (!crop) {
            bundle.putString("bundle.data", imagePath);
            if (mSelectedMedia != null) {
                bundle.putString("ratio", mSelectedMedia.getRatioType());
            }
            Intent intent1 = new Intent();
            ArrayList<MediaData> mediaDataList = new ArrayList<>();
            mediaDataList.add(mSelectedMedia);
            intent1.putExtra("bundle.data", mediaDataList);
            AppManager.getInstance().finishActivityByCallBack(intent1, MaterialZhiXiangSelectActivity.this, bundle);
        } else {
            bundle.putString("CropPath", imagePath);
            // Only these two page tags are forwarded to CropActivity; any other value, including
            // null, is dropped.
            if ("from_page_create_anime".equals(mFromPageCreateAnime)
                    || "from_page_wink_preview".equals(mFromPageCreateAnime)) {
                bundle.putString("from_page_create_anime", mFromPageCreateAnime);
            }
            // A missing or empty ratio list is not forwarded.
            if (mWhRatioData != null && !mWhRatioData.isEmpty()) {
                bundle.putStringArrayList("whRatioData", mWhRatioData);
            }
            AppManager.getInstance().jumpActivityForResult(MaterialZhiXiangSelectActivity.this, CropActivity.class, bundle, 111);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult requestCode: " + requestCode + "  resultCode: " + resultCode + "  data: " + data);
        // A result with no intent is ignored, whatever its request code.
        if (null == data) {
            return;
        }
        if (111 == requestCode) {
            String croppedPath = data.getStringExtra("CropPath");
            String ratioType = data.getStringExtra("ratio_type");
            // A missing or empty crop path leaves the current selection unchanged.
            if (null != croppedPath && !croppedPath.isEmpty()) {
                String ratio = data.getStringExtra("ratio");
                // The new item gets a random id from a UUID hash, the current time and type 2; the
                // display name keeps the leading separator, so "/sdcard/a/b.jpg" gives "/b.jpg".
                MediaData croppedData = new MediaData()
                        .setId(UUID.randomUUID().hashCode())
                        .setPath(croppedPath)
                        .setDate(System.currentTimeMillis())
                        .setDisplayName(croppedPath.substring(croppedPath.lastIndexOf(File.separator)))
                        .setType(2)
                        .setRatio(ratio)
                        .setRatioType(ratioType);
                dealCropResult(croppedData);
            }
        }
    }


    private void dealCropResult(MediaData mediaData) {
        mSelectedMedia = mediaData;
        // -1 matches neither 3 nor 4, so gotoNext returns the cropped item with setResult and
        // finishes instead of cropping again.
        mSelectedType = -1;
        gotoNext();
    }

    private void initFragment() {
        // Only from_page 0 marks the fragment as opened from the start page; the default 7 does
        // not.
        boolean isFromStart = mMediaFrom == 0;
        MaterialSelectFragment selectFragment = MaterialSelectFragment.create(
                mMediaType, mMediaFilter, 1,
                false, isFromStart, new MaterialSelectFragment.MediaChangeListener() {
                    @Override
                    public void onMediaChange(MediaData mediaData) {
                        // The next button is visible only while an item is selected; the
                        // visibility checks skip redundant updates.
                        if (mediaData.isState()) {
                            mSelectedMedia = mediaData;
                            if (mButtonNext.getVisibility() != View.VISIBLE) {
                                mButtonNext.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mSelectedMedia = null;
                            if (mButtonNext.getVisibility() == View.VISIBLE) {
                                mButtonNext.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onMediaPreView(MediaData mediaData) {

                    }
                });
        // The fragment's capture path and crop flag go straight to afterCapture, without the next
        // button.
        selectFragment.setMediaZhiXiangListener((imagePath, crop) -> {
            afterCapture(imagePath, crop);
        });
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // commitAllowingStateLoss lets the add go through even if the activity state has already
        // been saved.
        fragmentTransaction.add(R.id.fl_fragment_container, selectFragment).commitAllowingStateLoss();
        fragmentTransaction.show(selectFragment);
    }


    private void gotoNext() {
        if (null == mSelectedMedia) {
            return;
        }

        // Opens DraftEditActivity with from_page 1 and a one-item list, then falls through to
        // finish this activity.
        if (mSelectedType == 3) {
            //去剪辑
            Intent intent = new Intent(this, DraftEditActivity.class);
            intent.putExtra("from_page", 1);
            ArrayList<MediaData> list = new ArrayList<>();
            list.add(mSelectedMedia);
            intent.putParcelableArrayListExtra("bundle.data", list);
            startActivity(intent);
        } else if (mSelectedType == 4) {

            // Both type-4 paths return early. With crop, the activity must stay alive for the 111
            // result; without crop, AppManager already finishes it. Media type 1 skips cropping,
            // and every other type crops.
            if (mMediaType == 1) {
                afterCapture(mSelectedMedia.getPath(), false);
                return;
            }
            afterCapture(mSelectedMedia.getPath(), true);
            return;
        } else {
            Intent intent = new Intent();
            ArrayList<MediaData> list = new ArrayList<>();
            list.add(mSelectedMedia);
            intent.putExtra("bundle.data", list);
            setResult(RESULT_OK, intent);
        }
        Log.e(TAG, "gotoNext: ");
        AppManager.getInstance().finishActivity(this);
    }
}
