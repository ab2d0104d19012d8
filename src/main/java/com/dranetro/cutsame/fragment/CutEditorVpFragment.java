/*
 * Lists, as a horizontal row of text items, either the clips of the main video track or the
 * timeline's caption clips, chosen by the type argument. Video items are labeled with their index
 * and length, and the editor activity turns each into a TemplateClip slot. Tapping a slot selects
 * it, shows the trim, crop and volume actions, and seeks both the engine and the activity to its
 * in point. Trim and crop start screens for result on the activity, and volume edits the clip
 * directly. Tapping a caption opens a dialog that writes the new text to the caption and the list.
 */
package com.dranetro.cutsame.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranetro.cutsame.CutSameEditorActivity;
import com.dranetro.cutsame.R;
import com.dranetro.cutsame.bean.TemplateClip;
import com.dranetro.cutsame.pop.VideoEditVolumePop;
import com.veltatix.base.manager.AppManager;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.utils.FormatUtils;
import com.veltatix.engine.bean.ClipInfo;
import com.veltatix.engine.bean.MeicamCaptionClip;
import com.veltatix.engine.bean.MeicamStickerCaptionTrack;
import com.veltatix.engine.bean.MeicamTimeline;
import com.veltatix.engine.bean.MeicamVideoClip;
import com.veltatix.engine.bean.MeicamVideoTrack;
import com.veltatix.engine.editor.EditorController;
import com.veltatix.myvideo.activity.ClipReplaceActivity;
import com.veltatix.myvideo.adapter.BaseSelectAdapter;
import com.veltatix.player.ImageRectCutActivity;
import com.veltatix.third.adpater.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of the cut-same editor: the template's slots ("VIDEO") or its captions ("caption"). A
 * tapped slot is selected and the preview goes to its start; the selected slot's footage can then
 * be trimmed (the clip replace screen), cropped (the rect cut screen, both answering the editor
 * with request code INTENT_FLAG) or made louder or quieter. A tapped caption opens its text.
 */
public class CutEditorVpFragment extends BaseFragment {
    /**
     * Set by newInstance and read again from the arguments in initView, so it survives the
     * fragment being recreated.
     */
    private String mType;
    /**
     * Set by newInstance, then replaced in initView by the host when the host is a
     * CutSameEditorActivity.
     */
    private CutSameEditorActivity mActivity;
    /**
     * Index aligned with the adapter's labels: item i is mSlots[i] on the video page and
     * mCaptions[i] on the caption page.
     */
    private final List<TemplateClip> mSlots = new ArrayList<>();
    private final List<MeicamCaptionClip> mCaptions = new ArrayList<>();
    private ItemAdapter mAdapter;
    /**
     * Holds the trim, crop and volume buttons, hidden until a slot is tapped.
     */
    private View mClipActions;

    /**
     * Hears where the page sent the preview, in microseconds.
     */
    public interface SeekPositionListener {
        void seekPosition(long time);
    }

    /**
     * The page of the type for the template of the id, in the editor.
     */
    public static CutEditorVpFragment newInstance(String type, String templateId, CutSameEditorActivity activity) {
        CutEditorVpFragment fragment = new CutEditorVpFragment();
        fragment.mType = type;
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        // A plain field, so it is lost when the system recreates the fragment; initView takes it
        // back from getActivity.
        fragment.mActivity = activity;
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.cut_editor_vp_fragment;
    }

    @Override
    public void initView(View view) {
        if (getArguments() != null) {
            mType = getArguments().getString("type");
        }
        if (getActivity() instanceof CutSameEditorActivity) {
            mActivity = (CutSameEditorActivity) getActivity();
        }
        RecyclerView list = view.findViewById(R.id.cut_editor_list);
        list.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.HORIZONTAL, false));
        mAdapter = new ItemAdapter();
        list.setAdapter(mAdapter);
        mClipActions = view.findViewById(R.id.cut_editor_clip_actions);
        mAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            // On the caption page a tap only opens that caption's editor; selection and the
            // actions apply to slots only.
            if (!"VIDEO".equals(mType)) {
                showCaptionEditPop(position);
                return;
            }
            mAdapter.setSelectPosition(position);
            mClipActions.setVisibility(View.VISIBLE);
            // The slot's start on the timeline, in microseconds; the engine and the activity both
            // move there.
            long inPoint = mSlots.get(position).getInPoint();
            EditorController.getInstance().seekTimeline(inPoint);
            mActivity.seekPosition(inPoint);
        });
        view.findViewById(R.id.cut_editor_trim).setOnClickListener(v -> {
            // Uses the adapter's selected index; the action row shows only after a tap has set
            // one.
            TemplateClip slot = mSlots.get(mAdapter.getSelectPosition());
            Bundle bundle = new Bundle();
            bundle.putString(ClipReplaceActivity.VIDEO_PATH, slot.getFilePath());
            // Passes the slot's length, in microseconds, as the limit.
            bundle.putLong(ClipReplaceActivity.VIDEO_LIMIT, slot.getDuration());
            AppManager.getInstance().jumpActivityForResult(mActivity, ClipReplaceActivity.class, bundle, CutSameEditorActivity.INTENT_FLAG);
        });
        view.findViewById(R.id.cut_editor_crop).setOnClickListener(v -> {
            Point size = EditorController.getInstance().getTimelineWidthAndHeight();
            Bundle bundle = new Bundle();
            bundle.putString(ImageRectCutActivity.VIDEO_PATH, mSlots.get(mAdapter.getSelectPosition()).getFilePath());
            // Width over height of the timeline, for example 1080x1920 gives 0.5625; a height of 0
            // gives 1 instead of a division by zero.
            bundle.putFloat(ImageRectCutActivity.RAW_RATIO, size.y == 0 ? 1 : (float) size.x / size.y);
            AppManager.getInstance().jumpActivityForResult(mActivity, ImageRectCutActivity.class, bundle, CutSameEditorActivity.INTENT_FLAG);
        });
        view.findViewById(R.id.cut_editor_volume).setOnClickListener(v -> {
            MeicamVideoClip clip = getSelectedClipInfo();
            // Shows the volume as a percent (1.0 shows 100) and writes the result back divided by
            // 100, so 50 becomes 0.5.
            VideoEditVolumePop.create(mActivity, (int) (clip.getVolume() * 100), progress -> clip.setVolume(progress / 100f)).show();
        });
    }

    /**
     * The slots of the main track, or the captions, as the page lists them.
     */
    @Override
    public void initData() {
        MeicamTimeline timeline = EditorController.getInstance().getNvsTimeline();
        List<String> labels = new ArrayList<>();
        MeicamVideoTrack track = timeline == null ? null : timeline.getVideoTrack(0);
        // The type test sits in the loop condition, so this loop runs zero times on the caption
        // page, as the next one does on the video page.
        for (int i = 0; "VIDEO".equals(mType) && track != null && i < track.getClipCount(); i++) {
            MeicamVideoClip clip = track.getVideoClip(i);
            // The clip's length on the timeline in microseconds, cast to int.
            int duration = (int) (clip.getOutPoint() - clip.getInPoint());
            // Track 0 and clip i, each as a one-element list, tell the activity where the footage
            // stands.
            mSlots.add(mActivity.getTemplateClip(Collections.singletonList(0), Collections.singletonList(i), duration, clip.getInPoint()));
            // The label is the 1-based index, two spaces and the formatted length.
            labels.add((i + 1) + "  " + FormatUtils.microsecond2Time(duration));
        }
        for (int i = 0; !"VIDEO".equals(mType) && timeline != null && i < timeline.getStickerCaptionTrackCount(); i++) {
            MeicamStickerCaptionTrack captionTrack = timeline.findStickCaptionTrack(i);
            // Keeps only caption clips, skipping other clips of the track, so the indexes stay
            // aligned with the labels.
            for (ClipInfo<?> clip : captionTrack.getClipList()) {
                if (clip instanceof MeicamCaptionClip) {
                    mCaptions.add((MeicamCaptionClip) clip);
                    labels.add(((MeicamCaptionClip) clip).getText());
                }
            }
        }
        mAdapter.setNewData(labels);
    }

    @Override
    public void onLazyLoad() {
    }

    /**
     * Playback clears the page's selection.
     */
    public void clearSelectOnPlay() {
        if (mAdapter != null) {
            // -1 means no selection, which getSelectedClipInfo reads as none.
            mAdapter.setSelectPosition(-1);
            mClipActions.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the text of the caption of the index to edit; its OK sets it.
     */
    public void showCaptionEditPop(int index) {
        if (index < 0 || index >= mCaptions.size()) {
            return;
        }
        MeicamCaptionClip caption = mCaptions.get(index);
        EditText text = new EditText(mActivity);
        text.setText(caption.getText());
        new AlertDialog.Builder(mActivity).setView(text)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    caption.setText(text.getText().toString());
                    // Copies the adapter's labels and replaces only this one, so the row shows the
                    // new text.
                    List<String> labels = new ArrayList<>(mAdapter.getData());
                    labels.set(index, caption.getText());
                    mAdapter.setNewData(labels);
                    EditorController.getInstance().seekTimeline();
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    /**
     * The selected slot's clip, null with none.
     */
    public MeicamVideoClip getSelectedClipInfo() {
        int position = mAdapter == null ? -1 : mAdapter.getSelectPosition();
        // Uses the page's selected index as the clip index on track 0, matching how initData built
        // the slots.
        return position < 0 ? null : EditorController.getInstance().getVideoClipByIndex(0, position);
    }

    /**
     * The selected slot's footage plays from trim, for the same length.
     */
    public void changClipTrim(long trim) {
        MeicamVideoClip clip = getSelectedClipInfo();
        if (clip != null) {
            // Passes the difference from the current trim in: with trim in at 2,000,000 and a
            // wanted 3,500,000, it moves by 1,500,000.
            clip.moveTrimPoint(trim - clip.getTrimIn());
            EditorController.getInstance().seekTimeline();
        }
    }

    /**
     * Keeps the selected index through BaseSelectAdapter's setSelectPosition and
     * getSelectPosition.
     */
    private static class ItemAdapter extends BaseSelectAdapter<String> {
        ItemAdapter() {
            super(R.layout.item_cut_editor);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            ((TextView) helper.getView(R.id.cut_editor_item)).setText(item);
            // The selected row gets the tint, the others a transparent background.
            helper.itemView.setBackgroundColor(helper.getBindingAdapterPosition() == getSelectPosition() ? 0x339FE508 : Color.TRANSPARENT);
        }
    }
}
