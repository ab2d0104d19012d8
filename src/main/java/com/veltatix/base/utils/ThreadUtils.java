package com.veltatix.base.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The editor's worker threads.
 */
public class ThreadUtils {
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool();

    public static ExecutorService getIoPool() {
        return IO_POOL;
    }
}
