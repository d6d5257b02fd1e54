/*
 * Shows a blocking upgrade dialog that downloads the new APK with visible progress and then offers
 * a button to install it. show(FragmentManager, Activity) adds the dialog and starts the download.
 * Download callbacks send percentages to mHandler, which updates the progress label and bar; on
 * completion they swap the header panel for the body panel and set isDone. onResume reapplies that
 * panel choice from isDone, and the upgrade button hands the file to the system installer. If the
 * first download reports an error, a second one through HTTPClient starts, and its failure closes
 * the dialog with a toast.
 */
package com.pq.android.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pq.android.common.CrashHandler;
import com.pq.android.common.MyApplication;
import com.pq.android.common.PermissionUtils;
import com.pq.android.webservices.BaseHTTP;
import com.pq.android.webservices.HTTPClient;
import com.pq.apk.anjianju.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

import org.apache.http.Header;

@SuppressLint("ValidFragment")
public class DlgUpgrade extends SuperDialog {


  /**
   * 缺省layout布局
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater(inflater, R.layout.dialog_apk_upgrade, container);
  }

  /**
   * Default text for tv_text; nothing in the code shown changes it.
   */
  private String mApkInfomation = "新版本已下载完成，请及时更新!";

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initDialogSize(0.8f, 0f);
    // The back key is swallowed because onBackCondition is not overridden and returns false.
    // Touch-outside cancel is also turned off below, so the user cannot close the dialog while the
    // download runs.
    disableBack();
    ((TextView) getView().findViewById(R.id.tv_text)).setText(mApkInfomation);
    mViewHeader = getView().findViewById(R.id.layout_header);
    mViewBody = getView().findViewById(R.id.layout_body);
    getView().findViewById(R.id.upgrade).setOnClickListener(this);
    getDialog().setCanceledOnTouchOutside(false);

    // Created here on the main thread, so handleMessage runs on the UI thread even when download
    // callbacks do not. msg.what carries the percentage: 42 becomes the label "42%" and bar
    // progress 42.
    mHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        ((TextView) getDialog().findViewById(R.id.progress_ratio)).setText(msg.what + "%");
        ((ProgressBar) getDialog().findViewById(R.id.progress)).setProgress(msg.what);
      }
    };
  }

  private Handler mHandler;
  /** The second download, started only when the first one fails. */
  private Thread mDownApk;
  private View mViewHeader;
  private View mViewBody;
  /**
   * Set to true only on the UI thread once a download succeeds, and read by onResume to choose
   * which panel to show.
   */
  private boolean isDone = false;

  @Override
  public void onResume() {
    try {
      // Reapplies the panel choice each time the dialog resumes, for example after returning from
      // the installer: the header while downloading, the body once the download is done.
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

  private void downloadapk(final Activity activity) {
    System.out.println(activity + "============================Activity activity?=============");

    PermissionUtils.isCameraPermission(activity, 1);

    // The base address is the stored setting under the key webUrl. "DownloadApk" is appended with
    // no separator, so a base ending in "/" yields ".../DownloadApk".
    String webUrl = MyApplication.getDaoSession().getSystemSetKeyDao().load("webUrl").getUrl();

    System.out.println(webUrl + "============================进来???????????????=============");

    String uripath = "DownloadApk";
    System.out.println("DownloadApk============================???????????????=============");
    String uri = webUrl + uripath;
    System.out.println("downloadapk: " + uri);

    // This first attempt writes the file to BaseHTTP.Urls.APP_PATH under the name upgrade.apk.
    OkHttpUtils.get()
        .url(uri)
        .build()
        .execute(
          new FileCallBack(BaseHTTP.Urls.APP_PATH, "upgrade.apk")
          {

            @Override
            public void onBefore(Request request, int id) {
            }

            @Override
            public void inProgress(float progress, long total, int id) {
              // Scales the progress fraction to a whole percent, so 0.42 becomes 42 and is sent as
              // the message's what value.
              int progres = (int) (progress * 100);
              mHandler.sendEmptyMessage(progres);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
              mDownApk.start();
            }

            @Override
            public void onResponse(File file, int id) {
              try {
                // Callbacks may arrive off the UI thread, so the panel swap and the isDone update
                // are posted to the view's thread.
                mViewHeader.post(new Runnable() {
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
    // The fallback thread is only created here, right after the first request is queued, and only
    // onError starts it.
    mDownApk = new Thread(new Runnable() {
      @Override
      public void run() {

        try {
          String webUrl = MyApplication.getDaoSession().getSystemSetKeyDao().load("webUrl").getUrl();

          File apkfile = new File(BaseHTTP.Urls.APK_FILE_PATH);
          System.out.println(webUrl);
          System.out.println(webUrl + "DownloadApk");
          HTTPClient.downApk(webUrl + "DownloadApk", new FileAsyncHttpResponseHandler(apkfile) {

            @Override
            public void onStart() {
              Log.d(DlgUpgrade.this.getTag(), "onStart()");
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
              // The multiplication uses double, so bytesWritten * 100 cannot overflow int on large
              // files; 512 of 2048 bytes gives 25.
              int progress = (int) (bytesWritten * 100.0 / totalSize);
              mHandler.sendEmptyMessage(progress);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
              Log.d(DlgUpgrade.this.getTag(), "onSuccess()");
              try {
                mViewHeader.post(new Runnable() {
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
              // If this second attempt fails, the dialog is dismissed and a toast reports the
              // failed download, both on the UI thread.
              mViewHeader.post(new Runnable() {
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

  /**
   * Adds the dialog under the tag ApkUpgrade first, then starts the download.
   */
  public void show(FragmentManager fragmentManager, Activity activity) {
    show(fragmentManager, "ApkUpgrade");
    downloadapk(activity);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // Opens the file at APK_FILE_PATH with an ACTION_VIEW intent so the system installer handles
      // it; FLAG_ACTIVITY_NEW_TASK lets the installer start as its own task.
      case R.id.upgrade:
        try {
          File file = new File(BaseHTTP.Urls.APK_FILE_PATH);

          Intent intent = new Intent();
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setAction(Intent.ACTION_VIEW);
          // From Android 7.0, file URIs cannot be shared with other apps. A FileProvider content
          // URI with authority package name plus ".provider" is used instead, with read access
          // granted. Older versions use a plain file URI typed from the apk extension.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
            Uri apkUri = FileProvider.getUriForFile(this.getContext(), this.getContext().getApplicationContext().getPackageName() + ".provider", file);//在AndroidManifest中的android:authorities值
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, this.getContext().getContentResolver().getType(apkUri));
          } else {
            intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk"));
          }

          try {
            getActivity().startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
            reportException(getActivity(), null, e);
          }
        } catch (Exception e) {
          System.out.println("-------------------------------------" + e);
          reportException(getActivity(), null, e);
        }
        break;
    }
  }

  /**
   * Errors here are forwarded to CrashHandler with a type tag, or null for install errors, instead
   * of being thrown.
   */
  private void reportException(Context context, String type, Throwable e) {
    CrashHandler.reportException(context, type, e);
  }
}
