package org.cocos2dx.javascript.box;

import com.oplus.log.collect.LogRecord;
import com.oplus.log.logger.AbstractLogger;
import com.oplus.log.logger.LogListener;

/**
 * The app's listener for the records of the com.oplus.log monitors (crashes, network changes): it
 * writes each one through its logger at the record's level.
 */
public class AppLogListener implements LogListener {
    private final AbstractLogger logger;

    public AppLogListener(AbstractLogger logger) {
        this.logger = logger;
    }

    @Override
    public void onRecord(LogRecord logRecord) {
        // Every record is written with the flag true and its own level.
        logger.log(logRecord.getTag(), logRecord.getMessage(), true, logRecord.getLevel());
    }

    @Override
    public void onCrash(LogRecord crashRecord) {
        // Crashes go to the same logger in the same way, so they are not kept apart from other
        // records.
        logger.log(crashRecord.getTag(), crashRecord.getMessage(), true, crashRecord.getLevel());
    }
}
