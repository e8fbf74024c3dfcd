// Stand-in for the Aliyun Log Service Android producer (com.aliyun.sls.android.producer), written from this project's callers.
package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun Log Service Android producer (see LogProducerClient): its checked
 * exception, thrown when a config or client can't be made.
 */
public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
