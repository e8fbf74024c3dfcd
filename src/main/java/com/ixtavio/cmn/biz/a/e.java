/*
 * Builds a route string by passing four arguments to u2a3_2.ʣ: a value from a_2.b for the package
 * name, d.a(context), a channel hash and an empty fourth argument. It falls back to an empty
 * string when any step throws.
 */
package com.ixtavio.cmn.biz.a;

import android.content.Context;

import com.heytap.u2a3.u2a3.u2a3_2;

/**
 * 路由信息获取工具类。
 *
 */
public class e {

    
    /**
     * 根据自定义的参数获取路由信息数据。
     *
     * @param context      上下文
     */
    public static String a(Context context) {
        String result = "";
        try {
            result = u2a3_2.ʣ(
                    String.valueOf(com.ixtavio.cmn.an.h.d.a_2.b(context, context.getPackageName())),
                    d.a(context),
                    channelHash(context),
                    "");
        } catch (Exception e) {
            com.ixtavio.cmn.an.f.a_2.c("RouteDataTool", "", e);
        }
        return result;
    }

     /**
     * 返回渠道值hash[0,99999]的字符串,如果渠道值为空则改用备用值计算。
     *
     * @param context
     */
    private static String channelHash(Context context) {
        String result = "";
        try {
            String channel = com.ixtavio.cmn.f.a.b.b(context);
            if (com.ixtavio.cmn.an.d.a_2.a(channel)) {
                channel = com.ixtavio.cmn.f.a.c.a(context);
            }
            // Example: a hashCode of -123456789 gives abs 123456789, and 123456789 % 100000 is
            // 56789, so the result is "56789".
            result = "" + Math.abs(channel.hashCode()) % 100000;
        } catch (Exception e) {
            com.ixtavio.cmn.an.f.a_2.c("RouteDataTool", "", e);
        }

        return result;
    }
}
