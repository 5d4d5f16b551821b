/*
 * Hands the runnable to ThreadHelper's shared worker pool, off the calling thread.
 */
package com.syvetor.basis.utils;

import com.syvetor.basis.utils.thread.ThreadHelper;

public class BackgroundHelper {
    public static void runInBackground(Runnable runnable) {
        ThreadHelper.execute(runnable);
    }
}
