/*
 * Collects device and app facts once into a lazily built singleton. getInstance takes the context
 * from AppContextHolder when none was set, builds the instance and fills it through read. Field
 * names don't match their contents; the note on each field says what it holds. Once the instance
 * is built, getInstance does not read again.
 */
package core.device.state;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.g.is.AppContextHolder;

import java.util.UUID;

/**
 * Device and app facts, read once from the context. Each field is sent under the name noted
 * beside it (see com.g.is.DeviceInfo and AppReportEngine).
 */
public class DeviceState {

    /**
     * Set by the host before the first getInstance to use another context; it is looked at only
     * when the instance is built.
     */
    public static Context context;
    private static DeviceState instance;

    /** android_id */
    public String channelName;
    /** cpu_info */
    public String appVersion;
    /** version_name */
    public String appName;
    /** display_metrics */
    public String userId;
    /** cpu_core_num */
    public String channel;
    /** total_ram */
    public String appKey;
    /** the SIM's MCC+MNC */
    public String simOperator;
    /** version_code */
    public int sdkVersion;
    /** device_id: made once and kept in the report SDK's preferences */
    public Object uniqueId;
    public String imei;
    public boolean imeiRequested;

    /**
     * Synchronized, so concurrent first calls build and read one instance.
     */
    public static synchronized DeviceState getInstance() {
        if (instance == null) {
            if (context == null) {
                context = AppContextHolder.getAppContext();
            }
            instance = new DeviceState();
            instance.read(context);
        }
        return instance;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private void read(Context context) {
        // Hardware name and core count need no context, so they are filled even when read returns
        // early.
        appVersion = Build.HARDWARE;
        channel = String.valueOf(Runtime.getRuntime().availableProcessors());
        if (context == null) {
            return;
        }
        // One exception, such as a null telephony service, skips every later field, uniqueId
        // included; earlier fields keep their values.
        try {
            channelName = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appName = info.versionName;
            sdkVersion = info.versionCode;
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Width by height in pixels, for example 1080x2340.
            userId = metrics.widthPixels + "x" + metrics.heightPixels;
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
            appKey = Formatter.formatFileSize(context, memory.totalMem);
            simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            SharedPreferences preferences = context.getSharedPreferences("d_data", 0);
            // An empty stored id means none yet: a random UUID without dashes is made and saved,
            // so later runs reuse it.
            String id = preferences.getString("report_device_id", "");
            if (id.isEmpty()) {
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("report_device_id", id).apply();
            }
            uniqueId = id;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
