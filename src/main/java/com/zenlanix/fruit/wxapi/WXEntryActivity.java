/*
 * Processes the response that the WeChat client delivers after a share or login and forwards the
 * useful part. onCreate sets a titleless layout, records a page event, and passes the intent to
 * the WeChat API obtained from WxUtils, which routes it to onReq or onResp. onResp always reports
 * the result, including the shared Constants.mWXFrom, then finishes. A successful login
 * additionally broadcasts the code locally as "wx_login". On destroy, Constants.mWXFrom is reset
 * so the value does not carry past this screen.
 */
package com.zenlanix.fruit.wxapi;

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
        u12a0.₱("WXTest", ">>>> WXEntryActivity = ");
        // Needs to precede setContentView, since Android rejects feature requests after content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        // The API decodes the intent and calls back into this handler. A request sent to onReq is
        // only tracked and does not close the screen.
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
                // Each value becomes a String; the int errCode and type are joined with "", e.g.
                // -2 becomes "-2".
                HashMap map = new HashMap();
                map.put("errCode", "" + baseResp.errCode);
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                // Non-OK results skip both branches and simply finish.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // A successful share closes the screen and shows a toast. Any other successful
                    // type is taken as a login and cast to SendAuth.Resp.
                    if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        //登录
                        String code = ((SendAuth.Resp) baseResp).code;//即为所需的code
                        // Only whether the code is null is logged; a present code appears as
                        // "***".
                        u12a0.₱("WXTest", ">>>> code = " + (code == null ? "null" : "***"));

                        // Receivers registered in this process for "wx_login" receive the code,
                        // including when it is null.
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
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
        // Clears the shared value attached to onResp's event, so a later result does not report
        // this screen's value unless it is set again.
        Constants.mWXFrom = "";
    }
}
