/*
 * Throttles repeated work by time: tick returns true once at least intervalMillis (500 by default)
 * have passed since lastTickTime, and with autoRestart it restarts the window.
 */
package app.util;

import android.os.SystemClock;

public class IntervalTimer {

    protected long intervalMillis = 500;
    /**
     * Starts at 0, so the first tick counts from device boot.
     */
    protected long lastTickTime;
    protected boolean autoRestart = true;

    public long elapsedSinceTick() {
        return SystemClock.elapsedRealtime() - lastTickTime;
    }

    public void resetTick() {
        lastTickTime = SystemClock.elapsedRealtime();
    }

    public boolean tick() {

        if (elapsedSinceTick() < intervalMillis) {
            return false;
        }

        if (autoRestart) {
            resetTick();
        }

        return true;
    }

}
