/*
 * Receives WeChat's reply to a login or share request, reports it as tracker events and then
 * closes. onCreate passes the launch intent to the API built by WxUtils, and that handler receives
 * the result. A successful login code is sent on as a local "wx_login" broadcast. The static
 * Constants.mWXFrom is attached to the status event and reset in onDestroy.
 */
package com.miriro.wsdcm.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.u12a0;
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

        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must run before setContentView, or Android throws.
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        IWXAPI api = new WxUtils(this).getApi();
        api.handleIntent(getIntent(),new IWXAPIEventHandler() {

            // 微信发送的请求将回调到onReq方法
            @Override
            public void onReq(BaseReq req) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            // 分享或登录的结果将回调到onResp方法
            @Override
            public void onResp(BaseResp baseResp) {
                u12a0.₱("WXTest", "baseResp code = " + baseResp.errCode);
                u12a0.₱("WXTest", "baseResp errStr = " + baseResp.errStr);
                u12a0.₱("WXTest", "baseResp type = " + baseResp.getType());
                // Values are stored as strings; the ints become text by concatenation with "", so
                // errCode 0 is stored as "0".
                HashMap stringStringHashMap = new HashMap<String, String>();
                stringStringHashMap.put("errCode",baseResp.errCode+"");
                stringStringHashMap.put("mWXFrom", Constants.mWXFrom);
                stringStringHashMap.put("errStr",baseResp.errStr);
                stringStringHashMap.put("type",baseResp.getType()+"");
                MultiProcessBoxTracker.onEvent("wx_login_status",stringStringHashMap);
                // Any errCode other than 0 only closes the activity, with no broadcast, so a
                // waiting listener gets nothing.
                if (baseResp.errCode == 0) {
                    //成功
                    if (baseResp.getType()==2){
                        // finish() only schedules teardown, so the Toast below still shows using
                        // this activity as context.
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this,"分享成功",Toast.LENGTH_SHORT).show();
                    }else {
                        // Successful replies of any type other than 2 are cast to SendAuth.Resp to
                        // read the login code.
                        SendAuth.Resp authResp =  ((SendAuth.Resp)baseResp);
                        String code = authResp.code;
                        u12a0.₱("WXTest", ">>>> code received");

                        Intent i = new Intent("wx_login");
                        i.putExtra("code", code);
                        // LocalBroadcastManager delivers only within this process, to receivers
                        // registered for "wx_login".
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(i);
                        WXEntryActivity.this.finish();
                    }

                } else {

                    // 错误
                    WXEntryActivity.this.finish();
                }
            }

        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onResp puts mWXFrom in its map before calling finish(), so the status event keeps the
        // value that this reset clears.
        Constants.mWXFrom = "";
    }
}
