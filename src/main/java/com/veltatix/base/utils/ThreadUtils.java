package com.veltatix.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The editor's worker threads and its main thread.
 */
public class ThreadUtils {
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static ExecutorService getIoPool() {
        return IO_POOL;
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /**
     * Runs at once on the main thread, else posts there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
