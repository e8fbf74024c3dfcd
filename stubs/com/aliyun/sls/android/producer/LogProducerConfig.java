// Stand-in for the Aliyun Log Service Android producer (com.aliyun.sls.android.producer), written from this project's callers.
package com.aliyun.sls.android.producer;

import android.content.Context;
import android.text.TextUtils;

/**
 * Stand-in for the Aliyun Log Service Android producer (see LogProducerClient): where and how the
 * client sends. The client uses the endpoint, project, log store, credentials, batch sizes,
 * timeouts, compression, dropUnauthorizedLog and callbackFromSenderThread; the other settings
 * (persistence, buffers, threads, clock) are kept only.
 */
public class LogProducerConfig {
    String endpoint;
    String project;
    String logstore;
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    int packetLogBytes = 1024 * 1024;
    int packetLogCount = 1024;
    int packetTimeout = 3000;
    int connectTimeoutSec = 10;
    int sendTimeoutSec = 15;
    int compressType = 1;
    int dropUnauthorizedLog;
    boolean callbackFromSenderThread = true;
    int maxBufferLimit;
    int sendThreadCount;
    int destroyFlusherWaitSec;
    int destroySenderWaitSec;
    int ntpTimeOffset;
    int maxLogDelayTime;
    int dropDelayLog;
    int persistent;
    int persistentForceFlush;
    int persistentMaxFileCount;
    int persistentMaxFileSize;
    int persistentMaxLogCount;
    String persistentFilePath;

    /**
     * The context is ignored, and this constructor only checks that endpoint, project and logstore
     * are non-empty before storing them; each setter below also just stores its value, whereas the
     * real producer hands its config to native code.
     */
    public LogProducerConfig(Context context, String endpoint, String project, String logstore) throws LogProducerException {
        if (TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) || TextUtils.isEmpty(logstore)) {
            throw new LogProducerException("endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setPacketLogBytes(int packetLogBytes) {
        this.packetLogBytes = packetLogBytes;
    }

    public void setPacketLogCount(int packetLogCount) {
        this.packetLogCount = packetLogCount;
    }

    public void setPacketTimeout(int packetTimeout) {
        this.packetTimeout = packetTimeout;
    }

    public void setConnectTimeoutSec(int connectTimeoutSec) {
        this.connectTimeoutSec = connectTimeoutSec;
    }

    public void setSendTimeoutSec(int sendTimeoutSec) {
        this.sendTimeoutSec = sendTimeoutSec;
    }

    public void setCompressType(int compressType) {
        this.compressType = compressType;
    }

    public void setDropUnauthorizedLog(int dropUnauthorizedLog) {
        this.dropUnauthorizedLog = dropUnauthorizedLog;
    }

    public void setCallbackFromSenderThread(boolean callbackFromSenderThread) {
        this.callbackFromSenderThread = callbackFromSenderThread;
    }

    public void setMaxBufferLimit(int maxBufferLimit) {
        this.maxBufferLimit = maxBufferLimit;
    }

    public void setSendThreadCount(int sendThreadCount) {
        this.sendThreadCount = sendThreadCount;
    }

    public void setDestroyFlusherWaitSec(int destroyFlusherWaitSec) {
        this.destroyFlusherWaitSec = destroyFlusherWaitSec;
    }

    public void setDestroySenderWaitSec(int destroySenderWaitSec) {
        this.destroySenderWaitSec = destroySenderWaitSec;
    }

    public void setNtpTimeOffset(int ntpTimeOffset) {
        this.ntpTimeOffset = ntpTimeOffset;
    }

    public void setMaxLogDelayTime(int maxLogDelayTime) {
        this.maxLogDelayTime = maxLogDelayTime;
    }

    public void setDropDelayLog(int dropDelayLog) {
        this.dropDelayLog = dropDelayLog;
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent;
    }

    public void setPersistentFilePath(String persistentFilePath) {
        this.persistentFilePath = persistentFilePath;
    }

    public void setPersistentForceFlush(int persistentForceFlush) {
        this.persistentForceFlush = persistentForceFlush;
    }

    public void setPersistentMaxFileCount(int persistentMaxFileCount) {
        this.persistentMaxFileCount = persistentMaxFileCount;
    }

    public void setPersistentMaxFileSize(int persistentMaxFileSize) {
        this.persistentMaxFileSize = persistentMaxFileSize;
    }

    public void setPersistentMaxLogCount(int persistentMaxLogCount) {
        this.persistentMaxLogCount = persistentMaxLogCount;
    }
}
