/*
 * Handles the result WeChat sends back after a login or a share. onCreate shows a bare layout,
 * records a page event and passes the launching intent to the WeChat API from WxUtils, which calls
 * back onReq or onResp. onResp records a status event, broadcasts the auth code inside the process
 * on a successful login, and finishes the activity on every path. onDestroy clears the shared
 * Constants.mWXFrom.
 */
package com.xc.apchy.wxapi;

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
        u12a0.₱("WXTest", ">>>> " + "WXEntryActivity = ");
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);


        MultiProcessBoxTracker.onEvent("wx_login_page",null);

        WxUtils mWxUtils = new WxUtils(this);
        mWxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {

                // Only records the request, and unlike onResp it does not finish the activity.
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp " + "code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp " + "errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp " + "type = " + baseResp.getType());

                // The map holds only strings, so errCode and type become decimal text. For
                // example, a cancelled login gives errCode "-2".
                HashMap<String,String> data = new HashMap<>();
                data.put("errCode",baseResp.errCode+"");
                data.put("mWXFrom", Constants.mWXFrom);
                data.put("errStr",baseResp.errStr);
                data.put("type",baseResp.getType()+"");

                MultiProcessBoxTracker.onEvent("wx_login_status",data);

                switch (baseResp.errCode) {

                    case BaseResp.ErrCode.ERR_OK:
                        // A successful response that is not a share result is treated as a login
                        // and cast to SendAuth.Resp.
                        if (baseResp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                            String wxCode = ((SendAuth.Resp) baseResp).code;
                            // Only whether the code is null is passed on; a real code is replaced
                            // by "***".
                            u12a0.₱("WXTest", ">>>> " + "code = " + (wxCode == null ? "null" : "***"));
                            // Receivers registered with LocalBroadcastManager for "wx_login" in
                            // this process get the code under the "code" extra, and it may be
                            // null.
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("code", wxCode);
                            //发送广播
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                            finish();
                        }else {
                            // finish only schedules the close, so the "share succeeded" toast
                            // still appears.
                            finish();
                            Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        finish();
                        break;
                    // Cancel falls through to default, so a cancel or any unlisted code closes
                    // without a broadcast.
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                    default:
                        finish();
                        break;

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the shared origin, so a later status event reports "" unless the origin is set
        // again.
        Constants.mWXFrom = "";
    }
}
