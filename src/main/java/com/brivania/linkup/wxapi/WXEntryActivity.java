/*
 * Receives the WeChat SDK callback intent, reports it to MultiProcessBoxTracker and turns a
 * successful response into either a finished share or a login code. onCreate hands the launching
 * intent to the IWXAPI from WxUtils. The anonymous handler tracks every response, broadcasts a
 * successful non-share result locally and closes the activity in each onResp branch.
 * Constants.mWXFrom is shared state that is copied into each tracked response and cleared in
 * onDestroy.
 */
package com.brivania.linkup.wxapi;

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
        LogUtils.log("WXTest",">>>> WXEntryActivity = "  );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        // Tracked before the intent is handled, so this page event is recorded even if no response
        // is dispatched.
        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        IWXAPI api = new WxUtils(this).getApi();
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest","baseResp code = " + baseResp.errCode );
                LogUtils.log("WXTest","baseResp errStr = " + baseResp.errStr );
                LogUtils.log("WXTest","baseResp type = " + baseResp.getType() );
                // Every response, successful or not, is reported with its error code, error text,
                // type and the current mWXFrom value, all as strings.
                HashMap<String, String> params = new HashMap<>();
                params.put("errCode", "" + baseResp.errCode);
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", params);

                // Only errCode 0 counts as success; any other code closes the activity without
                // broadcasting anything.
                if (baseResp.errCode == 0) {
                    // Type 2 is handled as a share result: the activity finishes and shows a short
                    // success toast.
                    if(baseResp.getType() == 2){
                        finish();
                        Toast.makeText(WXEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                    }else{
                        // Any other successful type is read as a SendAuth.Resp to take its
                        // authorization code.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest",">>>> code received = " + (code != null));
                        // Receivers registered with LocalBroadcastManager for the "wx_login"
                        // action get the code in the "code" extra; it may be null, which the log
                        // line above records.
                        Intent codeIntent = new Intent("wx_login");
                        codeIntent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(codeIntent);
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
        // Clears the shared origin marker, so a later callback does not report a stale mWXFrom.
        Constants.mWXFrom = "";
    }
}
