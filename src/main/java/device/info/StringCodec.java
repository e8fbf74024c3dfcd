package device.info;

/**
 * Stands where the code decodes hidden bytes and checks hidden entries. None is decoded: decodeBytes returns
 * no bytes, and isAllowed, whose entries are hidden, allows nothing.
 */
public final class StringCodec {
    public static boolean isAllowed(String[] entries) {
        // Any entries, null or empty included, give false.
        return false;
    }

    public static byte[] decodeBytes(String s) {
        // Always an empty array, never null.
        return new byte[0];
    }
}
