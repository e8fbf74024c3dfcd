/*
 * Passes the intent that the WeChat SDK launched this activity with to the IWXAPI from WxUtils.
 * Its handler records each response with MultiProcessBoxTracker and then finishes the activity. On
 * success, type 2 only shows a toast, while any other type is read as a SendAuth.Resp and its code
 * is sent as a local "wx_login" broadcast. The static Constants.mWXFrom is included in that event
 * and reset in onDestroy.
 */
package com.nortevan.deputy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        u12a0.₱("WXTest", ">>>> WXEntryActivity = ");
        // 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // handleIntent dispatches the intent to onReq or onResp of this handler.
        new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());
                HashMap hashMap = new HashMap();
                hashMap.put("errCode", "" + baseResp.errCode);
                // Captured before finish(), since onDestroy resets this shared value.
                hashMap.put("mWXFrom", Constants.mWXFrom);
                hashMap.put("errStr", baseResp.errStr);
                hashMap.put("type", "" + baseResp.getType());
                // Every response is recorded first, whatever its outcome.
                MultiProcessBoxTracker.onEvent("wx_login_status", hashMap);
                // A nonzero errCode, such as a cancel, closes the activity without broadcasting.
                if (baseResp.errCode != 0) {
                    finish();
                } else if (baseResp.getType() == 2) {
                    WXEntryActivity.this.finish();
                    Toast.makeText(WXEntryActivity.this, "分享成功", 0).show();
                } else {
                    // Any other successful response is assumed to be a SendAuth.Resp.
                    String str = ((SendAuth.Resp) baseResp).code;
                    u12a0.₱("WXTest", ">>>> code received");
                    Intent intent = new Intent("wx_login");
                    intent.putExtra("code", str);
                    // The code is seen only by LocalBroadcastManager receivers in this process.
                    LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared origin value so that it does not carry over to a later callback.
        Constants.mWXFrom = "";
    }
}
