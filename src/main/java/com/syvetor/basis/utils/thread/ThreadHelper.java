/*
 * Runnables go either to a cached worker pool or to a handler on the main looper. runOnMainThread
 * runs at once when already on the main thread, while runLater always posts, so the caller's
 * current work finishes first. postDelayed is the same as runDelayed.
 */
package com.syvetor.basis.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// One handler on the main thread and one worker pool for the whole app.
public class ThreadHelper {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Cached pool: the thread count has no bound, and idle threads are reused before new ones are
     * made.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Comparing loopers tells the main thread apart without needing a Context.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    /**
     * The delay counts from now, and the runnable always runs on the main thread.
     */
    public static void runDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        runDelayed(runnable, delayMillis);
    }

    /**
     * Even on the main thread this posts, so the runnable waits until the current message is done.
     */
    public static void runLater(Runnable runnable, boolean onMain) {
        if (onMain) {
            MAIN_HANDLER.post(runnable);
        } else {
            WORKER.execute(runnable);
        }
    }
}
