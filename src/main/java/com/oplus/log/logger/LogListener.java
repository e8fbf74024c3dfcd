package com.oplus.log.logger;

import com.oplus.log.collect.LogRecord;

/**
 * LogListener
 *
 */
public interface LogListener {
    /**
     * log callback
     *
     * @param logRecord LogRecord
     */
    void onRecord(LogRecord logRecord);

    /**
     * crash callback
     *
     * @param crashRecord LogRecord
     */
    void onCrash(LogRecord crashRecord);
}
