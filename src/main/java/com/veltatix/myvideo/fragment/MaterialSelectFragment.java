package com.veltatix.myvideo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veltatix.base.bean.MediaData;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.myvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The device's media (media type 1 videos, 2 pictures, any other both), newest first, as a grid.
 * A tap selects an item or, when it is selected, deselects it; with multiSelect false a new pick
 * replaces the old one, else picks stop at maxCount. The listener hears each change, and a long tap
 * asks for a preview. A media filter keeps only the files whose names end with one of its suffixes.
 * Opened from the start of a project, the grid begins with a cell that shoots a new picture (media
 * type 2) or video with the camera; the shot goes to the MediaZhiXiangListener, a picture to crop.
 */
public class MaterialSelectFragment extends BaseFragment {
    private static final int REQUEST_CAPTURE = 21;
    private int mMediaType;
    private List<String> mFilter;
    private int mMaxCount;
    private boolean mMultiSelect;
    private boolean mFromStart;
    private File mCaptureFile;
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
        fragment.mFromStart = fromStart;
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
        // A change animation would fade a picked cell back in to full opacity, hiding its mark.
        mRecyclerView.setItemAnimator(null);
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

    private int cellOffset() {
        return mFromStart ? 1 : 0;
    }

    private void capture() {
        boolean picture = mMediaType == 2;
        File dir = new File(requireContext().getCacheDir(), "capture");
        dir.mkdirs();
        mCaptureFile = new File(dir, UUID.randomUUID() + (picture ? ".jpg" : ".mp4"));
        Uri output = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName() + ".fileprovider", mCaptureFile);
        Intent intent = new Intent(picture ? MediaStore.ACTION_IMAGE_CAPTURE : MediaStore.ACTION_VIDEO_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK && mCaptureFile != null
                && mCaptureFile.length() > 0 && mZhiXiangListener != null) {
            mZhiXiangListener.onMedia(mCaptureFile.getPath(), mMediaType == 2);
        }
    }

    private void onItemClick(MediaData media) {
        if (media.isState()) {
            mSelected.remove(media);
            media.setState(false);
        } else if (!mMultiSelect && !mSelected.isEmpty()) {
            MediaData old = mSelected.remove(0);
            old.setState(false);
            mRecyclerView.getAdapter().notifyItemChanged(mMedia.indexOf(old) + cellOffset());
            mSelected.add(media.setState(true));
        } else if (mSelected.size() < mMaxCount) {
            mSelected.add(media.setState(true));
        } else {
            return;
        }
        mRecyclerView.getAdapter().notifyItemChanged(mMedia.indexOf(media) + cellOffset());
        mListener.onMediaChange(media);
    }

    /**
     * A cell of a media grid of four columns across the screen: the item's picture, square. Its
     * height is a quarter of the screen's width, as the grid may not be laid out yet.
     */
    static RecyclerView.ViewHolder newCell(ViewGroup parent) {
        ImageView image = new ImageView(parent.getContext());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight(parent)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setPadding(2, 2, 2, 2);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    static int cellHeight(ViewGroup parent) {
        return parent.getResources().getDisplayMetrics().widthPixels / 4;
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
            if (viewType == 1) {
                TextView shoot = new TextView(parent.getContext());
                shoot.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight(parent)));
                shoot.setGravity(Gravity.CENTER);
                shoot.setBackgroundResource(R.drawable.bg_rectangle_round_gray4b4b4b);
                shoot.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
                shoot.setText(R.string.shoot);
                shoot.setOnClickListener(v -> capture());
                return new RecyclerView.ViewHolder(shoot) {
                };
            }
            return newCell(parent);
        }

        @Override
        public int getItemViewType(int position) {
            return position < cellOffset() ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position < cellOffset()) {
                return;
            }
            MediaData media = mMedia.get(position - cellOffset());
            ImageView image = bindCell(holder, media, media.isState() ? 0.5f : 1f);
            image.setOnClickListener(v -> onItemClick(media));
            image.setOnLongClickListener(v -> {
                mListener.onMediaPreView(media);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return mMedia.size() + cellOffset();
        }
    }
}
