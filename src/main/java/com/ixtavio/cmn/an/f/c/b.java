/*
 * Returns the identifier from u2a3_2.አ after running ₱ once per process. The result stays empty if
 * ʣ() is false or if anything throws.
 */
package com.ixtavio.cmn.an.f.c;

import android.content.Context;

import com.oplus.u2a3.u2a3.u2a3_2;

/**
 * 设备唯一id
 *
 */
public class b {

	private static boolean initialized = false;

	
	public static String a(Context context) {
		String deviceId = "";
		try {
			init(context);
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
	private static void init(Context context) {
		if (!initialized) {
			u2a3_2.₱(context);
			// Set only after ₱ returns, so an init that throws is retried on the next call.
			initialized = true;
		}
	}
	
}
