/*
 * Logging contract with one method per level, from verbose to error; the two-argument forms take
 * no flush flag.
 */
package com.oplus.log;

/**
 * 日志接口; flush decides whether the message is written out.
 */
public interface Logger {
    void verbose(String tag, String message, boolean flush);

    void debug(String tag, String message);

    void debug(String tag, String message, boolean flush);

    void info(String tag, String message, boolean flush);

    void warn(String tag, String message);

    void warn(String tag, String message, boolean flush);

    void error(String tag, String message);

    void error(String tag, String message, boolean flush);
}
