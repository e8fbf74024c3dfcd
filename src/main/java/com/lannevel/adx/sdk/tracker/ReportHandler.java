package com.lannevel.adx.sdk.tracker;

import com.g.is.AppReportEngine;

import java.util.Map;

/**
 * The SDK's event reporting, through the app's report engine (com.g.is.AppReportEngine), which adds
 * the device and app fields and queues the event to the log service.
 */
public class ReportHandler {
    /**
     * Goes through the engine's normal queue; use onCoreEvent for an event that must go ahead of
     * the others.
     */
    public static void onEvent(String name, Map<String, String> params) {
        AppReportEngine.getInstance().reportEvent(name, params);
    }

    /** An event that is sent ahead of the others. */
    public static void onCoreEvent(String name, Map<String, String> params) {
        AppReportEngine.getInstance().reportEventWithPriority(name, params);
    }
}
