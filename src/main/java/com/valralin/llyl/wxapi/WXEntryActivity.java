/*
 * Serves as the WeChat open SDK callback activity for this package: it tracks the callback,
 * handles the response, and finishes. A successful response of type 2 shows a share-success toast.
 * Other successful responses are treated as SendAuth results, and their code is sent as a local
 * "wx_login" broadcast. The static Constants.mWXFrom is included in the status event and reset to
 * "" once the activity is destroyed.
 */
package com.valralin.llyl.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("WXTest", ">>>> WXEntryActivity = ");
        // requestWindowFeature only works before setContentView; calling it later throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // The SDK reads the launch intent and calls onReq or onResp on this anonymous handler.
        new WxUtils(this).getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                // This path records an event and leaves the activity open.
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.d("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.d("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.d("WXTest", "baseResp type = " + baseResp.getType());
                // Numeric fields are turned into strings, e.g. errCode 0 becomes "0"; errStr can
                // be null and is stored as a null value.
                HashMap<String, String> values = new HashMap<>();
                values.put("errCode", baseResp.errCode + "");
                values.put("mWXFrom", Constants.mWXFrom);
                values.put("errStr", baseResp.errStr);
                values.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", values);
                // Only errCode 0 leads to a toast or broadcast; every other value just closes the
                // activity.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == 2) {
                        // finish() does not destroy the activity immediately, so the toast below
                        // can still use it as context.
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // This assumes a successful response of any type other than 2 is a
                        // SendAuth.Resp; otherwise the cast throws.
                        String code = ((SendAuth.Resp) baseResp).code; //即为所需的code
                        LogUtils.d("WXTest", ">>>> code received = " + (code != null));

                        // 把授权 code 广播给登录监听方
                        Intent intent = new Intent("wx_login");
                        // The extra is added even when code is null.
                        intent.putExtra("code", code);
                        // LocalBroadcastManager delivers only to receivers registered in this app
                        // process for "wx_login".
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);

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
        // Reset so a later response does not report this flow's mWXFrom value.
        Constants.mWXFrom = "";
    }
}
