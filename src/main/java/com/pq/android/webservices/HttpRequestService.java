/*
 * Blocking counterpart of HTTPClient: the shared client is a SyncHttpClient, so post, fileUpload
 * and sendPost run on the caller's thread and return only after the handler has run. Also writes
 * files into a zip stream and delegates folder zipping to ZipUtil. Checks for app upgrades:
 * checkForUpgrade stores the application context in a static field that getVersionCode reads. It
 * then compares the installed version code against the server's and offers a download dialog.
 */
package com.pq.android.webservices;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.pq.android.common.JsonResponseHandler;
import com.pq.android.dialog.DlgUpgrade;
import com.pq.android.okhttp.OkhttpService;
import com.pq.android.util.DateTimeUI;
import com.pq.android.util.DlgUtil;
import com.pq.android.util.ZipUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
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

	private static SyncHttpClient	syncHttpClient;
	/**
	 * checkForUpgrade sets this field and getVersionCode reads it. It holds the application
	 * context rather than the activity.
	 */
	private static Context context;
	
	static {
		syncHttpClient = new SyncHttpClient();
		syncHttpClient.setTimeout(120 * 1000);
		syncHttpClient.setURLEncodingEnabled(true);
	}

	public static void post(String uri, String params,
			JsonResponseHandler handler) {
		// This follows the same steps as HTTPClient.post: record the URI on the handler, resolve
		// the path, transform the payload, then send a blocking post.
		handler.setRequestURI(URI.create(BaseHTTP.getUrl(uri)));
		uri = BaseHTTP.getUrl(uri);
		params = handler.setParams(params);
		sendPost(uri, BaseHTTP.getParams(params), handler);
	}

	/**
	 * 文件上传 --
	 */
	public static void fileUpload(final String notifyFileUrl,
			final String uploadFileName, final String json,
			final JsonResponseHandler handler) throws FileNotFoundException {
		// notifyFileUrl is appended to WEB_ROOT_FILE_URL as is. The file name is resolved under
		// Urls.IMG_FILE_PATH, and a missing file surfaces as FileNotFoundException from
		// params.put.
		String postHttpUrl = BaseHTTP.Urls.WEB_ROOT_FILE_URL + notifyFileUrl;
		File uploadFile = new File(Urls.IMG_FILE_PATH + uploadFileName);
		
		RequestParams params = new RequestParams(BaseHTTP.PARAM_NAME, json);
		
		// 创建文件参数实体
		params.put(BaseHTTP.FILE_PARAM_NAME, uploadFile, "binary/octet-stream");
		handler.setRequestURI(URI.create(postHttpUrl));
		
		syncHttpClient.post(postHttpUrl, params, handler);
	}
	
	
	
	/**
	 * Each file becomes one top-level entry named only by its file name; ZipOutputStream rejects a
	 * second entry with the same name. An exception on any file stops the loop, and zip.close() is
	 * then not reached.
	 */
	public static void zipFile(ZipOutputStream zip,File[] files) throws Exception{
		    Long startTime=DateTimeUI.getCurrentDateLong();
			System.out.println("startTime----------------------"+startTime);
			for (int i = 0; i < files.length; i++) {
				
					try (InputStream input = new FileInputStream(files[i])) {
						zip.putNextEntry(new ZipEntry(files[i].getName()));
						int temp=0;
						// read() returns one byte as 0 to 255, or -1 at end of file. Each byte is
						// written to the current entry until the end is reached.
						while((temp=input.read())!=-1){
							zip.write(temp);
						}
						input.close();
					}
				} 
			
			// Closing finishes the zip and closes the stream the caller passed in, so the caller
			// must not write to it afterwards.
			zip.close();
			
			Long endTime=DateTimeUI.getCurrentDateLong();
			System.out.println("endTime----------------------"+endTime);
			
			System.out.println(endTime-startTime);

		}
	
	
	/**
	 * 压缩文件和某文件夹
	 * 把filepath文件夹和该文件夹下的所有文件/文件夹压缩成一个zip包
	 * @param filepath   要压缩的文件夹
	 * @param filepathzip   压缩后的文件包
	 * @throws Exception
	 */
	public static void zipFile2(String filepath,String filepathzip) throws Exception{
		ZipUtil.zipByAnt(filepath,filepathzip);
	}

	public static void checkForUpgrade(final Activity activity,final CallbackContext callbackcontext)throws Exception {
		context=activity.getApplicationContext();
		// context is assigned on the line above, before this call. If the package lookup fails,
		// getVersionCode returns null, and unboxing it to int throws NullPointerException out of
		// checkForUpgrade.
		final int appVersionCode=getVersionCode();
		System.out.println("版本号--------------------------------------"+appVersionCode);
		OkhttpService.checkForUpgrade(new Callback<JSONObject>() {
					
					@Override
					public void onResponse(Call<JSONObject> call,
							Response<JSONObject> response) {
						// A null body skips the check silently, and onFailure ignores network
						// errors, so the user sees nothing in either case.
						if (response.body() != null) {
							// A body without an integer "version" makes getInt throw; the catch
							// only prints it, so no dialog appears.
							try {
								// 服务器存储的最新版本号
								int ServerVersionCode = response.body().getInt("version");
								System.out.println("ServerVersionCode-----------------------------------"+ServerVersionCode);
								System.out.println("appVersionCode-----------------------------------"+appVersionCode);
								// 比较两个版本号
								if (appVersionCode < ServerVersionCode) {
									// The dialog is shown only when the installed code is strictly
									// lower; for example, 5 against a server value of 6 prompts,
									// but 6 against 6 does not.
									DlgUtil.showDialog(activity, "系统升级", "检测到新版本，请下载更新", "下载", true, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The upgrade dialog is created only when the user
											// presses the download button.
											DlgUpgrade upgradeDialog = new DlgUpgrade();
											upgradeDialog.show(activity.getFragmentManager(), activity);
										}
									});
									
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					@Override
					public void onFailure(Call<JSONObject> call, Throwable throwable) {}
				});
	}

	public static void sendPost(String uri, RequestParams params,
			JsonHttpResponseHandler responseHandler) {
		// The call blocks until responseHandler has run, because the shared client here is
		// synchronous.
		syncHttpClient.post(BaseHTTP.getUrl(uri), params, responseHandler);
	}
	
	/**
	 * Reads the installed version code through the context that checkForUpgrade stored. If that
	 * context is unset or the lookup throws, it prints the error and returns null.
	 */
	public static Integer getVersionCode() {
		Integer versionCode=null;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// getPackageName()是当前应用的包名，0表示不附加额外标志
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}
}
