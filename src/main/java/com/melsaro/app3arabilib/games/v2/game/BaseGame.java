/*
 * Base for a game played on one level, with settings inherited from SettingsStore and a
 * StateMachine that gates every lifecycle call. start only activates the game and runs the
 * onActivated and onStarted hooks; nothing here moves the game to STARTED, which CountdownGame
 * does when its countdown starts. finish and destroy change the state and then notify or run
 * hooks. FINISHED events go through dispatchEvent, which stays silent while canDispatch returns
 * false.
 */
package com.melsaro.app3arabilib.games.v2.game;

import app.events.EventBus;
import app.events.EventTarget;
import app.game.manager.GameLifecycle;
import app.util.TimeUtils;
import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.SettingsStore;

import java.util.EventListener;

public class BaseGame extends SettingsStore implements GameLifecycle {
    protected FinishListener finishListener;
    protected StateMachine stateMachine;
    protected A3GameLevelEntity level;

    /**
     * isInProgress counts ACTIVE, STARTED and PAUSED.
     */
    public enum GameState {
        INACTIVE,
        ACTIVE,
        STARTED,
        PAUSED,
        FINISHED,
        DESTROYED;

        public boolean isFinished() {
            return this == FINISHED;
        }

        public boolean isInProgress() {
            return this != INACTIVE && this != FINISHED && this != DESTROYED;
        }
    }

    /**
     * Each transition checks its guard and returns silently when the current state does not allow
     * it: INACTIVE to ACTIVE, ACTIVE or PAUSED to STARTED, STARTED to PAUSED, and any state but
     * DESTROYED to FINISHED or DESTROYED.
     */
    public class StateMachine {
        private GameState state = GameState.INACTIVE;

        public void activate() {
            if (!isInactive()) return;

            state = GameState.ACTIVE;
        }

        public boolean isInactive() {
            return state == GameState.INACTIVE;
        }

        public boolean canDestroy() {
            return state != GameState.DESTROYED;
        }

        public boolean canFinish() {
            return state != GameState.DESTROYED;
        }

        public boolean isStarted() {
            return state == GameState.STARTED;
        }

        public boolean isPaused() {
            return state == GameState.PAUSED;
        }

        /**
         * Same test as canStart; resume and start both end in STARTED.
         */
        public boolean canResume() {
            return state == GameState.PAUSED || state == GameState.ACTIVE;
        }

        public boolean canStart() {
            return state == GameState.ACTIVE || state == GameState.PAUSED;
        }

        public void destroy() {
            if (!canDestroy()) return;

            state = GameState.DESTROYED;
        }

        public void finish() {
            if (!canFinish()) return;

            state = GameState.FINISHED;
        }

        public boolean isFinished() {
            return state.isFinished();
        }

        public void pause() {
            if (!isStarted()) return;

            state = GameState.PAUSED;
        }

        public void resume() {
            if (!canResume()) return;

            state = GameState.STARTED;
        }

        public void start() {
            if (!canStart()) return;

            state = GameState.STARTED;
        }

        public boolean isInProgress() {
            return state.isInProgress();
        }
    }

    public BaseGame(A3GameLevelEntity level) {
        this.level = level;
        stateMachine = new StateMachine();
    }

    @Override
    public void destroy() {
        stateMachine.destroy();

        onDestroyed();
    }

    public interface FinishListener extends EventListener {
        void onFinish();
    }

    public class FinishEvent extends EventTarget {
        FinishEvent(boolean notifyListeners) {
        }
    }

    public enum GameEvent implements EventBus.EventKey {
        FINISHED,
    }

    protected boolean canDispatch() {
        // Returns false here, so no event reaches AppCore.eventBus unless a subclass overrides
        // this method.
        return false;
    }

    protected void dispatchEvent(EventBus.EventKey event, EventTarget target) {
        if (!canDispatch())
            return;

        AppCore.eventBus.send(this, event, target);
    }

    protected void notifyFinishing(boolean notifyListeners) {
        // The listener runs whatever notifyListeners says; the flag only reaches the FinishEvent
        // constructor.
        if (finishListener != null)
            finishListener.onFinish();

        dispatchEvent(GameEvent.FINISHED, new FinishEvent(notifyListeners));
    }

    public void finish(boolean notifyListeners) {
        // A second finish returns here, so listeners hear about the finish only once.
        if (stateMachine.isFinished()) return;

        stateMachine.finish();

        notifyFinishing(notifyListeners);

        onFinished();
    }

    /**
     * Empty hooks for subclasses; start calls onActivated and then onStarted even when activate
     * changed nothing.
     */
    protected void onActivated() {

    }

    protected void onDestroyed() {

    }

    protected void onFinished() {
        TimeUtils.currentMillis();
    }

    protected void onStarted() {
        TimeUtils.currentMillis();
    }

    @Override
    public void pause() {
        stateMachine.pause();
    }

    @Override
    public void resume() {
        stateMachine.resume();
    }

    public void setFinishListener(FinishListener listener) {
        finishListener = listener;
    }

    public void start() {
        // Only leaves INACTIVE; calling start again keeps the state but still reruns both hooks.
        stateMachine.activate();
        onActivated();

        onStarted();
    }
}
