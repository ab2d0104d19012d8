/*
 * A bottom sheet with rename, copy and delete rows, each a constraint layout in its own layout
 * resource, that passes every tap to a ManageListener. create builds it through XPopup.Builder
 * with default options and the listener attached. onCreate registers this class as the click
 * handler for the three rows, and onClick dispatches by view id.
 */
package com.veltatix.myvideo.view.pop;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.veltatix.myvideo.R;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.BottomPopupView;

public class ManageVivaDraftPop extends BottomPopupView implements View.OnClickListener {
    private ManageListener mListener;

    public static ManageVivaDraftPop create(Context context, ManageListener l) {
        return (ManageVivaDraftPop) new XPopup.Builder(context)
                .asCustom(new ManageVivaDraftPop(context).setManageListener(l));
    }

    public ManageVivaDraftPop(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_manage_viva_draft;
    }

    /**
     * No branch dismisses the sheet, and a tap with no listener set is ignored. The ids compared
     * here must match those wired in onCreate, or a row's tap falls through every branch.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rename_constraintLayout){
            if (mListener != null) {
                mListener.onRename();
            }
        }else if(id == R.id.copy_constraintLayout){
            if (mListener != null) {
                mListener.onCopy();
            }
        }else if(id == R.id.delete_constraintLayout){
            if (mListener != null) {
                mListener.onDelete();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.rename_constraintLayout).setOnClickListener(this);
        findViewById(R.id.copy_constraintLayout).setOnClickListener(this);
        findViewById(R.id.delete_constraintLayout).setOnClickListener(this);
    }

    /**
     * Returns this so create can attach the listener inline.
     */
    public ManageVivaDraftPop setManageListener(ManageListener manageListener) {
        this.mListener = manageListener;
        return this;
    }

    public interface ManageListener {
        /**
         * 重命名
         */
        void onRename();

        /**
         * 复制草稿
         */
        void onCopy();

        /**
         * 删除草稿
         */
        void onDelete();
    }

}
