package com.lannevel.union.sdk.security;

/**
 * The show-time check of the advertised package: the reward and full-screen ads call it with the
 * package of the app they advertise when they start showing. The code around it shows no further
 * use, so it keeps the package of the ad on screen.
 */
public class Ak {
    /**
     * Volatile, so a read on another thread sees the package last passed to c.
     */
    static volatile String showingPackage;

    public static void c(String packageName) {
        showingPackage = packageName;
    }
}
