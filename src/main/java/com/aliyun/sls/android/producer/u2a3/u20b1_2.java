/*
 * Finds the name of the current process and caches it in a static field, trying three sources in
 * turn: Application.getProcessName on Android P and later, the /proc/<pid>/cmdline file, then
 * ActivityManager's running-process list. Only a non-empty answer is cached, so the first call
 * that gets one fixes the name for the rest of the process. The other methods compare that name,
 * ignoring case, with a given name or with the package name.
 */
package com.aliyun.sls.android.producer.u2a3;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * Process Utils
 *
 */
public final class u20b1_2 {
    private static String processName;

    public static String ʣ(Context context) {
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        String name = processNameOfApplication();
        if (!TextUtils.isEmpty(name)) {
            processName = name;
            return processName;
        }

        name = processNameOfCmdline();
        if (!TextUtils.isEmpty(name)) {
            processName = name;
            return processName;
        }

        name = processNameOfActivityManager(context);
        if (!TextUtils.isEmpty(name)) {
            processName = name;
            return processName;
        }

        // Every source failed, so processName is still null here and the next call tries all three
        // sources again.
        return processName;
    }

    public static boolean ₱(Context context) {
        return ʣ(context, context.getPackageName());
    }

    public static boolean ʣ(Context context, String pname) {
        final String name = ʣ(context);
        // A null pname gives false, and a null current name also gives false because
        // equalsIgnoreCase(null) returns false.
        return null != pname && pname.equalsIgnoreCase(name);
    }

    private static String processNameOfApplication() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }

        return null;
    }

    private static String processNameOfCmdline() {
        final String path = "/proc/" + android.os.Process.myPid() + "/cmdline";
        // A single read of at most 1024 bytes is made, so a longer cmdline would be cut at that
        // length.
        final byte[] info = new byte[1024];
        int num = 0;
        String name = null;

        FileInputStream is = null;
        try {
            is = new FileInputStream(path);
            num = is.read(info);
        } catch (Exception ignored) {
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (num > 0) {
            // trim drops leading and trailing chars at or below space, which strips the trailing
            // NUL bytes of cmdline; a read of -1 or 0 leaves name null.
            name = new String(info, 0, num).trim();
        }

        return name;
    }

    private static String processNameOfActivityManager(Context context) {
        if (null == context) {
            return null;
        }

        final int pid = android.os.Process.myPid();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == am) {
            return null;
        }

        final List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (null == processList) {
            return null;
        }

        // The entry is matched by pid; null entries are skipped.
        for (final ActivityManager.RunningAppProcessInfo process : processList) {
            if (null == process) {
                continue;
            }
            if (process.pid == pid) {
                return process.processName;
            }
        }

        return null;
    }
}
