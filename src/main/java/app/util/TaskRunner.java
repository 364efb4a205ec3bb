/*
 * Provides static shortcuts over the core's task executor for background, main-thread and delayed
 * work.
 */
package app.util;

import com.melsaro.app3arabilib.core.AppContext;

import java.util.Timer;
import java.util.TimerTask;

public class TaskRunner {
    /**
     * One shared timer thread waits out each delay, then hands the task to the main thread; a
     * delay of 0 skips the timer.
     */
    private static Timer timer = new Timer("Do");

    public static void runOnBackground(Runnable code) {
        AppContext.getCore().getTaskExecutor().execute(code);
    }

    public static void runDelayed(int millis, Runnable code) {

        if (millis == 0) {
            runOnMainThread(code);
            return;
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnMainThread(code);
            }
        }, millis);
    }

    public static void runOnMainThread(Runnable code) {
        AppContext.getCore().getTaskExecutor().postToMainThread(code);
    }
}
