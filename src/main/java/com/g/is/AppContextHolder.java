/*
 * Supplies the application Context from a static field. When setAppContext was never called, the
 * first read fills the field by asking the framework's ActivityThread, through reflection, for the
 * current Application.
 */
package com.g.is;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 持有 ApplicationContext
 */
public class AppContextHolder {

    private static Context appContext;

    /**
     * The unsynchronised fast path returns a value that is already set. Otherwise the lock allows
     * only one thread to do the reflective lookup, and a null result means the next call tries
     * again.
     */
    public static Context getAppContext() {
        if (appContext != null) {
            return appContext;
        }
        synchronized (AppContextHolder.class) {
            if (appContext == null) {
                appContext = findCurrentApplication();
            }
            return appContext;
        }
    }

    public static void setAppContext(Context appContext) {
        synchronized (AppContextHolder.class) {
            AppContextHolder.appContext = appContext;
        }
    }

    // 使用反射获取初始化时的Application
    private static Context findCurrentApplication() {
        // Any reflection failure is printed and null is returned, so callers must cope with a null
        // Context.
        Context result = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentApplication");
            result = (Context) method.invoke(null);
        } catch (ClassNotFoundException | SecurityException | IllegalArgumentException | NoSuchMethodException |
                 InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }
}
