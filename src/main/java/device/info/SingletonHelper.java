/*
 * Lazily creates one shared instance using double-checked locking on a volatile field. lookupPair
 * returns null unless both flags are set, in which case it throws NullPointerException.
 */
package device.info;

import android.util.Pair;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingletonHelper {
    private static volatile SingletonHelper instance;

    private AtomicBoolean ready = new AtomicBoolean(false);
    private AtomicBoolean failed = new AtomicBoolean(false);
    private int errorCode = -999;

    private SingletonHelper() {
    }

    public static SingletonHelper getInstance() {
        if (instance == null) {
            synchronized (SingletonHelper.class) {
                if (instance == null) {
                    instance = new SingletonHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Throws only when failed and ready are both true; in every other case it returns null,
     * whatever the request.
     */
    public Pair<String, String> lookupPair(IdRequest request) {
        boolean err = failed.get() && ready.get();
        if (err) {
            throw new NullPointerException();
        }
        return null;
    }
}
