/*
 * Runs the one-tap template editing screen: a preview fragment sits above a tabbed pager whose
 * pages edit video clips and, when the template has captions, caption text, with a play bar below
 * them. The timeline lives in the EditorController singleton, which the preview, the pager pages
 * and the play bar all read and seek, while the presenter owns template data and timeline
 * rebuilding. initView reads mTemplateId and mNeedEdit, which initData sets from the intent, so
 * initData has to run first. From here the user can export through a resolution dialog into
 * CutCompileActivity, or hand the timeline over to DraftEditActivity for detailed editing.
 */
package com.dranetro.cutsame;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.bean.TransformData;
import com.dranetro.cutsame.fragment.CaptionEditVideoFragment;
import com.dranetro.cutsame.fragment.CutEditorVpFragment;
import com.dranetro.cutsame.fragment.adapter.CommonFragmentCustomTabAdapter;
import com.dranetro.cutsame.fragment.interf.CaptionOperationListener;
import com.dranetro.cutsame.fragment.iview.CutSameEditorView;
import com.dranetro.cutsame.fragment.presenter.CutSameEditorPresenter;
import com.dranetro.cutsame.view.ResolutionBottomDialog;
import com.google.android.material.tabs.TabLayout;
import com.meicam.sdk.NvsTimeline;
import com.veltatix.base.manager.AppManager;
import com.veltatix.base.model.BaseMvpActivity;
import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.FormatUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.base.utils.Utils;
import com.veltatix.base.view.PlayControlView;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.engine.interf.VideoFragmentListenerWithClick;
import com.veltatix.myvideo.activity.DraftEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一键成片编辑界面
 */
public class CutSameEditorActivity extends BaseMvpActivity<CutSameEditorPresenter> implements CutSameEditorView, VideoFragmentListenerWithClick, CutEditorVpFragment.SeekPositionListener, CaptionOperationListener {

    /**
     * Request code for the clip editor launched from the pages. Its result may carry an
     * "intentTrim" long and a "rectData" TransformData, which onActivityResult applies to the clip
     * selected on the current tab.
     */
    public static final int INTENT_FLAG = 10;

    /**
     * Page 0 is always the video page and page 1, when present, is the caption page; mTabTitleList
     * is filled in the same order, and onCaptionClicked and onActivityResult index into this list
     * by that position.
     */
    private List<CutEditorVpFragment> mFragmentList = new ArrayList<>();
    private List<String> mTabTitleList = new ArrayList<>();

    private ViewPager mCutEditorViewPager;
    private TabLayout mTableLayout;
    private CaptionEditVideoFragment mBaseVideoFragment;
    private ResolutionBottomDialog mResolutionBottomDialog;
    /**
     * Playback/seek mode for the play bar: -1 before anything happens, 0 while the engine is
     * playing or reporting playback positions, and 1 once the user touches the seek bar.
     * onProgressChanged seeks the timeline only when it is not 0, so progress pushed by playback
     * does not seek back into the timeline.
     */
    private int mState = -1;
    private PlayControlView mPlayControlView;
    /**
     * Timeline position in microseconds saved in onPause, used to seek back after the clip editor
     * returns with INTENT_FLAG.
     */
    private long mJumpTime = 0;
    private String mTemplateId;
    /**
     * Defaults to true when the intent lacks "template.needEdit"; false hides the detail edit
     * button.
     */
    private boolean mNeedEdit;

    @Override
    public void initView() {
        addVideoFragment();
        findViewById(R.id.cut_editor_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built once and reused on later clicks; onStop dismisses it if it
                // is showing.
                if (mResolutionBottomDialog == null) {
                    mResolutionBottomDialog = new ResolutionBottomDialog(CutSameEditorActivity.this);
                    mResolutionBottomDialog.setResolutionBottomDialogListener(new ResolutionBottomDialog.ResolutionBottomDialogListener() {
                        @Override
                        public void onDone(int resolution) {
                            // Drops rapid repeated confirmations so the compile screen is not
                            // opened twice.
                            if (Utils.isFastClick()) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("templateId", mTemplateId);
                            bundle.putInt("compileResolution", resolution);
                            AppManager.getInstance().jumpActivity(CutSameEditorActivity.this, CutCompileActivity.class, bundle);
                        }
                    });
                }
                mResolutionBottomDialog.show();
            }
        });

        View detailEdit = findViewById(R.id.cut_edit_detail);
        if (!mNeedEdit) {
            detailEdit.setVisibility(View.GONE);
        }
        detailEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rewinds to the start and registers the controller's timeline with EditorEngine
                // before opening DraftEditActivity, then finishes, so this screen is not returned
                // to; "from_page" 4 tells the draft editor where it came from.
                EditorController.getInstance().seekTimeline(0);
                EditorEngine.getInstance().setCurrentTimeline(EditorController.getInstance().getNvsTimeline());
                Intent intent = new Intent(CutSameEditorActivity.this, DraftEditActivity.class);
                intent.putExtra("from_page", 4);
                startActivity(intent);
                finish();

            }
        });
        mTableLayout = (TabLayout) findViewById(R.id.cut_editor_tab);
        mCutEditorViewPager = (ViewPager) findViewById(R.id.cut_editor_view_pager);
        // Pushes the title bar below the status bar by using the status bar height as its top
        // margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.real_titlebar).getLayoutParams();
        layoutParams.topMargin = ScreenUtils.getStatusBarHeight();
        findViewById(R.id.real_titlebar).setLayoutParams(layoutParams);
        initViewPager();
        ImageView ivClose = (ImageView) findViewById(R.id.cut_editor_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mPlayControlView = (PlayControlView) findViewById(R.id.cut_editor_play_view);
        initPlayView();
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_cut_same_editor;
    }

    private void addVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The preview is created with false and this activity as its listener, which is how the
        // streaming and playback callbacks below reach this class.
        mBaseVideoFragment = CaptionEditVideoFragment.newInstance(false);
        mBaseVideoFragment.setVideoFragmentListener(this);
        fragmentManager.beginTransaction()
                .add(R.id.cut_editor_fragment_container, mBaseVideoFragment)
                .commitAllowingStateLoss();
        fragmentManager.beginTransaction()
                .show(mBaseVideoFragment);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (null != intent) {
            mTemplateId = intent.getStringExtra("template.id");
            mNeedEdit = intent.getBooleanExtra("template.needEdit", true);
        }
        // Every fragment the manager holds at this point is removed and logged; the preview and
        // pager fragments are created afterwards in initView.
        mPresenter.initData(intent);
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        if (!CommonUtils.isEmpty(fragments)) {
            for (Fragment item : fragments) {
                fragmentManager.beginTransaction().remove(item).commitAllowingStateLoss();
                LogUtils.d("remove fragment:" + item);
            }
        }
    }


    /**
     * Lets the pager pages ask the presenter for a template clip built from their track and effect
     * positions, duration and in-point.
     */
    public TemplateClip getTemplateClip(List<Integer> trackPositions, List<Integer> effectPositions, int duration, long inPoint) {
        return mPresenter.getTemplateClip(trackPositions, effectPositions, duration, inPoint);
    }

    private void initViewPager() {
        // Without captions only the video tab and page are added, so the title list and fragment
        // list always grow together and stay the same length.
        boolean noCaption = mPresenter.noCaption();
        mTabTitleList.clear();
        mTabTitleList.add(getResources().getString(R.string.activity_cut_editor_video));
        if (!noCaption) {
            mTabTitleList.add(getResources().getString(R.string.activity_cut_editor_text));
        }

        mFragmentList.clear();
        mFragmentList.add(CutEditorVpFragment.newInstance("VIDEO", mTemplateId, this));
        if (!noCaption) {
            mFragmentList.add(CutEditorVpFragment.newInstance("caption", mTemplateId, this));
        }
        // Keeps every page alive off screen, so switching tabs does not rebuild a page or lose its
        // selection.
        mCutEditorViewPager.setOffscreenPageLimit(mFragmentList.size());
        CommonFragmentCustomTabAdapter adapter = new CommonFragmentCustomTabAdapter(getSupportFragmentManager(),
                getApplicationContext(),
                R.layout.cut_same_tablayout_tab_layout,
                mFragmentList, mTabTitleList);
        mCutEditorViewPager.setAdapter(adapter);
        mTableLayout.setupWithViewPager(mCutEditorViewPager);
        for (int i = 0; i < mTableLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTableLayout.getTabAt(i);
            if (tab == null) {
                return;
            }
            tab.setCustomView(adapter.getTabView(i));
            if (tab.getCustomView() == null) {
                return;
            }
            TextView title = (TextView) tab.getCustomView().findViewById(R.id.cut_editor_tab_title);
            ImageView img = (ImageView) tab.getCustomView().findViewById(R.id.cut_editor_tab_img);
            // Tab 0 starts in the selected style (highlight colour, selected video icon); any
            // other tab starts white with the unselected text icon.
            if (i == 0) {
                title.setText(R.string.activity_cut_editor_video);
                title.setTextColor(getResources().getColor(R.color.activity_tailor_button_background));
                img.setBackgroundResource(R.drawable.cut_editor_tab_video_select);
            } else {
                title.setText(R.string.activity_cut_editor_text);
                title.setTextColor(getResources().getColor(R.color.white));
                img.setBackgroundResource(R.drawable.cut_editor_tab_text_unselect);
            }
        }

        mTableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                int position = tab.getPosition();
                // Going back to the video tab hides the caption box drawn on the preview.
                if (position == 0) {
                    if (null != mBaseVideoFragment) {
                        mBaseVideoFragment.notShowCaptionBox();
                    }
                    tab.getCustomView().findViewById(R.id.cut_editor_tab_img).setBackgroundResource(R.drawable.cut_editor_tab_video_select);
                } else if (position == 1) {
                    tab.getCustomView().findViewById(R.id.cut_editor_tab_img).setBackgroundResource(R.drawable.cut_editor_tab_text_select);
                }
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.cut_editor_tab_title);
                title.setTextColor(getResources().getColor(R.color.activity_tailor_button_background));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() == null) {
                    return;
                }
                int position = tab.getPosition();
                if (position == 0) {
                    tab.getCustomView().findViewById(R.id.cut_editor_tab_img).setBackgroundResource(R.drawable.cut_editor_tab_video_unselect);
                } else if (position == 1) {
                    tab.getCustomView().findViewById(R.id.cut_editor_tab_img).setBackgroundResource(R.drawable.cut_editor_tab_text_unselect);
                }
                TextView title = (TextView) tab.getCustomView().findViewById(R.id.cut_editor_tab_title);
                title.setTextColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean clickLiveWindowByOthers() {
        return false;
    }

    @Override
    public boolean clickPlayButtonByOthers() {
        return false;
    }

    @Override
    public void connectTimelineWithLiveWindow() {
        if (mBaseVideoFragment != null) {
            mBaseVideoFragment.setCaptionOperationListener(this);
        }
    }

    @Override
    public void onSeekingTimelinePosition(NvsTimeline timeline, long timestamp) {

    }

    @Override
    public void streamingEngineStateChanged(int state) {
        // When playback starts, the caption box is hidden, mState becomes 0, and every page clears
        // its selection; the play button always mirrors the engine state.
        boolean isPlaying = EditorController.getInstance().isPlaying();
        if (mBaseVideoFragment != null && isPlaying) {
            mBaseVideoFragment.notShowCaptionBox();
        }
        mPlayControlView.changPlayState(isPlaying);
        if (isPlaying) {
            mState = 0;
            for (Fragment cutEditorVpFragment : mFragmentList) {
                ((CutEditorVpFragment) cutEditorVpFragment).clearSelectOnPlay();
            }
        }
    }

    @Override
    public void reConnectTimelineWithLiveWindow() {
        mBaseVideoFragment.connectTimelineWithLiveWindow();

    }

    /**
     * Draws the bounding box of a single caption on the preview at the given scale.
     */
    public void showCaptionBox(List<PointF> pointList, float scale) {
        mBaseVideoFragment.showCaptionBox(pointList, scale);
    }

    /**
     * Draws a compound caption's outer box plus one box per inner caption.
     */
    public void showCompoundCaptionBox(List<PointF> pointList, List<List<PointF>> compoundList, float scale) {
        mBaseVideoFragment.showCaptionBox(pointList, compoundList, scale);
    }


    @Override
    public void onCaptionClicked(int index) {
        // With one page there is no caption tab, so a caption tap is ignored; otherwise the
        // caption page opens its edit popup for that index.
        if (mFragmentList == null || mFragmentList.size() <= 1) {
            return;
        }
        mFragmentList.get(1).showCaptionEditPop(index);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the playhead in microseconds so it can be restored when a launched editor returns.
        mJumpTime = EditorController.getInstance().nowTime();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_FLAG) {
            // On OK the timeline is rebuilt, then the optional crop/transform is applied to the
            // clip selected on the current tab, using the timeline's video resolution, and the
            // trim defaults to 0 when no data came back. On cancel only the timeline is rebuilt.
            if (resultCode == RESULT_OK) {
                mPresenter.updateTimeline();
                long intentTrim = 0;
                if (null != data) {
                    intentTrim = data.getLongExtra("intentTrim", 0);
                }
                TransformData rectData = data != null ? (TransformData) data.getParcelableExtra("rectData") : null;
                // The selected tab position is used as the list index, which works because tabs
                // and pages share the same order.
                CutEditorVpFragment vpFragment = mFragmentList.get(mTableLayout.getSelectedTabPosition());
                if (rectData != null) {
                    mPresenter.changClipRect(rectData, vpFragment.getSelectedClipInfo(), EditorController.getInstance().getNvsTimeline().getVideoResolution());
                }
                vpFragment.changClipTrim(intentTrim);
            } else if (resultCode == RESULT_CANCELED) {
                mPresenter.updateTimeline();
            }
            // Returns to the position saved in onPause and moves the bar to match it, e.g.
            // 12,500,000 µs shows as progress 12500.
            EditorController.getInstance().seekTimeline(mJumpTime);
            setPlayControlViewProgress(mJumpTime);
        } else if (requestCode == 1) {
            if (data != null) {
                TemplateClip templateClip = data.getParcelableExtra("template.clip");
                mPresenter.updateTemplateClip(templateClip);
            }
        }

        // Every page also receives the result, whichever request code it was.
        for (Fragment fragment : mFragmentList) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }


    }

    public void notShowCaptionBox() {
        mBaseVideoFragment.notShowCaptionBox();
    }

    @Override
    public void playBackEOF(NvsTimeline timeline) {
        if (mBaseVideoFragment != null) {
            notShowCaptionBox();
            // At the end of playback the bar is set to the full duration in milliseconds, so it
            // ends exactly at its max.
            mPlayControlView.setProgress((int) (EditorController.getInstance().getTimelineDuration() / 1000f));
        }
    }

    @Override
    public void playStopped(NvsTimeline timeline) {

    }

    @Override
    public void playbackTimelinePosition(NvsTimeline timeline, long stamp) {
        // Playback positions arrive in microseconds; the bar works in milliseconds, e.g. 3,200,000
        // µs becomes 3200. mState is set to 0 first so this update is not seeked back into the
        // timeline.
        mState = 0;
        mPlayControlView.setProgress((int) (stamp / 1000f));
    }

    private void setPlayControlViewProgress(long time) {
        mPlayControlView.setProgress((int) (time / 1000f));
    }

    private void initPlayView() {
        // The bar's max is the duration in milliseconds; the right label shows the total duration
        // and the left label starts at "00:00".
        int time = (int) (EditorController.getInstance().getTimelineDuration() / 1000f);
        mPlayControlView.setMax(time);
        String startText = FormatUtils.microsecond2Time(EditorController.getInstance().getTimelineDuration());
        mPlayControlView.setStartText("00:00");
        mPlayControlView.setCurrentText(startText);
        mPlayControlView.setListener(new PlayControlView.OnSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Converts bar milliseconds back to timeline microseconds for the label and the
                // seek, e.g. 3200 becomes 3,200,000.
                progress = progress * 1000;
                String text = FormatUtils.microsecond2Time(progress);
                mPlayControlView.setStartText(text);
                if (mState != 0) {
                    EditorController.getInstance().seekTimeline(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar stops playback and sets mState to 1, so the drag events that
                // follow seek the timeline.
                EditorController.getInstance().stop();
                mState = 1;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mPlayControlView.setOnPlayClickListener(new PlayControlView.OnPlayClickListener() {
            @Override
            public void onPlayClick() {
                // The button toggles: it stops the engine if it is playing and starts playback
                // from the current position otherwise.
                if (EditorController.getInstance().isPlaying()) {
                    EditorController.getInstance().stop();
                } else {
                    EditorController.getInstance().playNow();
                }
            }
        });

    }

    @Override
    public void seekPosition(long time) {
        setPlayControlViewProgress(time);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from staying up while the activity is not visible.
        if (mResolutionBottomDialog != null) {
            mResolutionBottomDialog.dismiss();
        }
    }
}
