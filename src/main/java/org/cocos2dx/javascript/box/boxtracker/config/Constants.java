package org.cocos2dx.javascript.box.boxtracker.config;

/**
 * One static, unsynchronised field: only one pending WeChat origin is held per process.
 */
public class Constants {
    /**
     * Origin of the pending WeChat request (the screen that asked for login or share); the
     * requester sets it, the WeChat entry activity reports it and clears it.
     */
    public static String mWXFrom = "";
}
