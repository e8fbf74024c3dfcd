package device.info;

/**
 * Stands where the code reads its hidden strings. Their encoded texts are not in the project and none is
 * decoded: decode returns an empty string for every id and payload.
 */
public final class StringDecoder {
    public static Object decode(int id, int i, long l, String s, byte[] payload) {
        // Never null, whatever the arguments.
        return "";
    }
}
