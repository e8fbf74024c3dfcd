package device.info;

/** Where the ids (bd_did, install_id, ssid) are kept. */
public interface Storage {
    /**
     * In DefaultDataStorage, null for a key that was never put.
     */
    String get(String key);

    void put(String key, String value);
}
