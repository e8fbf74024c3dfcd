/*
 * Processes the intent that opens this WeChat SDK entry activity, forwards a login or share result
 * into the app, and closes afterwards. onCreate prepares a window with no title bar, tracks a page
 * event and passes the intent to the API object from WxUtils, whose callbacks handle it. onResp
 * tracks every response with the shared static Constants.mWXFrom, then finishes. A successful auth
 * result is forwarded as a local "wx_login" broadcast. onDestroy resets mWXFrom.
 */
package com.quataza.neet.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        LogUtils.d("WXTest", ">>>> WXEntryActivity = " );
        //隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Needs to run after requestWindowFeature, as Android rejects window features once content
        // exists.
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils =  new WxUtils(this);
        IWXAPI api = wxUtils.getApi();

        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            //微信发送的请求将回调到onReq方法
            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            //发送到微信请求的响应结果
            @Override
            public void onResp(BaseResp baseResp) {

                LogUtils.d("WXTest", "baseResp code = " +  baseResp.errCode);
                LogUtils.d("WXTest", "baseResp errStr = " +  baseResp.errStr);
                LogUtils.d("WXTest", "baseResp type = " +  baseResp.getType());

                // Tracked ahead of the branching, so unsuccessful responses are captured too.
                HashMap<String, String> event_data = new HashMap<>();
                event_data.put("errCode", baseResp.errCode + "");
                event_data.put("mWXFrom", Constants.mWXFrom);
                event_data.put("errStr", baseResp.errStr);
                event_data.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", event_data);

                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    if (baseResp.getType() == 2) {
                        //分享成功回调
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }else {
                        // A successful response whose type is not 2 must be a SendAuth.Resp for
                        // the cast to succeed, and code may be null.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.d("WXTest", ">>>> code received = " +  (code != null));

                        Intent loginSuccessIntent = new Intent("wx_login");
                        loginSuccessIntent.putExtra("code", code);
                        // Only in-process receivers registered via LocalBroadcastManager for
                        // "wx_login" receive this code.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(loginSuccessIntent);
                        finish();
                    }
                } else {
                    // A non-OK errCode simply closes the page, and its details remain only in the
                    // tracked event.
                    finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Responses after this carry an empty mWXFrom unless it gets set again.
        Constants.mWXFrom = "";
    }

}
