/*
 * Acts as the screen WeChat opens to return a result, passing its intent to the SDK so the
 * anonymous handler below runs. Each reply is first logged, then tracked as "wx_login_status" with
 * the error code, error text, response type and the shared Constants.mWXFrom value. On success, a
 * share reply closes the screen and shows a toast, while a login reply forwards its authorization
 * code in a local "wx_login" broadcast. A failed or cancelled reply closes the screen without
 * forwarding anything. onDestroy clears the shared field that onResp reads.
 */
package com.prisarix.wpedyv1.wxapi;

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
        // This call has to precede setContentView, since window features cannot be requested once
        // content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // A new WxUtils is built on each launch, and handleIntent dispatches the incoming intent
        // to onReq or onResp.
        new WxUtils(this).getApi().handleIntent(this.getIntent(), new IWXAPIEventHandler() {
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> eventMap = new HashMap<String, String>();
                // The event map takes only strings, so each int is joined with "" to convert it;
                // for example, errCode 0 becomes "0".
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
                        // Any successful reply that is not a share is assumed to be a login, and
                        // the cast depends on it being a SendAuth.Resp.
                        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                        String code = authResp.code;
                        u12a0.₱("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // The broadcast is local, so it reaches only receivers registered with
                        // LocalBroadcastManager in this process.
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
