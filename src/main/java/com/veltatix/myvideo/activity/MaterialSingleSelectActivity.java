/*
 * Picks a single media item through an embedded MaterialSelectFragment and hands it on. initData
 * reads the media type (default 1), source, next action and filter from the extras. initView sets
 * a picture title for type 2 and wires the buttons, then adds the fragment. The fragment's change
 * callback stores the pick in mSelectedMedia and shows or hides the start button; a second
 * callback builds MediaData from a bare path and proceeds at once. gotoNext returns the media as a
 * result, or starts the next action when one is given, then finishes through AppManager.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentTransaction;

import com.veltatix.base.bean.MediaData;
import com.veltatix.base.manager.AppManager;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.fragment.MaterialSelectFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class MaterialSingleSelectActivity extends BaseActivity {

    private AppCompatButton mTvNext;
    private int mMediaFrom;
    private String mNextPageAction;
    /**
     * A value of 2 switches the title to the picture text. The value is also passed to the
     * fragment as the media type.
     */
    private int mMediaType;
    /**
     * Null when the extra is absent; passed unchanged to the fragment.
     */
    private ArrayList<String> mMediaFilter;
    /**
     * Current pick. While it is null, gotoNext does nothing.
     */
    private MediaData mSelectedMedia;

    @Override
    public int bindLayout() {
        return R.layout.activity_material_single_select;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mMediaType = extras.getInt("media.type", 1);
                // -1 when absent. Only the value 5 changes what is passed to the fragment.
                mMediaFrom = extras.getInt("media.from", -1);
                mNextPageAction = extras.getString("next.action", "");
                mMediaFilter = extras.getStringArrayList("media.filter");
            }
        }

    }

    @Override
    public void initView() {
        ImageView backIv = findViewById(R.id.iv_back);
        TextView titleTv = findViewById(R.id.tv_title);
        mTvNext = findViewById(R.id.button_start_edit);
        if (mMediaType == 2) {
            titleTv.setText(R.string.single_select_picture);
        }
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext();
            }
        });

        initFragment();

    }
    private void gotoNext() {
        if (mSelectedMedia == null) {
            return;
        }
        //参数相关设置
        Intent intent = new Intent();
        intent.putExtra("bundle.data", mSelectedMedia);
        // With no next action the media becomes this screen's result; otherwise the action is
        // started inside this app's package with the same "bundle.data" extra.
        if (TextUtils.isEmpty(mNextPageAction)) {
            setResult(RESULT_OK, intent);
        } else {
            intent.setPackage(getPackageName());
            intent.setAction(mNextPageAction);
            startActivity(intent);
        }
        // Both branches close via AppManager afterwards.
        AppManager.getInstance().finishActivity();
    }

    /**
     * Static accessors let other classes reach the private button, pick and navigation.
     */
    public static AppCompatButton getTvNext(MaterialSingleSelectActivity activity) {
        return activity.mTvNext;
    }

    public static void setSelectedMedia(MaterialSingleSelectActivity activity, MediaData selectedMedia) {
        activity.mSelectedMedia = selectedMedia;
    }

    public static void performGotoNext(MaterialSingleSelectActivity activity) {
        activity.gotoNext();
    }

    private void initFragment() {
        // The arguments 1 and false are fixed, and the last flag is true only when mMediaFrom
        // equals 5.
        MaterialSelectFragment fragment = MaterialSelectFragment.create(mMediaType, mMediaFilter, 1, false, mMediaFrom == 5, new MaterialSelectFragment.MediaChangeListener() {
            @Override
            public void onMediaChange(MediaData mediaData) {
                // isState marks a selected item: it becomes the pick and the start button is
                // shown. Deselecting clears the pick and hides the button.
                if (mediaData.isState()) {
                    mSelectedMedia = mediaData;
                    if (mTvNext.getVisibility() != View.VISIBLE) {
                        mTvNext.setVisibility(View.VISIBLE);
                    }
                } else {
                    mSelectedMedia = null;
                    if (mTvNext.getVisibility() == View.VISIBLE) {
                        mTvNext.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onMediaPreView(MediaData mediaData) {

            }
        });

        // Builds a type-1 MediaData from a bare path. The id is a random UUID's hash, and the
        // display name keeps the leading separator, so "/a/b.mp4" gives "/b.mp4".
        fragment.setMediaZhiXiangListener((path, fromCamera) -> {
            mSelectedMedia = new MediaData()
                    .setId(UUID.randomUUID().hashCode())
                    .setPath(path)
                    .setDate(System.currentTimeMillis())
                    .setDisplayName(path.substring(path.lastIndexOf(File.separator)))
                    .setType(1);
            // Proceeds immediately, without waiting for the start button.
            gotoNext();
        });
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fl_fragment_container, fragment).commitAllowingStateLoss();
        transaction.show(fragment);
    }

}
