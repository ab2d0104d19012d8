/*
 * Lists the device's audio from the media store as a vertical list of title-and-artist rows, and
 * keeps at most one row selected. initData runs one query, filtered on IS_MUSIC and sorted by
 * title, and fills mMusic before the adapter is told. onRowClick toggles mSelected, refreshes the
 * old and new rows, and tells the listener, always with notifyChange true. Each bind picks the row
 * colour from mSelected, so refreshing a row is enough to repaint the pick.
 */
package com.veltatix.myvideo.fragment;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's audio: its music, or with ownAudio the user's own sound files (those the media
 * store does not count as music). A tap selects a piece, a second tap on it unselects it.
 */
public class MusicFragment extends BaseFragment {
    private boolean mOwnAudio;
    private EventListener mListener;
    private final List<MusicInfo> mMusic = new ArrayList<>();
    /**
     * -1 means no row is selected; otherwise it is an index into mMusic.
     */
    private int mSelected = -1;
    private RecyclerView mRecyclerView;

    public interface EventListener {
        void onMusicSelected(MusicInfo music, boolean notifyChange);

        void onMusicUnselected(boolean notifyChange);
    }

    public static MusicFragment create(boolean ownAudio, EventListener listener) {
        MusicFragment fragment = new MusicFragment();
        fragment.mOwnAudio = ownAudio;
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
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setPadding(32, 24, 32, 24);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                TextView row = (TextView) holder.itemView;
                MusicInfo music = mMusic.get(position);
                row.setText(music.getTitle() + "\n" + music.getArtist());
                row.setTextColor(ContextCompat.getColor(row.getContext(), position == mSelected ? R.color.color_9fe508 : R.color.white));
                // The position is read from the holder when the tap happens, not captured at bind
                // time, so a recycled row reports where it sits now.
                row.setOnClickListener(v -> onRowClick(holder.getBindingAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return mMusic.size();
            }
        });
    }

    private void onRowClick(int position) {
        int old = mSelected;
        // A tap on the selected row clears it; a tap on any other row makes that row the pick. For
        // example, with mSelected 2, tapping 2 gives -1, while tapping 5 gives 5 and refreshes
        // rows 5 and 2.
        mSelected = position == old ? -1 : position;
        mRecyclerView.getAdapter().notifyItemChanged(position);
        // The previous row is repainted only when it exists and differs from the tapped row; when
        // the same row is toggled, the first refresh already covers it.
        if (old >= 0 && old != position) {
            mRecyclerView.getAdapter().notifyItemChanged(old);
        }
        if (mSelected < 0) {
            mListener.onMusicUnselected(true);
        } else {
            mListener.onMusicSelected(mMusic.get(position), true);
        }
    }

    @Override
    public void initData() {
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DURATION};
        // IS_MUSIC is compared with the bound "0": own audio keeps the rows where it is 0, and the
        // default keeps all the others.
        String selection = MediaStore.Audio.Media.IS_MUSIC + (mOwnAudio ? " = ?" : " != ?");
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, selection, new String[]{"0"}, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                // The media store gives DURATION in milliseconds, so the factor of 1000 hands
                // MusicInfo microseconds; for example, 3000 becomes 3000000.
                mMusic.add(new MusicInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3) * 1000));
            }
        }
        // Rows are added without any notice while the cursor is read, so the list is redrawn once,
        // here, after all of them are in.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onLazyLoad() {
    }
}
