package com.lannevel.adx.sdk.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user profile that the host app hands in (AdManagerImpl.setUserInfo); ad requests carry it.
 */
public class UserInfo {
    private final JSONObject json;

    private UserInfo(JSONObject json) {
        this.json = json;
    }

    /** Text that is no JSON object gives an empty profile. */
    public static UserInfo fromJson(String text) {
        try {
            // Text that parses to an array or a bare value also throws JSONException, so it too
            // gives an empty profile.
            return new UserInfo(new JSONObject(text));
        } catch (JSONException e) {
            return new UserInfo(new JSONObject());
        }
    }

    public JSONObject toJson() {
        // Returns the held object itself, so a caller's changes to it show in every later use.
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
