/*
 * Receives the WeChat SDK's result intent. onCreate shows a bare layout, logs a page event, and
 * passes the launch intent to the SDK API from WxUtils, which calls back onReq or onResp. onResp
 * reports the outcome together with the shared static Constants.mWXFrom. On a successful login it
 * sends the auth code as a local "wx_login" broadcast, then closes the screen. onDestroy clears
 * mWXFrom afterwards.
 */
package com.mivoza.block.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    //微信登录
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LogUtil.log("WXTest", ">>>> WXEntryActivity = ");
        // This call must precede setContentView, because Android throws if a feature is requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page",null);

        WxUtils wxUtils = new WxUtils(this);
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // Only a tracking event here. finish is called solely from onResp, so this path
                // leaves the activity open.
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);

            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtil.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtil.log("WXTest", "baseResp type = " + baseResp.getType());
                // The map carries string values only; errCode 0 is sent as "0". mWXFrom is sampled
                // here, before onDestroy resets it.
                HashMap<String,String> map = new HashMap<>();
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status",map);
                if (baseResp.errCode == 0) { //成功
                    // A successful response of type 2 only gets a toast. Every other successful
                    // type follows the login path with a SendAuth.Resp cast.
                    if (baseResp.getType() == 2) {
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        String code = resp.code;
                        LogUtil.log("WXTest", ">>>> code = " + (code == null ? "null" : "***"));
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // Only receivers in this process that are registered for "wx_login"
                        // receive the code, under the "code" extra.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }
                } else {
                    // On any non-zero errCode the activity closes without notifying login
                    // listeners.
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the shared static ensures the next wx_login_status event does not carry this
        // flow's value.
        Constants.mWXFrom = "";
    }
}
