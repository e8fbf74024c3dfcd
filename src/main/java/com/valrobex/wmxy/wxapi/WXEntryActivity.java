/*
 * Handles a WeChat SDK callback: onCreate reports a page event, then passes its launching intent
 * to the SDK API from WxUtils, which calls onReq or onResp. onResp reports the result together
 * with the shared Constants.mWXFrom value, then either shows a share toast or broadcasts the login
 * code, and each of its branches finishes the activity. onDestroy then clears Constants.mWXFrom.
 */
package com.valrobex.wmxy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.u12a0;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    /**
     * Type value of a share result; any other successful response type is handled as a login
     * response.
     */
    private static final int RETURN_MSG_TYPE_SHARE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        u12a0.₱("WXTest", ">>>> WXEntryActivity = ");
        // Window features have to be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        new WxUtils(WXEntryActivity.this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> map = new HashMap<>();
                // Tracker values are strings, so numbers are joined with "", e.g. errCode -2
                // becomes "-2".
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType()+"");
                MultiProcessBoxTracker.onEvent("wx_login_status",map);
                // 0 is success; any other code, such as a user cancel, closes the page without
                // sending a broadcast.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == RETURN_MSG_TYPE_SHARE) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        String code = ((SendAuth.Resp) baseResp).code;
                        u12a0.₱("WXTest", ">>>> code received");
                        //发送自定义广播发送 code
                        Intent ingIntent = new Intent("wx_login");
                        ingIntent.putExtra("code", code);
                        // Delivered only inside this app's process, to receivers registered for
                        // the "wx_login" action, which read the "code" extra.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(ingIntent);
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
        // Reset so that a later login report does not carry this launch's origin value.
        Constants.mWXFrom = "";
    }
}
