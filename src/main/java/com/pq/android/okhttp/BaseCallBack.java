/*
 * Adapts Retrofit's two callback paths into three outcome hooks for responses whose body carries a
 * dec object with a code and a message. An HTTP 200 with code "000000" reaches onSuccess. A 200
 * with any other non-null code reaches onFail with the server message. A non-200 status or a
 * runtime failure reaches onError, while timeouts and refused connections produce no callback.
 */
package com.pq.android.okhttp;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallBack<T extends BaseCallModel> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // A 200 whose dec code is null falls through this check, and no hook runs at all.
        if (response.raw().code() == 200) {
            String code = response.body().dec.getCode();
            if (code != null) {
                if (code.equals("000000")) {
                    onSuccess(response);
                } else {
                    onFail(response.body().dec.getMsg());
                }
            }
        } else {
            String s;
            try {
                s = response.errorBody().string();
            } catch (IOException e) {
                s = e.getMessage();
            }
            onFailure(call, new RuntimeException(s));
        }

    }


    /**
     * 重写该方法，分别捕获 请求处理异常、网络异常
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            // 超时不回调
        } else if (t instanceof ConnectException) {
            // 连接失败不回调
        } else if (t instanceof RuntimeException) {
            //可能是解析错误
            onError(t.getMessage());
        }

    }

    protected abstract void onSuccess(Response<T> response);

    protected abstract void onFail(String msg);

    protected abstract void onError(String msg);
}
