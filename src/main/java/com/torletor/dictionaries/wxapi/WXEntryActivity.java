/*
 * Processes the reply WeChat delivers after a login or share, logs and tracks it, and broadcasts a
 * successful login's authorization code to listeners in the app. onCreate loads an untitled layout
 * and fires a page event. It then forwards the start intent to the IWXAPI from WxUtils, which
 * calls back onReq or onResp. The activity closes itself in every onResp case, and onDestroy
 * blanks Constants.mWXFrom, the shared value onResp tags its event with.
 */
package com.torletor.dictionaries.wxapi;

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

public class WXEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        // This is placed before setContentView on purpose, since requesting a window feature after
        // content exists throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils mWxUtils = new WxUtils(this);
        IWXAPI iwxapi = mWxUtils.getApi();
        iwxapi.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom",  Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                // errCode 0 is the WeChat SDK's OK result. Every other code, such as a
                // cancellation, leads straight to finish() without a broadcast.
                if (baseResp.errCode == 0) {
                    // type 2 is a share response; every other type is handled as an auth response
                    if (baseResp.getType() != 2) {
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest", ">>>> code received");
                        // Only in-process receivers registered for "wx_login" through
                        // LocalBroadcastManager get this intent and its "code" extra.
                        Intent i = new Intent("wx_login");
                        i.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(i);
                        finish();
                    } else {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功" , Toast.LENGTH_SHORT).show();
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
        // mWXFrom is a static that onResp puts into the tracked map. Setting it back to "" stops
        // the next response from carrying this session's value.
        Constants.mWXFrom = "";
    }
}
