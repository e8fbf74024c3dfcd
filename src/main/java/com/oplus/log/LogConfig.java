package com.oplus.log;

/**
 * Global switches of the log module, off until the host turns them on.
 */
public class LogConfig {
    private static boolean debugEnabled;
    /**
     * This class has no setter for it, and it starts false.
     */
    private static boolean verboseEnabled;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    public static boolean isVerboseEnabled() {
        return verboseEnabled;
    }
}
