/*
 * Extends the loopj JSON handler so that failures end in onReportException, tagged SyncException
 * with the request URL, and adds parameter helpers. JSON arrays, on success or failure, are split
 * and each element goes to the object overload; object failures then go on to the string overload.
 * A success whose string body is empty becomes a failure.
 */
package com.pq.android.common;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pq.android.util.StringUl;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseHandler extends JsonHttpResponseHandler {

    /**
     * JSON text of the request parameters, appended to the URL by getReqUrl.
     */
    private String params;

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // An empty array makes no call; an element that is not an object is passed as an empty
        // JSONObject.
        for (int i = 0; i < errorResponse.length(); i++) {
            try {
                onFailure(statusCode, headers, throwable, errorResponse.getJSONObject(i));
            } catch (JSONException e) {
                onFailure(statusCode, headers, throwable, new JSONObject());
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onFailure(statusCode, headers, StringUl.nullToEmpty(errorResponse, "server response error.").toString(), throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onReportException("SyncException", getReqUrl(), throwable);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        for (int i = 0; i < response.length(); i++) {
            try {
                onSuccess(statusCode, headers, response.getJSONObject(i));
            } catch (JSONException e) {
                onSuccess(statusCode, headers, new JSONObject());
            }
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        // A non-empty string body triggers nothing further here.
        if (StringUl.isNullorEmpty(responseString)) {
            onFailure(statusCode, headers, responseString, new Throwable("response empty."));
        }
    }

    /**
     * 异常信息处理，子类可以重写
     *
     * @param extype
     * @param reason
     * @param throwable
     */
    public void onReportException(String extype, Object reason, Throwable throwable) {
        String msg = reason != null ? reason.toString() : throwable.getClass().getSimpleName();

    }

    /**
     * 验证服务器端返回对象是否有效，子类可以重写
     *
     * @param response
     * @return
     */
    protected boolean validation(JSONObject response) {
        // Only a flag of 0 or -1 marks a reply invalid. A missing flag counts as valid, and so
        // does one getInt cannot read, after it is reported. Example: flag 2 gives true, flag -1
        // gives false.
        try {
            if (response.has("flag")) {
                return response.getInt("flag") != 0 && -1 != response.getInt("flag");
            }
        } catch (JSONException e) {
            onReportException(null, null, e);
        }
        return true;
    }

    public String setParams(String params) {
        this.params = params;

        return params;
    }

    public String getParams() {
        return StringUl.nullToEmpty(params);
    }

    public String getReqUrl() {
        String jsonParam = getParams();
        // Example: params {} make the request URI plus ?jsonParam={}; empty params add nothing.
        if (!StringUl.isNullorEmpty(jsonParam)) {
            jsonParam = "?jsonParam=" + jsonParam;
        }
        return StringUl.nullToEmpty(super.getRequestURI()).toString() + jsonParam;
    }
}
