/*
 * Immutable result of a field probe.
 */
package device.info;

/** What LocationFieldProbe found: code 1 the field holds a Proxy, 0 a plain object, below 0 a failure. */
public class ProbeResult {
    public final int code;
    public final String fieldName;
    public final String className;
    public final Throwable error;

    /**
     * Success form; the error stays null.
     */
    public ProbeResult(int code, String fieldName, String className) {
        this(code, fieldName, className, null);
    }

    private ProbeResult(int code, String fieldName, String className, Throwable error) {
        this.code = code;
        this.fieldName = fieldName;
        this.className = className;
        this.error = error;
    }

    public static ProbeResult failure(int code) {
        return failure(code, null);
    }

    /**
     * Failure form: only the code and the cause are set, while fieldName and className stay null,
     * so callers check code before reading them.
     */
    public static ProbeResult failure(int code, Throwable error) {
        return new ProbeResult(code, null, null, error);
    }
}
