/*
 * Receives WeChat's return to the app. onCreate passes the launch intent to the SDK, and the
 * handler records tracker events and then closes the screen. A successful share shows a toast, a
 * successful login broadcasts the code on "wx_login", and any error just finishes.
 * Constants.mWXFrom is reported in each status event and cleared in onDestroy.
 */
package com.melronix.xyll.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.u12a0;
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
        u12a0.₱("WXTest", ">>>> WXEntryActivity = ");
        // hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window features must be requested before content is set, so this has to stay after
        // requestWindowFeature or Android throws.
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        // The SDK reads the intent and calls onReq when WeChat sends a request, or onResp when it
        // returns the result of a share or login.
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> map = new HashMap<>();
                // Integer fields are turned into strings for the event map, so an errCode of -2
                // becomes "-2".
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        // finish() only schedules the close, so the activity is still a valid
                        // context for the toast on the next line.
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String code = ((SendAuth.Resp) baseResp).code;
                        u12a0.₱("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // Local broadcasts stay inside this app's process, so only receivers
                        // registered with LocalBroadcastManager for "wx_login" get the code.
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
        Constants.mWXFrom = "";
    }

}
