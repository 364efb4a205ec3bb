/*
 * Publish/subscribe dispatcher keyed by sender object, then event key, then subscriber, with a
 * flag per subscriber saying whether it runs on the sending thread. Subscribers registered through
 * subscribe sit under a private global sender, so send notifies the sender's own subscribers and
 * then the global ones. Within each group, caller-thread subscribers run synchronously and the
 * rest are handed as one batch to TaskRunner's background runner. Sender and subscriber maps hold
 * weak keys, so entries vanish once those objects are otherwise unreachable.
 */
package app.events;

import android.util.Log;

import app.util.CollectionUtils;
import app.util.MapUtils;
import app.util.TaskRunner;
import com.google.common.collect.MapMaker;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    /**
     * Guava weak-key maps compare keys by identity, not equals, so a sender is found only by the
     * same object instance.
     */
    private ConcurrentMap<Object, SubscriberMap> subscribers;
    /**
     * Sentinel sender for global subscriptions; it is static, so its entry is never collected.
     */
    private static final Object globalKey = new Object();

    /*
     map [Sender, Map [Key, Map [Subscriber, deliver on caller thread]]]
    */

    private static class SubscriberMap extends ConcurrentHashMap<EventKey, ConcurrentMap<EventSubscriber, Boolean>> {
    }

    public EventBus() {
        MapMaker builder = new MapMaker();
        builder.concurrencyLevel(1);
        builder.weakKeys();
        subscribers = builder.makeMap();
    }

    /**
     * Returns false when any argument is null or a map lookup comes back empty; it also returns
     * true when the subscriber was already present, in which case its original flag is kept.
     */
    private boolean addSubscriber(Object eventSender, EventKey eventKey, EventSubscriber subscriber, boolean ui) {
        if (eventKey == null || subscriber == null || eventSender == null) {
            return false;
        }

        // putIfAbsent keeps a SubscriberMap that a racing call added first.
        if (!subscribers.containsKey(eventSender)) {
            subscribers.putIfAbsent(eventSender, new SubscriberMap());
        }

        SubscriberMap map = subscribers.get(eventSender);
        if (map == null)
            return false;
        // Subscribers are also weak keys, so a subscriber referenced only by the bus can be
        // dropped; callers must keep their own reference to stay subscribed.
        if (!map.containsKey(eventKey)) {
            MapMaker builder = new MapMaker();
            builder.concurrencyLevel(1);
            builder.weakKeys();
            map.putIfAbsent(eventKey, builder.makeMap());
        }

        ConcurrentMap<EventSubscriber, Boolean> list = map.get(eventKey);
        if (list == null)
            return false;
        if (!list.containsKey(subscriber))
            list.put(subscriber, ui);

        return true;
    }

    private void dispatch(Object eventSender, EventKey eventKey, EventTarget ev, boolean sameThread) {
        if (eventKey == null)
            return;

        if (eventSender == null) {
            Log.w("ExampleCore", "WARNING: eventSender can not be null.");
            return;
        }

        // Both lookups below run for every send, so a global subscriber receives the event from
        // any sender.
        SubscriberMap localSubs = subscribers.get(eventSender);
        if (localSubs != null) {
            notifySubscribers(eventSender, eventKey, ev, sameThread, localSubs);
        }

        SubscriberMap globalSubs = subscribers.get(globalKey);
        if (globalSubs != null) {
            notifySubscribers(eventSender, eventKey, ev, sameThread, globalSubs);
        }
    }

    /**
     * Splits one sender's subscribers for this key by thread: with sameThread set, all of them go
     * to the caller thread, otherwise only those flagged ui do.
     */
    private void notifySubscribers(final Object eventSender, final EventKey eventKey, final EventTarget ev, boolean sameThread, SubscriberMap subs) {

        ConcurrentMap<EventSubscriber, Boolean> list = subs.get(eventKey);
        if (MapUtils.isEmpty(list)) {
            return;
        }

        final List<EventSubscriber> backgroundExecute = new CopyOnWriteArrayList<>();
        final List<EventSubscriber> callerThreadExecute = new CopyOnWriteArrayList<>();

        Set<Map.Entry<EventSubscriber, Boolean>> es = list.entrySet();
        for (Map.Entry<EventSubscriber, Boolean> entry : es) {
            EventSubscriber subscriber = entry.getKey();
            Boolean ui = entry.getValue();
            // Through subscribe and send both flags are false, so those subscribers all land in
            // the background list.
            if (sameThread || ui) {
                callerThreadExecute.add(subscriber);
            } else {
                backgroundExecute.add(subscriber);
            }
        }

        deliver(eventSender, eventKey, ev, callerThreadExecute);
        // The background task is posted even when its list is empty; deliver then returns at once.
        TaskRunner.runOnBackground(new Runnable() {
            @Override
            public void run() {
                deliver(eventSender, eventKey, ev, backgroundExecute);
            }
        });
    }

    private void removeSubscriber(Object eventSender, EventKey eventKey, EventSubscriber subscriber) {
        if (!subscribers.containsKey(eventSender))
            return;

        SubscriberMap map = subscribers.get(eventSender);
        if (map == null)
            return;
        if (!map.containsKey(eventKey))
            return;

        ConcurrentMap<EventSubscriber, Boolean> list = map.get(eventKey);
        if (list != null)
            list.remove(subscriber);
    }

    public void subscribe(EventKey eventKey, EventSubscriber subscriber) {
        addSubscriber(globalKey, eventKey, subscriber, false);
    }

    public void send(Object eventSender, EventKey eventKey, EventTarget ev) {
        dispatch(eventSender, eventKey, ev, false);
    }

    /**
     * Protected so a subclass can change delivery; the boolean returned by onEvent is not used.
     */
    protected void deliver(Object eventSender, EventKey eventKey, EventTarget ev, List<EventSubscriber> calls) {
        if (CollectionUtils.isEmpty(calls))
            return;

        for (EventSubscriber subscriber : calls) {
            if (subscriber != null)
                subscriber.onEvent(eventSender, eventKey, ev);
        }
    }

    public void unsubscribe(EventKey eventKey, EventSubscriber subscriber) {
        unsubscribeFrom(globalKey, eventKey, subscriber);
    }

    /**
     * Passing the global sender removes the subscriber under this key from every sender's map,
     * including the global one; any other sender removes it only from that sender.
     */
    public void unsubscribeFrom(Object eventSender, EventKey eventKey, EventSubscriber subscriber) {
        if (eventKey == null || subscriber == null) {
            return;
        }
        if (eventSender.equals(globalKey)) {
            // if globalKey is given, removes subscriber from all registered destinations.
            for (Map.Entry<Object, SubscriberMap> entry : subscribers.entrySet()) {
                removeSubscriber(entry.getKey(), eventKey, subscriber);
            }
        } else {
            removeSubscriber(eventSender, eventKey, subscriber);
        }
    }

    public interface EventKey {
    }

    public interface EventSubscriber {
        /**
         * Handle event
         *
         * @param ev received event
         */
        boolean onEvent(Object eventSender, EventKey key, EventTarget ev);
    }

}
