/*
 * Takes the intent the WeChat SDK delivers back and lets handleIntent route it to an anonymous
 * IWXAPIEventHandler. onResp logs a status event and, for a successful auth reply, sends the code
 * in a local broadcast. Each branch of onResp finishes the activity, so the screen lasts for one
 * callback. The shared static Constants.mWXFrom is read into the event and cleared in onDestroy.
 */
package com.pelrora.bsl.wxapi;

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

        u12a0.₱("WXTest", ">>>> WXEntryActivity = ");

        // Has to precede setContentView; Android refuses window feature requests after content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉界面title
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        WxUtils wxUtils=new WxUtils(this);

        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // Incoming requests are only tracked, and the activity is left open.
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());

                HashMap<String,String> wx_map = new HashMap<>();
                wx_map.put("errCode",""+baseResp.errCode);
                wx_map.put("mWXFrom", Constants.mWXFrom);
                wx_map.put("errStr",baseResp.errStr);
                wx_map.put("type",""+baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", wx_map);

                // For example, errCode 0 with type 1 leads to the broadcast, and errCode 0 with
                // type 2 only to the toast. A non-zero errCode such as -2 just closes the screen
                // after the event.
                if (baseResp.errCode == 0) { // if errCode == 0  success ;else //error
                    if (baseResp.getType() == 2) {
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Any successful reply with a type other than 2 is read as a SendAuth response
                    // to obtain the code.
                    String code = ((SendAuth.Resp) baseResp).code;

                    u12a0.₱("WXTest", ">>>> code received");
                    Intent intent = new Intent("wx_login");
                    intent.putExtra("code", code);
                    // Only receivers registered through LocalBroadcastManager for action wx_login
                    // in this process receive it.
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                    WXEntryActivity.this.finish();
                } else {
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the origin value so a later reply does not report the one read in onResp.
        Constants.mWXFrom="";
    }
}
