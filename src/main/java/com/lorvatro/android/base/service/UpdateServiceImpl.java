/*
 * Checks the installed app's version code against the one returned by the update request. When the
 * server's version is newer, it offers a download, saves the APK to external storage while showing
 * progress, then starts the package installer and exits the app. compareAppVersion reads the
 * current code, then posts the request on the main looper; its success callback stores newVersion,
 * versionName and downAPKUrl before calling showNoticeDialog. The download button leads to
 * showDownloadDialog, which starts DownTask; the task writes a .tmp file, renames it to .apk and
 * reports its outcome through handler messages. Helpers for an offline map folder sit alongside.
 */
package com.lorvatro.android.base.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.loopj.android.http.RequestParams;
import com.lorvatro.android.base.AppManager;
import com.lorvatro.android.base.R;
import com.lorvatro.android.base.common.Constants;
import com.lorvatro.android.base.common.ProgressBarUtils;
import com.lorvatro.android.base.common.UIHelper;
import com.lorvatro.android.base.http.BaseHttpClientInterface;
import com.lorvatro.android.base.http.BaseResponseHandler;
import com.lorvatro.android.base.model.Version;
import com.lorvatro.android.base.utils.FileUtils;
import com.lorvatro.android.base.utils.PreferencesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.json.JSONObject;

public class UpdateServiceImpl implements UpdateService {
	@Inject
	protected Context context;
	//apk更新dialog
	private Dialog downloadDialog;
	//最新版本dialog
	private Dialog noticeDialog;

	//最新版本名称
	private String versionName;
	@Inject
	BaseHttpClientInterface httpClient;

	//apk当前版本
	private int curVersionCode;
	//apk当前最新版本
	private int newVersion = -1;

	private String downAPKUrl;
	private String apkFileSize;
	private String tmpFileSize;

	private String progressText;
	private TextView progressTextView;

	/**
	 * Message codes sent from DownTask to handler, and accepted by updateStatus; each value is
	 * distinct so one switch can tell them apart.
	 */
	private static final int DOWN_UPDATE = 1;

	private static final int DOWN_OVER = 2;

	private static final int DOWN_FAIL = 3;

	private static final int DOWN_NOSDCARD = 0;

	/**
	 * These start empty and are filled only when external storage is mounted; DownTask tests
	 * apkFilePath to choose between downloading and reporting DOWN_NOSDCARD.
	 */
	private String savePath = "";
	private String apkFilePath = "";
	private String tmpFilePath = "";

	/**
	 * Bound to the main looper, so the update request is issued on the UI thread whatever thread
	 * calls compareAppVersion.
	 */
	private Handler syncHttphandler = new Handler(Looper.getMainLooper());

	/**
	 * 打开应用进行更新检查
	 */
	@Override
	public void compareAppVersion(final boolean isShow) {
		// isShow controls the loading indicator and the "already latest" message, so a silent
		// check shows nothing unless a newer version is found.
		if (isShow)
			ProgressBarUtils.showLoading("正在检查版本...");
		// 当前版本
		getCurrentVersion();

		try {
			syncHttphandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						httpClient.clientUpdate(new BaseResponseHandler(Version.class) {
							@Override
							public void onSuccess(int statusCode, Header[] headers, Object content) {
								if (isShow)
									ProgressBarUtils.dismissLoading();
								// A null body only dismisses the loading indicator; no dialog or
								// message follows.
								if (content != null) {
									Version info = (Version) content;

									// 新的最新版本
									UpdateServiceImpl.this.newVersion = info.getVersion();

									// Only a strictly higher server code prompts the user:
									// installed 12 and server 12 gives the "latest" message, while
									// server 13 opens the notice dialog.
									if (curVersionCode < UpdateServiceImpl.this.newVersion) {
										UpdateServiceImpl.this.versionName = info.getVersionName();//文件名
										UpdateServiceImpl.this.downAPKUrl = info.getVersionPath();
										showNoticeDialog();
									} else {
										if (isShow) {
											UIHelper.showMessage("当前为最新版本");
										}
									}
								}
							}

							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable) {
								super.onFailure(statusCode, headers, throwable);
								if (isShow)
									ProgressBarUtils.dismissLoading();
							}
						});
					} catch (RuntimeException e) {
						Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 提供版本更新弹出框
	 */
	public void showNoticeDialog() {
		// The guard stops a second notice dialog from stacking while one is already visible.
		if (noticeDialog == null || !noticeDialog.isShowing()) {
			noticeDialog = new Dialog(context, R.style.dialogStyle);
			noticeDialog.setContentView(R.layout.frame_dialog_download);
			Button download = (Button) noticeDialog.findViewById(R.id.download);
			Button exit = (Button) noticeDialog.findViewById(R.id.exit);
			download.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without write permission this only requests it, and the dialog stays open so
					// the user can tap download again once it is granted.
					if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(AppManager.getAppManager().currentActivity(),
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
					}else {
						noticeDialog.dismiss();
						showDownloadDialog();
					}

				}
			});
			exit.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noticeDialog.dismiss();
				}
			});
			noticeDialog.setCancelable(false);
			// The system-alert window type lets the dialog appear even when context is not an
			// Activity.
			noticeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			noticeDialog.show();
		}
	}

	/**
	 * 显示正在加载框
	 */
	@SuppressLint("InflateParams")
	private void showDownloadDialog() {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.frame_dialog_loading, null);
		//获取等待控件,动画
		final View loginLoading = view.findViewById(R.id.login_loading);
		final RelativeLayout loadingLayout = (RelativeLayout) view.findViewById(R.id.loadingLayout);
		progressTextView = (TextView) view.findViewById(R.id.loading);

		//获取动画对象
		AnimationDrawable loadingAnimation = (AnimationDrawable) loginLoading.getBackground();
		loadingAnimation.start();
		progressText = context.getString(R.string.app_download_progress);
		progressTextView.setText(progressText);
		downloadDialog = new Dialog(context, R.style.loadingBlack);
		downloadDialog.setCancelable(false);
		downloadDialog.setContentView(loadingLayout, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		downloadDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		downloadDialog.show();
		// The task starts only after the dialog and progressTextView are set up, so the handler's
		// messages always find them assigned.
		new DownTask().execute();
	}


	/**
	 * 下载apk的异步处理线程，后台保存。
	 */
	class DownTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Both file names come from versionName: "2.1" gives "2.1.apk" and "2.1.tmp" in
				// the androidapp/Update folder.
				String apkName = versionName + ".apk";
				String tmpApk = versionName + ".tmp";
				String storageState = Environment.getExternalStorageState();

				if (storageState.equals(Environment.MEDIA_MOUNTED)) {
					// 获得文件保存路径

					savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/androidapp/Update/";

					File file = new File(savePath);
					if (!file.exists()) {
						file.mkdirs();
					}
					apkFilePath = savePath + apkName;
					tmpFilePath = savePath + tmpApk;
				}
				// 判断保存路径是否可用
				if (null != apkFilePath && apkFilePath != "") {
					File apkFile = new File(apkFilePath);

					// 判断文件是否存在
					if (apkFile.exists()) {
						downloadDialog.dismiss();
						installApk();
					} else {
						int count = 0;
						File tmpFile = new File(tmpFilePath);
						// Writing to the .tmp file and renaming it only at end of stream keeps a
						// partial download from passing the exists check above on a later run.
						FileOutputStream fos = new FileOutputStream(tmpFile);

						URL url = new URL(downAPKUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// 获得文件大小
						conn.connect();
						// getContentLength returns -1 when the size is unknown, and any
						// non-positive length is reported as DOWN_FAIL.
						int length = conn.getContentLength();

						if (length > 0) {
							InputStream inputStream = conn.getInputStream();
							DecimalFormat df = new DecimalFormat("0.00");
							// Bytes are shown as megabytes with two decimals: 5,242,880 bytes
							// gives "5.00MB".
							apkFileSize = df.format((float) length / 1024 / 1024) + "MB";
							int numread;
							byte[] buf = new byte[1024];
							do {
								numread = inputStream.read(buf);
								count += numread;

								tmpFileSize = df.format((float) count / 1024 / 1024) + "MB";
								// A progress message is sent after every read of up to 1024 bytes,
								// so the text updates once per chunk.
								handler.sendEmptyMessage(DOWN_UPDATE);
								// A non-positive read marks end of stream; DOWN_OVER is sent only
								// if the rename succeeds, otherwise the loop ends with no further
								// message.
								if (numread <= 0) {
									// 下载完成通知安装
									if (tmpFile.renameTo(apkFile)) {
										handler.sendEmptyMessage(DOWN_OVER);
									}
									break;
								}
								fos.write(buf, 0, numread);
							} while (true);

							inputStream.close();
						} else {
							handler.sendEmptyMessage(DOWN_FAIL);
						}
						fos.close();
					}
				} else {
					handler.sendEmptyMessage(DOWN_NOSDCARD);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DOWN_FAIL);
			} catch (IOException e) {
				e.printStackTrace();
				handler.sendEmptyMessage(DOWN_FAIL);
			}
			return null;
		}
	}

	/**
	 * 用在接收线程中更新文件下载进度。
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// This runs on the looper of the thread that built this object, and is where DownTask's
		// outcomes reach the dialog and installer.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWN_UPDATE:
					// Appends downloaded and total sizes to the progress prefix, e.g.
					// "1.25MB/5.00MB".
					progressTextView.setText(context.getString(R.string.app_download_progress) + tmpFileSize + "/" + apkFileSize);
					break;
				case DOWN_OVER:
					downloadDialog.dismiss();
					installApk();
					break;
				case DOWN_FAIL:
					downloadDialog.dismiss();
					UIHelper.showMessage(context, "下载失败");
					break;
				case DOWN_NOSDCARD:
					downloadDialog.dismiss();
					UIHelper.showMessage(context, context.getString(R.string.msg_sdcard_no_space));
					break;
				default:
					break;
			}
		}

	};

	// 根据下载状态更新UI
	public void updateStatus(int status) {
		switch (status) {
			case DOWN_UPDATE:
				progressTextView.setText(context.getString(R.string.app_download_progress) + tmpFileSize + "/" + apkFileSize);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_NOSDCARD:
				downloadDialog.dismiss();
				UIHelper.showMessage(context, context.getString(R.string.msg_sdcard_no_space));
				break;
			default:
				break;
		}
	}

	/**
	 * 安装apk
	 */
	public void installApk() {
		File apkfile = new File(apkFilePath);
		// Nothing happens if the APK is missing; otherwise the installer opens in a new task
		// through a file URI, and the whole app is then exited through AppManager.
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			context.startActivity(i);
			AppManager.getAppManager().appExit(context);
		}
	}

	@Override
	public String getCurrentVersion() {
		// 当前版本
		String currentVersionName = "";
		try {
			// On NameNotFoundException, curVersionCode keeps its earlier value (0 at first) and an
			// empty name is returned.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			curVersionCode = info.versionCode;
			currentVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return currentVersionName;
	}

	/**
	 * 检测离线地图是否可以更新
	 */
	@Override
	public void checkOfflineMapUpdateAble(BaseResponseHandler responseHandler) {
		try {
			// The request parameters wrap a JSON object with paramKey set to mapFile under the
			// "json" field.
			JSONObject params = new JSONObject();
			params.put("paramKey", "mapFile");

			RequestParams p = new RequestParams();
			p.put("json", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断离线地图是否存在
	 */
	@Override
	public boolean checkExistOfflineMapFile() {
		return FileUtils.checkFileExists(Constants.BASE_MAP_OFFLINE_FOLDER);
	}

	/**
	 * 删除离线地图
	 */
	@Override
	public boolean removeOfflineMap() {
		// Deletes the offline map folder under the external storage root; the stored offline map
		// version key is removed only when deletion succeeds, so a failed delete leaves it in
		// place.
		boolean res = FileUtils.deleteFile(new StringBuilder(Environment.getExternalStorageDirectory()
				.getAbsolutePath()).append(File.separator).append(Constants.BASE_MAP_OFFLINE_FOLDER).toString());
		if (res) {
			PreferencesUtils.removeKey(context, Constants.OFF_LINE_MAP_VERSION_CDOE);
		}
		return res;
	}
}
