// Stand-in for the Aliyun Log Service Android producer (com.aliyun.sls.android.producer), written from this project's callers.
package com.aliyun.sls.android.producer;

/**
 * Stand-in for the Aliyun Log Service Android producer (see LogProducerClient): told the result
 * of each send.
 */
public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressedBytes);
}
