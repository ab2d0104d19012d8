/*
 * A bottom sheet offering rename, copy and delete actions for a draft, forwarding each tap to a
 * ManageListener. create builds it with XPopup.Builder defaults and the listener attached.
 * onCreate binds the three views to this class's onClick, which dispatches by view id.
 */
package com.veltatix.myvideo.view.pop;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.veltatix.myvideo.R;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.BottomPopupView;

public class ManageDraftPop extends BottomPopupView implements View.OnClickListener {
    private ManageListener mListener;

    public static ManageDraftPop create(Context context, ManageListener l) {
        return (ManageDraftPop) new XPopup.Builder(context)
                .asCustom(new ManageDraftPop(context).setManageListener(l));
    }

    public ManageDraftPop(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_manage_draft;
    }

    /**
     * Taps only notify the listener and the sheet stays open, so the listener decides when to
     * dismiss it; a tap with no listener set is ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_rename) {
            if (mListener != null) {
                mListener.onRename();
            }
        } else if (id == R.id.tv_copy) {
            if (mListener != null) {
                mListener.onCopy();
            }
        } else if (id == R.id.tv_delete) {
            if (mListener != null) {
                mListener.onDelete();
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_rename).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_delete).setOnClickListener(this);
    }

    public ManageDraftPop setManageListener(ManageListener manageListener) {
        this.mListener = manageListener;
        return this;
    }

    /**
     * Implementers must supply all five methods; the click handler here calls onRename, onCopy and
     * onDelete.
     */
    public interface ManageListener {
        void onRename();

        void onCopy();

        void onDelete();

        void onUpload();

        void onCompile();
    }

}
