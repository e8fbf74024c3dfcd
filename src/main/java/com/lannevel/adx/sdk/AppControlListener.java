package com.lannevel.adx.sdk;

/**
 * The ad server's decision for one screen of the app: whether ads may show there.
 */
public interface AppControlListener {
    /**
     * show is also true when the server gave no answer or an unreadable one.
     */
    void onResult(boolean show);
}
