/*
 * Static helpers: one checks READ_PHONE_STATE, and one decodes Base64.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Base64;

public class PermissionUtil
{
    public static boolean hasPhoneStatePermission(Context context)
    {
        // Devices below API 23 count as granted. Exceptions from checkSelfPermission count as
        // denied.
        if (Build.VERSION.SDK_INT < 23)
            return true;
        try {
            if (context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
                return true;
        } catch (Exception ignored) {}
        return false;
    }

    // Returns an empty string when the input cannot be decoded.
    public static String decodeBase64(String s)
    {
        try {
            // Flag 2 is Base64.NO_WRAP. The decoded bytes become a String in the platform default
            // charset.
            return new String(Base64.decode(s.getBytes("UTF-8"), 2));
        } catch (Exception e) {
            return "";
        }
    }
}
