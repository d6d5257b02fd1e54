/*
 * Builds the server URLs and form parameters that the HTTP helpers share. Relative paths are
 * prefixed with the web root held in Urls, and strings that already start with http (any case)
 * pass through unchanged. A string payload is wrapped as a single form field. Urls also derives
 * local storage paths from the external storage directory when the class is first loaded. The
 * web-root fields are mutable statics, so reassigning WEB_ROOT_URL changes every URL built
 * afterwards.
 */
package com.pq.android.webservices;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.loopj.android.http.RequestParams;

public class BaseHTTP {
	/**
	 * getParams sends the whole payload string under this one form field name, so the server
	 * receives it as reqParam=payload.
	 */
	protected static final String PARAM_NAME = "reqParam";
	
	protected static final String FILE_PARAM_NAME = "file";

	public final static int	MSG_SUCCESS = 1;		// 本地常量值
	public final static int	MSG_ERROR 	= 0;		// 本地常量值
	public final static int	MSG_Exception= -1;		// 本地常量值

	/**
	 * 获取文件下载连接
	 * @param filename
	 * @param filepath
	 * @return
	 */
	public static String getImageUrl(String filename, String filepath) {
		// Both values are concatenated without escaping; for example, getImageUrl("a.jpg","img/")
		// yields the web root plus "DownloadImageServlet?filename=a.jpg&filepath=img/".
		return Urls.WebRootUrl() + "DownloadImageServlet?filename=" + filename + "&filepath=" + filepath;
	}
	
	public static String getFileUrl(String filename, String filepath) {
		return Urls.WebRootUrl() + "DownloadFileServlet?filename=" + filename + "&filepath=" + filepath;
	}
	
	/**
	 * 下载或显示连接，兼容同相对路径与绝对路径
	 * @param url  文件相对路径
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getUpDownUrl(String url) {
        if (url != null && !"".equals(url)) {
            if (!url.toUpperCase().startsWith("HTTP") && !url.toUpperCase().startsWith("HTTPS")) {
                url = Urls.WebRootUrl() + url;
            }
            return url;
        }   
        // Null and empty input both end here, so callers get an unchecked exception rather than a
        // null URL.
        throw new RuntimeException("非法的 URL路径:" + url);
        
	}
	
	
	/**
	 * 兼容不同环境下的webroot
	 * @param url
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public static String getUrl(String url) {
        if (url != null && !"".equals(url)) {
            // Any string whose upper-cased form starts with HTTP counts as absolute; everything
            // else is resolved against WebRootUrl().
            if (!url.toUpperCase().startsWith("HTTP")) {
            	url = Urls.WebRootUrl() + url;
            }
            return url;
        }   
        throw new RuntimeException("非法的 URL路径:" + url);
        
	}


	/**
	 * 获得 webroot的url
	 * @return
	 */
	public static String getWebRootUrl() {
		return Urls.WebRootUrl();
	}
	

	/**
	 * @param param 参数
	 * @return
	 */
	protected static RequestParams getParams(String param) {
		// Produces a body with one field, reqParam, holding the given string unchanged.
		return new RequestParams(PARAM_NAME, param);
	}
	
	public final static class Urls {
		public static final String HOME_PATH = "/anjian/";// 应用存储的 文件根目录
		public static final String APK_UPGRADE = "DownloadApk";
		/**
		 * This field is not final, and WebRootUrl() reads it on every call, so repointing it
		 * affects all later URL building.
		 */
		public static String	WEB_ROOT_URL		= "http://203.0.113.10:8086/corp/"; // Web服务器跟路径
		public static String	WEB_ROOT_FILE_URL	= "http://203.0.113.10:8086/corp/"; // Web服务器跟路径(文件传送)
		public static String	WEB_ROOT_DEFAULT_URL	= "http://203.0.113.10:8086/corp/"; // Web服务器跟路径(默认)
		/**
		 * This is evaluated once, when Urls is first loaded, and the derived paths below stay
		 * fixed from then on.
		 */
		public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();// 系统SDCard根路径
		
		public static final String APP_PATH = ROOT_PATH + HOME_PATH; // 系统根路径
		/**
		 * fileUpload resolves upload file names against this folder.
		 */
		public static final String IMG_FILE_PATH = ROOT_PATH + HOME_PATH + "anjian_tempFile/";// 照片存储目录
		public static final String APK_FILE_PATH = ROOT_PATH + HOME_PATH + "upgrade.apk";// APK存储路径
		/**
		 * Web 服务器跟路径
		 * @return
		 */
		@Deprecated
		public static String WebRootUrl(){
			return WEB_ROOT_URL;
		}	
	}
}
