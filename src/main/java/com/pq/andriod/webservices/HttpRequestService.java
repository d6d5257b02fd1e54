/*
 * Offers blocking uploads, zipping of local files, and an app upgrade check. Plain posts go to the
 * asynchronous HTTPClient. File uploads use this class's own synchronous client, so they block the
 * caller. The upgrade check stores the application context in a static field, reads the installed
 * version code, asks the server for its version, and prompts the user to download when the
 * server's version is higher.
 */
package com.pq.andriod.webservices;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.pq.andriod.common.JsonResponseHandler;
import com.pq.andriod.dialog.DlgUpgrade;
import com.pq.andriod.okhttp.OkhttpService;
import com.pq.andriod.util.DateTimeUI;
import com.pq.andriod.util.DlgUtil;
import com.pq.andriod.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HttpRequestService extends BaseHTTP {
	/**
	 * A separate blocking client, so fileUpload holds the calling thread until the server replies.
	 */
	private static SyncHttpClient syncHttpClient  = new SyncHttpClient();;

	static{
		syncHttpClient.setTimeout(1000 * 120);
		syncHttpClient.setURLEncodingEnabled(true);
	}


	public static void post(String action, String params,JsonResponseHandler handler) {

			// The URL is already absolute, so getUrl leaves it unchanged and adds no "mobile/"
			// segment; for example WEB_ROOT_URL + "checkLoginUser.action".
			HTTPClient.sendPost(Urls.WEB_ROOT_URL+action, params, handler);

	}

	//上传文件
	public static void fileUpload(final String actionName, final String fileName, String params, final JsonResponseHandler handler){
		try {
			String url = Urls.WEB_ROOT_URL+actionName;
			File file = new File(Urls.IMG_FILE_PATH+fileName);
			RequestParams ps = new RequestParams(PARAM_NAME, params);
			ps.put(FILE_PARAM_NAME, file, "binary/octet-stream");
			handler.setRequestURI(URI.create(url));

			syncHttpClient.post(url,ps,handler);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a missing file, reaches the handler as a failure with
			// status 0 and no headers or body.
			handler.sendFailureMessage(0, null, null, e);
		}
	}


	 /**
	  * Each file becomes a top-level entry named only by its file name, so two files with the same
	  * name in different folders make putNextEntry throw. Bytes are copied one at a time.
	  */
	 public static void zipFile(ZipOutputStream zipOut, File[] filePath) throws Exception {
		Long startTime = DateTimeUI.getCurrentDateLong();

		System.out.println("startTime----------------------"+startTime);
		for (int i=0; i<filePath.length; i++) {
			try (InputStream input = new FileInputStream(filePath[i])) {
				zipOut.putNextEntry(new ZipEntry(filePath[i].getName()));

				int temp = 0;
				while ((temp = input.read()) != -1) {
					zipOut.write(temp);
				}
				input.close();
			}
		}
		// The stream passed in is closed here, so the caller must not write more entries to it.
		zipOut.close();

		Long endTime = DateTimeUI.getCurrentDateLong();
		System.out.println("endTime----------------------"+endTime);
		System.out.println(endTime-startTime);
	}

	/**
	 * 使用ant中的zip
	 * @param filePath
	 * @param zipFilePath
	 * @throws Exception
	 */
	 public static void zipFile2(String filePath, String zipFilePath) throws Exception{
		ZipUtil.zipByAnt(filePath,zipFilePath);
	 }
	 
	 
	 /**
	  * Set only by checkForUpgrade; getVersionCode reads it and so depends on that call having run
	  * first.
	  */
	 private static Context context;
	 
	 

	public static void checkForUpgrade(final Activity activity, CallbackContext callbackContext) throws Exception {
		context = activity.getApplicationContext();
		// The local version is read before the request starts, so the callback compares against
		// this value.
		final int appVersionCode = getVersionCode();
		OkhttpService.checkForUpgrade(new Callback<JSONObject>() {
			@Override
			public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
				// An empty body, or a body without an integer "version", shows no dialog.
				if (response.body() != null) {
					try {
						// A dialog appears only when the local code is lower. An equal or higher
						// local code does nothing.
						int ServerVersionCode = response.body().getInt("version");
						System.out.println("ServerVersionCode-----------------------------------" + ServerVersionCode);
						System.out.println("appVersionCode-----------------------------------" + appVersionCode);
						//获取apk最新版本号，并判断与当前版本是否一致
						if (appVersionCode < ServerVersionCode) {
							//提示用户更新程序
							DlgUtil.showDialog(activity, "系统升级", "检测到新版本，请下载更新", "下载", true, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									DlgUpgrade updategrade = new DlgUpgrade();
									// The download dialog opens only after the user taps the
									// dialog's download button.
									updategrade.show(activity.getFragmentManager());
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			@Override
			public void onFailure(Call<JSONObject> call, Throwable throwable) {
			}
		});
	}

	/**
	 * Returns null if the package lookup throws.
	 */
	public static Integer getVersionCode(){
		Integer integer = null;
		try {
			PackageManager manager =context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),0);
			int versionCode = info.versionCode;
			integer =versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return integer;
	}

}
