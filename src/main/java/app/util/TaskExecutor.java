/*
 * Runs work off the main thread on a fixed pool of five threads, or on the main thread.
 * postToMainThread runs the task at once when the caller is already on the main looper; otherwise
 * it posts the task to a Handler on that looper.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private static TaskExecutor instance = new TaskExecutor();

    private ExecutorService executor = Executors.newFixedThreadPool(5);

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    private boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private boolean runIfMainThread(Runnable runnable) {

        if (isMainThread()) {
            runnable.run();
            return true;
        }

        return false;
    }

    public void execute(Runnable command) {
        executor.execute(command);
    }

    public void postToMainThread(Runnable runnable) {

        if (runIfMainThread(runnable)) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
