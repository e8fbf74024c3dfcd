/*
 * Receives the result WeChat sends back to this app: onCreate passes the launching intent to the
 * SDK API from WxUtils, which calls back onReq or onResp. onResp logs the response and tracks it
 * together with the shared static Constants.mWXFrom. It then shows a toast for a successful type-2
 * response, broadcasts a successful auth code locally under the action "wx_login", or simply
 * closes on any non-zero error code. onDestroy clears Constants.mWXFrom, so the field only tags
 * events from the flow that set it.
 */
package com.alvavio.lsds.wxapi;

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
        LogUtils.log("WXTest",">>>> WXEntryActivity = ");
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page" , null);
        WxUtils wxUtils = new WxUtils(this);
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req" , null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest" , "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest" , "baseResp errStr = " + baseResp.errStr);

                LogUtils.log("WXTest" , "baseResp type = " + baseResp.getType());
                HashMap<String , String> params = new HashMap<>();
                params.put("errCode" , baseResp.errCode + "");
                params.put("mWXFrom" , Constants.mWXFrom);
                params.put("errStr" , baseResp.errStr);
                params.put("type" , baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status" ,params);
                //微信登录逻辑
                if(baseResp.errCode == 0){
                    // The type-2 branch closes without a broadcast; every other successful type is
                    // cast to SendAuth.Resp to read its authorization code.
                    if(baseResp.getType() == 2){
                        finish();
                        // finish() only schedules closing, so this activity is still usable as the
                        // toast's context here.
                        Toast.makeText(WXEntryActivity.this , "分享成功" , Toast.LENGTH_SHORT ).show();
                    }else {
                        SendAuth.Resp sendAuthResp = (SendAuth.Resp) baseResp;
                        String code = sendAuthResp.code;
                        LogUtils.log("WXTest" , ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // LocalBroadcastManager delivers only to receivers in this app's process
                        // registered for the "wx_login" action; the code travels as the "code"
                        // extra.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                }else {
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
