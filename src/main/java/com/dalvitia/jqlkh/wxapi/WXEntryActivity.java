/*
 * Handles the callback that the WeChat SDK delivers to this app. On creation it shows a plain
 * layout, reports a page event, and passes its launching intent to the IWXAPI from WxUtils, whose
 * handler receives the result. A successful share closes the screen and shows a toast. Any other
 * successful response is read as a SendAuth.Resp, and its code is broadcast in-process under the
 * "wx_login" action. Any error just closes the screen. The static field Constants.mWXFrom is
 * copied into each status report and reset to an empty string when the activity is destroyed.
 */
package com.dalvitia.jqlkh.wxapi;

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

public class WXEntryActivity extends Activity{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.log("WXTest",">>>> WXEntryActivity = ");
        // This must run before setContentView, because Android rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        IWXAPI api = new WxUtils(this).getApi();
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtil.log("WXTest","baseResp code = " + baseResp.errCode);
                LogUtil.log("WXTest","baseResp errStr = " + baseResp.errStr);
                LogUtil.log("WXTest","baseResp type = " + baseResp.getType());
                HashMap<String,String> map = new HashMap<>();
                map.put("errCode",baseResp.errCode+"");
                map.put("mWXFrom",Constants.mWXFrom);
                map.put("errStr",baseResp.errStr);
                map.put("type",baseResp.getType()+"");
                MultiProcessBoxTracker.onEvent("wx_login_status",map);
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) { // success
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                    } else {
                        // Every successful response that is not a share is cast to SendAuth.Resp
                        // to read its code.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtil.log("WXTest",">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code",code);
                        // Only receivers registered with LocalBroadcastManager for the "wx_login"
                        // action in this process get the code.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        finish();
                    }
                }else{
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Once cleared here, later status reports carry an empty mWXFrom unless other code sets it
        // again.
        Constants.mWXFrom = "";
    }
}
