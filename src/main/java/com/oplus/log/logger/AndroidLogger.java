/*
 * Writes log calls to Android's Log at the matching priority after three checks: the level must
 * reach consoleLevel and consoleLevel must not be -1, flush must be true, and LogConfig must
 * report debug or verbose enabled.
 */
package com.oplus.log.logger;

import android.util.Log;

import com.oplus.log.LogConfig;

/**
 * 将日志输出到Android中
 *
 */
public class AndroidLogger extends AbstractLogger {

    @Override
    public void log(String tag, String message, boolean flush, byte level) {
        // Levels below consoleLevel are dropped, and consoleLevel -1 turns console output off.
        if (level < getConsoleLevel() || getConsoleLevel() == -1) {
            return;
        }
        // Example: warn(tag, msg) with consoleLevel 4 passes level 4 and flush true, so it reaches
        // Log.w if LogConfig allows it.
        if (!flush) {
            return;
        }
        if (!LogConfig.isDebugEnabled() && !LogConfig.isVerboseEnabled()) {
            return;
        }
        switch (level) {
            case 1:
                Log.v(tag, message);
                break;
            case 2:
                Log.d(tag, message);
                break;
            case 3:
                Log.i(tag, message);
                break;
            case 4:
                Log.w(tag, message);
                break;
            case 5:
                Log.e(tag, message);
                break;
            // Levels above 5 that pass the threshold check are dropped here without output.
            default:
                break;
        }
    }
}
