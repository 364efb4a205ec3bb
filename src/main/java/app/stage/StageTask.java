/*
 * Base for a stage tied to a Level, tracking its progress through the small state machine in
 * Lifecycle. begin activates the task and runs the prepare and begin hooks. pause, resume, finish
 * and destroy move the state, and subclasses add behaviour around those calls. Completion goes to
 * an optional listener and, when canDispatch allows it, to the shared event bus.
 */
package app.stage;

import com.melsaro.app3arabilib.core.AppCore;
import com.melsaro.app3arabilib.core.SettingsStore;

import app.events.EventBus;
import app.events.EventTarget;
import app.game.manager.GameLifecycle;
import app.util.TimeUtils;

import java.util.EventListener;

public class StageTask extends SettingsStore implements GameLifecycle {

    protected Level level;
    protected Lifecycle lifecycle;

    /**
     * isActive treats ACTIVE, STARTED and PAUSED as live states.
     */
    public enum LifecycleState {
        INACTIVE,
        ACTIVE,

        STARTED,
        PAUSED,

        FINISHED,
        DESTROYED;

        public boolean isFinished() {
            return this == FINISHED;
        }

        public boolean isActive() {
            return this != INACTIVE && this != FINISHED && this != DESTROYED;
        }

    }

    /**
     * activate moves INACTIVE to ACTIVE, and start moves ACTIVE or PAUSED to STARTED. pause moves
     * STARTED to PAUSED, and resume moves PAUSED or ACTIVE to STARTED. markFinished and destroy
     * work from any state except DESTROYED. Every transition method silently ignores a call from a
     * state that does not allow it.
     */
    public class Lifecycle {
        private LifecycleState state;

        public Lifecycle() {
            state = LifecycleState.INACTIVE;
        }

        public void activate() {
            if (!isInactive()) {
                return;
            }

            state = LifecycleState.ACTIVE;
        }


        public boolean isInactive() {
            return state == LifecycleState.INACTIVE;
        }


        public boolean canDestroy() {
            return state != LifecycleState.DESTROYED;
        }

        public boolean canFinish() {
            return state != LifecycleState.DESTROYED;
        }

        public boolean isStarted() {
            return state == LifecycleState.STARTED;
        }

        public boolean canResume() {
            // Accepting ACTIVE lets resume act as a start on a task that has never started.
            return state == LifecycleState.PAUSED || state == LifecycleState.ACTIVE;
        }


        public boolean canStart() {
            return state == LifecycleState.ACTIVE || state == LifecycleState.PAUSED;
        }

        public void destroy() {
            if (!canDestroy()) {
                return;
            }

            state = LifecycleState.DESTROYED;
        }

        public void markFinished() {
            if (!canFinish()) {
                return;
            }

            state = LifecycleState.FINISHED;
        }

        public boolean isFinished() {
            return state.isFinished();
        }

        public void pause() {
            if (!isStarted()) {
                return;
            }

            state = LifecycleState.PAUSED;
        }

        public void resume() {
            if (!canResume()) {
                return;
            }

            state = LifecycleState.STARTED;
        }

        public void start() {
            if (!canStart()) {
                return;
            }

            state = LifecycleState.STARTED;
        }

        public boolean isRunning() {
            return state.isActive();
        }

    }


    public enum StageEventType implements EventBus.EventKey {
        FINISHED,
    }

    public interface CompletionListener extends EventListener {
        void onCompleted();
    }

    public class FinishedEvent extends EventTarget {
        FinishedEvent(boolean success) {

        }
    }

    protected CompletionListener completionListener;

    public StageTask(Level level) {
        this.level = level;
        lifecycle = new Lifecycle();
    }

    @Override
    public void destroy() {
        lifecycle.destroy();
        onDestroyed();
    }

    /**
     * activate only has an effect from INACTIVE, but both hooks run on every call, so calling
     * begin twice runs them twice.
     */
    public void begin() {
        lifecycle.activate();
        onPrepare();
        onBegin();
    }

    /**
     * Sends on AppCore.eventBus with this task as the source. This class's canDispatch returns
     * false, so nothing is sent unless a subclass overrides it.
     */
    protected void dispatchEvent(EventBus.EventKey key, EventTarget target) {
        if (!canDispatch()) {
            return;
        }

        AppCore.eventBus.send(this, key, target);
    }


    /**
     * The listener runs first and regardless of canDispatch.
     */
    protected void dispatchFinished(boolean success) {

        if (this.completionListener != null) {
            this.completionListener.onCompleted();
        }

        dispatchEvent(StageEventType.FINISHED, new FinishedEvent(success));

    }

    /**
     * Returns early only if the task is already FINISHED. markFinished then sets FINISHED, unless
     * the task is destroyed, after which completion is reported and onEnd runs last.
     */
    public void finish(boolean success) {
        if (lifecycle.isFinished()) {
            return;
        }

        lifecycle.markFinished();

        dispatchFinished(success);
        onEnd();
    }

    @Override
    public void pause() {
        lifecycle.pause();
    }

    @Override
    public void resume() {
        lifecycle.resume();
    }

    // CALLBACKS
    protected void onPrepare() {
    }


    protected void onBegin() {
        long now = TimeUtils.currentMillis();
    }

    protected void onEnd() {
        long now = TimeUtils.currentMillis();
    }

    protected void onDestroyed() {
    }


    /**
     * Subclasses override this to let dispatchEvent reach the event bus.
     */
    protected boolean canDispatch() {
        return false;
    }
}
