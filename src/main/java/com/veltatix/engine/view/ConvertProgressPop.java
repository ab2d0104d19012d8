/*
 * create stores the param and the listener on a new popup and hands it to XPopup's builder with
 * outside touches ignored. When the view is built, onCreate sets the optional hint and wraps the
 * caller's listener in one that dismisses the popup first. It then connects the cancel button to a
 * new ConvertFileManager and starts the conversion.
 */
package com.veltatix.engine.view;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltatix.engine.util.ConvertFileManager;
import com.veltatix.engine.util.IConvertManager;
import com.veltatix.myvideo.R;
import com.veltatix.third.pop.XPopup;
import com.veltatix.third.pop.core.CenterPopupView;

/**
 * Shown while files are converted: a hint and a cancel button. It starts the conversion when it
 * opens and closes when it ends or is cancelled, telling the listener.
 */
public class ConvertProgressPop extends CenterPopupView {
    private IConvertManager.ConvertParam mConvertParam;
    private ConvertFileManager.EventListener mListener;
    private int mHintText;

    public ConvertProgressPop(@NonNull Context context) {
        super(context);
    }

    public static ConvertProgressPop create(Context context, IConvertManager.ConvertParam convertParam, ConvertFileManager.EventListener listener) {
        ConvertProgressPop pop = new ConvertProgressPop(context);
        pop.mConvertParam = convertParam;
        pop.mListener = listener;
        // dismissOnTouchOutside(false) keeps the popup open when the user taps outside it. The
        // cast assumes asCustom returns the popup it was given.
        return (ConvertProgressPop) new XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(pop);
    }

    public ConvertProgressPop setHintText(int hintText) {
        mHintText = hintText;
        return this;
    }

    @Override
    public int getImplLayoutId() {
        return R.layout.pop_convert_progress;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Zero means no hint was set, so the layout's own text stays. Any other value is used as a
        // string resource id.
        if (mHintText != 0) {
            ((TextView) findViewById(R.id.tv_hint)).setText(mHintText);
        }
        ConvertFileManager manager = new ConvertFileManager(new ConvertFileManager.EventListener() {
            @Override
            public void onConvertFinish(IConvertManager.ConvertParam convertParam, boolean success) {
                dismiss();
                // mListener is called without a null check, so create must be given a listener.
                mListener.onConvertFinish(convertParam, success);
            }

            @Override
            public void onConvertCancel() {
                dismiss();
                mListener.onConvertCancel();
            }
        });
        // Cancel goes through the manager, whose cancelConvert calls onConvertCancel at once on
        // this thread. The popup therefore closes without waiting for the copy in progress.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> manager.cancelConvert());
        // Started only after the listener and the cancel button are set up, so a cancel or a
        // finish always finds them ready.
        manager.convertFile(mConvertParam);
    }
}
