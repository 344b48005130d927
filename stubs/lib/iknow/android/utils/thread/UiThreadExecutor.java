/*
 * Stand-in for iknow.android.utils.thread.UiThreadExecutor of the "iknow android utils" library,
 * which no package registry serves: only what the app calls.
 */
package iknow.android.utils.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Runs tasks on the main (UI) thread.
 */
public final class UiThreadExecutor {

    private UiThreadExecutor() {
    }

    /**
     * Runs the task on the UI thread after delay ms; id tags the task (an empty id is allowed).
     */
    public static void runTask(String id, Runnable task, long delay) {
        new Handler(Looper.getMainLooper()).postAtTime(task, id, SystemClock.uptimeMillis() + delay);
    }
}
