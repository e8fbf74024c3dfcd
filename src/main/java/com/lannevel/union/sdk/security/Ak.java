package com.lannevel.union.sdk.security;

/**
 * The show-time check of the advertised package: the reward and full-screen ads call it with the
 * package of the app they advertise when they start showing. The code around it shows no further
 * use of the package, so it keeps nothing.
 */
public class Ak {
    public static void c(String packageName) {
    }
}
