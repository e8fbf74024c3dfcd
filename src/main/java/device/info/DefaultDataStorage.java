/*
 * Id storage backed by SharedPreferences: get returns null for an absent key, and put writes with
 * apply.
 */
package device.info;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the ids in the given prefs. */
public class DefaultDataStorage implements Storage {
    private final SharedPreferences prefs;

    /**
     * The context is not kept; only the prefs are used.
     */
    public DefaultDataStorage(Context context, SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public String get(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
