/*
 * Accepts the response WeChat sends after a login or share request, records it in tracking and
 * closes. onCreate passes the starting intent to the WeChat API from WxUtils, which calls the
 * anonymous handler. onResp logs the response and tags its tracking event with the shared
 * Constants.mWXFrom. On a successful login the auth code goes out by local broadcast.
 */
package com.syderia.dtdn.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.LogUtils;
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
        // Android only allows window features to be requested before content is set, so this line
        // must precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        //微信登录页面
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(WXEntryActivity.this);
        // handleIntent interprets the launching intent and invokes onReq for requests started by
        // WeChat or onResp for replies to this app.
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                //微信在发起请求
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                //微信登录返回结果
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> map = new HashMap<>();
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                // errCode zero is the success case. Any other code finishes the page after the
                // status event, without broadcasting anything.
                if (baseResp.errCode == 0) {
//                    1：登录  2：分享
                    if (baseResp.getType() == 2) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // When a response succeeds and its type is not 2, it is cast to
                        // SendAuth.Resp to get the auth code.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest", ">>>> code received");
                        Intent wxLoginIntent = new Intent("wx_login");
                        wxLoginIntent.putExtra("code", code);
                        // The broadcast reaches only receivers in this process registered for
                        // "wx_login", and they read the value from the "code" extra.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(wxLoginIntent);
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
        // Clearing the static tag means later status events report it empty unless other code sets
        // it again before the next request.
        Constants.mWXFrom = "";
    }
}
