/*
 * Checks how BaseCallBack routes Retrofit answers and failures to onSuccess, onFail and onError,
 * with each callback adding one entry to got. null is passed for the Call because routing depends
 * only on the response or the throwable. The expected lists give the order and the count of calls,
 * including the cases that call nothing.
 */
package com.pq.android.okhttp;

import static org.junit.Assert.assertEquals;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;

import retrofit2.Response;

public class BaseCallBackTest {

    private final List<String> got = new ArrayList<>();

    private final BaseCallBack<BaseCallModel> callBack = new BaseCallBack<BaseCallModel>() {
        @Override
        protected void onSuccess(Response<BaseCallModel> response) {
            got.add("success " + response.body().dec.getMsg());
        }

        @Override
        protected void onFail(String msg) {
            got.add("fail " + msg);
        }

        @Override
        protected void onError(String msg) {
            got.add("error");
        }
    };

    /**
     * Builds a 200 response whose body carries the given code and msg in dec.
     */
    private static Response<BaseCallModel> answer(String code, String msg) {
        BaseCallModel model = new BaseCallModel();
        model.dec = new BaseCallModel.Dec();
        model.dec.code = code;
        model.dec.msg = msg;
        return Response.success(model);
    }

    @Test
    public void theCodeOfA200AnswerDecidesBetweenSuccessAndFail() {
        // Code "000000" reaches onSuccess and "100001" reaches onFail with its msg; a null code
        // calls neither, which is why got ends with only two entries.
        callBack.onResponse(null, answer("000000", "ok"));
        callBack.onResponse(null, answer("100001", "no such user"));
        callBack.onResponse(null, answer(null, "no code"));
        assertEquals("[success ok, fail no such user]", got.toString());
    }

    @Test
    public void otherAnswersAreErrorsButTimeoutsAndRefusedConnectionsAreSilent() {
        // A non-2xx answer goes to onError.
        callBack.onResponse(null, Response.<BaseCallModel>error(500, ResponseBody.create(MediaType.parse("text/plain"), "down")));
        // A timeout and a refused connection call nothing, while any other throwable goes to
        // onError, so only two errors are recorded.
        callBack.onFailure(null, new SocketTimeoutException());
        callBack.onFailure(null, new ConnectException());
        callBack.onFailure(null, new IllegalStateException("bad json"));
        assertEquals("[error, error]", got.toString());
    }
}
