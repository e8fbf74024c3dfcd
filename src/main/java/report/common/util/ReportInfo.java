package report.common.util;

import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Install id sent with each event as "ii": made once and kept in the report SDK's preferences.
 */
public class ReportInfo {

    private static String ii;

    /**
     * Synchronized so concurrent first calls share one id instead of making two.
     */
    public static synchronized String getIi() {
        if (ii == null) {
            try {
                SPUtil.ensureContext();
                SharedPreferences preferences = SPUtil.context.getSharedPreferences("d_data", 0);
                ii = preferences.getString("report_ii", "");
                // An empty stored value counts as no id yet, so a new one is made and saved.
                if (ii.isEmpty()) {
                    // The id is 32 hex characters: a UUID's 36 characters without its four
                    // hyphens.
                    ii = UUID.randomUUID().toString().replace("-", "");
                    preferences.edit().putString("report_ii", ii).apply();
                }
            } catch (Exception e) {
                // Nothing is cached on failure, so the next call tries again.
                return "";
            }
        }
        return ii;
    }
}
