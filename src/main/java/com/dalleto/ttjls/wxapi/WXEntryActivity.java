/*
 * Takes the intent the WeChat SDK sends back after a login or share, logs each stage through
 * MultiProcessBoxTracker, and closes after a response is handled. A successful non-share response
 * counts as a login, and its code is handed to the app by a local "wx_login" broadcast.
 * Constants.mWXFrom is tracked with the result and cleared in onDestroy.
 */
package com.dalleto.ttjls.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("WXTest", ">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);

        //IWXAPI 是第三方app和微信通信的openapi接口
        IWXAPI api = wxUtils.getApi();

        // handleIntent routes the payload of the launching intent to onReq or onResp. Only onResp
        // calls finish(), so a request by itself keeps the page open.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.debug("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtil.debug("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtil.debug("WXTest", "baseResp type = " + baseResp.getType());
                // Numbers become strings via + "" so they fit the String map, e.g. an errCode of
                // -2 is sent as "-2".
                HashMap<String, String> map = new HashMap<>();
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status",map);
                // errCode 0 表示成功；类型 2 为分享，其余按登录授权处理
                if (baseResp.errCode == 0){
                    if (baseResp.getType() == 2){
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Reached only when errCode is 0 and the type is not 2. The response is read
                    // as an authorization result to take its code.
                    SendAuth.Resp sendAuth = (SendAuth.Resp) baseResp;
                    String code = sendAuth.code;
                    LogUtil.debug("WXTest", ">>>> code received");

                    Intent intent = new Intent("wx_login");
                    intent.putExtra("code",code);
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                    WXEntryActivity.this.finish();
                }else {
                    // Any non-zero errCode ends the page without a broadcast, so "wx_login"
                    // listeners hear nothing from a failed attempt.
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // onResp reads mWXFrom before it calls finish(), so the tracked value is the one set
        // before this page opened.
        super.onDestroy();
        // 重置本次微信调用的来源
        Constants.mWXFrom = "";
    }
}
