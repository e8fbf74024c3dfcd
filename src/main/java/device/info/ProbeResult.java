package device.info;

/** What LocationFieldProbe found: code 1 the field holds a Proxy, 0 a plain object, below 0 a failure. */
public class ProbeResult {

    public ProbeResult(int code, String fieldName, String className) {
    }

    public static ProbeResult failure(int code) {
        return failure(code, null);
    }

    public static ProbeResult failure(int code, Throwable error) {
        return new ProbeResult(code, null, null);
    }
}
