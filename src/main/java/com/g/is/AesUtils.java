/*
 * Wraps a native library, loaded when the class initializes, behind static synchronized methods
 * for decrypting, encrypting and building a request signature. getSignature collects a token,
 * position, app id and several DeviceInfo values, replaces nulls, and passes them to the native
 * signer. It then turns the hex result into unpadded URL-safe Base64. Because every native entry
 * point is static synchronized, calls serialize on the class lock.
 */
package com.g.is;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class AesUtils {

    static {
        // Runs on first use of the class; if the library cannot be loaded, class initialization
        // fails and no method here is usable.
        System.loadLibrary("ReportEncrypt");
    }

    private static Context appContext;
    private static final Charset charset = StandardCharsets.UTF_8;
    private static AesUtils instance = null;

    private static native String stringFromJNI(Context context, String mixToken, String position, String app_id, String os, String imps_id, String adn, String adid, String ts, String hvNo);

    private static native byte[] jnidecrypt(String str);

    private static native String jniFrom();

    private static native String jniencrypt(byte[] bArr);

    public static AesUtils getInstance() {
        if (instance == null) {
            instance = new AesUtils();
        }

        return instance;
    }

    /**
     * Writes a static field, so calling it on any instance affects all of them.
     */
    public void setAppContext(Context context) {
        AesUtils.appContext = context;
    }

    public static synchronized String decrypt(String reps) {
        // The native bytes are decoded as UTF-8 through the shared charset field.
        return new String(jnidecrypt(reps), charset);
    }

    public static synchronized String getSignature(String token, String position, String podId, String appId) {
        // A null token becomes "" here, so it never reaches the "null" substitution below.
        if (token == null) {
            token = "";
        }

        try {
            String mixToken = token;
            String uniqueId = DeviceInfo.getUniqueId();
            String iccId = DeviceInfo.getDeviceId2();
            String mac = DeviceInfo.getEmptyValue();
            String androidId = DeviceInfo.getChannelName();
            String model = appId;
            String systemInfo = DeviceInfo.getAppName();
            String[] parss = new String[]{mixToken, position, uniqueId, iccId, mac, androidId, model, systemInfo};

            // Each null slot becomes the literal text "null", so the native call gets no null in
            // its first eight arguments; podId is outside the array and is passed as is.
            for (int j = 0; j < 8; ++j) {
                if (parss[j] == null) {
                    parss[j] = "null";
                }
            }

            // Arguments are matched by position only, so reordering the array changes what is
            // signed.
            String ret = stringFromJNI(AppContextHolder.getAppContext(), parss[0], parss[1], parss[2], parss[3], parss[4], parss[5], parss[6], parss[7], podId);
            // pad the hex result to at least 32 characters
            while (ret.length() < 32){
                ret = "0" + ret;
            }

            byte[] toByt = DeviceInfo.hexToBytes(ret);
            // Flag 3 combines Base64.NO_PADDING and Base64.NO_WRAP.
            String base64Str = Base64.encodeToString(toByt, 3);
            // make the Base64 output URL-safe
            String dash = "-";
            String urlSafe = base64Str.replaceAll("\\+", dash);
            String underscore = "_";
            String slash = "/";
            return urlSafe.replaceAll(slash, underscore).replaceAll("=", "");
        } catch (Throwable e) {
            Log.d("sls_tag", "getSignature error：" + e.getMessage());
            return "";
        }
    }

    public static synchronized String encrypt(String plaintext) {
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        return jniencrypt(plaintext.getBytes());
    }
}
