/*
 * Routes every level-named logging call into one abstract log method, using byte levels 1
 * (verbose) through 5 (error) and leaving the actual output to subclasses. The two-argument debug,
 * warn and error variants take their flush flag from consoleLevel, so setting consoleLevel to -1
 * makes them pass false. Subclasses such as AndroidLogger read the thresholds through the getters
 * to decide what to drop.
 */
package com.oplus.log.logger;

import com.oplus.log.Logger;

/**
 * 抽象的Logger
 **/
public abstract class AbstractLogger implements Logger {

    /**
     * Both thresholds start at 1, the lowest level used here, so no level is filtered until a
     * setter raises them.
     */
    private int fileLevel = 1;

    private int consoleLevel = 1;


    public int getLoggerType() {
        return 101;
    }

    public int getFileLevel() {
        return fileLevel;
    }

    public void setFileLevel(int fileLevel) {
        this.fileLevel = fileLevel;
    }

    public int getConsoleLevel() {
        return consoleLevel;
    }

    public void setConsoleLevel(int consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    /**
     * The callers below pass levels 1 to 5; flush comes either from the caller or from the
     * consoleLevel check.
     */
    public abstract void log(String tag, String message, boolean flush, byte level);


    @Override
    public void verbose(String tag, String message, boolean flush) {
        log(tag, message, flush, (byte) 1);
    }

    @Override
    public void debug(String tag, String message) {
        // With consoleLevel at -1 this passes flush false; with any other value it passes true.
        log(tag, message, consoleLevel != -1, (byte) 2);
    }

    @Override
    public void debug(String tag, String message, boolean flush) {
        log(tag, message, flush, (byte) 2);
    }

    @Override
    public void info(String tag, String message, boolean flush) {
        log(tag, message, flush, (byte) 3);
    }

    @Override
    public void warn(String tag, String message) {
        log(tag, message, consoleLevel != -1, (byte) 4);
    }

    @Override
    public void warn(String tag, String message, boolean flush) {
        log(tag, message, flush, (byte) 4);
    }

    @Override
    public void error(String tag, String message) {
        log(tag, message, consoleLevel != -1, (byte) 5);
    }

    @Override
    public void error(String tag, String message, boolean flush) {
        log(tag, message, flush, (byte) 5);
    }
}
