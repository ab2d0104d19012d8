package com.veltatix.myvideo.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.veltatix.base.bean.MediaData;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.bean.MeidaClip;
import com.veltatix.third.adpater.BaseQuickAdapter;
import com.veltatix.third.adpater.BaseViewHolder;

import java.io.File;
import java.util.Locale;

/**
 * A template's slots: the length each needs and the media filling it, with a delete on a filled
 * one. The selected position is the first slot still to fill (-1 when all are filled).
 */
public class MediaSelectedFillAdapter extends BaseQuickAdapter<MeidaClip, BaseViewHolder> {

    public MediaSelectedFillAdapter() {
        super(R.layout.item_media_selected_fill);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MeidaClip item) {
        ImageView cover = helper.getView(R.id.iv_cover);
        boolean filled = !TextUtils.isEmpty(item.getFilePath());
        if (filled) {
            Glide.with(cover).load(new File(item.getFilePath())).into(cover);
        } else {
            cover.setImageDrawable(null);
        }
        helper.<android.widget.TextView>getView(R.id.tv_duration)
                .setText(String.format(Locale.US, "%.1fs", item.getDuration() / 1_000_000f));
        helper.getView(R.id.iv_delete).setVisibility(filled ? View.VISIBLE : View.GONE);
        helper.addOnClickListener(R.id.iv_delete);
    }

    public int getSelectedPosition() {
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.isEmpty(getData().get(i).getFilePath())) {
                return i;
            }
        }
        return -1;
    }

    /** Fills the slot at the position with the media. */
    public void setSelected(MediaData mediaData, int position) {
        MeidaClip clip = getItem(position);
        if (clip != null) {
            clip.setFilePath(mediaData.getPath());
            clip.setMediaType(mediaData.getType());
            notifyItemChanged(position);
        }
    }

    /** Empties the slot at the position. */
    public void deleteClip(int position) {
        MeidaClip clip = getItem(position);
        if (clip != null) {
            clip.setFilePath(null);
            notifyItemChanged(position);
        }
    }

    /** Whether no slot holds the file (any more). */
    public boolean isDifferentMedia(String path) {
        for (MeidaClip clip : getData()) {
            if (TextUtils.equals(clip.getFilePath(), path)) {
                return false;
            }
        }
        return true;
    }
}
