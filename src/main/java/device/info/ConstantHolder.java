package device.info;

public class ConstantHolder {
    public static final int defaultValue;

    static {
        defaultValue = 0;
        // the result is discarded; the call only runs when the class is loaded
        String value = (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{});
    }
}
