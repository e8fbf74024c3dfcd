package com.ixtavio.cmn.an.f.c;

import android.content.Context;

import com.oplus.u2a3.u2a3.u2a3_2;

/**
 * 设备唯一id
 *
 */
public class b {

	/**
	 * Set only after the init call returns, so a throwing init is retried on the next lookup; not
	 * synchronized.
	 */
	private static boolean a = false;

	
	public static String a(Context context) {
		String deviceId = "";
		try {
			// Any exception, from init or lookup, yields the empty string rather than propagating.
			b(context);
			if (u2a3_2.ʣ()) {
				deviceId = u2a3_2.አ(context);
			}
		} catch (Exception e) {
		}
		return deviceId;
	}

	/**
	 * 初始化SDK，仅执行一次
	 */
	private static void b(Context context) {
		if (!a) {
			u2a3_2.₱(context);
			a = true;
		}
	}
	
}
