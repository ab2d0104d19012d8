/*
 * Lets the user replace a clip with media picked from three MediaFragment tabs. initData reads the
 * launch extras into a mode, a next-page action and a clip list, then builds the tabs with the
 * first clip's duration. initView wires the pager and the horizontal list of clips to fill. Picks
 * arrive through mMediaListener, which always acts on adapter item 0: it rejects videos that are
 * too short and toggles the selection. dealMediaSelect and dealMediaUnSelect keep each tab's marks
 * in step through an int[4] tag on the clip. In TYPE_ONE_FINISH mode, Next returns a picture
 * directly or forwards other media to the next action, whose result comes back on request code
 * 106.
 */
package com.veltatix.myvideo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.veltatix.base.adapter.CommonFragmentAdapter;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.bean.MediaTag;
import com.veltatix.base.manager.AppManager;
import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.base.model.BaseActivity;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.ToastUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.adapter.MediaSelectedFillAdapter;
import com.veltatix.myvideo.bean.MeidaClip;
import com.veltatix.myvideo.fragment.MediaFragment;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MaterialSelectFillActivity extends BaseActivity {

    /**
     * 传进来要替换的素材列表
     */
    public final static int TYPE_DEFAULT = 0;
    /**
     * 传进来单个要替换的素材
     */
    public final static int TYPE_ONE_FINISH = 1;

    /**
     * Action of the screen opened for a non-picture pick. When it is empty, dealFinishResult
     * leaves such clips unhandled and the screen stays open.
     */
    private String mNextPageAction;
    /**
     * Launch mode read from "selected.type", 0 when absent. Only TYPE_DEFAULT and TYPE_ONE_FINISH
     * fill mClipList.
     */
    private int mType;
    private ImageView mIvBack;
    private TextView mTvNext;
    /**
     * Tab fragments in a fixed order. The selection code addresses them by index: 0 is touched for
     * every pick, while 1 and 2 depend on the media tag type.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>(3);
    private List<String> mTabTitleList = new ArrayList<>(3);
    private MediaSelectedFillAdapter mSelectedAdapter;
    private RecyclerView mRvMediaList;
    /**
     * Clips to be replaced. Stays null when the intent has no extras or carries an unknown mode.
     */
    private List<MeidaClip> mClipList = null;

    @Override
    public int bindLayout() {
        return R.layout.activity_fill_material;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                mType = extras.getInt("selected.type", 0);
                mNextPageAction = extras.getString("next.action", "");
                if (mType == TYPE_DEFAULT) {
                    // In the default mode the whole list comes from the "bundle.clip.list" extra.
                    mClipList = intent.getParcelableArrayListExtra("bundle.clip.list");
                } else if (mType == TYPE_ONE_FINISH) {
                    // The single clip is wrapped in a one-item list, so both modes are later read
                    // through index 0. A missing clip gives a list holding null, which the
                    // duration check below tolerates.
                    MeidaClip clip = extras.getParcelable("bundle.clip");
                    mClipList = new ArrayList<>(1);
                    mClipList.add(clip);
                }
            }
        }
        mTabTitleList.clear();
        // The titles come from R.array.select_media and are expected to match the three fragments
        // added below.
        mTabTitleList = Arrays.asList(getResources().getStringArray(R.array.select_media));
        mFragmentList.clear();
        // The first clip's duration is handed to every tab; without a clip it falls back to 0 and
        // initView handles the missing list.
        long duration = (mClipList == null || mClipList.isEmpty() || mClipList.get(0) == null)
                ? 0 : mClipList.get(0).getDuration();
        mFragmentList.clear();
        // Tab 0, 1 and 2 receive the same duration and listener. Their order must match the
        // indexes used in dealMediaSelect and dealMediaUnSelect.
        mFragmentList.add(MediaFragment.create(0, duration, mMediaListener));
        mFragmentList.add(MediaFragment.create(1, duration, mMediaListener));
        mFragmentList.add(MediaFragment.create(2, duration, mMediaListener));

        mSelectedAdapter = new MediaSelectedFillAdapter();
    }

    @Override
    public void initView() {
        mIvBack = findViewById(R.id.iv_back);
        SlidingTabLayout tabLayout = findViewById(R.id.tl_select_media);
        ViewPager vpSelectMedia = findViewById(R.id.vp_select_media);
        TextView tvSelectedNum = findViewById(R.id.tv_selected_num);
        mTvNext = findViewById(R.id.tv_next);
        mRvMediaList = findViewById(R.id.rv_selected_list);

        // With a limit of 3, every page of this three-page pager stays created, not only the
        // neighbours of the current page.
        vpSelectMedia.setOffscreenPageLimit(3);
        vpSelectMedia.setAdapter(new CommonFragmentAdapter(getSupportFragmentManager(), mFragmentList));
        tabLayout.setViewPager(vpSelectMedia, mTabTitleList);

        if (mType == TYPE_DEFAULT || mType == TYPE_ONE_FINISH) {
            mRvMediaList.setLayoutManager(new LinearLayoutManagerWrapper(this,LinearLayoutManager.HORIZONTAL,false));
            ItemDecoration itemDecoration = new ItemDecoration(10,10);
            mRvMediaList.addItemDecoration(itemDecoration);
            mRvMediaList.setAdapter(mSelectedAdapter);
            // Next starts disabled. dealNextDisplay compares against this enabled state before
            // restyling the button.
            mTvNext.setEnabled(false);
            // Both early returns also skip initListener, so the back and Next buttons get no click
            // handlers when there is no clip to fill.
            if(mClipList == null){
                LogUtils.e("mClipList == null");
                return;
            }
            if(mClipList.size() == 0){
                return;
            }
            mSelectedAdapter.setNewData(mClipList);
            // The count in the hint is the number of clips passed in, not the number already
            // filled.
            tvSelectedNum.setText(String.format(getString(R.string.selected_material_num_hint), mClipList.size()));
        }
        initListener();
    }

    private void initListener() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever the adapter currently holds is passed on; goNext reads only element 0.
                List<MeidaClip> meidaClips = mSelectedAdapter.getData();
                goNext(meidaClips);
            }
        });
        mSelectedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Only child views that are currently visible trigger removal.
                if (view.getVisibility() == View.VISIBLE) {
                    MeidaClip clip = mSelectedAdapter.getItem(position);
                    if(clip == null){
                        return;
                    }
                    String path = clip.getFilePath();
                    // Path and tag are taken before deleteClip removes the item. The tag is set on
                    // the copy explicitly so dealMediaUnSelect can read the stored index array.
                    MeidaClip tempClip = clip.copy();
                    tempClip.setTag(clip.getTag());
                    mSelectedAdapter.deleteClip(position);
                    // The tabs are unmarked only when the adapter's isDifferentMedia returns true
                    // for the removed path.
                    if (mSelectedAdapter.isDifferentMedia(path)) {
                        unselectClip(MaterialSelectFillActivity.this, tempClip);
                    }

                    int selectedPosition = mSelectedAdapter.getSelectedPosition();
                    // A negative selected position leaves the scroll and the Next state untouched;
                    // otherwise Next is disabled because a slot is open again.
                    if (selectedPosition >= 0) {
                        mRvMediaList.scrollToPosition(mSelectedAdapter.getSelectedPosition());
                        updateNextDisplay(MaterialSelectFillActivity.this, false);
                    }
                }
            }
        });
    }

    private void goNext(List<MeidaClip> meidaClips) {
        // In TYPE_DEFAULT mode Next does nothing here.
        if (mType == TYPE_ONE_FINISH) {
            dealFinishResult(meidaClips.get(0));
        }
    }

    /**
     * Static bridge to the private goNext. The raw list is passed through without a type check.
     */
    public static void startNext(MaterialSelectFillActivity activity, List list) {
        activity.goNext(list);
    }

    private void dealFinishResult(MeidaClip clip) {
        if (clip != null) {
            Intent intent = new Intent();
            intent.putExtra("bundle.data", clip);
            // A type-2 clip is returned at once as "bundle.data" with RESULT_OK. Any other type is
            // forwarded with its path and its duration as "videoLimit".
            if (clip.getMediaType() == 2) {
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (TextUtils.isEmpty(mNextPageAction)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("videoPath", clip.getFilePath());
                bundle.putLong("videoLimit", clip.getDuration());
                intent.setPackage(getPackageName());
                intent.setAction(mNextPageAction);
                intent.putExtras(bundle);
                // Request code 106 is the one onActivityResult answers by returning the first
                // original clip.
                startActivityForResult(intent, 106, bundle);
            }
        }
    }


    @Override
    public void requestData() {

    }

    private final MediaFragment.MediaChangeListener mMediaListener = new MediaFragment.MediaChangeListener() {
        @Override
        public boolean onMediaChange(MediaData mediaData) {
            // Every pick is checked against and applied to the first slot of the adapter. An empty
            // adapter rejects the pick.
            MeidaClip clip = mSelectedAdapter.getItem(0);
            if (clip == null) {
                return false;
            }
            if (mediaData.getType() == 1) {
                // The media duration is scaled by 1000 before the comparison. For example, a clip
                // duration of 5000 against a media duration of 4 gives 4000 < 5000, so the pick is
                // refused with a toast.
                if (clip.getDuration() > mediaData.getDuration() * 1000L) {
                    ToastUtils.make().setBgResource(R.drawable.bg_toast_selected_material).setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false).show(R.string.error_video_duration_short);
                    return false;
                }
            }

            // Picking the path already in slot 0 toggles it off; any other path replaces it.
            if (TextUtils.equals(clip.getFilePath(), mediaData.getThumbPath())) {
                setMediaUnSelected(clip);
            } else {
                setMediaSelected(clip, mediaData);
            }
            // Returns true only once the pick has been applied, and false for an empty adapter or
            // a video that is too short.
            return true;
        }

        @Override
        public void onMediaPreView(MediaData mediaData) {
            // Rapid repeated taps are ignored before any check.
            if (Utils.isFastClick()) {
                return;
            }
            if (mediaData == null) {
                LogUtils.e("mediaData is null !");
                return;
            }
            MeidaClip clip = mSelectedAdapter.getItem(0);
            if(clip == null){
                return;
            }
            if (mediaData.getType() == 1) {
                if (clip.getDuration() > mediaData.getDuration() * 1000L) {
                    ToastUtils.make().setBgResource(R.drawable.bg_toast_selected_material).setGravity(Gravity.CENTER, 0, 0).setDurationIsLong(false).show(R.string.error_video_duration_short);
                    return;
                }
            }

            //跳转预览页面
            Bundle bundle = new Bundle();
            mediaData.setPosition(1);
            // Already-selected media open the preview with a maximum of 1, and unselected media
            // with 0.
            if (mediaData.isState()) {
                bundle.putInt("media.maxNum", 1);
            }else {
                bundle.putInt("media.maxNum", 0);
            }
            bundle.putParcelable("media.data", mediaData);
            // The tag must be a MediaTag; another type fails this cast.
            bundle.putParcelable("media.tag", (MediaTag) mediaData.getTag());
            // Results for request code 11 reach the fragments through onActivityResult.
            AppManager.getInstance().jumpActivityForResult(MaterialSelectFillActivity.this, MaterialPreviewActivity.class, bundle, 11);
        }
    };


    /**
     * Applies a new pick to slot 0. The tabs are marked first, then the old path is unmarked if
     * the adapter reports it as no longer in use.
     */
    public void setMediaSelected(MeidaClip clip,MediaData mediaData) {
        clip.setMediaType(mediaData.getType());
        dealMediaSelect(clip, mediaData);
        // Path and tag are captured before setSelected changes the adapter, so they still describe
        // the media slot 0 held before.
        MeidaClip copyClip = clip.copy();
        copyClip.setTag(clip.getTag());
        String path = copyClip.getFilePath();
        mSelectedAdapter.setSelected(mediaData, 0);

        if (!TextUtils.isEmpty(path)) {
            if (mSelectedAdapter.isDifferentMedia(path)) {
                dealMediaUnSelect(copyClip);
            }
        }
        updateMediaSelectState();
    }

    public void setMediaUnSelected(MeidaClip clip) {
        MeidaClip copyClip = clip.copy();
        copyClip.setTag(clip.getTag());
        String path = copyClip.getFilePath();
        // Clears slot 0 before asking whether the old path is still used elsewhere.
        mSelectedAdapter.deleteClip(0);
        if (!TextUtils.isEmpty(path)) {
            if (mSelectedAdapter.isDifferentMedia(path)) {
                dealMediaUnSelect(copyClip);
            }
        }
        updateMediaSelectState();
    }

    /**
     * Fills the clip's int[4] tag. Slots 0–2 hold each tab's dealSelected result (-1 when not
     * touched) and slot 3 holds the MediaTag type. For example, type 2 updates tabs 2 and 0, and
     * slot 1 keeps its previous value.
     */
    private void dealMediaSelect(MeidaClip clip, MediaData mediaData) {
        MediaTag tag = (MediaTag) mediaData.getTag();
        if (tag == null) {
            // Without a tag the clip's index array is left as it was and no tab is marked.
            LogUtils.e("Tag is null!, You must fix it");
            return;
        }
        int type = tag.getType();
        if (clip.getTag() == null) {
            // A new tag starts as four -1 values, so untouched tabs read as unselected.
            clip.setTag(new int[]{-1, -1, -1, -1});
        }
        int[] indexes = (int[]) clip.getTag();
        if (type == 0) {
            indexes[0] = ((MediaFragment) mFragmentList.get(0)).dealSelected(mediaData.getThumbPath());
            indexes[1] = ((MediaFragment) mFragmentList.get(1)).dealSelected(mediaData.getThumbPath());
            indexes[2] = ((MediaFragment) mFragmentList.get(2)).dealSelected(mediaData.getThumbPath());
        } else if (2 == type) {
            indexes[2] = ((MediaFragment) mFragmentList.get(2)).dealSelected(mediaData.getThumbPath());
            indexes[0] = ((MediaFragment) mFragmentList.get(0)).dealSelected(mediaData.getThumbPath());
        } else {
            indexes[1] = ((MediaFragment) mFragmentList.get(1)).dealSelected(mediaData.getThumbPath());
            indexes[0] = ((MediaFragment) mFragmentList.get(0)).dealSelected(mediaData.getThumbPath());
        }
        // Slot 3 records which tabs were marked; dealMediaUnSelect uses it to unmark the same
        // ones.
        indexes[3] = type;
    }


    /**
     * Static bridge used by the delete handler above to reach the private unselect logic.
     */
    public static void unselectClip(MaterialSelectFillActivity activity, MeidaClip clip) {
        activity.dealMediaUnSelect(clip);
    }

    /**
     * Clears slots 0–2 and removes the path's mark from tab 0 plus the tabs chosen by the stored
     * type. The tab grouping matches dealMediaSelect.
     */
    private void dealMediaUnSelect(MeidaClip clip) {
        if (clip.getTag() != null) {
            String path = clip.getFilePath();
            if (!TextUtils.isEmpty(path)) {
                int[] indexes = (int[]) clip.getTag();
                indexes[0] = -1;
                indexes[2] = -1;
                indexes[1] = -1;
                // Slot 3 is not reset, so the stored type survives an unselect.
                int type = indexes[3];
                if (type == 0) {
                    ((MediaFragment) mFragmentList.get(0)).dealUnSelected(path);
                    ((MediaFragment) mFragmentList.get(1)).dealUnSelected(path);
                    ((MediaFragment) mFragmentList.get(2)).dealUnSelected(path);
                } else if (2 == type) {
                    ((MediaFragment) mFragmentList.get(0)).dealUnSelected(path);
                    ((MediaFragment) mFragmentList.get(2)).dealUnSelected(path);
                } else {
                    ((MediaFragment) mFragmentList.get(0)).dealUnSelected(path);
                    ((MediaFragment) mFragmentList.get(1)).dealUnSelected(path);
                }
            }
        }
    }

    private void updateMediaSelectState() {
        // A selected position of -1 means no open slot: Next is enabled and the list scrolls to
        // its last item. Otherwise Next is disabled and the open slot is scrolled into view.
        int selectedPosition = mSelectedAdapter.getSelectedPosition();
        if (selectedPosition == -1) {
            dealNextDisplay(true);
            mRvMediaList.scrollToPosition(mSelectedAdapter.getData().size() - 1);
        } else {
            dealNextDisplay(false);
            mRvMediaList.scrollToPosition(mSelectedAdapter.getSelectedPosition());
        }
    }

    public static void updateNextDisplay(MaterialSelectFillActivity activity, boolean displayNext) {
        activity.dealNextDisplay(displayNext);
    }

    private void dealNextDisplay(boolean displayNext) {
        // Returns early when the button already has the requested state, which also skips
        // restyling.
        if (mTvNext.isEnabled() == displayNext) {
            return;
        }
        if (displayNext) {
            mTvNext.setBackgroundResource(R.drawable.bg_rectangle_round_9fe508);
            mTvNext.setTextColor(getResources().getColor(R.color.black));
        } else {
            mTvNext.setBackgroundResource(R.drawable.bg_rectangle_round_gray4b4b4b);
            mTvNext.setTextColor(getResources().getColor(R.color.white));
        }
        // The enabled flag doubles as the state that the early-return check compares against.
        mTvNext.setEnabled(displayNext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 106, the returned data gets the first original clip as "bundle.data"
        // and is passed back. Null data leaves this screen open.
        if (requestCode == 106) {
            if (data != null) {
                data.putExtra("bundle.data", mClipList.get(0));
                setResult(RESULT_OK, data);
                finish();
            }
        }
        // Every result, including codes 106 and 11, is also forwarded to each tab fragment.
        for (Fragment fragment : mFragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to all tab fragments in list order.
        for (int i = 0; i < mFragmentList.size(); i++) {
            mFragmentList.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Static accessors expose the private list view and adapter.
     */
    public static RecyclerView getMediaList(MaterialSelectFillActivity activity) {
        return activity.mRvMediaList;
    }

    public static MediaSelectedFillAdapter getSelectedAdapter(MaterialSelectFillActivity activity) {
        return activity.mSelectedAdapter;
    }

}
