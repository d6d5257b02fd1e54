/*
 * Sends the app's HTTP requests through one shared asynchronous client configured at class load.
 * Each method resolves its path through the BaseHTTP builders and posts the request string as the
 * "reqParam" field. Responses and failures go only to the handler the caller passes in. Uploads
 * attach a file part, and downloads go through the file servlet URL. The upgrade package is
 * fetched with a separate blocking client.
 */
package com.pq.andriod.webservices;

import android.annotation.SuppressLint;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.pq.andriod.common.JsonResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;

@SuppressLint("DefaultLocale")
public class HTTPClient extends BaseHTTP {

	/**
	 * Despite its name this is an asynchronous client, and every method except downApk shares it,
	 * so the timeout and encoding settings below apply to all of them.
	 */
	protected static AsyncHttpClient syncHttpClient;

	static{
		syncHttpClient	= new AsyncHttpClient();
		// 1000 * 120 ms is a 120-second timeout.
		syncHttpClient.setTimeout(1000*120);
		syncHttpClient.setURLEncodingEnabled(true);
	}

	public static void post(String url, String params, final JsonResponseHandler handler) {
		// The request URI is set on the handler before sending. Calling getUrl again inside
		// sendPost leaves the already absolute URL unchanged.
		handler.setRequestURI(URI.create(getUrl(url)));
		// This resolves to the RequestParams overload, so the string passes through
		// handler.setParams exactly once.
		sendPost(getUrl(url), getParams(handler.setParams(params)), handler);
	}

	public static void uploadFile(String url, File file, String params, TextHttpResponseHandler handler)
	{
		try
		{
			RequestParams ps = getParams(params);
			ps.put("file", file, "binary/octet-stream");
			syncHttpClient.post(getUrl(url), ps, handler);
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			// A missing file is reported through the same handler callback as a network failure,
			// with status 0 and no headers or body.
			handler.sendFailureMessage(0, null, null, e);
		}
	}

	public static void fileUpload(final String actionName, final String fileName, String params, final JsonResponseHandler handler) throws FileNotFoundException {
		// The action is joined straight onto the root, without the "mobile/" segment, and the file
		// is looked up under IMG_FILE_PATH. A missing file throws to the caller instead of
		// reaching the handler.
		final String url = Urls.WEB_ROOT_URL + actionName;
		File file = new File(Urls.IMG_FILE_PATH + fileName);
		RequestParams ps = new RequestParams(PARAM_NAME, params);
		ps.put(FILE_PARAM_NAME, file, "binary/octet-stream");
		handler.setRequestURI(URI.create(url));
		syncHttpClient.post(url,ps,handler);
	}

	public static void uploadFile(String url, RequestParams requestParams, FileAsyncHttpResponseHandler handler){
		syncHttpClient.post(getUpDownUrl(url), requestParams, handler);
	}

	public static void downloadFile(String url, FileAsyncHttpResponseHandler handler){
		// The same string is sent as both the filename and the filepath query values.
		url = getFileUrl(url, url);
		syncHttpClient.get(url, handler);
	}

	public static void downloadFile(String url, BinaryHttpResponseHandler handler){
		url = getFileUrl(url, url);
		// This binary variant uses POST, while the file variant above uses GET.
		syncHttpClient.post(url, handler);
	}

	public static void downApk(String apkUrl, FileAsyncHttpResponseHandler handler){

		Log.d("BUG", "Download url : " + getUpDownUrl(apkUrl));
		// A new SyncHttpClient blocks the calling thread until the download ends. It does not get
		// the 120-second timeout or the encoding setting of the shared client.
		SyncHttpClient client = new SyncHttpClient();
		client.get(getUpDownUrl(apkUrl), handler);
	}

	public static void sendPost(String url, String params, JsonResponseHandler handler) {
		syncHttpClient.post(getUrl(url), getParams(handler.setParams(params)), handler);
	}

	public static void sendPost(String url, String params, TextHttpResponseHandler handler) {
		syncHttpClient.post(getUrl(url), getParams(params), handler);
	}

	public static void sendPost(String url, String params, AsyncHttpResponseHandler handler) {
		syncHttpClient.post(getUrl(url), getParams(params), handler);
	}

	public static void sendPost(String url, RequestParams params, JsonHttpResponseHandler handler) {
		syncHttpClient.post(getUrl(url), params, handler);
	}

}
