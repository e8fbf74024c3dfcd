/*
 * Receives the result that WeChat's SDK returns to the app and turns it into app events. onCreate
 * hands the launching intent to the SDK, which calls back onReq or onResp. onResp reports a
 * tracking event, then either shows a share toast or broadcasts the login code, and it finishes
 * the activity in every branch. The static Constants.mWXFrom is read while reporting and cleared
 * in onDestroy.
 */
package com.lordelor.lcfk.wxapi;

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

public class WXEntryActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.log("WXTest", ">>>> WXEntryActivity = ");
		// Must come before setContentView, because Android rejects window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wx_entry_activity);
		MultiProcessBoxTracker.onEvent("wx_login_page", null);
		WxUtils mWxUtils = new WxUtils(WXEntryActivity.this);
		// The SDK parses the intent and invokes onReq or onResp on this handler.
		mWxUtils.getApi().handleIntent(getIntent(), new IWXAPIEventHandler() {
			@Override
			public void onReq(BaseReq baseReq) {
				MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
			}

			@Override
			public void onResp(BaseResp baseResp) {
				LogUtil.log("WXTest", "baseResp code = "+baseResp.errCode);
				LogUtil.log("WXTest", "baseResp errStr = "+baseResp.errStr);
				LogUtil.log("WXTest", "baseResp type = "+baseResp.getType());
				HashMap<String, String> map = new HashMap<>();
				map.put("errCode", baseResp.errCode + "");
				// Read here, before onDestroy resets it to an empty string.
				map.put("mWXFrom", Constants.mWXFrom);
				map.put("errStr", baseResp.errStr);
				map.put("type", baseResp.getType() + "");
				MultiProcessBoxTracker.onEvent("wx_login_status", map);
				// 0 is the SDK's success code, and any other value only closes the screen.
				if(baseResp.errCode == 0) {
					// type 2 is the result of a share, anything else is treated as a login result
					if (baseResp.getType() == 2) {
						WXEntryActivity.this.finish();
						Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
					} else {
						// The cast exposes the authorization code that the login flow needs.
						SendAuth.Resp resp = (SendAuth.Resp) baseResp;
						String code = resp.code;
						LogUtil.log("WXTest", ">>>> code received");
						// hand the auth code to the login flow
						Intent intent = new Intent("wx_login");
						intent.putExtra("code", code);
						// A local broadcast reaches only receivers in this app process that are
						// registered for "wx_login".
						LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
						WXEntryActivity.this.finish();
					}
				} else {
					WXEntryActivity.this.finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared source tag, so a later response without a new value reports it as
		// empty.
		Constants.mWXFrom = "";
	}
}
