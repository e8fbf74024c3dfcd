package com.oplus.log.collect;

/**
 * One log record: tag, message, level (1 verbose to 5 error), thread name and extra data.
 */
public class LogRecord {
    private final String tag;
    private final String message;
    private final byte level;
    private final String threadName;
    /**
     * threadName and extra are stored but have no getters here.
     */
    private final String extra;

    public LogRecord(String tag, String message, byte level, String threadName, String extra) {
        this.tag = tag;
        this.message = message;
        this.level = level;
        this.threadName = threadName;
        this.extra = extra;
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
