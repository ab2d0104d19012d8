/*
 * Feeds a RecyclerView that draws the time ruler under the track view as a flat list of strings: a
 * leading spacer, one cell per time label, " . " or frame label, and a trailing spacer. setData
 * and updateScale rebuild the whole list, while updateDuration only appends or trims cells in
 * front of the trailing spacer. createTimeDot picks the cell granularity from the
 * pixel-per-microsecond scale and, as a side effect, sets the shared cell width that binding later
 * applies, so a list must be built before its cells are bound. Both spacer widths are offset by
 * half a cell so the first cell is centred on the start width.
 */
package com.veltatix.myvideo.ui.trackview.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.FormatUtils;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.util.PixelPerMicrosecondUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * of Trackview，实现自动跟随trackview长短自动布局滚动条上时间点的更改，以及不同滚动条缩放倍率下时间点的绘制
 */
public class OperationTimeDotAdapter extends RecyclerView.Adapter {

    /**
     * View types are chosen by position alone, not by list content; onCreateViewHolder tests the
     * literal values 0 and 1, so these constants must keep those numbers.
     */
    private final int TYPE_EMPTY_START = 0;
    private final int TYPE_EMPTY_END = 1;
    private final int TYPE_DEFAULT = 2;
    /**
     * Both ends hold the spacer string "empty"; every entry between them is a formatted time
     * label, " . " or a frame label such as "15f".
     */
    private List<String> mDotList;
    private int mSecondWidth;
    private long mDuration;
    private int mStartWidth;
    private int mEndWidth;
    /**
     * Pixel width of one cell. createTimeDot writes it every time it runs, and it is 0 before the
     * first build; every cell and both spacers are sized from it.
     */
    private float mItemWidth;
    /**
     * Last scale applied; updateDuration reuses it so that added or removed cells match the
     * current zoom.
     */
    private double mScale;

    public OperationTimeDotAdapter(int secondWidth, int startWidth, int endWidth) {
        mSecondWidth = secondWidth;
        mStartWidth = startWidth;
        mEndWidth = endWidth;
        mDotList = new ArrayList<>();
    }

    /**
     * Rebuilds the entire list from second 0 through duration and refreshes everything. Call it
     * before updateDuration, which only patches the tail relative to the stored mDuration.
     */
    public void setData(double scalePixMicrosecond, long duration) {
        mDuration = duration;
        mScale = scalePixMicrosecond;
        mDotList.clear();
        mDotList.add("empty");
        mDotList.addAll(createTimeDot(scalePixMicrosecond, mDuration));
        mDotList.add("empty");
        notifyDataSetChanged();
    }

    public void updateScale(double scalePixMicrosecond, int secondWidth) {
        // Returns without rebuilding when both the scale and the second width match the stored
        // values. A change to either triggers a rebuild.
        if (Math.abs(mScale - scalePixMicrosecond) < 0.000001 && secondWidth == mSecondWidth) {
            return;
        }
        mSecondWidth = secondWidth;
        mScale = scalePixMicrosecond;
        mDotList.clear();
        mDotList.add("empty");
        // Rebuilt with the stored duration, because a scale change alters how many cells each
        // second needs.
        mDotList.addAll(createTimeDot(scalePixMicrosecond, mDuration));
        mDotList.add("empty");
        notifyDataSetChanged();
    }

    public void updateDuration(long duration) {
        long dxDuration = duration - mDuration;
        if (dxDuration == 0) {
            return;
        }
        // Shrinking: n is the number of cells for the seconds after duration through the old
        // duration, and the n entries ahead of the trailing spacer are removed. The index is
        // stepped back after each removal because the list shifts left.
        if (dxDuration - 0 < 0) {
            List<String> data = createTimeDot((int) duration + 1, mScale, mDuration);
            // Example: a list of [spacer, 10 cells, spacer] has size 12, and with n = 4 the index
            // starts at 7. Each removal at index 7 shifts the next cell down, and the loop stops
            // once the size reaches 8 and i equals size - 1.
            for (int i = getData().size() - data.size() - 1; i < getData().size() - 1; i++) {
                if (i < 0) {
                    continue;
                }
                remove(i);
                i--;
            }
        } else {
            // Growing: builds cells for the seconds after the old duration through the new one,
            // and addData inserts them just before the trailing spacer. A start above 0 makes
            // layouts that have frame cells begin with the " . " that separates this run from the
            // previous second's frames.
            List<String> data = createTimeDot((int) mDuration + 1, mScale, duration);
            addData(data);
        }
        // Stored last so that both branches above measure against the previous duration.
        mDuration = duration;

    }

    /**
     * Dx is a signed change added to the current duration; a negative value trims cells.
     */
    public void updateDxDuration(long Dx) {
        updateDuration(Dx + mDuration);
    }

    public void remove(@NonNull String value) {
        int index = mDotList.indexOf(value);
        if (index >= 0) {
            remove(index);
        }
    }

    /**
     * Out-of-range indexes are ignored. The range change from index to the end rebinds the shifted
     * cells so that their position-based view types and spacer widths are recomputed.
     */
    public void remove(@IntRange(from = 0) int index) {
        if (CommonUtils.isIndexAvailable(index, mDotList)) {
            mDotList.remove(index);
            notifyItemRemoved(index);
            compatibilityDataSizeChanged(0);
            notifyItemRangeChanged(index, mDotList.size() - index);
        }
    }

    /**
     * Inserts before the trailing spacer when the list is non-empty, otherwise at the end. The
     * full refresh in compatibilityDataSizeChanged fires only when the inserted items make up the
     * whole list.
     */
    private void addData(@NonNull Collection<String> list) {
        int position = mDotList.size();
        if (mDotList.size() > 0) {
            position = mDotList.size() - 1;
        }
        mDotList.addAll(position, list);
        int start = position;
        if (start < 0) {
            start = 0;
        }
        notifyItemRangeInserted(start, list.size());
        //兼容当没有notify的问题
        compatibilityDataSizeChanged(list.size());
    }

    /**
     * Falls back to notifyDataSetChanged when the list size equals size; after a removal, which
     * passes 0, that means the list has just become empty.
     */
    private void compatibilityDataSizeChanged(int size) {
        final int dataSize = mDotList == null ? 0 : mDotList.size();
        if (dataSize == size) {
            // 解决当taker的数据为空，而传过来的数据不为空
            notifyDataSetChanged();
        }
    }

    private List<String> createTimeDot(double scale, long duration) {
        return createTimeDot(0, scale, duration);
    }

    /**
     * Maps the scale to a bracket, and each bracket sets the cell width so that the cells for one
     * second fill one second's width. Example: scale 5 uses 15 and 1, so each second after 0 gives
     * " . ", a label, " . " and "15f". That is four cells per second, hence mSecondWidth / 4.
     * Below 2 a single cell instead spans 1, 2, 4 or 8 seconds.
     */
    private List<String> createTimeDot(int start, double scale, long duration) {
        ArrayList<String> list = new ArrayList<>();
        if (scale < 0.3) {
            mItemWidth = mSecondWidth * 8f;
            list = (ArrayList<String>) createZoomDot(start, 8, duration);
        } else if (scale >= 0.3 && scale < 0.5) {
            mItemWidth = mSecondWidth * 4f;
            list = (ArrayList<String>) createZoomDot(start, 4, duration);
        } else if (scale >= 0.5 && scale < 0.8) {
            mItemWidth = mSecondWidth * 2f;
            list = (ArrayList<String>) createZoomDot(start, 2, duration);
        } else if (scale >= 0.8 && scale < 2) {
            mItemWidth = mSecondWidth;
            list = (ArrayList<String>) createZoomDot(start, 1, duration);
        } else if (scale >= 2 && scale < 4) {
            mItemWidth = mSecondWidth / 2f;
            // A zero frame step and count make each second a label followed by one " . ", which
            // gives two cells per second.
            list = (ArrayList<String>) createZoomDot(start, 0, 0,  duration);
        } else if (scale >= 4 && scale < 6) {
            mItemWidth = mSecondWidth / 04f;
            list = (ArrayList<String>) createZoomDot(start, 15, 1, duration);
        } else if (scale >= 6 && scale < 8) {
            mItemWidth = mSecondWidth / 06f;
            list = (ArrayList<String>) createZoomDot(start, 10, 2, duration);
        } else if (scale >= 8 && scale < 13) {
            mItemWidth = mSecondWidth / 12f;
            list = (ArrayList<String>) createZoomDot(start, 05, 5, duration);
        } else if (scale >= 13) {
            mItemWidth = mSecondWidth / 20f;
            list = (ArrayList<String>) createZoomDot(start, 03, 9, duration);
        }
        return list;
    }

    /**
     * @param fps   fps
     * @param count 一个时间中间的帧点个数
     * @param dur   duration
     */
    private List<String> createZoomDot(int start, int fps, int count, long dur) {
        // The same frame cells follow every second's label.
        List<String> commonDot = getCommonDot(fps, count);
        List<String> list = new ArrayList<>();
        // Seconds from start through dur inclusive are emitted, one group per second.
        int end = (int) Math.floor(dur + 1L);
        for (int i = start; i < end; i++) {
            // When there are frame cells, a " . " separates each second after 0 from the previous
            // second's last frame label.
            if (count > 0) {
                if (i > 0) {
                    list.add(" . ");
                }
            }
            list.add(FormatUtils.sec2Time(i));
            if (i <= end - 1) {
                list.addAll(commonDot);
            }
        }
        return list;
    }

    /**
     * Emits one cell for each multiple of second. Even multiples get a time label and odd
     * multiples get " . ". Example: second 4 with start 5 rounds up to 8, which gives a label; 12
     * then gives " . " and 16 a label.
     */
    private List<String> createZoomDot(int start, int second, long dur) {
        List<String> list = new ArrayList<>();
        int end = (int) Math.floor(dur + 1L);
        for (int i = (start + second - 1) / second * second; i < end; i += second) {
            if (i % (second * 2) == 0) {
                list.add(FormatUtils.sec2Time(i));
            } else {
                list.add(" . ");
            }
        }
        return list;
    }

    /**
     * Builds the cells placed after each second's label: " . " followed by a frame label for
     * frame, 2*frame, and so on up to frame*count. Example: frame 10 with count 2 gives " . ",
     * "10f", " . ", "20f". A zero product gives a single " . ".
     */
    private List<String> getCommonDot(int frame, int count) {
        List<String> list = new ArrayList<>();
        int maxFrame = frame * count;
        if (maxFrame == 0) {
            list.add(" . ");
            return list;
        }
        for (int i = frame; i <= maxFrame; i += frame) {
            list.add(" . ");
            list.add(i + "f");
        }
        return list;
    }

    @Override
    public int getItemCount() {
        return mDotList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_EMPTY_START;
        }
        // A one-item list reports the start type for its only item, because position 0 is tested
        // first.
        if (position == getItemCount() - 1) {
            return TYPE_EMPTY_END;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DotHolder) {
            // The width is reapplied only when the measured width differs from the current cell
            // width, for example after a zoom has changed mItemWidth.
            if (holder.itemView.getWidth() != mItemWidth) {
                setLayoutParams(holder.itemView);
            }
            ((DotHolder) holder).mTvDot.setText(getItem(position));
        } else if (holder instanceof EmptyHolder) {
            ViewGroup.LayoutParams param = holder.itemView.getLayoutParams();
            // The start spacer is shortened and the end spacer lengthened by half a cell. Example:
            // a start width of 300 and a cell width of 60 give 270, so the first cell spans 270 to
            // 330 and is centred on 300.
            if (position == 0) {
                param.width = (int) (mStartWidth - mItemWidth / 2);
            } else {
                param.width = (int) (mEndWidth  + mItemWidth / 2);
            }
            holder.itemView.setLayoutParams(param);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            View view = new View(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams((int) (mStartWidth - mItemWidth / 2), ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new EmptyHolder(view);
        } else if (viewType == 1) {
            View view = new View(parent.getContext());
            // The end spacer is created at plain mEndWidth; binding then adds half a cell to it.
            view.setLayoutParams(new ViewGroup.LayoutParams((int) mEndWidth , ViewGroup.LayoutParams.MATCH_PARENT));
            holder = new EmptyHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_time_dot, parent, false);
            holder = new DotHolder(view);
        }
        return holder;
    }

    private void setLayoutParams(View moveItem) {
        ViewGroup.LayoutParams lp = moveItem.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Truncates the float cell width to whole pixels.
        lp.width = (int) mItemWidth;
    }

    /**
     * Delegates to PixelPerMicrosecondUtil without using any adapter state.
     */
    public int durationToLength(long duration) {
        return PixelPerMicrosecondUtil.durationToLength(duration);
    }


    /**
     * Returns the live list itself, so changes made through it bypass the adapter notifications.
     */
    public List<String> getData() {
        return mDotList;
    }

    public float getItemWidth() {
        return mItemWidth;
    }

    /**
     * Matches the width the start spacer is bound with.
     */
    public int getFirstWidth() {
        return (int) (mStartWidth - mItemWidth / 2f);
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Returns "" for indexes outside the list instead of throwing.
     */
    public String getItem(int index) {
        return (index < 0 || index >= mDotList.size()) ? "" : mDotList.get(index);
    }

    public static class DotHolder extends RecyclerView.ViewHolder {

        TextView mTvDot;

        public DotHolder(@NonNull View itemView) {
            super(itemView);
            // The item_time_dot layout is expected to contain tv_dot.
            mTvDot = itemView.findViewById(R.id.tv_dot);
        }
    }

    public static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
