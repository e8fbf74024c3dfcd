package com.lannevel.adx.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The package names of the installed apps, which the ad network SDKs may ask for (when the config
 * allows it).
 */
public class AppListUtil {
    private static final AppListUtil INSTANCE = new AppListUtil();

    public static AppListUtil getInstance() {
        return INSTANCE;
    }

    public List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        // Flag 0 asks for no extra package details. On newer Android versions only the packages
        // visible to this app are listed.
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * Same list as getInstalledPackages.
     */
    public List<String> getInstalledPackageNames(Context context) {
        return getInstalledPackages(context);
    }

    /**
     * Same list as getInstalledPackages, read through the Application.
     */
    public List<String> getPackageNames(Application application) {
        return getInstalledPackages(application);
    }
}
