package org.cocos2dx.javascript.box.boxtracker;

import com.g.is.AppReportEngine;

import java.util.Map;

/**
 * Records a named event with its string parameters (null for none) for reporting: hands it to
 * the report engine.
 */
public class MultiProcessBoxTracker {
    /**
     * Runs on the caller's thread; batching and sending are left to the engine.
     */
    public static void onEvent(String eventName, Map<String, String> params) {
        AppReportEngine.getInstance().reportEvent(eventName, params);
    }
}
