/*
 * Checks the delivery rules of the event bus. Subscribing the same subscriber twice to one key
 * still gives one delivery per event. An event reaches only the subscribers of its own key. An
 * event sent with a null sender reaches no one. Unsubscribing stops delivery. The list of heard
 * events is synchronized and sorted before the comparison, so the test depends on neither the
 * thread nor the order of delivery.
 */
package app.events;

import static org.junit.Assert.assertEquals;

import com.melsaro.trueorfalsev1.AppRunner;
import com.melsaro.trueorfalsev1.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(AppRunner.class)
public class EventBusTest {

    enum Key implements EventBus.EventKey { A, B }

    @Test
    public void eachEventReachesTheSubscribersOfItsKeyOnce() {
        Phone phone = new Phone(System.out);
        EventBus bus = new EventBus();
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        EventBus.EventSubscriber first = (sender, key, event) -> heard.add("first " + key);
        EventBus.EventSubscriber second = (sender, key, event) -> heard.add("second " + key);
        bus.subscribe(Key.A, first);
        bus.subscribe(Key.A, first);
        bus.subscribe(Key.B, second);

        bus.send(this, Key.A, new EventTarget());
        bus.send(new Object(), Key.B, new EventTarget());
        bus.send(null, Key.A, new EventTarget());
        phone.settle();
        Collections.sort(heard);
        assertEquals(List.of("first A", "second B"), heard);

        heard.clear();
        bus.unsubscribe(Key.A, first);
        bus.send(this, Key.A, new EventTarget());
        phone.settle();
        assertEquals(List.of(), heard);
    }
}
