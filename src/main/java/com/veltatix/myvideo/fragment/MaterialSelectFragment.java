package com.veltatix.myvideo.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.myvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media (media type 1 videos, 2 pictures, any other both), newest first, as a grid.
 * A tap selects an item or, when it is selected, deselects it; with multiSelect false a new pick
 * replaces the old one, else picks stop at maxCount. The listener hears each change. A media filter
 * keeps only the files whose names end with one of its suffixes.
 */
public class MaterialSelectFragment extends BaseFragment {
    private int mMediaType;
    private List<String> mFilter;
    private int mMaxCount;
    private boolean mMultiSelect;
    private MediaChangeListener mListener;
    private MediaZhiXiangListener mZhiXiangListener;
    private final List<MediaData> mMedia = new ArrayList<>();
    private final List<MediaData> mSelected = new ArrayList<>();
    private RecyclerView mRecyclerView;

    public interface MediaChangeListener {
        void onMediaChange(MediaData mediaData);

        void onMediaPreView(MediaData mediaData);
    }

    /** Hands a media file that did not come from the grid to the screen (path, whether to crop it). */
    public interface MediaZhiXiangListener {
        void onMedia(String path, boolean crop);
    }

    public static MaterialSelectFragment create(int mediaType, List<String> filter, int maxCount, boolean multiSelect,
                                                boolean fromStart, MediaChangeListener listener) {
        MaterialSelectFragment fragment = new MaterialSelectFragment();
        fragment.mMediaType = mediaType;
        fragment.mFilter = filter;
        fragment.mMaxCount = maxCount;
        fragment.mMultiSelect = multiSelect;
        fragment.mListener = listener;
        return fragment;
    }

    public void setMediaZhiXiangListener(MediaZhiXiangListener listener) {
        mZhiXiangListener = listener;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_material_select;
    }

    @Override
    public void initView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        mRecyclerView.setAdapter(new MediaAdapter());
    }

    @Override
    public void initData() {
        mMedia.addAll(queryMedia(requireContext(), mMediaType, mFilter));
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLazyLoad() {
    }

    /**
     * The device's media of the type (1 videos with their length, 2 pictures, any other both),
     * newest first, keeping only names with a suffix of the filter when one is given.
     */
    static List<MediaData> queryMedia(Context context, int mediaType, List<String> filter) {
        List<MediaData> media = new ArrayList<>();
        if (mediaType != 2) {
            query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1, filter, media);
        }
        if (mediaType != 1) {
            query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2, filter, media);
        }
        media.sort((a, b) -> Long.compare(b.getDate(), a.getDate()));
        return media;
    }

    private static void query(Context context, Uri uri, int type, List<String> filter, List<MediaData> media) {
        String[] columns = type == 1
                ? new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED, MediaStore.Video.Media.DURATION}
                : new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null || !passesFilter(path, filter)) {
                    continue;
                }
                media.add(new MediaData().setId(cursor.getInt(0)).setPath(path).setType(type).setDate(cursor.getLong(2))
                        .setDisplayName(new File(path).getName()).setDuration(type == 1 ? cursor.getLong(3) : 0));
            }
        }
    }

    private static boolean passesFilter(String path, List<String> filter) {
        if (filter == null || filter.isEmpty()) {
            return true;
        }
        for (String suffix : filter) {
            if (path.toLowerCase().endsWith(suffix.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private void onItemClick(MediaData media) {
        if (media.isState()) {
            mSelected.remove(media);
            media.setState(false);
        } else if (!mMultiSelect && !mSelected.isEmpty()) {
            MediaData old = mSelected.remove(0);
            old.setState(false);
            mRecyclerView.getAdapter().notifyItemChanged(mMedia.indexOf(old));
            mSelected.add(media.setState(true));
        } else if (mSelected.size() < mMaxCount) {
            mSelected.add(media.setState(true));
        } else {
            return;
        }
        mRecyclerView.getAdapter().notifyItemChanged(mMedia.indexOf(media));
        if (mListener != null) {
            mListener.onMediaChange(media);
        }
    }

    /** A cell of a media grid of four columns: the item's picture, square. */
    static RecyclerView.ViewHolder newCell(ViewGroup parent) {
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 4));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(2, 2, 2, 2);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    static ImageView bindCell(RecyclerView.ViewHolder holder, MediaData media, float alpha) {
        ImageView image = (ImageView) holder.itemView;
        Glide.with(image).load(new File(media.getPath())).into(image);
        image.setAlpha(alpha);
        return image;
    }

    private class MediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return newCell(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MediaData media = mMedia.get(position);
            ImageView image = bindCell(holder, media, media.isState() ? 0.5f : 1f);
            image.setOnClickListener(v -> onItemClick(media));
        }

        @Override
        public int getItemCount() {
            return mMedia.size();
        }
    }
}
