package core.app.env;

import android.content.Context;

import com.g.is.AppContextHolder;

/**
 * The app's environment: its context.
 */
public class AppEnv {

    public static Context context;

    /**
     * Sets the context from the application's when it is not set yet.
     */
    public static void ensureInit() {
        // A context set earlier is kept and is not replaced by the application's.
        if (context == null) {
            context = AppContextHolder.getAppContext();
        }
    }
}
