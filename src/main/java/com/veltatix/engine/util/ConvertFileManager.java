/*
 * convertFile clears the cancel flag, then a pool task copies each Param's source over its
 * destination in the map's order and marks each Param as done. At the end it posts one overall
 * result to the UI thread. cancelConvert only sets the flag and calls onConvertCancel straight
 * away. The running task checks the flag before each file, and the posted code checks it again, so
 * a result is delivered only if the flag is still clear when that code runs.
 */
package com.veltatix.engine.util;

import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.engine.observer.ConvertFileObserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts the files of a ConvertParam one after another on a worker thread and tells its listener
 * on the main thread. No transcoder is part of this build: a conversion writes the source's
 * content to the destination as it is.
 */
public class ConvertFileManager implements IConvertManager {
    private final EventListener mListener;
    private final List<ConvertFileObserver> mObservers = new ArrayList<>();
    /**
     * Volatile because the caller's thread writes it while the pool thread and the UI thread read
     * it.
     */
    private volatile boolean mCanceled;

    public interface EventListener {
        void onConvertFinish(ConvertParam convertParam, boolean success);

        void onConvertCancel();
    }

    public ConvertFileManager(EventListener listener) {
        mListener = listener;
    }

    @Override
    public void convertFile(ConvertParam convertParam) {
        // Reset on every call. Since one flag serves all calls, starting a new conversion also
        // clears a cancel that was meant for an earlier run still going.
        mCanceled = false;
        ThreadUtils.getIoPool().execute(() -> {
            boolean success = true;
            for (ConvertParam.Param param : convertParam.getParamMap().values()) {
                // Returns without posting anything, so the task fires no callback. onConvertCancel
                // has already come from cancelConvert.
                if (mCanceled) {
                    return;
                }
                try {
                    // REPLACE_EXISTING overwrites any file already at the destination. A failed
                    // file marks the whole run as unsuccessful, but the loop still goes on to the
                    // remaining files.
                    Files.copy(new File(param.getSrcFile()).toPath(), new File(param.getDstFile()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    param.setSuccess(true);
                } catch (IOException | RuntimeException e) {
                    success = false;
                }
                // Set whether or not the copy worked, so a finished Param only tells that it was
                // tried. Only a successful copy sets its success flag to true.
                param.setProgress(100);
                param.setFinish(true);
            }
            // Copied into a local that is never reassigned, because the lambda below cannot
            // capture the reassigned success variable.
            boolean result = success;
            ThreadUtils.runOnUiThread(() -> {
                if (!mCanceled && mListener != null) {
                    mListener.onConvertFinish(convertParam, result);
                }
            });
        });
    }

    @Override
    public void cancelConvert() {
        // Runs on the caller's thread, so onConvertCancel is called there directly, not through a
        // UI post.
        mCanceled = true;
        if (mListener != null) {
            mListener.onConvertCancel();
        }
    }

    @Override
    public void registerConvertFileObserver(ConvertFileObserver observer) {
        mObservers.add(observer);
    }

    @Override
    public void unregisterConvertFileObserver(ConvertFileObserver observer) {
        mObservers.remove(observer);
    }
}
