package com.veltatix.myvideo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.bean.MediaData;
import com.veltatix.base.bean.MediaTag;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.myvideo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the slot fill picker: the device's media of its type (0 all, 1 videos, 2 pictures),
 * newest first, each tagged with the tab and its position. A tap offers the item to the screen, a
 * long tap previews it (the preview's pick, request 11, comes back to the tab of its tag); the
 * screen marks the picked files with dealSelected. Videos shorter than the slot are dimmed.
 */
public class MediaFragment extends BaseFragment {
    private static final int REQUEST_PREVIEW = 11;

    private int mType;
    private long mSlotDuration;
    private MediaChangeListener mListener;
    private final List<MediaData> mMedia = new ArrayList<>();
    private RecyclerView mRecyclerView;

    public interface MediaChangeListener {
        /** Whether the screen took the item. */
        boolean onMediaChange(MediaData mediaData);

        void onMediaPreView(MediaData mediaData);
    }

    public static MediaFragment create(int type, long slotDuration, MediaChangeListener listener) {
        MediaFragment fragment = new MediaFragment();
        fragment.mType = type;
        fragment.mSlotDuration = slotDuration;
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_material_select;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return MaterialSelectFragment.newCell(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MediaData media = mMedia.get(position);
                boolean tooShort = media.getType() == 1 && media.getDuration() * 1000L < mSlotDuration;
                ImageView image = MaterialSelectFragment.bindCell(holder, media, media.isState() ? 0.5f : tooShort ? 0.3f : 1f);
                image.setOnClickListener(v -> mListener.onMediaChange(media));
                image.setOnLongClickListener(v -> {
                    mListener.onMediaPreView(media);
                    return true;
                });
            }

            @Override
            public int getItemCount() {
                return mMedia.size();
            }
        });
    }

    @Override
    public void initData() {
        mMedia.addAll(MaterialSelectFragment.queryMedia(requireContext(), mType, null));
        for (int i = 0; i < mMedia.size(); i++) {
            mMedia.get(i).setTag(new MediaTag(mType, i));
        }
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLazyLoad() {
    }

    /** Marks the item of the file picked; its position, or -1 when this tab does not list it. */
    public int dealSelected(String path) {
        return mark(path, true);
    }

    public void dealUnSelected(String path) {
        mark(path, false);
    }

    private int mark(String path, boolean state) {
        for (int i = 0; i < mMedia.size(); i++) {
            if (TextUtils.equals(mMedia.get(i).getPath(), path)) {
                mMedia.get(i).setState(state);
                if (mRecyclerView != null) {
                    mRecyclerView.getAdapter().notifyItemChanged(i);
                }
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PREVIEW || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        MediaTag tag = data.getParcelableExtra("media.tag");
        if (tag != null && tag.getType() == mType && tag.getIndex() < mMedia.size()) {
            mListener.onMediaChange(mMedia.get(tag.getIndex()));
        }
    }
}
