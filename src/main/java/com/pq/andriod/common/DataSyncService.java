/*
 * Runs as a started Android service that uploads queued SysSyncInfo rows from the local database
 * to the server in batches. MessageThread posts message 1 to mHandler every 30 seconds.
 * getSysSyncInfo2 then acts only if no batch is running and the network is up: it sets isSyncData,
 * reads all rows oldest syncTime first, stores their count in syncCount and queues one
 * SyncDataThread per row on a single-thread executor. Each task posts message 2 back, so
 * syncSysSyncInfo handles the rows one at a time on the handler's thread. It sends either a file
 * upload or a gzipped request and deletes the row when the reply says success. The reply callbacks
 * and the error paths call setNum, which counts finished rows and clears isSyncData once the count
 * reaches syncCount, allowing the next batch.
 */
package com.pq.andriod.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.pq.andriod.db.model.SysSyncInfo;
import com.pq.andriod.okhttp.OkhttpService;
import com.pq.andriod.util.ConnectionUtil;
import com.pq.andriod.util.FileUtil;
import com.pq.andriod.webservices.BaseHTTP;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataSyncService extends Service {
	/**
	 * True while a batch is in flight; getSysSyncInfo2 starts no new batch while it is set, and
	 * syncSysSyncInfo skips uploads once it is cleared.
	 */
	private boolean isSyncData = false;
	/**
	 * Number of rows read for the current batch; setNum compares the finished count against it.
	 */
	private int syncCount = 0;
	/**
	 * Rows of the current batch finished so far, whether they succeeded or not.
	 */
	private int num = 0;
	/**
	 * Replaced by a fresh executor for every batch, because the previous one is shut down once its
	 * tasks are queued.
	 */
	private ExecutorService executorService = Executors
			.newSingleThreadExecutor();
	// ***************************************************************************************//
	private MessageThread messageThread = null; // 消息隊列綫程
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * created the service. Message 1 starts a poll; message 2 carries one SysSyncInfo in obj to
	 * upload.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 消息數據同步交易
				getSysSyncInfo2();
				break;
			case 2:// 数据同步
				SysSyncInfo sysSyncInfo = (SysSyncInfo) msg.obj;
				syncSysSyncInfo(sysSyncInfo);
				break;
			}
		}
	};

	public synchronized boolean getIsIsSyncData() {
		return isSyncData;
	}

	public synchronized void setIsSyncData(boolean flag) {
		isSyncData = flag;
	}

	public synchronized int getNum() {
		return num;
	}

	/**
	 * Counts one finished row per call; the argument is not read. With syncCount 3, the third call
	 * makes num 3, 3 <= 3 holds, and the batch flag and both counters return to their idle values.
	 */
	public synchronized void setNum(int num) {
		this.num = this.getNum() + 1;
		if (syncCount <= this.getNum()) {
			setIsSyncData(false);
			syncCount = 0;
			this.num = 0;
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

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command goes through initThreads; START_STICKY asks the system to recreate
		// the service if its process is killed.
		initThreads();
		return START_STICKY;
	}

	/******************************** 隊列初始化 ***************************************/
	private void initThreads() {
		// 消息隊列綫程
		if (messageThread == null) {
			System.out.println("初始化服务");
			try {
				// On first start an empty queue means no pending row refers to a saved image, so
				// the image directory is wiped and recreated. A failure here is only printed, and
				// the poller still starts.
				QueryBuilder<SysSyncInfo, Long> qb = MyApplication
						.getMyDBHelper().getSysSyncInfoDao().queryBuilder();
				qb.orderBy("syncTime", true);
				List<SysSyncInfo> list = qb.query();
				if (list.size() == 0){
					FileUtil.deleteFileDirectory(BaseHTTP.Urls.IMG_FILE_PATH);
					FileUtil.mkdirs(BaseHTTP.Urls.IMG_FILE_PATH);
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}

			messageThread = new MessageThread();
			messageThread.start();
		} else {
			System.out.println("服务已启动。。。。。。。。。。。");
			// When the poller already exists, a repeated start triggers an immediate poll instead
			// of a second thread.
			getSysSyncInfo2();
		}
	}

	/**
	 * 停止所以綫程
	 */
	public void stopThreads() {
		if (messageThread != null) {
			System.out.println("结束服务");
			// The interrupt makes the poller's sleep throw InterruptedException, on which its loop
			// returns.
			messageThread.interrupt();
			messageThread = null;
		}
	}

	@Override
	public void onDestroy() {
		stopThreads();
		// Starting the service again leads to a new onStartCommand, which creates a fresh poller
		// because messageThread was just set to null.
		startService(new Intent(this, this.getClass()));
		super.onDestroy();
	}

	// ***************************************************************************************//

	/************************************************* 同步步數據上傳 ************************************************/
	// ************************同步服務器數據*****************************
	class SyncDataThread extends Thread {
		public SysSyncInfo sysSyncInfo = null;

		SyncDataThread() {

		}

		SyncDataThread(SysSyncInfo sysSyncInfo) {
			this.sysSyncInfo = sysSyncInfo;
		}

		@Override
		public void run() {
			// Only hands the row to mHandler as message 2; the upload runs in syncSysSyncInfo on
			// the handler's thread, so the executor only fixes the order.
			mHandler.obtainMessage(2, sysSyncInfo).sendToTarget();
		}
	}

	/**
	 * 同步服务器数据
	 */
	private void syncSysSyncInfo(final SysSyncInfo sysSyncInfo) {
		// A skipped row still counts toward the batch but stays in the table, so a later batch
		// retries it.
		if ((!getIsIsSyncData())
				|| (!ConnectionUtil.isConnectionNet(getApplicationContext()))) {
			// 未启动同步机制(直接跳出同步交易,并同步信息素加1)
			setNum(1);
			return;
		}

		if (sysSyncInfo == null) {
			setNum(1);
			return;
		}
		try {
			// syncValue is JSON. With fileName, the file under IMG_FILE_PATH is posted to action
			// with the whole JSON as parameters; otherwise actionName and params go to
			// enqueuegzip. A missing key throws JSONException, and the row counts as done.
			JSONObject params = new JSONObject(sysSyncInfo.getSyncValue());
			if (params.has("fileName")) {
				try {
					String str = params.getString("fileName");
					File file = new File(BaseHTTP.Urls.IMG_FILE_PATH + str);
					OkhttpService.uploadFile(params.getString("action"),
							params.toString(), file,
							new Callback<JSONObject>() {

								@Override
								public void onResponse(Call<JSONObject> call,
										Response<JSONObject> resp) {
									// The row is deleted only when the body has success true, and
									// its image file after it; any other reply leaves the row for
									// a later batch.
									if (resp.body() != null) {
										try {
											if (resp.body().getBoolean(
													"success")) {
												try {
													MyApplication
															.getMyDBHelper()
															.getSysSyncInfoDao()
															.deleteById(
																	sysSyncInfo
																			.getSyncId());
													File file = new File(
															BaseHTTP.Urls.IMG_FILE_PATH
																	+ params.getString("fileName"));
													if (file.exists()) {
														file.delete();
													}
												} catch (SQLException e) {
													e.printStackTrace();
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									} else {
										Log.e("e", "图片上传失败！");
									}
									// Counted as finished whatever the reply, so the batch can
									// complete.
									setNum(1);
								}

								@Override
								public void onFailure(Call<JSONObject> call,
										Throwable throwable) {

									setNum(1);
									CrashHandler.reportException(
											getApplication(),
											"UploadException", throwable);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					setNum(1);
				}
			} else {
				OkhttpService.enqueuegzip(params.getString("actionName"),
						params.getString("params"),
						new Callback<JSONObject>() {

							@Override
							public void onResponse(Call<JSONObject> call,
									Response<JSONObject> resp) {
								// Counted before the body is examined; as in the file branch, only
								// success true deletes the row.
								setNum(1);
								if (resp.body() != null) {
									try {
										if (resp.body()
												.getBoolean("success")) {
											try {
												MyApplication.getMyDBHelper()
														.getSysSyncInfoDao()
														.deleteById(
																sysSyncInfo
																		.getSyncId());
											} catch (SQLException e) {
												CrashHandler
														.reportException(
																getApplication(),
																"PassBackException",
																e);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}

							@Override
							public void onFailure(Call<JSONObject> call,
									Throwable throwable) {

								throwable.printStackTrace();
								setNum(1);
								CrashHandler.reportException(getApplication(),
										"UploadException", throwable);
							}
						});
			}

		} catch (JSONException e) {
			// Both catches count the row so a malformed syncValue cannot stall the batch; the row
			// itself stays queued.
			setNum(1);
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			setNum(1);
		}

	}

	/**
	 * 查询服务器数据
	 */
	private void getSysSyncInfo2() {
		// Returning while isSyncData is set keeps batches from overlapping; with no network
		// nothing happens until the next 30-second tick.
		if ((getIsIsSyncData())
				|| (!ConnectionUtil.isConnectionNet(getApplicationContext()))) {
			// 未启动同步机制(直接跳出同步交易)
			return;
		}

		try {
			// Set before the query. setNum clears it after syncCount finished rows; the code below
			// clears it when the queue is empty or reading fails.
			setIsSyncData(true);
			QueryBuilder<SysSyncInfo, Long> qb = MyApplication.getMyDBHelper()
					.getSysSyncInfoDao().queryBuilder();
			qb.orderBy("syncTime", true);
			List<SysSyncInfo> list = qb.query();
			syncCount = list.size();
			if (list.size() != 0) {
				int i = 0;
				// shutdown lets already queued tasks run but accepts no more, hence a new executor
				// each batch. Rows are queued by ascending syncTime, and the single worker posts
				// their messages in that order.
				executorService = Executors.newSingleThreadExecutor();
				for (i = 0; i < list.size(); i++) {
					SyncDataThread sdt = new SyncDataThread(list.get(i));
					executorService.execute(sdt);
				}
				executorService.shutdown();

			} else {
				// With no rows setNum would never be called, so the flag is cleared here.
				syncCount = 0;
				setIsSyncData(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			CrashHandler.reportException(getApplication(), null, e);
			syncCount = 0;
			setIsSyncData(false);
		}
	}

	/************************************************* 同步數據上傳 ************************************************/

	/**
	 * 消息隊列綫程
	 */
	class MessageThread extends Thread {
		@Override
		public void run() {
			while (true) {
				try {
					// 查询服务端同步消息
					mHandler.sendEmptyMessage(1);
					// Waits 30 seconds (1000 * 30 ms) between polls; a poll refused because a
					// batch is running is simply repeated on the next tick.
					Thread.sleep(1000 * 30);
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in the loop resets the batch state, so a batch that never
					// finished cannot block polling. An interrupt (stopThreads) also ends the thread.
					syncCount = 0;
					setIsSyncData(false);
					if (e instanceof InterruptedException) {
						return;
					}
				}
			}
		}
	}


}
