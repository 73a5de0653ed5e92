/*
 * Collects every object posted on the default EventBus into a list, from listen() until stop(). A
 * test can then ask whether any collected event matches a predicate.
 */
package ai.ralnerel.yql.android.base;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/** Records what is posted on the app's event bus while registered. */
public class Events {
    public final List<Object> seen = new CopyOnWriteArrayList<>();

    public static Events listen() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        return events;
    }

    /**
     * Because the parameter type is Object, EventBus's default event inheritance sends every
     * posted event here, on the thread that posted it.
     */
    @Subscribe
    public void on(Object event) {
        seen.add(event);
    }

    public boolean any(Predicate<Object> which) {
        return seen.stream().anyMatch(which);
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }
}
