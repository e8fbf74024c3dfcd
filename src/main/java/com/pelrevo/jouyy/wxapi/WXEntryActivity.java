/*
 * Receives the WeChat SDK callback intent in a titleless screen, logs tracking events, and closes
 * once a response has been handled. handleIntent routes the launch intent to an inline handler.
 * Requests only emit an event. Responses are reported with their error code, type and the shared
 * Constants.mWXFrom tag. A successful auth result's code goes out as a local "wx_login" broadcast,
 * a successful type 2 response shows a toast, and any failure just finishes. onDestroy clears the
 * tag.
 */
package com.pelrevo.jouyy.wxapi;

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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        u12a0.₱("WXTest", ">>>> " + "WXEntryActivity = ");
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 去掉标题栏
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        /**
         * 微信回调到此 Activity，由 getApi().handleIntent 分发请求和结果；
         * 登录成功时把 code 通过本地广播 "wx_login" 发出
         */

        WxUtils wechatAuthUtil = new WxUtils(this);
        wechatAuthUtil.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());

                // errCode and type are turned into strings by concatenation, so an errCode of -2
                // is stored as "-2". errStr may be null, and HashMap accepts null values.
                HashMap<String, String> wx_status_map = new HashMap<String, String>();
                wx_status_map.put("errCode", baseResp.errCode + "");
                wx_status_map.put("mWXFrom", Constants.mWXFrom);
                wx_status_map.put("errStr", baseResp.errStr);
                wx_status_map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", wx_status_map);

                // 0 表示成功，其他表示错误
                if(baseResp.errCode == BaseResp.ErrCode.ERR_OK){
                    int resp_type = baseResp.getType();
                    if(resp_type == 2) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享" + "成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every successful response whose type is not 2 is treated as an auth
                        // result, so it must be a SendAuth.Resp for this cast to hold.
                        SendAuth.Resp sendAuthResp = ((SendAuth.Resp) baseResp);
                        final String code_wx = sendAuthResp.code; // 授权返回的 code

                        u12a0.₱("WXTest", ">>>> " + "code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code_wx);
                        // LocalBroadcastManager delivers only to receivers in this process
                        // registered for the "wx_login" action. Those receivers read the value
                        // from the "code" extra.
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
        // The status event above has already read the tag by now. Later responses report an empty
        // mWXFrom unless something sets it again.
        Constants.mWXFrom = "";
    }
}
