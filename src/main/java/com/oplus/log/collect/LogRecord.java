package com.oplus.log.collect;

/**
 * One log record: tag, message and level (1 verbose to 5 error); the thread name and extra data are not kept.
 */
public class LogRecord {
    private final String tag;
    private final String message;
    private final byte level;

    public LogRecord(String tag, String message, byte level, String threadName, String extra) {
        this.tag = tag;
        this.message = message;
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public byte getLevel() {
        return level;
    }
}
