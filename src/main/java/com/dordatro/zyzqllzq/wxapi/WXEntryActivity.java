/*
 * Acts as the landing screen for WeChat SDK results. The launching intent is passed, together with
 * a locally built IWXAPIEventHandler, to the api that WxUtils supplies, and the SDK answers
 * through onReq or onResp. onResp logs and tracks the response, then calls finish() on every
 * branch. It shows a toast after a successful share, or sends the login code as a local "wx_login"
 * broadcast. Constants.mWXFrom is shared static state that is reported with each status event and
 * reset in onDestroy.
 */
package com.dordatro.zyzqllzq.wxapi;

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
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e("WXTest", ">>>> WXEntryActivity = ");
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.wx_entry_activity);

		MultiProcessBoxTracker.onEvent("wx_login_page", null);
		WxUtils wxUtils = new WxUtils(this);

		IWXAPIEventHandler api = new IWXAPIEventHandler() {
			@Override
			public void onReq(BaseReq baseReq) {
				MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
			}

			@Override
			public void onResp(BaseResp baseResp) {
				LogUtil.e("WXTest", "baseResp code = " + baseResp.errCode);
				LogUtil.e("WXTest", "baseResp errStr = " + baseResp.errStr);
				LogUtil.e("WXTest", "baseResp type = " + baseResp.getType());
				HashMap<String, String> params = new HashMap<>();
				params.put("errCode",""+baseResp.errCode);
				params.put("mWXFrom",Constants.mWXFrom);
				params.put("errStr",baseResp.errStr);
				params.put("type",""+baseResp.getType());
				MultiProcessBoxTracker.onEvent("wx_login_status",params);
				if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
					if(baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
						finish();
						Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					}else{
						// Any successful response that is not a share is assumed to be a
						// SendAuth.Resp, and its code is the value the broadcast carries.
						String code = ((SendAuth.Resp) baseResp).code;
						LogUtil.e("WXTest", ">>>> code received");

						Intent intent = new Intent("wx_login");
						intent.putExtra("code",code);
						LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
						finish();
					}
				} else {
					finish();
				}
			}
		};
		wxUtils.getApi().handleIntent(getIntent(), api);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this reset, the next wx_login_status event reports mWXFrom as empty unless other
		// code sets it again.
		Constants.mWXFrom = "";
	}

}
