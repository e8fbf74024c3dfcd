/*
 * Receives the reply that WeChat sends back after a login or share request, by handing the
 * launching intent to the SDK's handleIntent with an anonymous handler. Every reply is logged and
 * reported as a "wx_login_status" tracking event with its error code, error text, type and the
 * shared Constants.mWXFrom value. A successful share closes the screen with a toast. A successful
 * login sends the authorization code in a local "wx_login" broadcast, and a failure or cancel just
 * closes. onDestroy clears the shared field that onResp reports.
 */
package com.peldabex.kppd.wxapi;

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
        // This must come before setContentView, because Android rejects window features requested
        // after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // handleIntent parses the intent that WeChat started this activity with and calls onReq or
        // onResp on this handler.
        new WxUtils(this).getApi().handleIntent(this.getIntent(), new IWXAPIEventHandler() {
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> eventMap = new HashMap<String, String>();
                // The event map holds only strings, so numbers are joined with "" to convert them;
                // errCode 0 becomes "0".
                eventMap.put("errCode", baseResp.errCode + "");
                eventMap.put("mWXFrom", Constants.mWXFrom);
                eventMap.put("errStr", baseResp.errStr);
                eventMap.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", eventMap);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享回调
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every other successful reply is treated as a login, and this cast
                        // requires it to be a SendAuth.Resp.
                        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                        String code = authResp.code;
                        u12a0.₱("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // Only receivers registered through LocalBroadcastManager in this process
                        // get the code.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }
                } else {
                    //失败或取消
                    WXEntryActivity.this.finish();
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
