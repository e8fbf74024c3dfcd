/*
 * Processes the WeChat SDK's reply to the app by recording tracking events. A successful auth code
 * is also forwarded to the rest of the app through a local broadcast. onCreate hands the launching
 * intent to the API from WxUtils, which dispatches to onReq or onResp here. Every onResp outcome
 * ends with finish. The shared static Constants.mWXFrom goes into the status event and is reset in
 * onDestroy.
 */
package com.melvovo.hdaxx.wxapi;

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
        // Android only accepts window feature requests before content is set, hence this call
        // precedes setContentView.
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
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String,String> map = new HashMap<>();
                // The ints become Strings by joining with "" to fit the map type. A null errStr is
                // kept as a null value.
                map.put("errCode",baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr",baseResp.errStr);
                map.put("type",baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                // errCode 0 means success. Any non-zero result finishes without a broadcast, so
                // listeners get no result.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == 2) {
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // For success with a type other than 2, baseResp must be a SendAuth.Resp
                        // for this cast. The next line receives only whether the code is non-null.
                        String code = ((SendAuth.Resp) baseResp).code;
                        u12a0.₱("WXTest", ">>>> code received = " + (code != null));
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // LocalBroadcastManager delivers within this process only, to "wx_login"
                        // receivers reading the "code" extra.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }
                } else {
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because onResp finishes on all paths, the event has already read this value before it is
        // cleared here.
        Constants.mWXFrom = "";
    }
}
