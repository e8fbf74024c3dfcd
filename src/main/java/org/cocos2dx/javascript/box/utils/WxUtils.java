package org.cocos2dx.javascript.box.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.javascript.box.BoxApplication;

/**
 * The WeChat open SDK for one Context, registered with the app id of the setting "wx.app_id".
 */
public class WxUtils {
    private final Context context;
    private IWXAPI api;

    public WxUtils(Context context) {
        this.context = context;
    }

    public IWXAPI getApi() {
        // Built and registered on first use only; later calls reuse the same api.
        if (api == null) {
            String appId = BoxApplication.setting("wx.app_id");
            api = WXAPIFactory.createWXAPI(context, appId, true);
            // The app must be registered with WeChat before the api can send it requests.
            api.registerApp(appId);
        }
        return api;
    }
}
