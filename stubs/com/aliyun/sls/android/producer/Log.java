// Stand-in for the Aliyun Log Service Android producer (com.aliyun.sls.android.producer), written from this project's callers.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun Log Service Android producer (see LogProducerClient): one log, its
 * fields in the order they were put.
 */
public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    public void putContent(String key, int value) {
        contents.put(key, String.valueOf(value));
    }
}
