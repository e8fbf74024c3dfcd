/*
 * Copies each Bundle entry into a JSON object, converting values with JSONObject.wrap, and returns
 * its text; a null bundle gives an empty object.
 */
package com.lannevel.union.sdk.utils;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Bundle 转 JSON 文本
 */
public class JsonUtils {

    public static String getJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // A key whose put throws is skipped alone, so the other entries are kept.
                try {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (Exception ignored) {
                }
            }
        }
        return json.toString();
    }
}
