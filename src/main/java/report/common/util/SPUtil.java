package report.common.util;

import android.content.Context;

import com.g.is.AppContextHolder;

/**
 * Context of the report SDK's shared preferences (file "d_data").
 */
public class SPUtil {

    public static Context context;

    /**
     * Fills a missing context from the application's.
     */
    public static void ensureContext() {
        // A context set earlier is kept; only a null one is replaced.
        if (context == null) {
            context = AppContextHolder.getAppContext();
        }
    }
}
