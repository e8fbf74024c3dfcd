/*
 * Receives the result WeChat sends back after a login or share, reports it to the tracker, and
 * passes a login code on to the app. onCreate hands the launching intent to the SDK API from
 * WxUtils, which then calls onReq or onResp. The code leaves only by a local "wx_login" broadcast,
 * so that receiver must already be registered in this process. The static Constants.mWXFrom is
 * shared state: onResp reports it and onDestroy clears it.
 */
package com.belbera.dflc.wxapi;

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
        // This must come before setContentView, since Android rejects window features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils wxUtils = new WxUtils(this);
        // handleIntent decodes the intent WeChat launched this page with and calls the handler
        // inline. Every branch of onResp ends in finish(), so the page never stays open.
        wxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.d("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.d("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.d("WXTest", "baseResp type = " + baseResp.getType());

                HashMap<String, String> data = new HashMap<>();
                data.put("errCode", baseResp.errCode + "");
                data.put("mWXFrom", Constants.mWXFrom);
                data.put("errStr", baseResp.errStr);
                data.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", data);

                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK: // 微信回调成功
                        // Only type 2 counts as a share result. Any other type falls to the
                        // default branch and is read as a SendAuth.Resp login reply.
                        switch (baseResp.getType()) {
                            default: // 登录回调
                                String code = ((SendAuth.Resp) baseResp).code;
                                LogUtils.d("WXTest", ">>>> code received");
                                Intent intent = new Intent("wx_login");
                                intent.putExtra("code", code);
                                LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                                finish();
                                break;

                            case 2: // 分享回调
                                finish();
                                // finish() only schedules teardown, so the toast after it still
                                // appears.
                                Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;

                    // Cancel, denial and every other error code just close the page and send no
                    // broadcast, so nothing reaches a listener on "wx_login".
                    case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
                    case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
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

        // Resets the shared marker so the next reported result carries no stale value.
        Constants.mWXFrom = "";
    }
}
