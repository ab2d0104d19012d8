/*
 * Shows a given list of plugs as a three-column grid of name cells and forwards a tap on a cell to
 * the listener, with that cell's plug. Nothing is loaded here: the list and the listener come from
 * create, and the adapter reads mPlugs directly for its count and its cells. So create must be
 * given a non-null list before the view is built.
 */
package com.veltatix.myvideo.fragment;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.model.BaseFragment;
import com.veltatix.engine.bean.Plug;
import com.veltatix.myvideo.R;

import java.util.List;

/**
 * One kind's plugs as a grid of their names; a tap hands the plug to the listener.
 */
public class PlugsFragment extends BaseFragment {
    /**
     * Held as passed, not copied, and read by the adapter on each bind.
     */
    private List<Plug> mPlugs;
    private OnPlugClickListener mListener;

    public interface OnPlugClickListener {
        void onPlugClick(Plug plug);
    }

    public static PlugsFragment create(List<Plug> plugs, OnPlugClickListener listener) {
        PlugsFragment fragment = new PlugsFragment();
        fragment.mPlugs = plugs;
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_material_select;
    }

    @Override
    public void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                TextView name = new TextView(parent.getContext());
                // The cell height is a third of the parent's current width, so cells come out
                // roughly square across three columns; for example, a width of 1080 px gives 360
                // px cells.
                name.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                name.setGravity(Gravity.CENTER);
                name.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
                return new RecyclerView.ViewHolder(name) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Plug plug = mPlugs.get(position);
                ((TextView) holder.itemView).setText(plug.plugName);
                // The plug is captured when the cell is bound; a recycled cell gets a new listener
                // for its new plug on its next bind.
                holder.itemView.setOnClickListener(v -> mListener.onPlugClick(plug));
            }

            @Override
            public int getItemCount() {
                return mPlugs.size();
            }
        });
    }

    /**
     * Left empty because the plugs arrive through create rather than from a query.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onLazyLoad() {
    }
}
