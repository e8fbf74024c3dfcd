/*
 * Processes the results the WeChat SDK returns to the app. Each callback is logged to
 * MultiProcessBoxTracker. A successful login sends its auth code inside the app as a local
 * "wx_login" broadcast, and a successful share shows a toast. The activity finishes on every
 * response path, so it stays open for one callback only. Constants.mWXFrom is shared static state:
 * it is read while reporting and reset in onDestroy.
 */
package com.torritra.hylltwo.wxapi;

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

/**
 * 用于接收微信回调
 */
public class WXEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        IWXAPI api = new WxUtils(this).getApi();
        // handleIntent interprets the launching intent and routes it to onReq or onResp here.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());
                // Successful and failed responses alike are reported under "wx_login_status".
                // mWXFrom is read before onDestroy resets it.
                HashMap<String,String> map=new HashMap<>();
                map.put("errCode",""+baseResp.errCode);
                map.put("mWXFrom",Constants.mWXFrom);
                map.put("errStr",baseResp.errStr);
                map.put("type",""+baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status",map);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    //type为2表示分享
                    if (baseResp.getType() == 2) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // An OK response whose type is not 2 is handled as a login reply. The code
                        // is delivered only by LocalBroadcastManager, so only a receiver for
                        // "wx_login" in this process sees it.
                        SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                        String code = authResp.code;
                        // The code is masked in the log, which shows only whether it is null.
                        LogUtils.log("WXTest", ">>>> code = " + (code == null ? "null" : "***"));
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    // Any errCode other than ERR_OK ends the activity with no broadcast.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared origin tag, so the next report carries an empty mWXFrom unless it is
        // set again.
        Constants.mWXFrom="";
    }
}
