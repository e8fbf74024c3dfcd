package device.info;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Hands each posted event to every subscriber, in the poster's thread. */
public final class EventBus {
    /**
     * Copy-on-write, so a subscribe during a post does not disturb the loop. That post does not
     * reach the new subscriber.
     */
    private static final List<Consumer<Object>> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    public static void subscribe(Consumer<Object> subscriber) {
        SUBSCRIBERS.add(subscriber);
    }

    public static void post(Object event) {
        for (Consumer<Object> subscriber : SUBSCRIBERS) {
            // An exception from one subscriber stops the post for the rest and reaches the poster.
            subscriber.accept(event);
        }
    }
}
