/*
 * Sends form posts, uploads and downloads through one shared loopj client, configured once in the
 * static initializer. Every path is resolved through BaseHTTP before sending. String payloads
 * become the single reqParam field. The JsonResponseHandler variants first let the handler
 * transform the payload via setParams, and post also records the request URI on the handler.
 * Results reach the caller only through the handler passed in. downApk alone uses a fresh
 * SyncHttpClient, so it blocks the calling thread.
 */
package com.pq.android.webservices;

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
import com.pq.android.common.JsonResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;

@SuppressLint("DefaultLocale")
public class HTTPClient extends BaseHTTP {

	/**
	 * This client is held as an AsyncHttpClient and shared by every static method here, so
	 * requests return at once and results arrive through the handler callbacks.
	 */
	protected static AsyncHttpClient	syncHttpClient;
	static {
		syncHttpClient = new AsyncHttpClient();
		// 120 * 1000 ms gives a 120-second timeout for all requests on this client.
		syncHttpClient.setTimeout(120 * 1000);
		//允许对url编码
		syncHttpClient.setURLEncodingEnabled(true);
	}

	
	public static void post(String uri, String params,
			JsonResponseHandler responseHandler) {
		// The URI is set on the handler before sending, so it is available when callbacks run.
		// getUrl throws on a null or empty uri before any request is made.
		responseHandler.setRequestURI(URI.create(BaseHTTP.getUrl(uri)));
		// 设置入参
		uri = BaseHTTP.getUrl(uri);
		// The handler's setParams output replaces the payload. Because uri is already absolute
		// here, the second getUrl inside sendPost leaves it unchanged.
		params = responseHandler.setParams(params);
		sendPost(uri, BaseHTTP.getParams(params), responseHandler);
	}
	/**
	 * 文件上传
	 * @param notifyFileUrl
	 * @param uploadFile	上传文件
	 * @param param			其他参数，json
	 * @param fileHandler	
	 */
	public static void uploadFile(String notifyFileUrl, File uploadFile, String param, TextHttpResponseHandler fileHandler)  {
		// If the file is missing, params.put throws FileNotFoundException. The catch turns it into
		// a failure callback with status 0, so the caller sees a handler failure rather than an
		// exception.
		try{
			RequestParams params = BaseHTTP.getParams(param);
			params.put("file", uploadFile, "binary/octet-stream");
			syncHttpClient.post(BaseHTTP.getUrl(notifyFileUrl), params, fileHandler);
		}catch(FileNotFoundException e){
			e.printStackTrace();
			fileHandler.sendFailureMessage(0, null, null, e);
		}
	}

	
	/**
	 * 文件上传 --
	 */
	public static void fileUpload(final String notifyFileUrl,
			final String uploadFileName, final String json,
			final JsonResponseHandler handler) throws FileNotFoundException {
		// WEB_ROOT_FILE_URL is prepended directly, without getUrl, so notifyFileUrl must be
		// relative. Unlike uploadFile, a missing file propagates FileNotFoundException to the
		// caller.
		String postHttpUrl = BaseHTTP.Urls.WEB_ROOT_FILE_URL + notifyFileUrl;
		File uploadFile = new File(Urls.IMG_FILE_PATH + uploadFileName);
		RequestParams params = new RequestParams(BaseHTTP.PARAM_NAME, json);
		// 创建文件参数实体
		params.put(BaseHTTP.FILE_PARAM_NAME, uploadFile, "binary/octet-stream");
		handler.setRequestURI(URI.create(postHttpUrl));
		syncHttpClient.post(postHttpUrl, params, handler);
	}

	/**
	 * 文件上传（文件相对路径URL）
	 * @param url
	 * @param params
	 * @param fileHandler
	 */
	public static void uploadFile(String url, RequestParams params, FileAsyncHttpResponseHandler fileHandler)  {
		// getUpDownUrl accepts either a relative path or a full http(s) URL here.
		syncHttpClient.post(BaseHTTP.getUpDownUrl(url), params, fileHandler);
	}

	/**
	 * 下载文件（相对路径）
	 * @param relativePath 文件相对路径
	 * @param fileHandler
	 */
	public static void downloadFile(String relativePath, FileAsyncHttpResponseHandler fileHandler){
		// The same relativePath is passed as both the filename and the filepath query values.
		syncHttpClient.get(BaseHTTP.getFileUrl(relativePath,relativePath), fileHandler);
	}

	/**
	 * 下载文件（相对路径）-- 返回 byte[]数组
	 * @param relativePath 文件相对路径
	 * @param fileHandler
	 */
	public static void downloadFile(String relativePath, BinaryHttpResponseHandler fileHandler) {
		syncHttpClient.post(BaseHTTP.getFileUrl(relativePath,relativePath), fileHandler);
	}
	
	public static void downApk(String url, FileAsyncHttpResponseHandler fileHandler){
		Log.d("BUG", "Download url : "+BaseHTTP.getUpDownUrl(url));
		// A new SyncHttpClient is created for each call, so this request does not use the shared
		// client's timeout setting, and it blocks until fileHandler has run.
		new SyncHttpClient().get(BaseHTTP.getUpDownUrl(url), fileHandler);
	}

	public static void sendPost(String uri, String params,
			JsonResponseHandler responseHandler) {
		// The handler's setParams transforms the payload here too, but unlike post, no request URI
		// is set on the handler.
		syncHttpClient.post(BaseHTTP.getUrl(uri), BaseHTTP.getParams(responseHandler.setParams(params)), responseHandler);
	}
	
	public static void sendPost(String uri, String params,
			TextHttpResponseHandler responseHandler) {
		syncHttpClient.post(BaseHTTP.getUrl(uri), BaseHTTP.getParams(params), responseHandler);
	}
	
	public static void sendPost(String uri, String params,
			AsyncHttpResponseHandler responseHandler) {
		// The payload is wrapped as reqParam without passing through any handler transformation.
		syncHttpClient.post(BaseHTTP.getUrl(uri), BaseHTTP.getParams(params), responseHandler);
	}
	
	public static void sendPost(String uri, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		// Caller-built params are sent unchanged, so the caller chooses the field names.
		syncHttpClient.post(BaseHTTP.getUrl(uri), params, responseHandler);
	}

}
