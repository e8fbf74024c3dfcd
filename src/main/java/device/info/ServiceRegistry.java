package device.info;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The implementations that the caller of this package hands in, by their type. */
public final class ServiceRegistry {
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    public static <T> void register(Class<T> type, T service) {
        // A second register for the same type replaces the first. ConcurrentHashMap takes no null,
        // so a null service throws.
        SERVICES.put(type, service);
    }

    /** The one registered for the type, or null. */
    public static <T> T get(Class<T> type) {
        // cast of null is null, so a type that was never registered gives null.
        return type.cast(SERVICES.get(type));
    }
}
