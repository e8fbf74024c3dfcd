package device.info;

/** Handed in by the caller of this package: its own implementation of a type, or the fallback. */
public interface ServiceLocator {
    <T> T create(Class<T> type, T fallback);
}
