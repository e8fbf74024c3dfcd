package device.info;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

/** The udids that go with a register request, kept in the install prefs. */
public class RegisterResult {
    private final SharedPreferences prefs;
    private final Context context;

    public RegisterResult(Context context) {
        this.context = context;
        this.prefs = PrefsBase.getPrefs(context);
    }

    /**
     * The client udid: a random UUID, made once. The header load and the background init ask at
     * once, so one of them makes it and the other reads it.
     */
    public String getClientUdid() {
        // The lock is on the class, not the instance. Each caller makes its own RegisterResult, so
        // an instance lock would let two of them both make an id.
        synchronized (RegisterResult.class) {
            String id = prefs.getString("clientudid", null);
            if (TextUtils.isEmpty(id)) {
                // Made only when no id is saved yet.
                id = (String) new UuidProvider().run(null);
                // apply updates the prefs in memory at once, so the next caller to take the lock
                // reads this id.
                prefs.edit().putString("clientudid", id).apply();
            }
            return id;
        }
    }

    /** The open udid: the Android id, saved on the first read when create is set. */
    public String getOpenUdid(boolean create) {
        // Not locked: two first reads at once may both fetch and save the Android id.
        String id = prefs.getString("openudid", null);
        // Without create, a missing id is returned as it is read: null or empty.
        if (TextUtils.isEmpty(id) && create) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An empty Android id is returned but not saved, so the next call with create asks
            // again.
            if (!TextUtils.isEmpty(id)) {
                prefs.edit().putString("openudid", id).apply();
            }
        }
        return id;
    }
}
