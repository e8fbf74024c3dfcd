/*
 * Receives the WeChat open SDK callback for a share or login, reports it to MultiProcessBoxTracker
 * and closes once a response arrives. onCreate passes the launching intent to the API from
 * WxUtils, which calls the anonymous handler's onReq or onResp. On a successful non-share
 * response, the auth code is sent as a local broadcast with action "wx_login" and extra "code". A
 * successful share shows a toast, and an error just finishes. onDestroy resets the shared
 * Constants.mWXFrom, which onResp reads into its tracking parameters.
 */
package com.mivorio.hyfk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // The WxUtils instance is only used to dispatch this intent and is not kept.
        new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {


            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());
                // Tracking values are strings, so errCode and type are concatenated with an empty
                // string; HashMap takes a null errStr as is.
                HashMap<String, String> paramMap = new HashMap<>();
                paramMap.put("errCode", baseResp.errCode + "");
                paramMap.put("mWXFrom", Constants.mWXFrom);
                paramMap.put("errStr", baseResp.errStr);
                paramMap.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", paramMap);
                // Only ERR_OK leads to a toast or a broadcast; any other code closes the page
                // after the tracking event.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any successful response whose type is not a share is handled as a login,
                        // so it is read as a SendAuth.Resp.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // LocalBroadcastManager delivers only inside this app to receivers
                        // registered for "wx_login".
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mWXFrom here keeps the next callback from reporting the previous source.
        Constants.mWXFrom = "";

    }
}
