/*
 * Handles a WeChat SDK result: the intent goes to the API from WxUtils, which calls onReq or
 * onResp below. Each response is logged and tracked with its code, type, message and the shared
 * Constants.mWXFrom. A successful share closes with a toast, a successful login broadcasts the
 * authorization code locally, and any other result just closes.
 */
package com.mivetix.fysx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.againremove.xlyx.R;
import com.melneza.baseutils.AppBoxLog;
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
        AppBoxLog.info("WXTest", ">>>> WXEntryActivity = ");
        // requestWindowFeature has to come before setContentView; the platform rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page",null);
        WxUtils msgApi = new WxUtils(this);
        // finish is only called from onResp, so an intent that yields onReq or no callback leaves
        // this screen open.
        msgApi.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req",null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                AppBoxLog.info("WXTest", "baseResp code = " + baseResp.errCode);
                AppBoxLog.info("WXTest", "baseResp errStr = " + baseResp.errStr);
                AppBoxLog.info("WXTest", "baseResp type = " + baseResp.getType());

                // Every value is stored as a string; errStr and mWXFrom may be null, which a
                // HashMap accepts.
                HashMap map=new HashMap();
                map.put("errCode",baseResp.errCode+"");
                map.put("mWXFrom",Constants.mWXFrom);
                map.put("errStr",baseResp.errStr);
                map.put("type",baseResp.getType()+"");
                MultiProcessBoxTracker.onEvent("wx_login_status",map);

                // Only ERR_OK goes on; every other code falls through to the bare finish below.
                if(baseResp.errCode==BaseResp.ErrCode.ERR_OK){
                    if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    }else {
                        // Any successful reply that is not a share is treated as login, so the
                        // cast expects a SendAuth.Resp; only the code's presence is logged, not
                        // the code.
                        String code = ((SendAuth.Resp)baseResp).code;
                        AppBoxLog.info("WXTest", ">>>> code received = " + (code != null));
                        // Local receivers for the "wx_login" action get the code, possibly null,
                        // under the "code" extra.
                        Intent intentCode=new Intent("wx_login");
                        intentCode.putExtra("code",code);
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intentCode);
                        WXEntryActivity.this.finish();
                    }
                } else{
                    WXEntryActivity.this.finish();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared origin makes later tracked responses report an empty mWXFrom until
        // it is set again.
        Constants.mWXFrom="";
    }
}
