/*
 * Base response handler for async-http JSON requests that routes failures and unusable replies
 * into onReportException. An array reply, failed or successful, is split into one JSONObject
 * callback per element. An object failure is turned to text and passed to the string failure
 * overload. That overload reports with the request URL built from getRequestURI and the stored
 * params.
 */
package com.pq.andriod.common;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.pq.andriod.util.StringUl;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调类，所有的App上传数据的回调都继承自该类
 */
public class JsonResponseHandler extends JsonHttpResponseHandler {
	private String params;

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e,
			JSONArray errorResponse) {
		// An element that is not an object is replaced by an empty one; an empty array produces no
		// callback at all.
		for (int i = 0; i < errorResponse.length(); i++) {
			try {
				this.onFailure(statusCode, headers, e,
						errorResponse.getJSONObject(i));
			} catch (JSONException e1) {
				this.onFailure(statusCode, headers, e, new JSONObject());
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable e,
						  JSONObject errorResponse) {
		onFailure(statusCode, headers, StringUl.nullToEmpty(errorResponse, "server response error.").toString(), e);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable e) {
		// Reported under the type SyncException with the full request URL as the reason.
		onReportException("SyncException", getReqUrl(), e);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				this.onSuccess(statusCode, headers, jsonArray.getJSONObject(i));
			} catch (JSONException e) {
				this.onSuccess(statusCode, headers, new JSONObject());
			}
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			String responseString) {
		// An empty text reply is reported as a failure; non-empty text gets no handling here.
		if (StringUl.isNullorEmpty(responseString)) {
			onFailure(statusCode, headers, responseString, new Throwable(
					"response empty."));
		}
	}

	public void onReportException(String extype, Object reason, Throwable e) {
		String defMessage = (reason != null ? reason.toString() : e.getClass()
				.getSimpleName());
	}

	/**
	 * Returns false only for an integer flag of 0 or -1. A missing flag, flag 1 or any other
	 * integer gives true; an unreadable flag is reported and also gives true.
	 */
	protected boolean validation(JSONObject json) {
		try {
			if (json.has("flag")) {
				return (json.getInt("flag") != 0)
						&& (-1 != json.getInt("flag"));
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
		return StringUl.nullToEmpty(this.params);
	}

	public String getReqUrl() {
		String param = this.getParams();
		if (!StringUl.isNullorEmpty(param)) {
			// With params {a:1} and URI /x the result is /x?jsonParam={a:1}; empty params leave
			// just the URI text.
			param = "?jsonParam=" + param;
		}
		return StringUl.nullToEmpty(this.getRequestURI()).toString() + param;
	}
}
