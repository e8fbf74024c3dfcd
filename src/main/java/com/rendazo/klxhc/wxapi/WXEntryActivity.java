/*
 * Receives the callback Intent from the WeChat SDK, acts on its result and closes itself. onCreate
 * shows a title-less layout, logs a tracking event and hands the Intent to the API object from
 * WxUtils. onResp records the error code, type and the shared Constants.mWXFrom value as an event.
 * On success, a type 2 response shows a share toast, and any other type sends its auth code as a
 * local "wx_login" broadcast. Every response finishes the activity, and onDestroy clears
 * Constants.mWXFrom.
 */
package com.rendazo.klxhc.wxapi;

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

        // requestWindowFeature must come before setContentView, since the platform rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());

                // Values are all strings; errCode and type are turned into text by concatenation,
                // so an errCode of -2 is stored as "-2".
                HashMap params = new HashMap<>();
                params.put("errCode", "" + baseResp.errCode);
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", params);
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == 2) {
                        // 分享回调
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 登录回调
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest", ">>>> code received = " + (code != null));
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // A local broadcast stays inside this app's process, so only a receiver
                        // registered here for the "wx_login" action gets the code.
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
        // handleIntent runs onResp during onCreate, so the value has already been reported before
        // it is reset here for the next request.
        Constants.mWXFrom = "";
    }
}
