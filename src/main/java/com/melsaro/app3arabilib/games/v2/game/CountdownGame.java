/*
 * Adds a countdown to BaseGame using Android's CountDownTimer, keeping totalTime, remainingTime
 * and tickInterval in seconds and converting them to milliseconds for the timer. startCountdown
 * moves the game to STARTED and starts the timer. pause cancels the timer but keeps the last
 * ticked remaining time, and resume builds a new timer from that value. Each tick updates
 * remainingTime and informs the CountdownListener and the event bus, while finish and destroy
 * cancel the timer without notifying.
 */
package com.melsaro.app3arabilib.games.v2.game;

import android.os.CountDownTimer;
import app.events.EventBus;
import app.events.EventTarget;

import java.util.EventListener;

public class CountdownGame extends BaseGame {
    protected CountdownListener countdownListener;

    /**
     * All in seconds; remainingTime changes on every tick and through addExtraTime.
     */
    protected float totalTime, remainingTime, tickInterval;

    public CountdownGame(A3GameLevelEntity level) {
        super(level);
    }

    /**
     * Non-null while a countdown is running; only cancelTimer clears it, not the timer running
     * out.
     */
    protected CountDownTimer timer;

    public class CountdownEventData extends EventTarget {
        CountdownEventData(float totalTime, float remainingTime, float extraTime) {
        }
    }

    public enum CountdownEvent implements EventBus.EventKey {
        COUNTDOWN_START,
        COUNTDOWN_TICK,
        COUNTDOWN_EXTRA_TIME,
        COUNTDOWN_PAUSED,
        COUNTDOWN_RESUMED,
        COUNTDOWN_STOPPED,
        COUNTDOWN_FINISH,
    }

    public interface CountdownListener extends EventListener {
        void onStarted(float remainingTime);
        void onTick(float totalTime, float remainingTime);
        void onStopped();
        void onExtraTime(float remainingTime, float extraTime);
        void onFinished();

        void onPaused();

        void onResumed(float totalTime, float remainingTime);
    }

    private void startTimer(float totalTime, float remainingTime, float tickInterval, boolean notifyListeners) {
        // Moves ACTIVE or PAUSED to STARTED; on resume the state is already STARTED, so this does
        // nothing.
        stateMachine.start();

        this.totalTime = totalTime;
        this.remainingTime = remainingTime;
        this.tickInterval = tickInterval;

        // Seconds become truncated milliseconds: 12.5 s with 0.5 s ticks gives
        // CountDownTimer(12500, 500).
        timer = new CountDownTimer((long)(this.remainingTime * 1000), (long)(this.tickInterval * 1000)) {
            @Override
            public void onFinish() {
                // Only notifies; the game stays STARTED and timer keeps its value, so
                // startCountdown will not start another countdown.
                notifyCountdownFinished(true);
            }

            @Override
            public void onTick(long remaining) {
                // Converts milliseconds to seconds: 7300 becomes 7.3.
                CountdownGame.this.remainingTime = (float) (remaining / 1000d);

                notifyTick(true);
            }
        }.start();
    }

    protected void notifyStopped(boolean notifyListeners) {
        if (!notifyListeners) return;

        if (countdownListener != null)
            countdownListener.onStopped();

        dispatchEvent(CountdownEvent.COUNTDOWN_STOPPED, new CountdownEventData(totalTime, remainingTime, 0));
    }

    protected void notifyTick(boolean notifyListeners) {
        if (!notifyListeners) return;

        if (countdownListener != null)
            countdownListener.onTick(totalTime, remainingTime);

        dispatchEvent(CountdownEvent.COUNTDOWN_TICK, new CountdownEventData(totalTime, remainingTime, 0));
    }

    protected void notifyExtraTime(float extraTime) {
        if (countdownListener != null)
            countdownListener.onExtraTime(remainingTime, extraTime);

        dispatchEvent(CountdownEvent.COUNTDOWN_EXTRA_TIME, new CountdownEventData(totalTime, remainingTime, extraTime));
    }

    public float getRemainingTime() {
        return remainingTime;
    }

    public void setCountdownListener(CountdownListener listener) {
        countdownListener = listener;
    }

    protected void startCountdown(float totalTime, float remainingTime, float tickInterval, boolean notifyListeners) {
        // Needs ACTIVE or PAUSED, and no running timer. A call after start is the usual
        // path.
        if (!stateMachine.canStart()) return;

        // A timer that is still set, even one that has run out, blocks a second countdown.
        if (timer != null)
            return;

        startTimer(totalTime, remainingTime, tickInterval, notifyListeners);

        // Runs after startTimer so listeners see the new remainingTime.
        notifyStarted(notifyListeners);
    }

    protected void cancelTimer(boolean notifyListeners) {
        // Dropping the reference lets startCountdown run again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        notifyStopped(notifyListeners);
    }

    public float getTotalTime() {
        return totalTime;
    }

    @Override
    public void destroy() {
        if (!stateMachine.canDestroy()) return;

        super.destroy();

        // The timer is cancelled after super.destroy, with no stop notification.
        cancelTimer(false);
    }

    @Override
    public void finish(boolean notifyListeners) {
        // Unlike BaseGame.finish, this guard lets a second call through; super.finish then returns
        // early and cancelTimer finds no timer.
        if (!stateMachine.canFinish()) return;

        super.finish(notifyListeners);

        cancelTimer(false);
    }

    @Override
    public void pause() {
        if (!stateMachine.isStarted()) return;

        super.pause();

        // Stops the ticks; remainingTime keeps the value from the last tick, which resume counts
        // down from.
        cancelTimer(false);

        notifyPaused(true);
    }

    @Override
    public void resume() {
        // Only a paused countdown resumes; an ACTIVE game has no countdown to go on with.
        if (!stateMachine.isPaused()) return;

        super.resume();

        // Restarts from the saved remainingTime: paused at 7.3 s, the new timer runs for 7300 ms.
        startTimer(totalTime, remainingTime, tickInterval, false);

        notifyResumed(true);
    }

    public void addExtraTime(float extraTime) {
        // Also runs when the game is ACTIVE or PAUSED; then only the remaining time changes, and
        // the timer starts with the countdown or the resume.
        if (!stateMachine.isInProgress()) return;

        // the remaining time never exceeds the total time
        float newRemainingTime = this.getRemainingTime() + extraTime;

        // With totalTime 10, a remaining time of 8 and extra 5, the sum of 13 is capped to 10.
        remainingTime = newRemainingTime > this.totalTime ? this.totalTime : newRemainingTime;

        // The running timer still counts from the old value, so it is replaced rather than
        // adjusted.
        cancelTimer(false);

        if (stateMachine.isStarted())
            startTimer(totalTime, remainingTime, tickInterval, false);

        notifyExtraTime(extraTime);
    }

    protected void notifyCountdownFinished(boolean notifyListeners) {
        if (!notifyListeners) return;

        if (countdownListener != null)
            countdownListener.onFinished();

        dispatchEvent(CountdownEvent.COUNTDOWN_FINISH, new CountdownEventData(totalTime, remainingTime, 0f));
    }

    protected void notifyPaused(boolean notifyListeners) {
        if (notifyListeners) {
            if (countdownListener != null)
                countdownListener.onPaused();

            dispatchEvent(CountdownEvent.COUNTDOWN_PAUSED, new CountdownEventData(totalTime, remainingTime, 0f));
        }

        // notifyStopped(false) returns at once, so a pause never also sends a stop event.
        notifyStopped(false);
    }

    protected void notifyResumed(boolean notifyListeners) {
        if (!notifyListeners) return;

        if (countdownListener != null)
            countdownListener.onResumed(totalTime, remainingTime);

        dispatchEvent(CountdownEvent.COUNTDOWN_RESUMED, new CountdownEventData(totalTime, remainingTime, 0f));
    }

    protected void notifyStarted(boolean notifyListeners) {
        if (!notifyListeners) return;

        if (countdownListener != null)
            countdownListener.onStarted(remainingTime);

        dispatchEvent(CountdownEvent.COUNTDOWN_START, new CountdownEventData(totalTime, remainingTime, 0f));
    }
}
