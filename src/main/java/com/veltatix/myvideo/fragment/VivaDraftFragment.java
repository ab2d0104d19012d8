/*
 * Lists the current user's drafts from the draft database and routes every edit through update.
 * update does the database work on the I/O pool, then replaces the shown list on the main thread.
 * mDrafts is the adapter's data and changes only on the main thread; mSelected keeps checked draft
 * ids across rebinds and reloads. mSelecting is set from the event bus and decides whether check
 * boxes show. Data loads lazily on first show, while the bus subscription lasts from onCreate to
 * onDestroy. The row menu chains pop-ups: rename, copy and delete each end in an update.
 */
package com.veltatix.myvideo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dorvilio.ai.util.AppConfig;
import com.veltatix.base.model.BaseFragment;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.draft.db.DraftDatabase;
import com.veltatix.draft.db.LocalDraftEntity;
import com.veltatix.draft.db.UserDraftEntity;
import com.veltatix.myvideo.R;
import com.veltatix.myvideo.activity.DraftEditActivity;
import com.veltatix.myvideo.event.MessageEvent;
import com.veltatix.myvideo.view.pop.DeleteDraftPop;
import com.veltatix.myvideo.view.pop.ManageVivaDraftPop;
import com.veltatix.myvideo.view.pop.RenameDraftPop;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The signed-in user's drafts on this device (the drafts tab), each with its name and cover: a tap
 * opens the draft in the draft editor, and the row's menu renames, copies or deletes it; the
 * drafts tab's select event (1110) shows or hides the rows' check boxes.
 */
public class VivaDraftFragment extends BaseFragment {
    /**
     * Event type that switches selection mode; the event's boolean value is the new mode.
     */
    private static final int EVENT_SELECT = 1110;

    /**
     * Rows in display order, replaced as a whole after every update.
     */
    private final List<LocalDraftEntity> mDrafts = new ArrayList<>();
    /**
     * Checked drafts are kept by id rather than by position, so checks follow their draft when a
     * reload changes the order.
     */
    private final Set<String> mSelected = new HashSet<>();
    /**
     * Posts results from the worker thread back to the main thread, where the views and mDrafts
     * are touched.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final DraftAdapter mAdapter = new DraftAdapter();
    private boolean mSelecting;
    private TextView mTvEmpty;

    /**
     * Returns the same adapter the list shows, so a caller that notifies it redraws these rows.
     */
    public RecyclerView.Adapter<?> getEditingDraftAdapter() {
        return mAdapter;
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_viva_draft;
    }

    @Override
    public void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_draft);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);
        // update checks this for null before showing or hiding the empty text.
        mTvEmpty = view.findViewById(R.id.tv_empty);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onLazyLoad() {
        // First load: no change, just the query.
        update(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so select events arrive even while the
        // view is not shown; the handler runs on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getEventType() == EVENT_SELECT) {
            mSelecting = event.isBooleanValue();
            // Rebinds every row so each check box's visibility follows mSelecting; checked ids
            // stay in mSelected.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the change on a worker thread (the database is not used on the main thread), then shows
     * the drafts as they are after it.
     */
    private void update(@Nullable Runnable change) {
        // Taken on the calling thread, since requireContext throws once the fragment is detached;
        // the worker then uses only this database.
        DraftDatabase database = DraftDatabase.get(requireContext());
        ThreadUtils.getIoPool().execute(() -> {
            if (change != null) {
                // The change completes before the query, so the list read next already includes
                // it.
                change.run();
            }
            // Only drafts linked to the current user id are read.
            List<LocalDraftEntity> drafts = database.getUserDraftDao().getDraftList(AppConfig.INSTANCE.getUserId());
            mMainHandler.post(() -> {
                // Cleared and refilled together on the main thread, just before the adapter is
                // told, so binding never sees a half-filled list.
                mDrafts.clear();
                mDrafts.addAll(drafts);
                mAdapter.notifyDataSetChanged();
                if (mTvEmpty != null) {
                    // An empty result shows the empty text; any draft hides it.
                    mTvEmpty.setVisibility(drafts.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
        });
    }

    private void manage(LocalDraftEntity draft) {
        // Looked up once here; the rename, copy and delete steps below all use it from the worker
        // thread.
        DraftDatabase database = DraftDatabase.get(requireContext());
        ManageVivaDraftPop managePop = ManageVivaDraftPop.create(requireContext(), null);
        managePop.setManageListener(new ManageVivaDraftPop.ManageListener() {
            @Override
            public void onRename() {
                managePop.dismiss();
                RenameDraftPop renamePop = RenameDraftPop.create(requireContext(), null);
                renamePop.setEventListener(name -> {
                    renamePop.dismiss();
                    // Writes the new name and the current time for this draft id, then reloads the
                    // list.
                    update(() -> database.getLocalDraftDao().rename(draft.getId(), name, System.currentTimeMillis()));
                });
                renamePop.show(draft.getName());
            }

            @Override
            public void onCopy() {
                managePop.dismiss();
                update(() -> {
                    // A fresh random id for the copy, kept apart from the source draft's id.
                    String copyId = UUID.randomUUID().toString();
                    // Copies the draft under copyId; the next lines then register the copy for the
                    // current user in the user draft table.
                    database.getLocalDraftDao().copy(draft.getId(), copyId);
                    UserDraftEntity owner = new UserDraftEntity();
                    owner.setId(copyId);
                    owner.setUserId(AppConfig.INSTANCE.getUserId());
                    database.getUserDraftDao().insert(owner);
                });
            }

            @Override
            public void onDelete() {
                managePop.dismiss();
                DeleteDraftPop.create(requireContext(), new DeleteDraftPop.EventListener() {
                    @Override
                    public void onDelete() {
                        update(() -> {
                            UserDraftEntity owner = new UserDraftEntity();
                            owner.setId(draft.getId());
                            // The user link is removed first, then the draft row. Both are keyed
                            // by the draft's id, so the owner entity needs only its id.
                            database.getUserDraftDao().delete(owner);
                            database.getLocalDraftDao().delete(draft.getId());
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
            }
        });
        // Shown only after its listener is set.
        managePop.show();
    }

    private class DraftAdapter extends RecyclerView.Adapter<DraftHolder> {
        @NonNull
        @Override
        public DraftHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DraftHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_viva_draft, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull DraftHolder holder, int position) {
            LocalDraftEntity draft = mDrafts.get(position);
            holder.name.setText(draft.getName());
            if (draft.getCoverPath() != null) {
                // A draft with a cover path has the file loaded by Glide. Without one the image is
                // cleared, so a recycled row does not keep another draft's cover.
                Glide.with(holder.cover).load(new File(draft.getCoverPath())).into(holder.cover);
            } else {
                holder.cover.setImageDrawable(null);
            }
            // The editor receives the draft's id, info JSON path and cover path as extras.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(requireContext(), DraftEditActivity.class)
                    .putExtra("draft.id", draft.getId())
                    .putExtra("draft.info", draft.getInfoJsonPath())
                    .putExtra("draft.cover", draft.getCoverPath())));
            holder.select.setVisibility(mSelecting ? View.VISIBLE : View.GONE);
            // The old listener is detached before setChecked. Otherwise restoring a recycled row's
            // state would fire it and add or remove the wrong draft's id.
            holder.select.setOnCheckedChangeListener(null);
            holder.select.setChecked(mSelected.contains(draft.getId()));
            holder.select.setOnCheckedChangeListener((button, checked) -> {
                if (checked) {
                    mSelected.add(draft.getId());
                } else {
                    mSelected.remove(draft.getId());
                }
            });
            // The more button opens the row menu for this row's draft.
            holder.itemView.findViewById(R.id.iv_more).setOnClickListener(v -> manage(draft));
        }

        @Override
        public int getItemCount() {
            return mDrafts.size();
        }
    }

    /**
     * Caches the row's views, found once when the row is inflated.
     */
    private static class DraftHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox select;
        final ImageView cover;

        DraftHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_draft_name);
            select = itemView.findViewById(R.id.cb_select);
        }
    }
}
