/*
 * Two static entry points: one for background work, one for the main thread.
 */
package com.obralix.nokalite.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on a background thread or on the main thread.
 */
public class UiThreads {

    /**
     * A single thread, so background tasks run one at a time in the order they were submitted.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable task) {
        BACKGROUND.execute(task);
    }

    public static void runOnUiThread(Runnable task) {
        // Always posts, even when called from the main thread, so the task runs later and never
        // inline.
        MAIN.post(task);
    }
}
