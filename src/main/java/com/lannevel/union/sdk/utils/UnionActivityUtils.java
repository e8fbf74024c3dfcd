/*
 * Tracks, through activity lifecycle callbacks, the last created or resumed activity and the last
 * such activity whose class lies outside the listed ad packages. Both are held weakly and cleared
 * when the tracked activity is destroyed. Callbacks arrive only once the singleton is registered
 * with the application.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 跟踪当前前台 Activity，以及最近一个不是广告网络自身页面的 Activity（广告从它发起）
 */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();
    /** Packages whose activities are the ad networks' own pages. */
    private static final String[] AD_PACKAGES = {"com.bytedance.", "com.qq.e.", "com.kwad.", "com.baidu.mobads.",
            "com.heytap.msp.", "com.sigmob.", "com.noah.", "com.lannevel.adx."};

    /**
     * Weak references let a finished activity be collected even though this singleton outlives it.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentNotAdActivity = new WeakReference<>(null);

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public Activity getCurrentNotAdActivity() {
        return currentNotAdActivity.get();
    }

    public void setCurrentNotAdActivity(Activity activity) {
        currentNotAdActivity = new WeakReference<>(activity);
    }

    private static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String prefix : AD_PACKAGES) {
            // A prefix match on the class name covers every class under those packages.
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation counts as resuming, so an activity is tracked before its first resume.
        onActivityResumed(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        // Ad pages update only the current activity, so the not-ad activity keeps pointing at the
        // page they were opened over.
        if (!isAdActivity(activity)) {
            setCurrentNotAdActivity(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Pausing or stopping clears nothing; only destroying the tracked activity does, so a
        // destroyed background activity leaves a newer one in place.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        if (currentNotAdActivity.get() == activity) {
            currentNotAdActivity = new WeakReference<>(null);
        }
    }
}
