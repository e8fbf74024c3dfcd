/*
 * Handles the WeChat OpenSDK reply that opens this screen by passing the launching intent to the
 * API object from WxUtils, which then calls back onReq or onResp. Every response is reported to
 * MultiProcessBoxTracker with its error code, error text, type and the shared static
 * Constants.mWXFrom, after which the activity finishes. A successful login is forwarded as an
 * in-process "wx_login" broadcast holding the auth code, and a successful share shows a toast.
 * onDestroy resets mWXFrom to an empty string.
 */
package com.quasatec.wtmlv1.wxapi;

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
        // This has to precede setContentView, since Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        IWXAPI api = new WxUtils(this).getApi();
        // The SDK reads the WeChat result packed into the launching intent and invokes onReq or
        // onResp on this handler.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> m = new HashMap<>();
                m.put("errCode" , baseResp.errCode + "");
                m.put("mWXFrom" , Constants.mWXFrom);
                m.put("errStr" , baseResp.errStr);
                m.put("type" , baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", m);
                // ERR_OK is 0. A user cancel (ERR_USER_CANCEL, -2) bypasses both branches and just
                // finishes, leaving only the tracker event above as a record.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // A login reply carries type COMMAND_SENDAUTH (1), not
                    // COMMAND_SENDMESSAGE_TO_WX (2), so it goes to the else branch.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                        String code = resp.code;
                        u12a0.₱("WXTest", ">>>> code received = " + (code != null));
                        Intent mIntent = new Intent("wx_login");
                        mIntent.putExtra("code", code);
                        // Only receivers registered in this process for action "wx_login" get this
                        // broadcast. They find a null "code" extra if no code came back.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(mIntent);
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
        Constants.mWXFrom = "";
    }
}
