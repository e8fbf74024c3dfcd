/*
 * Receives the callback WeChat sends after an auth or share request and passes the outcome back
 * into the app. The SDK parses the intent and calls the anonymous handler. onResp tracks each
 * response along with the static Constants.mWXFrom, broadcasts the auth code locally on a
 * successful login, and shows a toast on a successful share. The activity always finishes, and
 * onDestroy clears mWXFrom.
 */
package com.tordatix.mjbz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.LogUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");

        requestWindowFeature(Window.FEATURE_NO_TITLE);           // 去掉Activity 标题栏
        setContentView(R.layout.wx_entry_activity);

        // Tracks the page opening before the SDK parses anything, so opens without a valid
        // response are counted too.
        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        WxUtils mWxUtils = new WxUtils(this);
        // The intent that started this activity goes to the SDK's handleIntent, which dispatches
        // to onReq or onResp.
        mWxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {

                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());

                // All values are strings, and mWXFrom comes from shared static state that
                // onDestroy resets to "".
                HashMap<String, String> paramsMap = new HashMap<>();

                paramsMap.put("errCode", baseResp.errCode + "");
                paramsMap.put("mWXFrom", Constants.mWXFrom);
                paramsMap.put("errStr", baseResp.errStr);
                paramsMap.put("type", baseResp.getType() +"");

                MultiProcessBoxTracker.onEvent("wx_login_status",paramsMap);

                // Only ERR_OK does anything beyond finish(), so a user cancel or an auth denial
                // just closes the screen.
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        // Share responses end with a toast, and every other successful type is
                        // cast to SendAuth.Resp to read its code.
                        if(baseResp.getType()!=ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                            String code = ((SendAuth.Resp) baseResp).code;
                            LogUtils.log("WXTest", ">>>> code received");

                            // 发送本地广播
                            Intent intent = new Intent("wx_login");
                            intent.putExtra("code", code);
                            // The local broadcast does not leave the app, so a receiver listening
                            // for "wx_login" must be registered to get the code.
                            LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                            finish();
                        }else{
                            finish();
                            Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                        }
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
        // Resetting mWXFrom here means the tag only lasts until this activity is destroyed.
        Constants.mWXFrom="";
    }
}
