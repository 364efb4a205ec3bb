/*
 * Runs a stage task against an Android CountDownTimer, keeping the total time, remaining time and
 * tick interval in seconds. startCountdown builds a timer once the lifecycle allows it. Each tick
 * stores the remaining time and notifies the optional listener and the event bus. pause cancels
 * the timer but keeps remainingSeconds, and resume builds a fresh timer from that value, so
 * counting continues from the last tick. finish and destroy cancel the timer without sending a
 * stop notification.
 */
package app.stage;

import android.os.CountDownTimer;

import app.events.EventBus;
import app.events.EventTarget;

import java.util.EventListener;

public class CountdownTask extends StageTask {

    public enum CountdownEventType implements EventBus.EventKey {
        COUNTDOWN_START,
        COUNTDOWN_TICK,
        COUNTDOWN_EXTRA_TIME,
        COUNTDOWN_PAUSED,
        COUNTDOWN_RESUMED,
        COUNTDOWN_STOPPED,
        COUNTDOWN_FINISH,
    }

    /**
     * All times are floats in seconds. onResumed also receives the remaining time so a display can
     * resynchronise after a pause.
     */
    public interface CountdownListener extends EventListener {
        void onTick(float totalSeconds, float remainingSeconds);

        void onFinished();

        void onPaused();

        void onResumed(float totalSeconds, float remainingSeconds);

        void onStarted(float remainingSeconds);

        void onStopped();
    }

    public class CountdownEvent extends EventTarget {

        CountdownEvent(float startTime, float currentTime, float remainingTime) {

        }
    }

    protected CountdownListener countdownListener;
    protected CountDownTimer timer;
    /**
     * Seconds between ticks, turned into milliseconds when a timer is built.
     */
    protected float tickInterval;
    protected float totalSeconds;
    /**
     * Updated on every tick and kept across a pause, so it is where a resumed countdown starts.
     */
    protected float remainingSeconds;

    public CountdownTask(Level level) {
        super(level);
    }

    /**
     * Moves the lifecycle to STARTED first, which does nothing if it is already started. Seconds
     * become milliseconds by truncation: 30.5 s with a 1 s interval gives a 30500 ms timer ticking
     * every 1000 ms.
     */
    private void startTimer(float totalSeconds, float remainingSeconds, float tickInterval, boolean dispatchEvents) {

        lifecycle.start();

        this.totalSeconds = totalSeconds;
        this.remainingSeconds = remainingSeconds;
        this.tickInterval = tickInterval;

        timer = new CountDownTimer((long) (this.remainingSeconds * 1000f), (long) (this.tickInterval * 1000f)) {
            @Override
            public void onFinish() {
                CountdownTask.this.onCountdownFinished(true);
            }

            @Override
            public void onTick(long totalTick) {
                // The timer reports milliseconds left, so 29500 becomes 29.5 seconds.
                CountdownTask.this.remainingSeconds = (float) (totalTick / 1000.0);
                CountdownTask.this.onCountdownTick(true);
            }
        }.start();
    }

    /**
     * Does nothing unless the lifecycle is ACTIVE or PAUSED and no timer exists, so a second call
     * while counting is ignored.
     */
    protected void startCountdown(float totalSeconds, float remainingSeconds, float tickInterval, boolean dispatchEvents) {

        if (!lifecycle.canStart()) {
            return;
        }

        if (this.timer != null) {
            return;
        }

        startTimer(totalSeconds, remainingSeconds, tickInterval, dispatchEvents);
        onStarted(dispatchEvents);
    }

    protected void stopTimer(boolean dispatchEvents) {
        // Clearing the reference lets startCountdown build a new timer later.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        onStopped(dispatchEvents);
    }

    @Override
    public void destroy() {
        if (!lifecycle.canDestroy()) {
            return;
        }

        super.destroy();
        // The destroyed state is set first, then the timer is cancelled with events off, so no
        // stop notification follows destruction.
        this.stopTimer(false);
    }

    @Override
    public void finish(boolean success) {
        if (!lifecycle.canFinish()) {
            return;
        }

        super.finish(success);
        this.stopTimer(false);
    }

    @Override
    public void pause() {
        if (!lifecycle.isStarted()) {
            return;
        }

        // Only a STARTED task gets here. The timer is cancelled and dropped, and the pause is
        // announced once while the implied stop stays silent.
        super.pause();
        this.stopTimer(false);
        onPaused(true);
    }

    @Override
    public void resume() {
        if (!lifecycle.canResume()) {
            return;
        }

        super.resume();
        // The lifecycle is already STARTED at this point, so the start call inside startTimer
        // leaves it unchanged. The new timer runs for the remainingSeconds saved at the last tick.
        startTimer(totalSeconds, remainingSeconds, tickInterval, false);
        onResumed(true);
    }

    // CALLBACKS

    protected void onCountdownFinished(boolean dispatchEvents) {
        if (!dispatchEvents) {
            return;
        }

        if (this.countdownListener != null) {
            this.countdownListener.onFinished();
        }

        // The listener is called before the bus event, and the bus send is skipped whenever
        // canDispatch is false.
        dispatchEvent(CountdownEventType.COUNTDOWN_FINISH, new CountdownEvent(totalSeconds, remainingSeconds, 0));
    }

    protected void onPaused(boolean dispatchEvents) {
        if (dispatchEvents) {

            if (this.countdownListener != null) {
                this.countdownListener.onPaused();
            }

            dispatchEvent(CountdownEventType.COUNTDOWN_PAUSED, new CountdownEvent(totalSeconds, remainingSeconds, 0));

        }

        // Passing false sends nothing, so the pause event stands in for a stop.
        this.onStopped(false);
    }

    protected void onResumed(boolean dispatchEvents) {

        if (dispatchEvents) {
            if (this.countdownListener != null) {
                this.countdownListener.onResumed(totalSeconds, remainingSeconds);
            }
            dispatchEvent(CountdownEventType.COUNTDOWN_RESUMED, new CountdownEvent(totalSeconds, remainingSeconds, 0));
        }
    }

    protected void onStarted(boolean dispatchEvents) {
        if (!dispatchEvents) {
            return;
        }

        if (this.countdownListener != null) {
            this.countdownListener.onStarted(remainingSeconds);
        }

        dispatchEvent(CountdownEventType.COUNTDOWN_START, new CountdownEvent(totalSeconds, remainingSeconds, 0));
    }


        protected void onStopped(boolean dispatchEvents) {

        if(dispatchEvents){

            if (this.countdownListener != null) {
                this.countdownListener.onStopped();
            }

            dispatchEvent(CountdownEventType.COUNTDOWN_STOPPED, new CountdownEvent(totalSeconds, remainingSeconds, 0));
        }
    }

    protected void onCountdownTick(boolean dispatchEvents) {
        if (!dispatchEvents) {
            return;
        }

        if (this.countdownListener != null) {
            this.countdownListener.onTick(totalSeconds, remainingSeconds);
        }

        dispatchEvent(CountdownEventType.COUNTDOWN_TICK, new CountdownEvent(totalSeconds, remainingSeconds, 0));
    }
}
