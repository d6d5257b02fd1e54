/*
 * Uploads locally queued sync records to the server in the background, one batch at a time.
 * MessageThread posts message 1 to mHandler, then sleeps 30 seconds. The handler reads every
 * SysSyncInfo row, newest SyncTime first, and each row comes back to the handler as message 2,
 * where it is sent as a file upload or as a gzip request. isSyncData marks an open batch,
 * syncCount holds its size and num counts finished records; each outcome in syncSysSyncInfo calls
 * setNum, and the batch closes when num reaches syncCount. A row, and its image if any, is deleted
 * only after a reply with code 1.
 */
package com.pq.android.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.pq.android.db.model.SysSyncInfo;
import com.pq.android.db.model.SysSyncInfoDao;
import com.pq.android.okhttp.OkhttpService;
import com.pq.android.util.ConnectionUtil;
import com.pq.android.util.FileUtil;
import com.pq.android.webservices.BaseHTTP;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 数据上传到服务器端后台方法
 * 
 * 
 */
public class DataSyncService extends Service {
	private SysSyncInfoDao sysSyncInfoDao;
	private boolean isSyncData = false;// 判断是否正在进行同步

	/**
	 * Size of the open batch; reset to zero whenever a batch ends.
	 */
	private int syncCount = 0;
	private int num = 0;
	private ExecutorService executorService = Executors.newSingleThreadExecutor();
	private MessageThread messageThread = null;
	/**
	 * Created without a Looper, so it uses the looper of the thread that builds the service.
	 * Message 1 starts a batch, and message 2 carries one SysSyncInfo to send.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getSysSyncInfo2();


				break;
			case 2:
				SysSyncInfo sysSyncInfo = (SysSyncInfo) msg.obj;
				syncSysSyncInfo(sysSyncInfo);
				break;

			}
		}
	};

	public synchronized boolean getIsIsSyncData() {
		return isSyncData;
	}

	public synchronized void setIsSyncData(boolean value) {
		isSyncData = value;
	}

	public synchronized int getNum() {
		return num;
	}

	/**
	 * The value argument is not read; each call counts one finished record. Example: with
	 * syncCount 3, the third call makes num 3, so isSyncData turns false, both counters return to
	 * zero and the next tick may open a new batch.
	 */
	public synchronized void setNum(int value) {
		num = getNum() + 1;
		if (syncCount <= getNum()) {
			setIsSyncData(false);
			syncCount = 0;
			num = 0;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * START_STICKY asks Android to recreate the service after it is killed; every start command
	 * goes through initThreads.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		initThreads();
		return START_STICKY;
	}

	/**
	 * On the first start, the image folder is emptied and recreated only when no rows are queued,
	 * because file-upload rows read their image from it; then the timer thread starts. Later
	 * starts try a batch at once instead of waiting for a tick.
	 */
	private void initThreads() {
		if (messageThread == null) {
			System.out.println("初始化服务");

			try {
				QueryBuilder<SysSyncInfo> sysSyncInfoQueryBuilder = MyApplication.getDaoSession().getSysSyncInfoDao()
						.queryBuilder();
				List<SysSyncInfo> sysSyncInfoList = sysSyncInfoQueryBuilder
						.orderDesc(SysSyncInfoDao.Properties.SyncTime).build().list();
				// 初始化服务没有上传数据，清空图片
				if (sysSyncInfoList.size() == 0) {
					// 删除图片
					FileUtil.deleteFileDirectory(BaseHTTP.Urls.IMG_FILE_PATH);
					FileUtil.mkdirs(BaseHTTP.Urls.IMG_FILE_PATH);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			messageThread = new MessageThread();
			messageThread.start();
		} else {
			System.out.println("服务已启动。。。。。。。。。。。。");
			getSysSyncInfo2();
		}
	}

	/**
	 * The interrupt makes MessageThread's sleep throw, which drops the open batch and ends its
	 * loop; setting the field to null lets the next initThreads start a new thread.
	 */
	public void stopThreads() {
		if (messageThread != null) {
			System.out.println("结束服务");
			messageThread.interrupt();
			messageThread = null;
		}

	}

	@Override
	public void onDestroy() {
		stopThreads();
		startService(new Intent(this, getClass()));
		super.onDestroy();
	}

	class MessageThread extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					mHandler.sendEmptyMessage(1);
					// 睡眠30秒
					Thread.sleep(30000);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception here, such as an interrupt during the sleep, drops the open
					// batch so the next tick can start a new one. An interrupt (stopThreads) also
					// ends this thread; the next start of the service makes a new one.
					syncCount = 0;
					setIsSyncData(false);
					if (e instanceof InterruptedException) {
						return;
					}
				}
			}
		}
	}

	/**
	 * 同步单条记录方法
	 * 
	 * @param sysSyncInfo
	 */
	private void syncSysSyncInfo(final SysSyncInfo sysSyncInfo) {
		// Runs on the handler thread for one message 2. Each early exit still calls setNum, so a
		// skipped record counts toward closing the batch; a record is skipped when the batch is no
		// longer open, there is no network, or the record is null.
		if (!getIsIsSyncData()) {
			setNum(1);
			return;
		}
		if (!ConnectionUtil.isConnectionNet(getApplicationContext())) {
			setNum(1);
			return;
		}
		if (sysSyncInfo == null) {
			setNum(1);
			return;
		}
		try {
			// With a fileName key the record is a file upload; otherwise it needs actionName and
			// params strings, and bad JSON falls to the catch below.
			final JSONObject params = new JSONObject(sysSyncInfo.getSyncValue());
			if (params.has("fileName")) {
				try {

					String fileName = params.getString("fileName");
					File file = new File(BaseHTTP.Urls.IMG_FILE_PATH + fileName);
					System.out.println(params.toString());
					OkhttpService.uploadFile(params.getString("action"), params.toString(), file, new retrofit2.Callback<JSONObject>() {
						@Override
						public void onResponse(Call<JSONObject> call,
								Response<JSONObject> response) {
							if (response.body() != null) {
								try {
									if (response.body().getInt("code") == 1) {
										try {
											MyApplication.getDaoSession().
													getSysSyncInfoDao().deleteByKey(sysSyncInfo.getSyncId());
											File file = new File(BaseHTTP.Urls.IMG_FILE_PATH + params.getString("fileName"));
											if (file.exists()) {
												file.delete();
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Log.e("e", "图片上传失败！");
							}
							// Counted after any reply; a null body or a code other than 1 leaves
							// the row queued for a later batch.
							setNum(1);
						}

						@Override
						public void onFailure(Call<JSONObject> call, Throwable throwable) {
							setNum(1);
							CrashHandler.reportException(getApplication(), "UploadException", throwable);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					setNum(1);
				}

			} else {
				System.out.println(
						"===========================================url=================================");
				System.out.println("===========================================" + BaseHTTP.Urls.WEB_ROOT_URL);
				System.out.println("===========================================" + BaseHTTP.Urls.WEB_ROOT_FILE_URL);
				OkhttpService.enqueuegzip(params.getString("actionName"),params.getString("params"),new retrofit2.Callback<JSONObject>() {
					@Override
					public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
						// Counted here before the reply is checked; the row is removed only for
						// code 1.
						setNum(1);
						if (response.body() != null) {
							try {
								if (response.body().getInt("code") == 1) {
									try {
										MyApplication.getDaoSession().getSysSyncInfoDao().deleteByKey(sysSyncInfo.getSyncId());
									} catch (Exception e) {
										CrashHandler.reportException(getApplication(), "PassBackException", e);
									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(Call<JSONObject> call, Throwable throwable) {
						throwable.printStackTrace();
						setNum(1);
						CrashHandler.reportException(getApplication(), "UploadException", throwable);
					}
				});
			}


		} catch (JSONException e1) {
			setNum(1);
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			setNum(1);
		}
	}

	/**
	 *
	 * 多线程异步同步数据方法
	 */
	private void getSysSyncInfo2() {

		// Opens a batch only when none is open and the network is up; without network nothing
		// changes and the next tick retries. Example: three rows give syncCount 3 and three tasks,
		// each posting its row as message 2 in query order.
		if (getIsIsSyncData()) {
			return;
		}
		if (ConnectionUtil.isConnectionNet(getApplicationContext())) {
			try {
				setIsSyncData(true);
				QueryBuilder<SysSyncInfo> sysSyncInfoQueryBuilder = MyApplication.getDaoSession().getSysSyncInfoDao()
						.queryBuilder();
				List<SysSyncInfo> sysSyncInfoList = sysSyncInfoQueryBuilder
						.orderDesc(SysSyncInfoDao.Properties.SyncTime).build().list();
				syncCount = sysSyncInfoList.size();
				if (sysSyncInfoList.size() != 0) {// 查询同步记录
					// A fresh executor is made for each batch, since the last one was shut down.
					// Its tasks only post messages, so sending still happens on the handler
					// thread.
					executorService = Executors.newSingleThreadExecutor();
					for (int i = 0; i < sysSyncInfoList.size(); i++) {
						executorService.execute(new SyncDataThread(sysSyncInfoList.get(i)));
					}
					executorService.shutdown();
				} else {
					// An empty queue closes the batch here, as no setNum call will follow.
					syncCount = 0;
					setIsSyncData(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				CrashHandler.reportException(getApplication(), null, e);// 服务异常，上传到服务器
				syncCount = 0;
				setIsSyncData(false);
			}
		}
	}

	/**
	 * 异步同步线程内部类
	 *
	 *
	 */
	class SyncDataThread extends Thread {
		public SysSyncInfo sysSyncInfo = null;

		SyncDataThread() {

		}

		SyncDataThread(SysSyncInfo daoSysSyncInfo) {
			this.sysSyncInfo = daoSysSyncInfo;
		}

		@Override
		public void run() {
			mHandler.obtainMessage(2, sysSyncInfo).sendToTarget();
		}
	}

}
