package com.lannevel.union.sdk.security;

/**
 * The values of the last NativeVerifier start: the package list from the ADX config and the
 * caller's key.
 */
class AdConfig2 {
    /**
     * Static, so a later start overwrites both values for the whole process.
     */
    static String list;
    static String mCpk;
}
