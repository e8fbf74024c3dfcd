// Stand-in for the device-registration SDK's JsonUtils2 (com.bytedance.bdinstall), which the project doesn't
// have: its small JSON, text and prefs helpers.
package com.bytedance.bdinstall;

import android.content.SharedPreferences;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils2 {
    public static void removeKeys(SharedPreferences prefs, String[] keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    /** Puts every value of from into to. */
    public static void copy(JSONObject to, JSONObject from) {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (JSONException e) {
                Logger.e(e);
            }
        }
    }

    public static boolean hasText(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
