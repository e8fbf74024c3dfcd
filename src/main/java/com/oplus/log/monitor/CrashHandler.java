/*
 * Hooks into the process-wide uncaught-exception path: install saves the current default handler
 * and puts this one in its place. On an uncaught throwable, the stack trace is rendered to a
 * string and wrapped as an error-level (5) record tagged crash_info, carrying the thread name.
 * That record goes to the listener's onCrash, and then the saved handler runs.
 */
package com.oplus.log.monitor;

import android.content.Context;

import com.oplus.log.collect.LogRecord;
import com.oplus.log.logger.LogListener;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * crash
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {

    private LogListener listener;

    private Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(LogListener listener) {
        this.listener = listener;
    }

    /**
     * uncaughtException
     *
     * @param thread    thread
     * @param throwable throwable
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // With no listener the method returns before delegating, so the saved handler is skipped
        // as well.
        if (listener == null) {
            return;
        }
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        // Closing flushes the PrintWriter, so the full trace is in the StringWriter before
        // toString reads it.
        printWriter.close();
        String crashInfo = stringWriter.toString();

        LogRecord logRecord = new LogRecord("crash_info", crashInfo, (byte) 5, thread.getName(), null);
        listener.onCrash(logRecord);
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    public final void install(Context context) {
        // This must run before a crash; otherwise previousHandler stays null and no earlier
        // handler receives the throwable.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
