package org.cocos2dx.javascript.box.boxtracker;

import java.util.Map;

/**
 * Records a named event with its string parameters (null for none) for reporting.
 */
public class MultiProcessBoxTracker {
    public static void onEvent(String eventName, Map<String, String> params) {
        // Joined to the report engine (com.g.is.AppReportEngine.reportEvent) by that area once it
        // is in the build.
    }
}
