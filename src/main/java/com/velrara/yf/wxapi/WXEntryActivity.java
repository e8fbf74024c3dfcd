/*
 * Receives the WeChat SDK's callbacks for login and share requests on a title-less screen that
 * finishes itself once a result is processed. onCreate logs a page event, gets the IWXAPI from
 * WxUtils and hands it the launching intent; handleIntent then calls onReq or onResp. onResp sends
 * the result fields to MultiProcessBoxTracker and, when a login succeeds, passes the authorization
 * code to the rest of the app through a local "wx_login" broadcast. The static Constants.mWXFrom
 * is included in the tracked data and cleared in onDestroy, tying its value to a single visit of
 * this screen.
 */
package com.velrara.yf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.LogUtil;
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

/**
 * 微信回调
 */

public class WXEntryActivity extends Activity {

    /**
     * wx_login_page->wx_login_on_req->wx_login_status
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("WXTest", ">>>> WXEntryActivity = ");
        // 隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 绑定微信回调页面
        setContentView(R.layout.wx_entry_activity);
        // Recorded before handleIntent runs, so this event always comes before the request or
        // result events from the same launch.
        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        // The activity is passed as the context, and the returned IWXAPI decodes the SDK data
        // carried in the launching intent.
        WxUtils wxutils = new WxUtils(this);
        IWXAPI api = wxutils.getApi();
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtil.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtil.log("WXTest", "baseResp type = " + baseResp.getType());
                HashMap<String, String> map = new HashMap<String, String>();
                // Concatenating with "" turns each number into a string value, e.g. a type of 1
                // becomes "1"; mWXFrom still holds the value set for this flow because it is
                // cleared only in onDestroy.
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                // Each case ends with finish(), so any result closes the screen; only success
                // triggers a broadcast or a toast.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        int type = baseResp.getType();
                        // anything other than a share result is treated as a login result
                        if (type != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                            // The authorization code comes from SendAuth.Resp and reaches only
                            // receivers inside this app that are registered with
                            // LocalBroadcastManager for the "wx_login" action.
                            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                            String code = resp.code;
                            LogUtil.log("WXTest", ">>>> code received");
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("code", code);
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                            finish();
                        } else {
                            // The toast is still shown because finish() does not close the
                            // activity immediately.
                            finish();
                            Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // User cancellation, denied authorization and any other error send no
                    // "wx_login" broadcast, so listeners are never told of these outcomes.
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        finish();
                        break;
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        finish();
                        break;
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
        // Clears the shared origin value, so later events report an empty mWXFrom unless the next
        // flow sets it again.
        Constants.mWXFrom = "";
    }


}
