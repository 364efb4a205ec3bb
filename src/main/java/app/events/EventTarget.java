package app.events;

/**
 * An event to be posted through the {@link EventBus}.
 */
public class EventTarget {

    public EventTarget() {
        super();
    }
}
