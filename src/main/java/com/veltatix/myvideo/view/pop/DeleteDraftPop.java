/*
 * A fixed-size centered popup asking whether to delete a draft, with a delete view and a cancel
 * view wired to an EventListener. create builds it through XPopup.Builder with default settings
 * and attaches the listener before the builder takes the instance. The width and height come from
 * two dimension resources, converted from float pixels by truncation.
 */
package com.veltatix.myvideo.view.pop;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.myvideo.R;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.CenterPopupView;

public class DeleteDraftPop extends CenterPopupView {
    private EventListener mListener;

    public DeleteDraftPop(@NonNull Context context) {
        super(context);
    }

    public static DeleteDraftPop create(Context context, EventListener l) {
        return (DeleteDraftPop) new XPopup.Builder(context)
                .asCustom(new DeleteDraftPop(context).setEventListener(l));
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.dialog_delete_draft;
    }

    @Override
    public int getPopupWidth() {
        // getDimension returns pixels as a float and the cast drops any fraction, so 660.75
        // becomes 660.
        return (int) getResources().getDimension(R.dimen.dp_px_660);
    }

    @Override
    public int getPopupHeight() {
        return (int) getResources().getDimension(R.dimen.dp_px_375);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TextView tvDelete = findViewById(R.id.tv_delete);
        // Delete notifies the listener first, when one is set, and then dismisses whether or not a
        // listener exists.
        tvDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDelete();
                }
                dismiss();
            }
        });

        TextView tvCancel = findViewById(R.id.tv_cancel);
        // Cancel dismisses and notifies only inside the null check, and it dismisses before
        // calling onCancel.
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    dismiss();
                    mListener.onCancel();
                }

            }
        });
    }

    public DeleteDraftPop setEventListener(EventListener listener) {
        mListener = listener;
        return this;
    }

    public interface EventListener {
        void onDelete();

        void onCancel();
    }

}
