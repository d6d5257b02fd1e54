/*
 * Upgrade dialog that downloads a new APK as soon as it is shown and then offers to install it.
 * show starts an OkHttp download whose progress reaches the views through mHandler as a
 * percentage. If that download reports an error, a second download through HTTPClient is started
 * on mDownApk. Whichever download succeeds posts a switch from the header panel to the body panel
 * and sets isDone, which onResume uses to restore the same panel. Tapping the upgrade button hands
 * the downloaded file to the package installer.
 */
package com.pq.andriod.dialog;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pq.andriod.common.CrashHandler;
import com.pq.andriod.webservices.BaseHTTP;
import com.pq.andriod.webservices.HTTPClient;
import com.pq.apk.anjianju.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

import org.apache.http.Header;

/**
 * apk 升级对话框
 */
@SuppressLint("ValidFragment")
public class DlgUpgrade extends SuperDialog {

	/**
	 * Text placed in tv_text once the views are built; nothing shown here changes it.
	 */
	private String mApkInfomation = "新版本已下载完成，请及时更新!";
	private View mViewHeader;
	private View mViewBody;
	/**
	 * Written only inside View.post runnables and read in onResume, so the visible panel follows
	 * the download state when the dialog resumes.
	 */
	private boolean isDone = false;
	private Handler mHandler;
	/** The second download, started only when the first one fails. */
	private Thread mDownApk;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 初始化 元素容器
		return inflater(inflater, R.layout.dialog_apk_upgrade, container);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDialogSize(0.8f, 0);
		disableBack();

		((TextView) getView().findViewById(R.id.tv_text)).setText(mApkInfomation);

		mViewHeader = getView().findViewById(R.id.layout_header);
		mViewBody = getView().findViewById(R.id.layout_body);
		getView().findViewById(R.id.upgrade).setOnClickListener(this);
		getDialog().setCanceledOnTouchOutside(false);

		// 更新下载进度
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				((TextView) getDialog().findViewById(R.id.progress_ratio)).setText((msg.what) + "%");
				((ProgressBar) getDialog().findViewById(R.id.progress)).setProgress(msg.what);
			}
		};
	}

	@Override
	public void onResume() {
		try {
			if (isDone) {
				mViewHeader.setVisibility(View.GONE);
				mViewBody.setVisibility(View.VISIBLE);
			} else {
				mViewHeader.setVisibility(View.VISIBLE);
				mViewBody.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			reportException(getActivity(), "UpgradeException", e);
		}
		super.onResume();
	}

	@Override
	public void show(FragmentManager manager) {
		// The download is started from show itself, so every call to show starts a new request.
		show(manager, "ApkUpgrade");
		downloadapk();
	}

	private void downloadapk() {
		String url = BaseHTTP.Urls.APK_UPGRADE;
		OkHttpUtils.get().url(url).build().execute(new FileCallBack(BaseHTTP.Urls.APP_PATH, "upgrade.apk") {

			@Override
			public void onBefore(Request request, int id) {
			}

			@Override
			public void inProgress(float progress, long total, int id) {
				// progress is a fraction, so 0.456 becomes 45 after the int cast truncates.
				int progres = (int) (100 * progress);

				mHandler.sendEmptyMessage(progres);

			}

			@Override
			public void onError(Call call, Exception e, int id) {
				mDownApk.start();
			}

			@Override
			public void onResponse(File response, int id) {
				try {
					// The panel switch and isDone are posted through mViewHeader so they run on
					// the UI thread that owns the views.
					mViewHeader.post(new Runnable() {

						@Override
						public void run() {
							mViewHeader.setVisibility(View.GONE);
							mViewBody.setVisibility(View.VISIBLE);
							isDone = true;
						}
					});
				} catch (Exception e) {
					reportException(getActivity(), "UpgradeException", e);
				}

			}
		});

		mDownApk = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The fallback writes to APK_FILE_PATH, the same path onClick installs from.
					final File apkfile = new File(BaseHTTP.Urls.APK_FILE_PATH);
					HTTPClient.downApk(BaseHTTP.Urls.APK_UPGRADE, new FileAsyncHttpResponseHandler(apkfile) {
				         @Override
				         public void onStart() {
				             // Initiated the request
		                     Log.d(DlgUpgrade.this.getTag(), "onStart()");
				         }
				         @Override
				         public void onProgress(int bytesWritten, int totalSize) {
				        	 // Multiplying by 100.0 keeps the math in double, so large byte counts
				        	 // cannot overflow int; for example, 512 of 2048 bytes gives 25.
				        	 int progress = (int) (bytesWritten * 100.0 / totalSize);
				        	 mHandler.sendEmptyMessage(progress);
				         }

				         @Override
				         public void onSuccess(int statusCode, Header[] headers, File file) {
		                     Log.d(DlgUpgrade.this.getTag(), "onSuccess()");
		                     try {
	                				mViewHeader.post(new Runnable() {

	                					@Override
	                					public void run() {
	                						mViewHeader.setVisibility(View.GONE);
	                						mViewBody.setVisibility(View.VISIBLE);
	                						isDone = true;
	                					}
	                				});
								} catch (Exception e) {
									reportException(getActivity(), "UpgradeException", e);
								}
				         }

				         @Override
				         public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
		                     Log.d(DlgUpgrade.this.getTag(), "onFailure()");
		                     // When the fallback fails, the dialog closes and a short toast
		                     // reports it; no further retry follows.
		                     mViewHeader.post(new Runnable() {

		                    	 @Override
		                    	 public void run() {
		                    		 getDialog().dismiss();
		                    		 Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
		                    	 }
		                     });
				         }
				     });
				} catch (Exception e) {
					reportException(getActivity(), "UpgradeException", e);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upgrade:
			try {
				// A file Uri with the Android package MIME type is opened through ACTION_VIEW,
				// which starts the installer. NEW_TASK lets the installer start in its own task.
				// Any exception is reported with a null type rather than thrown.
				Uri uri = Uri.fromFile(new File(BaseHTTP.Urls.APK_FILE_PATH));
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
				startActivity(installIntent);
			} catch (Exception e) {
				reportException(getActivity(), null, e);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Caught exceptions in this class are handed to CrashHandler together with a type label.
	 */
	private void reportException(Context context, String extype, Throwable exception) {
		CrashHandler.reportException(context, extype, exception);
	}
}
