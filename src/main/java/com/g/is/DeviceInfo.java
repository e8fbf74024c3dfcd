/*
 * Static accessors report device, app and storage details, mostly by reading fields of the
 * DeviceState singleton or Android Build constants. Several methods call DeviceState.getInstance()
 * and discard the result before returning a Build value or a constant. The Context they use is the
 * static DeviceState.context, which setContext assigns, so getPackageName and getDeviceId2 need it
 * set first. Other helpers sum storage with StatFs, build and escape a WebView user agent,
 * generate a hyphen-free UUID and convert hex text to bytes.
 */
package com.g.is;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.UUID;

import core.device.state.DeviceState;

public class DeviceInfo {

    /**
     * 获取手机厂商
     *
     * @return 手机厂商标识
     */
    public static String getManufacturer() {
        // The instance is fetched but not used; only Build.MANUFACTURER is returned.
        DeviceState.getInstance();
        return Build.MANUFACTURER;
    }


    /**
     * 获取渠道名
     *
     * @return 渠道名
     */
    public static String getChannelName() {
        return DeviceState.getInstance().channelName;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public static String getPackageName() {
        DeviceState.getInstance();
        // Reads the static context rather than the instance, so it throws a NullPointerException
        // if DeviceState.context is null.
        return DeviceState.context.getPackageName();
    }

    /**
     * 获取设备品牌号
     *
     * @return 设备品牌号
     */
    public static String getBrand() {
        DeviceState.getInstance();
        return Build.BRAND;
    }

    /**
     * 获取操作系统版本
     *
     * @return 操作系统版本
     */
    public static String getOsVersion() {
        DeviceState.getInstance();
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取型号
     *
     * @return 型号
     */
    public static String getModel() {
        DeviceState.getInstance();
        return Build.MODEL;
    }

    /**
     * 获取包版本
     *
     * @return 包版本
     */
    public static String getAppVersion() {
        return DeviceState.getInstance().appVersion;
    }

    public static String getAppName() {
        return DeviceState.getInstance().appName;
    }

    /**
     * 获取用户ID
     *
     * @return 用户ID
     */
    public static String getUserId() {
        return DeviceState.getInstance().userId;
    }

    /**
     * 获取渠道
     *
     * @return 渠道
     */
    public static String getChannel() {
        return DeviceState.getInstance().channel;
    }

    /**
     * 获取sdk 版本号
     *
     * @return sdk 版本号
     */
    public static int getSdkVersion() {
        return DeviceState.getInstance().sdkVersion;
    }

    /**
     * 获取应用key
     *
     * @return 应用key
     */
    public static String getAppKey() {
        return DeviceState.getInstance().appKey;
    }

    /**
     * 获取设备Id
     *
     * @return 设备Id
     */
    public static String getUniqueId() {
        DeviceState state = DeviceState.getInstance();
        // This fallback is returned when uniqueId is null or its toString throws; the catch
        // swallows that exception.
        String uniqueId = "device_id_not_init";
        try {
            uniqueId = state.uniqueId.toString();
        } catch (Exception e) {
        }
        return uniqueId;
    }


    /**
     * 获取IMEI号
     */
    public static String getDeviceId2() {
        DeviceState state = DeviceState.getInstance();
        try {
            PackageManager packageManager = DeviceState.context.getPackageManager();
            Context context = DeviceState.context;
            String packageName;
            try {
                // Resolves the package name through PackageInfo; if the lookup fails, an empty
                // name is passed to the permission check.
                packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                packageName = "";
            }
            // 只在有权限且尚未读取过时读取一次
            if (packageManager.checkPermission("android.permission.READ_PHONE_STATE", packageName) == PackageManager.PERMISSION_GRANTED
                    && TextUtils.isEmpty(state.imei) && !state.imeiRequested) {
                // The flag is set before the read, so a read that throws or yields an empty value
                // is not retried on later calls.
                state.imeiRequested = true;
                state.imei = ((TelephonyManager) DeviceState.context.getSystemService("phone")).getDeviceId();
            }
        } catch (Exception e) {
            // Any failure, including a null context, is only printed; the cached state.imei,
            // possibly null, is still returned.
            e.printStackTrace();
        }
        return state.imei;
    }

    public static String getEmptyValue() {
        DeviceState.getInstance();
        return "";
    }


    /**
     * 获取运营商  中国移动，中国联通，中国电信，否则空
     */
    public static String getOperatorName() {
        DeviceState state = DeviceState.getInstance();
        // The operator string is matched by prefix, so "46007" and "4600712" both give "yd"; a
        // null or unmatched value such as "46011" gives an empty string.
        String operator = state.simOperator;
        String operatorName = "";
        if (operator != null) {
            if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
                operatorName = "yd";
            } else if (operator.startsWith("46001") || operator.startsWith("46006")) {
                operatorName = "lt";
            } else if (operator.startsWith("46003")) {
                operatorName = "dx";
            }
        }
        return operatorName;
    }

    public static String getUnknownValue() {
        DeviceState.getInstance();
        return "unknow";
    }

    /**
     * 获取可用存储空间
     *
     * @param context 上下文
     * @return 可用存储空间字符串
     */
    public static String getAvailableStorage(Context context) {
        String result = "";
        try {
            StatFs internalStatFs = new StatFs(Environment
                    .getDataDirectory().getPath());
            // Available bytes are free blocks times block size; for example, 1,000 blocks of 4,096
            // bytes give 4,096,000 bytes.
            long internalAvailableSize = internalStatFs.getAvailableBlocksLong()
                    * internalStatFs.getBlockSizeLong();
            long externalAvailableSize = 0;
            // External space is added only when DeviceState reports it available, so the result is
            // one human-readable size for internal plus external.
            if (DeviceState.isExternalStorageAvailable()) {
                File externalRootDirectory = Environment
                        .getExternalStorageDirectory();
                StatFs externalStatFs = new StatFs(
                        externalRootDirectory.getPath());
                externalAvailableSize = externalStatFs
                        .getAvailableBlocksLong()
                        * externalStatFs.getBlockSizeLong();
            }
            result = Formatter.formatFileSize(context, internalAvailableSize
                    + externalAvailableSize);
        } catch (Exception e) {
        }

        // Any StatFs or formatting failure leaves the result as an empty string.
        return result;
    }

    /**
     * 获取总存储空间
     */
    public static String getTotalStorage(Context context) {
        // Computes the same sum as getAvailableStorage but over total block counts, and with no
        // try, so a StatFs failure reaches the caller.
        StatFs internalStatFs = new StatFs(Environment
                .getDataDirectory().getPath());
        long internalTotalSize = internalStatFs.getBlockSizeLong()
                * internalStatFs.getBlockCountLong();
        long externalTotalSize = 0;
        if (DeviceState.isExternalStorageAvailable()) {
            File externalRootDirectory = Environment
                    .getExternalStorageDirectory();
            StatFs externalStatFs = new StatFs(
                    externalRootDirectory.getPath());
            externalTotalSize = externalStatFs
                    .getBlockSizeLong()
                    * externalStatFs.getBlockCountLong();
        }
        return Formatter.formatFileSize(context, internalTotalSize
                + externalTotalSize);
    }

    public static void setContext(Context context) {
        // Sets the shared static context used by getPackageName and getDeviceId2; DeviceInfo keeps
        // no reference of its own.
        DeviceState.context = context;
    }

    /**
     * 生成uuid 唯一识别码
     */

    public static String generateUuid() {
        DeviceState.getInstance();

        // A random UUID string has 32 hex digits and 4 hyphens; removing the hyphens leaves 32
        // characters.
        String uuidString = UUID.randomUUID().toString().trim();
        uuidString = uuidString.replaceAll("-", "");

        return uuidString;

    }

    /**
     * 获取userAgent
     */

    public static String getEscapedUserAgent(Context context) {
        String userAgent = getUserAgentString2(context);
        try {
            StringBuffer sb = new StringBuffer();
            int len = userAgent.length();
            for (int i = 0; i < len; i++) {
                final char c = userAgent.charAt(i);
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
            userAgent = sb.toString();
        } catch (Exception e) {
            // Purposely blank
        }
        // If the user agent is null, length() throws, the catch swallows it and null is returned
        // unchanged.
        return userAgent;
    }

    public static String getUserAgentString2(Context context) {
        String ua = buildUserAgent(context);
        return ua;
    }

    public static String buildUserAgent(Context context) {
        try {
            // API 17 and later use the public getDefaultUserAgent; earlier versions build
            // WebSettings through its non-public (Context, WebView) constructor by reflection.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return UserAgentHelper.getDefaultUserAgent(context);
            } else {
                try {
                    Constructor constructor = WebSettings.class.getDeclaredConstructor(new Class[]{Context.class, WebView.class});
                    constructor.setAccessible(true);

                    String userAgent;
                    try {
                        userAgent = ((WebSettings) constructor.newInstance(new Object[]{context, null})).getUserAgentString();
                    } finally {
                        // Accessibility is reset in finally, so it is restored whether newInstance
                        // succeeds or throws.
                        constructor.setAccessible(false);
                    }

                    return userAgent;
                } catch (Exception e) {
                    // If reflection fails, a WebView is created just to read the user agent from
                    // its settings.
                    return (new WebView(context)).getSettings().getUserAgentString();
                }
            }
        } catch (Exception e) {
            // A failure in either path returns this fixed user agent string instead of throwing.
            return "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
        }
    }

    /**
     * Wraps the API 17 call in a nested class; buildUserAgent calls it only after the version
     * check.
     */
    public static class UserAgentHelper {
        public static String getDefaultUserAgent(Context context) {
            return WebSettings.getDefaultUserAgent(context);
        }
    }

    public static String getDefaultImsi() {
        DeviceState.getInstance();
        return "unknow";
    }

    public static byte[] hexToBytes(String hexString) {
        // Expects an even-length string: each pair of characters fills one byte, high nibble
        // first, so "1aF0" yields {0x1A, (byte) 0xF0}.
        byte[] result = new byte[hexString.length() / 2];
        char[] hexChars = hexString.toCharArray();
        int value[] = new int[2];
        for (int i = 0; i * 2 < hexChars.length; i++) {
            int endIndex = i * 2;
            for (int j = 0; j < 2; j++) {
                // Digits and the letters A-F in either case map to 0 through 15; other characters
                // match no branch and set nothing.
                if (hexChars[endIndex + j] >= '0' && hexChars[endIndex + j] <= '9') {
                    value[j] = hexChars[endIndex + j] - '0';
                } else if (hexChars[endIndex + j] >= 'A' && hexChars[endIndex + j] <= 'F') {
                    value[j] = hexChars[endIndex + j] - 'A' + 10;
                } else if (hexChars[endIndex + j] >= 'a' && hexChars[endIndex + j] <= 'f') {
                    value[j] = hexChars[endIndex + j] - 'a' + 10;
                }
            }
            // Masking keeps each value to four bits before the high nibble is shifted up and
            // combined with the low one.
            value[0] = (value[0] & 0x0f) << 4;
            value[1] = (value[1] & 0x0f);
            result[i] = (byte) (value[0] | value[1]);
        }
        return result;
    }


}
