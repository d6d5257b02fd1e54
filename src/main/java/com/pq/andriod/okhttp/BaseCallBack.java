/*
 * Routes Retrofit results whose body extends BaseCallModel to the subclass's hooks. An HTTP 200
 * whose dec code is "000000" goes to onSuccess, and any other non-null code goes to onFail with
 * the body's message. Any other status, including other 2xx codes, turns the error body text into
 * a RuntimeException passed to onFailure. onFailure drops socket timeouts and connection errors
 * and sends RuntimeException messages to onError.
 */
package com.pq.andriod.okhttp;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 功能描述: 回调处理类
 */
public abstract class BaseCallBack<T extends BaseCallModel> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.raw().code() == 200) {
            T mBaseModel = response.body();
            String error_no = mBaseModel.dec.getCode();
            // A null code ends handling here, and no callback runs.
            if (error_no == null) return;
            if (error_no.equals("000000")) {
                onSuccess(response);
            }else{
                onFail(response.body().dec.getMsg());
            }
        } else {
            String result;
            try {
                result = response.errorBody().string();
            } catch (IOException e) {
                result = e.getMessage();
            }
            onFailure(call, new RuntimeException(result));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof SocketTimeoutException) {
            // timeouts are ignored
        } else if (t instanceof ConnectException) {
            // connection errors are ignored
        } else if (t instanceof RuntimeException) {
            onError(t.getMessage());
        }
    }

    protected abstract void onFail(String error_msg);
    protected abstract void onSuccess(Response<T> response);

    protected abstract void onError(String error_msg);

}
