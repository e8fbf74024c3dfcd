package device.info;

import android.content.Context;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.AppInfo;

/** The first-start init when no ids were migrated: makes the udids that a register sends. */
public class FallbackInit {
    public static void init(Context context, AppInfo appInfo, AppConfig appConfig) {
        RegisterResult udids = new RegisterResult(context);
        // The result is not used. The call makes and saves the client udid if none is saved yet.
        udids.getClientUdid();
        if (!appInfo.isUdidDisabled()) {
            // When the app turns udids off, no Android id is saved here.
            udids.getOpenUdid(true);
        }
    }
}
