/*
 * Receives the WeChat SDK callback intent when the activity starts, logs tracking events, and
 * closes itself once the response is routed. A successful response of type 2 shows a share toast.
 * Any other successful type is read as a login response, and its auth code is sent as a local
 * broadcast with action "wx_login" and extra "code". A failed response just closes the activity.
 * The static Constants.mWXFrom is attached to the status event and cleared in onDestroy, so it
 * must be set before this activity opens.
 */
package com.jaldevo.textbook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    private static final String TAG = "WXTest";
    private static final String WX_LOGIN = "wx_login";
    private static final String WX_LOGIN_CODE = "code";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(TAG, ">>>> WXEntryActivity = ");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        // Fires once per creation, before the intent is handled, so page views are counted even
        // when no callback follows.
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        WxUtils wxUtils = new WxUtils(this);
        // handleIntent hands the incoming intent to onReq or onResp on this handler.
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.d(TAG, "baseResp code = " + baseResp.errCode);
                LogUtil.d(TAG, "baseResp errStr = " + baseResp.errStr);
                LogUtil.d(TAG, "baseResp type = " + baseResp.getType());
                // Every value is put in as a string, so errCode 0 is sent as "0".
                HashMap params = new HashMap();
                params.put("errCode", baseResp.errCode + "");
                params.put("mWXFrom", Constants.mWXFrom);
                params.put("errStr", baseResp.errStr);
                params.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", params);
                // Zero is the SDK's success code; anything else skips both the toast and the
                // broadcast.
                if (baseResp.errCode == 0) {
                    int type = baseResp.getType();
                    if (type == 2) {
                        finish();
                        //分享成功，提示用户
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                    } else {
                        //登录成功的回调
                        String code = ((SendAuth.Resp) baseResp).code;
                        // Logs only whether a code arrived, never the code itself.
                        LogUtil.d(TAG, ">>>> code received = " + (code != null));
                        Intent intent = new Intent(WX_LOGIN);
                        intent.putExtra(WX_LOGIN_CODE, code);
                        // A local broadcast reaches only receivers registered in this app's
                        // process for the "wx_login" action.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                } else {
                    // On failure or cancel, the login side gets no broadcast at all.
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared origin value so a later WeChat callback does not report an earlier
        // caller.
        Constants.mWXFrom = "";
    }
}
