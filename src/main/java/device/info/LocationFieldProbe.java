/*
 * Scans the location manager's declared fields for the first non-null, non-String value whose
 * first implemented interface has the given name. It reports whether that value is a dynamic
 * Proxy, together with the field name and the value's class name. Failures come back as negative
 * ProbeResult codes rather than exceptions.
 */
package device.info;

import android.content.Context;
import android.location.LocationManager;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

public class LocationFieldProbe {

    /**
     * Any throwable escaping the probe, such as a failing reflective call, becomes code -100.
     */
    public static ProbeResult probe(Context context, String type) {
        try {
            return doProbe(context, type);
        } catch (Throwable th) {
            return ProbeResult.failure(-100, th);
        }
    }

    private static ProbeResult doProbe(Context context, String type) {
        LocationManager locationManager;
        try {
            locationManager = (LocationManager) context.getSystemService(
                (String) StringDecoder.decode(16777217, 0, 0L, "", new byte[]{}));
            if (locationManager == null) {
                return ProbeResult.failure(-10);
            }
        } catch (Throwable th) {
            return ProbeResult.failure(-11);
        }

        // Only fields declared on the runtime class itself are scanned, not those inherited from
        // superclasses.
        Field[] fields = locationManager.getClass().getDeclaredFields();
        if (fields == null) {
            return ProbeResult.failure(-20);
        }

        Field field = null;
        Object value = null;
        for (Field f : fields) {
            f.setAccessible(true);
            Object fieldValue;
            try {
                fieldValue = f.get(locationManager);
            } catch (IllegalAccessException e) {
                return ProbeResult.failure(-21);
            }
            if (fieldValue == null) {
                continue;
            }
            if (fieldValue instanceof String) {
                continue;
            }

            Class<?>[] interfaces = fieldValue.getClass().getInterfaces();
            if (interfaces == null || interfaces.length == 0) {
                continue;
            }

            // Only the first interface is compared, so a value that matches on a later interface
            // is passed over.
            if (type.equals(interfaces[0].getName())) {
                field = f;
                value = fieldValue;
                break;
            }
        }

        if (value == null) {
            return ProbeResult.failure(-22);
        }

        // Code 1 means the matched value is a Proxy instance, and 0 means a plain object.
        return new ProbeResult(value instanceof Proxy ? 1 : 0, field.getName(),
                value.getClass().getName());
    }
}
