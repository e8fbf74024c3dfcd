/*
 * Handles WeChat SDK callbacks for this package. onCreate passes the launching intent to the
 * IWXAPI built by WxUtils, and the handler reports each response through MultiProcessBoxTracker
 * before closing the activity. A successful response of any type other than 2 yields an auth code,
 * which is sent as a local "wx_login" broadcast with a "code" extra. Constants.mWXFrom is shared
 * static state that goes into the status event and is cleared in onDestroy.
 */
package com.calrenor.ball.wxapi;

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
        u12a0.₱("WXTest", ">>>> WXEntryActivity = ");
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // A new WxUtils is built on each launch, and handleIntent routes the intent to onReq or
        // onResp below.
        IWXAPI wxApi = new WxUtils(this).getApi();
        wxApi.handleIntent(getIntent(), new IWXAPIEventHandler() {

            @Override
            public void onResp(BaseResp resp) {
                u12a0.₱("WXTest", "baseResp code = " + resp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + resp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + resp.getType());
                HashMap params = new HashMap<>();
                params.put("errCode", resp.errCode + "");
                // Read here, before finish() leads to onDestroy clearing the shared value.
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", resp.errStr);
                params.put("type", resp.getType() + "");
                // Sent for every response, failures included, before any branch closes the
                // activity.
                MultiProcessBoxTracker.onEvent("wx_login_status", params);
                // Zero is the SDK's success code. Any other value, such as a user cancel, closes
                // the activity with nothing broadcast.
                if (resp.errCode != 0) {
                    finish();
                    return;
                }
                // A type of 2 carries no auth code, so it only shows a toast and closes.
                if (resp.getType() == 2) {
                    finish();
                    Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Assumes that every other successful response is a SendAuth.Resp.
                String code = ((SendAuth.Resp) resp).code;
                u12a0.₱("WXTest", ">>>> code received");

                Intent i = new Intent("wx_login");
                i.putExtra("code", code);
                // Only receivers registered with LocalBroadcastManager in this process get the
                // code.
                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(i);
                finish();
            }

            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared origin value so that a later callback does not report a stale one.
        Constants.mWXFrom = "";
    }
}
