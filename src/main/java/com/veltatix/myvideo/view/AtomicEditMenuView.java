/*
 * Bottom panel for editing plug effects, with two states: a horizontal row of the plugs on the
 * bound video clip or timeline, and, once a plug is picked, a horizontal menu of that plug's
 * parameters followed, for timeline effects, by fixed edit entries. updateView binds the source
 * and rebuilds the row. Tapping a plug runs showMenu. Tapping a parameter runs showView to reveal
 * a tab row, a numeric ruler or a color bar; each control writes the new value as a string into
 * selectedParam.valueDefault before reporting it to the PlugsEventListener. mSelectedPlug and
 * selectedParam are the shared state every control reads, and the back button clears both and
 * returns to the plug row.
 */
package com.veltatix.myvideo.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.model.GuidePage;
import com.google.android.material.tabs.TabLayout;
import com.veltatix.base.manager.LinearLayoutManagerWrapper;
import com.veltatix.base.utils.BarUtils;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.base.view.ScaleView;
import com.veltatix.base.view.decoration.ItemDecoration;
import com.veltatix.engine.EditorEngine;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamTimelineVideoFxClip;
import com.veltatix.engine.bean.MeicamTimelineVideoFxTrack;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoFx;
import com.veltatix.engine.bean.Plug;
import com.veltatix.engine.bean.PlugDetail;
import com.veltatix.engine.bean.bridges.AtomicFxBridge;
import com.veltatix.engine.util.ColorUtil;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.activity.DraftEditActivity;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.myvideo.adapter.PlugAdapter;
import com.veltatix.myvideo.adapter.PlugMenuAdapter;
import com.veltatix.myvideo.interfaces.BottomEventListener;
import com.veltatix.myvideo.interfaces.PlugsEventListener;
import com.veltatix.myvideo.view.interf.IBottomView;
import com.veltatix.myvideo.view.pop.PlugMenuDialog;
import com.veltatix.third.adpater.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements IBottomView, so the host installs its PlugsEventListener through setListener and
 * reads it back through getListener.
 */
public class AtomicEditMenuView extends FrameLayout implements IBottomView {
    private TabLayout mTabLayout;
    private RecyclerView mPlugRecyclerview;
    /**
     * Backs the plug row; its data is replaced from plugs in updateView, and item clicks open that
     * plug's parameter menu.
     */
    protected BaseSelectAdapter<Plug> mPlugAdapter;
    /**
     * Backs the parameter row: the selected plug's parameters that have a cover image, followed by
     * the entries from getEditMenu when no video clip is bound.
     */
    protected BaseSelectAdapter<PlugDetail.Param> mMenuAdapter;
    private ImageView mImageAddPlug;
    private RelativeLayout mAdjustLayout;
    private RelativeLayout mCoronaLayout;
    private TextView mTvCorona;
    private RecyclerView mMenuRecyclerview;
    private ImageView mIvBack;
    private ImageView mIvAddKeyFrame;
    private ColorSeekBar mColorSeekBar;
    private ScaleView mScaleView;
    /**
     * Created on the first long press and reused afterwards, so its offsets are computed only
     * once.
     */
    private PlugMenuDialog mMenuDialog;
    private PlugsEventListener mEventListener;
    private TextView mTvAddPlugDesc;
    private ImageView mIvAddKeyFrameCurve;
    private Activity mActivity;
    /**
     * After updateView, at most one of this and meicamTimelineVideoFxClip is non-null. Which one
     * is set decides how plug details are filled and whether edit entries are appended to the
     * menu.
     */
    private MeicamVideoClip meicamVideoClip;
    private MeicamTimelineVideoFxClip meicamTimelineVideoFxClip;
    /**
     * Plugs shown in the plug row; updateView replaces the whole list, and adapter positions index
     * straight into it.
     */
    private List<Plug> plugs = new ArrayList<>();
    private MeicamVideoFx meicamVideoFx;
    /**
     * Set by showView: true only while the ruler, or the tab row for an IC parameter, is shown,
     * the two modes that show key frame buttons.
     */
    private boolean isShowKeyFrameView = false;
    /**
     * When true the key frame button shows the add icon, otherwise the delete icon; it flips only
     * when onKeyFrameClick returns true.
     */
    private boolean addKeyFrame;
    /**
     * The parameter that the tab row, ruler and color bar currently edit. It is set only when a
     * plain parameter entry is tapped and is cleared by the back button.
     */
    private PlugDetail.Param selectedParam = null;
    /**
     * Recomputed on each displayMenuLayout call: true only when a video clip is bound and plugs is
     * non-empty.
     */
    private boolean clipPlugsVisible;
    /**
     * The plug whose menu or pop-up is open; it is passed with every listener callback.
     */
    private Plug mSelectedPlug;
    private final Context mContext;
    /**
     * Installed on the plug row only while clipPlugsVisible holds, and it checks the flag again
     * before acting. It opens a pop-up with the edit entries for the long-pressed plug; returning
     * true marks the press as consumed.
     */
    private final BaseQuickAdapter.OnItemLongClickListener onItemLongClickListener = (adapter, view, position) -> {
        if (!isClipPlugsVisible(this)) {
            return true;
        }
        mSelectedPlug = (Plug) getPlugList(this).get(position);
        // Points meicamVideoFx at the clip effect matching the pressed plug's name and clip index,
        // so getMeicamVideoFx reflects that plug.
        if (meicamVideoClip != null && mSelectedPlug != null) {
            meicamVideoFx = meicamVideoClip.getVideoFx("plugFx", mSelectedPlug.plugName, mSelectedPlug.getClipIndex());
        }
        if (mMenuDialog == null) {
            // The x value is half of the screen width left over after dp_px_630; for a 1080 px
            // screen and a 630 px dimension that gives 225.
            int width = (int) ((ScreenUtils.getScreenWidth() - getHostContext(this).getResources().getDimension(R.dimen.dp_px_630)) / 2);
            int height;
            // The y value is the screen height less the status bar, less the nav bar only when it
            // is visible, and less dp_px_354. This keeps the same gap above the bottom edge
            // whether or not the nav bar takes space.
            if (BarUtils.isNavBarVisible(getActivity(this))) {
                height = (int) (ScreenUtils.getScreenHeight() - BarUtils.getNavBarHeight(getContext()) - ScreenUtils.getStatusBarHeight() - getHostContext(this).getResources().getDimension(R.dimen.dp_px_354));
            } else {
                height = (int) (ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - getHostContext(this).getResources().getDimension(R.dimen.dp_px_354));
            }
            // For the hide entry, the callback toggles the plug's visibility itself, then forwards
            // every entry, hide included, to the listener with the selected plug.
            mMenuDialog = PlugMenuDialog.create(getHostContext(this), width, height, param -> {
                if (getHostContext(this).getString(R.string.plug_menu_hide).equals(param.paramName)) {
                    togglePlugVisible(this, param);
                }
                if (getEventListener(this) != null) {
                    getEventListener(this).onParamItemClick(getSelectedPlugOf(this), param);
                }
            });
        }
        // The entries are rebuilt on every press because the hide entry's label and value follow
        // the current plug's display flag.
        mMenuDialog.setNewData(getEditMenuOf(this));
        mMenuDialog.show();
        return true;
    };
    /**
     * Ruler span, max minus min, set by initScaleViewData and reused by setNowIndex to map values
     * onto ruler indexes; it is 100 until the first ruler is shown.
     */
    private int scaleViewDuration = 100;

    public AtomicEditMenuView(Context context) {
        this(context, null);
    }

    /**
     * Shows both key frame buttons and sets the key frame icon to add when isAddKeyFrame is true
     * and to delete otherwise. The flag is kept so the next click knows which action to request.
     */
    public void showKeyFrameView(boolean isAddKeyFrame) {
        addKeyFrame = isAddKeyFrame;
        showKeyFrameView();
        mIvAddKeyFrame.setImageResource(isAddKeyFrame ? R.mipmap.icon_add_key_frame : R.mipmap.icon_delete_key_frame);
    }

    public AtomicEditMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. The layout is inflated and all listeners are wired before
     * updateView can bind data.
     */
    public AtomicEditMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Only shows the two buttons; unlike showKeyFrameView(boolean), it leaves the icon and
     * addKeyFrame unchanged.
     */
    public void showKeyFrameView() {
        mIvAddKeyFrame.setVisibility(View.VISIBLE);
        mIvAddKeyFrameCurve.setVisibility(View.VISIBLE);
    }

    private void addTab(String name) {
        TabLayout.Tab tab = mTabLayout.newTab();
        tab.setText(name);
        mTabLayout.addTab(tab);
    }

    /**
     * Flips the boolean held as text in param.valueDefault, so "true" becomes "false", copies the
     * new state onto mSelectedPlug and relabels the entry; mSelectedPlug must be non-null. The
     * plug row is refreshed so the display state redraws.
     */
    private void changePlugVisible(PlugDetail.Param param) {
        boolean isDisplay = Boolean.parseBoolean(param.valueDefault);
        param.valueDefault = String.valueOf(!isDisplay);
        mSelectedPlug.setDisplay(!isDisplay);
        param.setName(mSelectedPlug.isDisplay() ? getContext().getString(R.string.plug_visible) : getContext().getString(R.string.plug_hide));
        mPlugAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the fixed entries in this order: hide (only when a plug is selected), copy, the
     * plug_menu_bedspread entry (only when a timeline effect clip is bound), then delete. The
     * click handlers recognise these entries by comparing paramName with the same string
     * resources.
     */
    private List<PlugDetail.Param> getEditMenu() {
        List<PlugDetail.Param> menu = new ArrayList<>();
        PlugDetail.Param hideMenu = new PlugDetail.Param("plug_hide", getContext().getString(R.string.plug_menu_hide));
        if (mSelectedPlug != null) {
            if (mSelectedPlug.isDisplay()) {
                hideMenu.setName(getContext().getString(R.string.plug_visible));
            } else {
                hideMenu.setName(getContext().getString(R.string.plug_hide));
            }
            // The hide entry carries the current display state as "true" or "false" with type "B";
            // changePlugVisible flips that value later.
            hideMenu.valueDefault = String.valueOf(mSelectedPlug.isDisplay());
            hideMenu.valueType = "B";
            menu.add(hideMenu);
        }
        PlugDetail.Param copyMenu = new PlugDetail.Param(
                "复制",
                "copy",
                "plug_copy",
                mContext.getString(R.string.plug_menu_copy));
        menu.add(copyMenu);
        if (meicamTimelineVideoFxClip != null) {
            PlugDetail.Param freezeFrame = new PlugDetail.Param(mContext.getString(R.string.sub_menu_name_edit_freeze_frame),
                    mContext.getString(R.string.sub_menu_name_edit_freeze_frame),
                    "sub_menu_icon_edit_freeze_frame",
                    mContext.getString(R.string.plug_menu_bedspread));
            freezeFrame.valueType = "B";
            menu.add(freezeFrame);
        }
        PlugDetail.Param deleteMenu = new PlugDetail.Param(
                "删除",
                "delete",
                "plug_delete",
                mContext.getString(R.string.plug_menu_delete));
        menu.add(deleteMenu);
        return menu;
    }

    /**
     * Looks up the detail by the plug's effect path, then loads current values from whichever
     * source is bound: the clip's plug effect matched by name and clip index, or the timeline
     * effect clip. Returns null when the plug is null or no detail exists for its path.
     */
    private PlugDetail getPlugDetailByPlug(Plug plug) {
        if (plug == null) {
            return null;
        }
        PlugDetail plugDetail = AtomicFxBridge.getPlugDetail(plug.effectPath);
        if (plugDetail == null) {
            return null;
        }
        if (meicamVideoClip != null) {
            plugDetail.setPlugDetail(meicamVideoClip.getVideoFx("plugFx", plug.plugName, plug.getClipIndex()));
        }
        if (meicamTimelineVideoFxClip != null) {
            plugDetail.setPlugDetail(meicamTimelineVideoFxClip);
        }
        return plugDetail;
    }

    /**
     * Walks every clip of every timeline effect track and keeps each built effect that maps to a
     * known plug, tagging it with its track and clip index. A plug counts as displayed only when
     * the effect's intensity is exactly 1.0, so 0.5 reads as hidden. A current timeline must
     * exist.
     */
    private List<Plug> getPlugsByMeicamTimeline() {
        MeicamTimeline timeline = EditorEngine.getInstance().getCurrentTimeline();
        List<Plug> plugs = new ArrayList<>();
        for (int trackIndex = 0; trackIndex < timeline.getTimelineFxTrackCount(); trackIndex++) {
            MeicamTimelineVideoFxTrack videoFxTrack = timeline.getTimelineFxTrack(trackIndex);
            for (int i = 0; i < videoFxTrack.getClipCount(); i++) {
                MeicamTimelineVideoFxClip videoFx = videoFxTrack.getClip(i);
                if (videoFx.isBuildFx()) {
                    Plug plug = AtomicFxBridge.getPlugByEffectID(videoFx.getDesc());
                    if (plug != null) {
                        plug.setTrackIndex(videoFx.getTrackIndex());
                        plug.setClipIndex(videoFx.getIndex());
                        plug.setDisplay(videoFx.getIntensity() == 1.0F);
                        plugs.add(plug);
                    }
                }
            }
        }
        return plugs;
    }

    /**
     * Static accessors like this one let the lambdas and anonymous listeners reach the view's
     * private state.
     */
    public static boolean isClipPlugsVisible(AtomicEditMenuView atomicEditMenuView) {
        return atomicEditMenuView.clipPlugsVisible;
    }

    public static Activity getActivity(AtomicEditMenuView atomicEditMenuView) {
        return atomicEditMenuView.mActivity;
    }

    /**
     * Wires every control. Each value control writes into selectedParam.valueDefault before firing
     * onParamValueChange, so the listener reads the new value from the param it receives.
     */
    private void initListener() {
        // showMenu sets mSelectedPlug first, so the clip effect lookup below uses the tapped plug.
        mPlugAdapter.setOnItemClickListener((adapter, view, position) -> {
            Plug plug = plugs.get(position);
            showMenu(plug);
            if (meicamVideoClip != null && mSelectedPlug != null) {
                meicamVideoFx = meicamVideoClip.getVideoFx("plugFx", mSelectedPlug.plugName, mSelectedPlug.getClipIndex());
            }
            if (getEventListener(this) != null) {
                getEventListener(this).onPlugItemClick(plug);
            }
        });
        mMenuAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Highlights the tapped entry; the adapter is refreshed once at the end of this
            // handler.
            mMenuAdapter.setSelectPosition(position);
            PlugDetail.Param param = mMenuAdapter.getData().get(position);
            // Delete notifies the listener, then clicks back, which clears the selection and
            // returns to the plug row.
            if (mContext.getString(R.string.plug_menu_delete).equals(param.paramName)) {
                if (getEventListener(this) != null) {
                    getEventListener(this).onParamItemClick(mSelectedPlug, param);
                }
                mIvBack.performClick();
            } else if (mContext.getString(R.string.plug_menu_copy).equals(param.paramName) || mContext.getString(R.string.plug_menu_bedspread).equals(param.paramName)) {
                if (getEventListener(this) != null) {
                    getEventListener(this).onParamItemClick(mSelectedPlug, param);
                }
                // 通知外面
            } else if (mContext.getString(R.string.plug_menu_hide).equals(param.paramName)) {
                // Hide closes any open control, flips the plug's visibility and passes the updated
                // entry to the listener.
                showView(-1);
                changePlugVisible(param);
                if (getEventListener(this) != null) {
                    getEventListener(this).onParamItemClick(mSelectedPlug, param);
                }
            } else {
                // Any other entry is a plug parameter; the control shown depends on its mode list
                // and valueType.
                PlugDetail.Param menuItemParam = mMenuAdapter.getData().get(position);
                selectedParam = menuItemParam;
                String valueType = menuItemParam.valueType;
                String value = menuItemParam.valueDefault;
                List<PlugDetail.Param.Type> typeList = menuItemParam.modeList;
                // Parameters with a mode list get one tab per mode. The selected tab is the mode
                // whose paramValue equals valueDefault, or the first when none matches; with modes
                // a, b, c and valueDefault b, tab 1 is chosen.
                if (typeList != null && typeList.size() != 0) {
                    showView(0);
                    List<PlugDetail.Param.Type> paramTypeList = selectedParam.modeList;
                    int selectTab = 0;
                    for (int i = 0; i < paramTypeList.size(); i++) {
                        if (selectedParam.valueDefault.equals(paramTypeList.get(i).paramValue)) {
                            selectTab = i;
                            break;
                        }
                    }
                    // The index is found before the tabs are rebuilt, because adding the first tab
                    // to an empty TabLayout selects it. That fires onTabSelected, which overwrites
                    // valueDefault with the first tab's value.
                    mTabLayout.removeAllTabs();
                    for (PlugDetail.Param.Type type : paramTypeList) {
                        addTab(type.getName());
                    }
                    mTabLayout.selectTab(mTabLayout.getTabAt(selectTab));
                } else if ("B".equals(valueType)) {
                    showView(-1);
                    boolean current = Boolean.parseBoolean(value);
                    selectedParam.valueDefault = String.valueOf(!current);
                    if (getEventListener(this) != null) {
                        getEventListener(this).onParamValueChange(mSelectedPlug, selectedParam);
                    }
                } else if ("F".equals(valueType) || "POSITION2D_X".equals(valueType) || "POSITION2D_Y".equals(valueType)) {
                    showView(1);
                    initScaleViewData(value);
                } else if ("IC".equals(valueType)) {
                    showView(0);
                    int selectTab = 0;
                    for (int i = (int) selectedParam.valueMin; i <= selectedParam.valueMax; i++) {
                        if (selectedParam.valueDefault.equals(String.valueOf(i))) {
                            selectTab = i;
                            break;
                        }
                    }
                    mTabLayout.removeAllTabs();
                    for (int i = (int) selectedParam.valueMin; i <= selectedParam.valueMax; i++) {
                        addTab(String.valueOf(i));
                    }
                    mTabLayout.selectTab(mTabLayout.getTabAt((int) (selectTab - selectedParam.valueMin)));
                } else if ("CO".equals(valueType)) {
                    showView(2);
                } else if ("C".equals(valueType)) {
                    showView(-1);
                }
                // Every parameter entry, whatever its type, is also reported as a click once its
                // control is set up.
                if (getEventListener(this) != null) {
                    getEventListener(this).onParamItemClick(mSelectedPlug, selectedParam);
                }
            }
            adapter.notifyDataSetChanged();
        });

        // A tab selection stores the selected mode's paramValue, or, for IC parameters without
        // modes, the tab's own text, such as "3".
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (getEventListener(AtomicEditMenuView.this) != null) {
                    if (getSelectedParamOf(AtomicEditMenuView.this).modeList == null || getSelectedParamOf(AtomicEditMenuView.this).modeList.size() == 0) {
                        getSelectedParamOf(AtomicEditMenuView.this).valueDefault = tab.getText().toString();
                    } else {
                        getSelectedParamOf(AtomicEditMenuView.this).valueDefault = getSelectedParamOf(AtomicEditMenuView.this).modeList.get(tab.getPosition()).paramValue;
                    }
                    getEventListener(AtomicEditMenuView.this).onParamValueChange(getSelectedPlugOf(AtomicEditMenuView.this), getSelectedParamOf(AtomicEditMenuView.this));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // The add button is visible only in the plug row state, so back dismisses the panel there.
        // In the menu state, back clears the selection and returns to the plug row.
        mIvBack.setOnClickListener(view -> {
            if (mImageAddPlug.getVisibility() == VISIBLE) {
                if (mEventListener != null) {
                    mEventListener.dismiss();
                }
            } else {
                selectedParam = null;
                mSelectedPlug = null;
                showView(-1);
                if (mEventListener != null) {
                    mEventListener.onDisplayAddPlug();
                }
                displayMenuLayout(false);
            }
        });

        mImageAddPlug.setOnClickListener(view -> {
            if (mEventListener != null) {
                mEventListener.onJumpPlugList();
            }
        });


        // The ruler label shows the index rounded to an integer. Only changes flagged isTouch
        // update the param and reach the listener.
        mScaleView.setOnScaleChangeListener(new ScaleView.OnScaleChangeListener() {
            @Override
            public void OnChange(double nowNum, boolean isTouch) {
                if (getSelectedParamOf(AtomicEditMenuView.this) != null) {
                    int number = (int) Math.round(nowNum);
                    getTvCorona(AtomicEditMenuView.this).setText(String.valueOf(number));
                    if (getEventListener(AtomicEditMenuView.this) != null && isTouch) {
                        // Maps the index back to a value: index / ruler span * parameter span,
                        // plus valueMin only when valueMin is positive. For a 2..12 parameter on a
                        // 0..100 ruler, index 30 gives 30 / 100 * 10 + 2 = 5.
                        double scale = nowNum / (getScaleView(AtomicEditMenuView.this).getMaxIndex() - getScaleView(AtomicEditMenuView.this).getMinIndex());
                        scale = scale * (getSelectedParamOf(AtomicEditMenuView.this).valueMax - getSelectedParamOf(AtomicEditMenuView.this).valueMin);
                        getSelectedParamOf(AtomicEditMenuView.this).valueDefault = String.valueOf(getSelectedParamOf(AtomicEditMenuView.this).valueMin > 0 ? scale + getSelectedParamOf(AtomicEditMenuView.this).valueMin : scale);
                        getEventListener(AtomicEditMenuView.this).onParamValueChange(getSelectedPlugOf(AtomicEditMenuView.this), getSelectedParamOf(AtomicEditMenuView.this));
                    }
                }
            }

            @Override
            public void OnChangeFinish() {
                if (getEventListener(AtomicEditMenuView.this) != null) {
                    getEventListener(AtomicEditMenuView.this).onParamValueChangeFinish(getSelectedPlugOf(AtomicEditMenuView.this), getSelectedParamOf(AtomicEditMenuView.this));
                }
            }

            @Override
            public void OnChangeStart() {
                if (getEventListener(AtomicEditMenuView.this) != null) {
                    getEventListener(AtomicEditMenuView.this).onParamValueChangeStart(getSelectedPlugOf(AtomicEditMenuView.this), getSelectedParamOf(AtomicEditMenuView.this));
                }
            }
        });

        // The picked color is stored as a hex string from ColorUtil at drag start and on each
        // change; finish only reports.
        mColorSeekBar.setOnColorChangedListener(new ColorSeekBar.OnColorChangedListener() {
            @Override
            public void onColorChangeFinish() {
                if (getEventListener(AtomicEditMenuView.this) != null) {
                    getEventListener(AtomicEditMenuView.this).onParamValueChangeFinish(getSelectedPlugOf(AtomicEditMenuView.this), getSelectedParamOf(AtomicEditMenuView.this));
                }
            }

            @Override
            public void onColorChangeStart(int color) {
                getSelectedParamOf(AtomicEditMenuView.this).valueDefault = ColorUtil.intColorToHexString(color);
                if (getEventListener(AtomicEditMenuView.this) != null) {
                    getEventListener(AtomicEditMenuView.this).onParamValueChangeStart(getSelectedPlugOf(AtomicEditMenuView.this), getSelectedParamOf(AtomicEditMenuView.this));
                }
            }

            @Override
            public void onColorChanged(int color) {
                getSelectedParamOf(AtomicEditMenuView.this).valueDefault = ColorUtil.intColorToHexString(color);
                if (getEventListener(AtomicEditMenuView.this) != null) {
                    getEventListener(AtomicEditMenuView.this).onParamValueChange(getSelectedPlugOf(AtomicEditMenuView.this), getSelectedParamOf(AtomicEditMenuView.this));
                }
            }
        });
        // The listener decides whether the key frame action succeeded; only then does the button
        // switch between add and delete.
        mIvAddKeyFrame.setOnClickListener(view -> {
            if (mEventListener.onKeyFrameClick(mSelectedPlug, selectedParam, addKeyFrame)) {
                addKeyFrame = !addKeyFrame;
                showKeyFrameView(addKeyFrame);
            }
        });
        // The curve button acts only while enabled, and changeKeyFrameCurveState ties that state
        // to the selected curve icon.
        mIvAddKeyFrameCurve.setOnClickListener(view -> {
            if (mIvAddKeyFrameCurve.isEnabled()) {
                mEventListener.onKeyFrameCurveClick(mSelectedPlug, selectedParam);
            }
        });
    }

    /**
     * Both rows are horizontal lists, spaced by dp18 for menu entries and dp10 for plugs.
     * initListener runs last because it installs handlers on the adapters created here.
     */
    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_plug_edit, this);
        mCoronaLayout = view.findViewById(R.id.corona_layout);
        mTvCorona = view.findViewById(R.id.tv_corona);
        mAdjustLayout = view.findViewById(R.id.root_adjust);
        mIvAddKeyFrameCurve = view.findViewById(R.id.iv_add_key_frame_curve);
        mIvAddKeyFrame = view.findViewById(R.id.iv_add_key_frame);
        mColorSeekBar = view.findViewById(R.id.corlor_seekbar);
        mIvBack = view.findViewById(R.id.iv_back);
        mTvAddPlugDesc = view.findViewById(R.id.tv_add_plug_desc);
        mImageAddPlug = view.findViewById(R.id.image_add_plug_menu);
        mMenuRecyclerview = view.findViewById(R.id.recyclerview);
        mScaleView = view.findViewById(R.id.scaleview);
        mTabLayout = view.findViewById(R.id.tab_layout);
        mPlugRecyclerview = view.findViewById(R.id.plug_recyclerview);
        mMenuAdapter = new PlugMenuAdapter(mContext);
        LinearLayoutManager menuManager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mMenuRecyclerview.setLayoutManager(menuManager);
        mMenuRecyclerview.setAdapter(mMenuAdapter);
        mMenuRecyclerview.addItemDecoration(new ItemDecoration((int) getResources().getDimension(R.dimen.dp18), (int) getResources().getDimension(R.dimen.dp18)));
        mPlugAdapter = new PlugAdapter(mContext);
        LinearLayoutManager manager = new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mPlugRecyclerview.setLayoutManager(manager);
        mPlugRecyclerview.setAdapter(mPlugAdapter);
        mPlugRecyclerview.addItemDecoration(new ItemDecoration((int) getResources().getDimension(R.dimen.dp10), (int) getResources().getDimension(R.dimen.dp10)));
        initListener();
    }

    public static Context getHostContext(AtomicEditMenuView weatherMenuView) {
        return weatherMenuView.mContext;
    }

    public static PlugsEventListener getEventListener(AtomicEditMenuView weatherMenuView) {
        return weatherMenuView.mEventListener;
    }

    public static PlugMenuDialog getMenuDialog(AtomicEditMenuView weatherMenuView) {
        return weatherMenuView.mMenuDialog;
    }

    public static ScaleView getScaleView(AtomicEditMenuView weatherMenuView) {
        return weatherMenuView.mScaleView;
    }

    public static Plug getSelectedPlugOf(AtomicEditMenuView atomicEditMenuView) {
        return atomicEditMenuView.mSelectedPlug;
    }

    public static TextView getTvCorona(AtomicEditMenuView atomicEditMenuView) {
        return atomicEditMenuView.mTvCorona;
    }

    public static MeicamVideoClip getMeicamVideoClip(AtomicEditMenuView atomicEditMenuView) {
        return atomicEditMenuView.meicamVideoClip;
    }

    public static List getPlugList(AtomicEditMenuView atomicEditMenuView) {
        return atomicEditMenuView.plugs;
    }

    public static PlugDetail.Param getSelectedParamOf(AtomicEditMenuView atomicEditMenuView) {
        return atomicEditMenuView.selectedParam;
    }

    /**
     * mSelectedPlug is set even when no detail is found; in that case the view keeps its current
     * state.
     */
    private void showMenu(Plug plug) {
        mSelectedPlug = plug;
        PlugDetail plugDetail = getPlugDetailByPlug(plug);
        if (plugDetail == null) {
            return;
        }
        List<PlugDetail.Param> list = plugDetail.paramList;
        if (list == null) {
            list = new ArrayList<>();
        }
        // Parameters without a cover path are dropped, so they get no menu entry. When paramList
        // exists, they are removed from the detail's own list.
        Iterator<PlugDetail.Param> iterator = list.iterator();
        while (iterator.hasNext()) {
            PlugDetail.Param param = iterator.next();
            if (TextUtils.isEmpty(param.coverPath)) {
                iterator.remove();
            }
        }
        // Edit entries are appended only when no video clip is bound; clip plugs get them through
        // the long-press pop-up instead.
        if (meicamVideoClip == null) {
            list.addAll(getEditMenu());
        }
        // Clears any highlight left from an earlier plug before the new list is shown.
        mMenuAdapter.setSelectPosition(-1);
        mMenuAdapter.setNewData(list);
        displayMenuLayout(true);
    }

    public static void setSelectedPlug(AtomicEditMenuView atomicEditMenuView, Plug plug) {
        atomicEditMenuView.mSelectedPlug = plug;
    }

    public static void setMeicamVideoFx(AtomicEditMenuView atomicEditMenuView, MeicamVideoFx meicamVideoFx) {
        atomicEditMenuView.meicamVideoFx = meicamVideoFx;
    }

    public static void setMenuDialog(AtomicEditMenuView atomicEditMenuView, PlugMenuDialog plugMenuDialog) {
        atomicEditMenuView.mMenuDialog = plugMenuDialog;
    }

    public static void togglePlugVisible(AtomicEditMenuView atomicEditMenuView, PlugDetail.Param param) {
        atomicEditMenuView.changePlugVisible(param);
    }

    public static List getEditMenuOf(AtomicEditMenuView atomicEditMenuView) {
        return atomicEditMenuView.getEditMenu();
    }

    /**
     * Switches the curve icon between selected and unselected and enables the button only in the
     * selected state.
     */
    public void changeKeyFrameCurveState(boolean isShowCurce) {
        mIvAddKeyFrameCurve.setImageResource(isShowCurce ? R.mipmap.icon_add_key_frame_curve_select : R.mipmap.icon_add_key_frame_curve_unselect);
        mIvAddKeyFrameCurve.setEnabled(isShowCurce);
    }

    /**
     * true shows the parameter menu and hides the plug row, add button and hint. false shows the
     * plug row, or the hint when there are no plugs, plus the add button. The adjust area is
     * hidden either way.
     */
    public void displayMenuLayout(boolean displayMenu) {
        clipPlugsVisible = meicamVideoClip != null && plugs != null && plugs.size() != 0;
        boolean plugExist = plugs != null && plugs.size() != 0;
        mAdjustLayout.setVisibility(GONE);
        if (displayMenu) {
            mPlugRecyclerview.setVisibility(INVISIBLE);
            mMenuRecyclerview.setVisibility(VISIBLE);
            mImageAddPlug.setVisibility(INVISIBLE);
            mTvAddPlugDesc.setVisibility(INVISIBLE);
        } else {
            // The long-press pop-up is enabled only for plugs of a bound video clip.
            if (clipPlugsVisible) {
                mPlugAdapter.setOnItemLongClickListener(onItemLongClickListener);
            } else {
                mPlugAdapter.setOnItemLongClickListener(null);
            }
            mPlugRecyclerview.setVisibility(clipPlugsVisible || plugExist ? VISIBLE : INVISIBLE);
            mTvAddPlugDesc.setVisibility((clipPlugsVisible || plugExist) ? INVISIBLE : VISIBLE);
            mMenuRecyclerview.setVisibility(INVISIBLE);
            mImageAddPlug.setVisibility(VISIBLE);
        }
    }

    @NonNull
    @Override
    public BottomEventListener getListener() {
        return mEventListener;
    }

    public MeicamVideoFx getMeicamVideoFx() {
        return meicamVideoFx;
    }

    /**
     * Keeps each plugFx effect of the clip that maps to a known plug and records its index. The
     * plug counts as displayed only when its intensity is exactly 1.0.
     */
    public List<Plug> getPlugsByMeicamVideoClip(MeicamVideoClip meicamVideoClip) {
        List<Plug> plugs = new ArrayList<>();
        for (int i = 0; i < meicamVideoClip.getVideoFxCount(); i++) {
            MeicamVideoFx videoFx = meicamVideoClip.getVideoFx(i);
            if ("plugFx".equals(videoFx.getSubType())) {
                Plug plug = AtomicFxBridge.getPlugByEffectID(videoFx.getDesc());
                if (plug != null) {
                    plug.setClipIndex(videoFx.getIndex());
                    plug.setDisplay(videoFx.getIntensity() == 1.0F);
                    plugs.add(plug);
                }
            }
        }
        return plugs;
    }

    public PlugDetail.Param getSelectedParam() {
        return selectedParam;
    }

    public Plug getSelectedPlug() {
        return mSelectedPlug;
    }

    /**
     * Returns early when no param is selected, and value must parse as a float. Angle parameters
     * get a ruler of 0..360, or -360..360 when valueMin is negative; others get 0..100 or
     * -100..100.
     */
    public void initScaleViewData(String value) {
        if (selectedParam == null) {
            return;
        }
        float val = Float.parseFloat(value);
        int max;
        int min;
        if (selectedParam.isAngel()) {
            min = selectedParam.valueMin < 0 ? -360 : 0;
            max = 360;
        } else {
            min = selectedParam.valueMin < 0 ? -100 : 0;
            max = 100;
        }
        mScaleView.setMaxIndex(max);
        mScaleView.setMinIndex(min);
        scaleViewDuration = max - min;
        // This is the inverse of the ruler listener's mapping: value, less valueMin when it is
        // positive, / parameter span * ruler span. A non-angle 0..10 parameter with value 3 lands
        // on index 3 / 10 * 100 = 30. An angle parameter of -180..180 with value 90 lands on
        // 90 / 360 * 720 = 180.
        float scale = (selectedParam.valueMin > 0 ? val - selectedParam.valueMin : val) / (selectedParam.valueMax - selectedParam.valueMin);
        scale = scale * scaleViewDuration;
        int index = Math.round(scale);
        mScaleView.setNowIndex(index);
    }

    public boolean isShowKeyFrameView() {
        return isShowKeyFrameView;
    }

    public void notShowKeyFrameView() {
        mIvAddKeyFrame.setVisibility(View.GONE);
        mIvAddKeyFrameCurve.setVisibility(View.GONE);
    }

    /**
     * The listener must be a PlugsEventListener; any other BottomEventListener fails the cast.
     */
    @Override
    public void setListener(BottomEventListener listener) {
        mEventListener = (PlugsEventListener) listener;
    }

    /**
     * Moves the ruler to a value supplied from outside, using the same mapping as
     * initScaleViewData, only while the ruler is visible. selectedParam must be set then.
     */
    public void setNowIndex(float value) {
        if (mScaleView != null && mScaleView.getVisibility() == View.VISIBLE) {
            float scale = (selectedParam.valueMin > 0 ? value - selectedParam.valueMin : value) / (selectedParam.valueMax - selectedParam.valueMin);
            scale = scale * scaleViewDuration;
            int index = Math.round(scale);
            mScaleView.setNowIndex(index);
        }
    }

    /**
     * Posted so the guide runs after the plug row has been laid out and has bounds to highlight.
     */
    public void showTip(DraftEditActivity draftEditActivity) {
        mPlugRecyclerview.post(new Runnable() {
            @Override
            public void run() {
                NewbieGuide.with(draftEditActivity)
                        .setLabel("plug_guide")
                        .addGuidePage(GuidePage
                                .newInstance()
                                .addHighLight(mPlugRecyclerview)
                                .setLayoutRes(R.layout.guide_view_plug))
                        .show();
            }
        });

    }

    /**
     * Mode 0 shows the tab row, 1 the ruler and 2 the color bar; any other value, -1 here, hides
     * the adjust area. Key frame buttons appear for the ruler and for tabs of IC parameters only.
     * Mode 0 reads selectedParam, so it must be set.
     */
    public void showView(int i) {
        if (i == 0) {
            mAdjustLayout.setVisibility(VISIBLE);
            mTabLayout.setVisibility(VISIBLE);
            mCoronaLayout.setVisibility(INVISIBLE);
            mColorSeekBar.setVisibility(INVISIBLE);
            if ("IC".equals(selectedParam.valueType)) {
                isShowKeyFrameView = true;
                showKeyFrameView();
            } else {
                isShowKeyFrameView = false;
                notShowKeyFrameView();
            }
        } else if (i == 1) {
            mAdjustLayout.setVisibility(VISIBLE);
            mTabLayout.setVisibility(INVISIBLE);
            mCoronaLayout.setVisibility(VISIBLE);
            mColorSeekBar.setVisibility(INVISIBLE);
            isShowKeyFrameView = true;
            showKeyFrameView();
        } else if (i == 2) {
            mAdjustLayout.setVisibility(VISIBLE);
            mTabLayout.setVisibility(INVISIBLE);
            mCoronaLayout.setVisibility(INVISIBLE);
            mColorSeekBar.setVisibility(VISIBLE);
            isShowKeyFrameView = false;
            notShowKeyFrameView();
        } else {
            mAdjustLayout.setVisibility(GONE);
            mTabLayout.setVisibility(INVISIBLE);
            mCoronaLayout.setVisibility(INVISIBLE);
            mColorSeekBar.setVisibility(INVISIBLE);
            isShowKeyFrameView = false;
            notShowKeyFrameView();
        }
    }

    /**
     * Binds the panel to one source. A video clip alone lists its plugs. A timeline effect clip
     * lists every timeline plug and opens the menu of the plug at the same track and clip index.
     * With neither, the timeline plugs are listed.
     */
    public void updateView(Activity activity, MeicamVideoClip meicamVideoClip, MeicamTimelineVideoFxClip videoFxClip) {
        mActivity = activity;
        if (meicamVideoClip != null && videoFxClip == null) {
            this.meicamVideoClip = meicamVideoClip;
            meicamTimelineVideoFxClip = null;
            plugs = getPlugsByMeicamVideoClip(meicamVideoClip);
            displayMenuLayout(false);
        } else if (videoFxClip != null) {
            meicamTimelineVideoFxClip = videoFxClip;
            this.meicamVideoClip = null;
            List<Plug> plugs = getPlugsByMeicamTimeline();
            this.plugs = plugs;
            for (Plug plug : plugs) {
                if (plug.getTrackIndex() == videoFxClip.getTrackIndex() &&
                        plug.getClipIndex() == videoFxClip.getIndex()) {
                    showMenu(plug);
                    break;
                }
            }
            // Runs after the loop, so the menu state holds even when no plug matched.
            displayMenuLayout(true);
        } else {
            List<Plug> plugs = getPlugsByMeicamTimeline();
            this.plugs = plugs;
            displayMenuLayout(false);
        }
        // The adapter gets the new data after the state change, and the menu row scrolls back to
        // its start.
        if (plugs != null && mPlugAdapter != null) {
            mPlugAdapter.setNewData(plugs);
        }
        if (mMenuRecyclerview != null) {
            mMenuRecyclerview.scrollToPosition(0);
        }
        // The host is told the plug row is shown only when clip plugs are visible, meaning a video
        // clip is bound and has at least one plug.
        if (plugs != null && plugs.size() != 0) {
            if (clipPlugsVisible) {
                if (mEventListener != null) {
                    mEventListener.onShowPlugList();
                }
            }
        }
    }

}
