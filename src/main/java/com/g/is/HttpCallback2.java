/*
 * Turns Retrofit's raw ResponseBody callback into two abstract hooks: onSuccess receives the body
 * text, and onError receives a status and a message. Transport failures map to -2, and missing or
 * unreadable bodies map to -1.
 */
package com.g.is;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求回调
 */
public abstract class HttpCallback2 implements Callback<ResponseBody> {

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        t.printStackTrace();
        onError(-2, t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

        Log.e("HttpCallback", "HttpCallback =====response===>" + response.code());
        try {
            ResponseBody responseBody = response.body();
            // Retrofit leaves body() null for non-2xx status codes, so HTTP error responses end up
            // here with -1.
            if (responseBody == null) {
                onError(-1, "请求失败，请稍后再试code=-1");
                return;
            }
            // string() reads the whole body and closes it, so it can be called only once.
            String content = responseBody.string();
            // An empty body with a successful status still goes to onSuccess as "".
            if (TextUtils.isEmpty(content) && !response.isSuccessful()) {
                onError(-1, "请求失败，请稍后再试code=-2");
                return;
            }
            onSuccess(content);
        } catch (Exception e) {
            e.printStackTrace();
            onError(-1, "请求失败，请稍后再试code=-1");
        }
    }

    public abstract void onSuccess(String result);

    public abstract void onError(int status, String result);

}
