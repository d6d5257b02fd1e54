/*
 * Builds the absolute server URLs that the HTTP helpers call, and wraps a request string into the
 * form parameter the server reads. Relative paths are joined onto the shared root held in Urls.
 * Absolute paths are passed through unchanged. Urls also holds the action names and the
 * external-storage folders used for temporary images and the upgrade package.
 */
package com.pq.andriod.webservices;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.loopj.android.http.RequestParams;

public class BaseHTTP {
	protected static final String FILE_PARAM_NAME = "file";
	protected static final String PARAM_NAME = "reqParam";

 	@SuppressLint("DefaultLocale")
	public static String getUrl(String url) {
		if ((url == null) || ("".equals(url))) {
			throw new RuntimeException("非法的 URL路径:" + url);
		}

		if (url.toUpperCase().startsWith("HTTP"))
			return url;

		return BaseHTTP.Urls.WebRootUrl() + "mobile/" + url;
	}

	public static String getImageUrl(String imageName, String imagePath) {
		return Urls.WebRootUrl() + "DownloadImageServlet?filename=" + imageName + "&" + "filepath=" + imagePath;
	}

	public static String getFileUrl(String filename, String filepath) {
		return Urls.WebRootUrl() + "DownloadFileServlet?filename=" + filename + "&" + "filepath=" + filepath;
	}

	@SuppressLint("DefaultLocale")
	public static String getUpDownUrl(String url) {
		if ((url == null) || ("".equals(url))) {
			throw new RuntimeException("非法的 URL路径:" + url);
		}

		// Unlike getUrl, relative paths here get no "mobile/" segment, so "a/b.apk" becomes
		// WEB_ROOT_URL + "a/b.apk".
		if (url.toUpperCase().startsWith("HTTP") || url.toUpperCase().startsWith("HTTPS"))
			return url;

		return Urls.WebRootUrl() + url;
	}

	public static String getWebRootUrl() {
		return Urls.WebRootUrl();
	}

	protected static RequestParams getParams(String params) {
		// The literal key is the same value as PARAM_NAME, so the server reads the whole request
		// string from one field.
		return new RequestParams("reqParam", params);
	}

	public static final class Urls {

		public static final String ACTION_USER_LOGIN = "checkLoginUser.action";
		public static final String ACTION_VERSION_PATH = "getBuinessVersionPath.action";
		/**
		 * This root is mutable and every builder reads it on each call, so changing it redirects
		 * later requests.
		 */
		public static String WEB_ROOT_URL = "http://app.example/corp/";

		/**
		 * Computed once when the class loads, from the external storage directory at that moment.
		 */
		public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		public static final String HOME_PATH = ROOT_PATH + "/anjian/";
		public static final String APP_PATH = ROOT_PATH + "/anjian/";
		public static final String IMG_FILE_PATH = ROOT_PATH + "/anjian/temp/";
		public static final String APK_FILE_PATH = ROOT_PATH + "/anjian/upgrade.apk";
		
		public static String WebRootUrl() {
			return WEB_ROOT_URL;
		}

		/**
		 * Joined when the class is initialised, so it keeps the root from that time even if
		 * WEB_ROOT_URL is changed later.
		 */
		public static final String APK_UPGRADE = BaseHTTP.Urls.WEB_ROOT_URL + "DownloadApk";
	}

}
