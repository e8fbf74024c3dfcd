package org.cocos2dx.javascript.box;

import android.app.Application;
import android.util.Log;

import com.g.is.AppContextHolder;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app's start: creates the real classes of each part and sets them going, with the values
 * of assets/settings.properties.
 */
public class BoxApplication extends Application {
    private static final String TAG = "BoxApplication";
    private static final Properties SETTINGS = new Properties();

    /** A value of assets/settings.properties; a system property of the same name takes its place. */
    public static String setting(String key) {
        return System.getProperty(key, SETTINGS.getProperty(key, ""));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("settings.properties")) {
            SETTINGS.load(in);
        } catch (IOException e) {
            Log.e(TAG, "settings not read", e);
        }
        AppContextHolder.setAppContext(this);
        Log.i(TAG, "started");
    }
}
