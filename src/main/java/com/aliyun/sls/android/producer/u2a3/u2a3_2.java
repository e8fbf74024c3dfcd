/*
 * Obtains the running Application by reflection on the platform's ActivityThread class, with no
 * Context needed. The class is looked up once in the static initializer. ʣ() gets the current
 * ActivityThread from ₱(), calls its getApplication method and caches the result. Any reflective
 * failure yields null rather than an exception. On older releases, a call from a background thread
 * posts the lookup to the main looper and blocks until it is done.
 */
package com.aliyun.sls.android.producer.u2a3;

import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

/**
 * ActivityThread Helper
 *
 */
public final class u2a3_2 {
    private static Class<?> activityThreadClass;
    private static Application application;

    static {
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
        } catch (Throwable ignored) {
        }
    }

    public static synchronized Application ʣ() {
        if (null != application) {
            return application;
        }

        if (null == activityThreadClass) {
            return null;
        }

        final Object activityThread = ₱();
        if (null == activityThread) {
            return null;
        }

        try {
            final Method m = activityThread.getClass().getMethod("getApplication");
            m.setAccessible(true);

            // A null from getApplication leaves the cache empty, so the next call runs the
            // reflection again.
            application = (Application) m.invoke(activityThread);
            return application;
        } catch (Throwable ignored) {
        }

        return null;
    }

    public static synchronized Object ₱() {
        try {
            if (null == activityThreadClass) {
                return null;
            }

            final Method method = activityThreadClass.getMethod("currentActivityThread");
            method.setAccessible(true);

            // On the main thread, or from JELLY_BEAN_MR2 on, currentActivityThread is called
            // directly; in any other case it is run on the main looper.
            if ((Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId())
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)) {
                return method.invoke(null);
            } else {
                final Object sync = new Object();
                final Object[] holder = new Object[1];
                // The lock on sync is held while posting and is given up only inside wait, so the
                // main thread's notify cannot run before this thread is waiting.
                synchronized (sync) {
                    new Handler(Looper.getMainLooper()).post(() -> lookUpActivityThread(holder, method, sync));
                    try {
                        sync.wait();
                    } catch (Throwable ignored) {
                        return null;
                    }
                }

                try {
                    return holder[0];
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

    /**
     * Looks up the current ActivityThread into the holder and wakes up the waiting caller.
     */
    private static void lookUpActivityThread(Object[] holder, Method method, Object sync) {
        try {
            holder[0] = method.invoke(null);
        } catch (Throwable ignored) {
        }

        // notify runs even when invoke threw, so the waiting caller is released and then reads a
        // null holder.
        synchronized (sync) {
            sync.notify();
        }
    }
}
