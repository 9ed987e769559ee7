/*
 * Compares the installed version name with a given one, asks the user whether to update, then
 * downloads the APK on a worker thread and installs it. All state lives in static fields. toUpate
 * must run first because it stores the context that goDownLoadApk, the handler and loadFile use,
 * and goDownLoadApk fills pb, tv and dialog before loadFile starts. The worker reports through
 * handler messages (1 progress, 2 done, -1 failure, 3 cancel). The handler also writes
 * AppConfig.loading_process, which VersionService polls once the user moves the download to the
 * background.
 */
package com.ralmevex.version;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevex.R;
import com.ralmevex.RalmeVexActivity;
import com.ralmevex.common.AppConfig;
import com.ralmevex.utils.FileUtil;
import com.ralmevex.utils.Logs;
import com.ralmevex.utils.RegExUtil;
import com.ralmevex.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CheckVersion {
	public static String packageName = "com.ralmevex";// 包名
	public static Context context; // 上下文引用
	public static ProgressBar pb;// 进度条
	public static TextView tv;// 进度条文本
	public static Dialog dialog;// 进度条弹出框
	/**
	 * Receives every message from loadFile and sendMsg, so changes to the progress bar, toasts and
	 * dialogs run on the handler's thread rather than the download thread.
	 */
	private static Handler handler = null;// 消息
	public static File file = null;// 目标文件
	public static boolean isCancle = false;//是否取消更新
	public static String apkName = "ralmevex.apk";
	static {
		// A Handler built without a Looper binds to the Looper of the thread that initializes this
		// class, so the class must first be touched from a thread that has one, such as the UI
		// thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 1:
						// 进度变化
						pb.setProgress(msg.arg1);
						// Mirrors the percentage into AppConfig.loading_process so VersionService
						// can show it in its notification after the progress dialog is gone.
						AppConfig.loading_process = msg.arg1;
						tv.setText("已为您加载了："+msg.arg1+"%");
						break;
					case 2:
						// 下载完毕（长度未知时进度到不了100）
						AppConfig.loading_process = 100;
						// Installation starts only when the target file exists; FileUtil's
						// Instanll receives the downloaded file and the stored context.
						if (!RegExUtil.isNull(apkName)
								&& file != null && file.exists()){
							// 安装新版本
							FileUtil.getInstance().Instanll(file,
									context);
						}
						// 取消下载框
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						break;
					case -1:
						// 下载失败
						// 下载错误，删除文件并提示；-1 让后台下载的服务停止
						AppConfig.loading_process = -1;
						if (file != null && file.exists()) {
							file.delete();
						}
						String error = msg.getData().getString("error");
						Toast.makeText(context, error, Toast.LENGTH_SHORT)
								.show();
						// 取消下载框
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						break;
					case 3:// 取消更新

						if (file != null && file.exists()) {
							file.delete();
						}
						break;
					}
				}
			}
		};
	}

	public static int getVersionCode(Context mcontext) {
		// Stays -1 when packageName is not installed, since the lookup exception is swallowed.
		int versionCode = -1;
		try {
			versionCode = mcontext.getPackageManager().getPackageInfo(
					packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionCode;
	}

	public static String getversionName(Context mcontext) {
		String versionName = null;
		try {
			versionName = mcontext.getPackageManager().getPackageInfo(
					packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	// 是否更新判断 该版本号与当前应用版本号是否一致
	public static boolean needUpdate(String versionName, Context mcontext) {
		Logs.debug(versionName);
		String localVersionName = getversionName(mcontext);
		Logs.debug(versionName + "=======" + localVersionName);
		// Any difference counts as needing an update, including a remote name lower than the local
		// one; versionName must not be null, and a null local name always compares unequal.
		return !versionName.equals(localVersionName);
	}

	/*
	 * @param loadApkUrl 下载的apk的url
	 */
	public static void toUpate(final Context mcontext, String versionName,
			final String loadApkUrl, final int isMore) {
		context = mcontext;
		dialog = new AlertDialog.Builder(mcontext)
				.setTitle("更新提示:")
				.setMessage(
						"当前版本" + getversionName(mcontext) + "，最新版本"
								+ versionName)
				.setPositiveButton("马上更新",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								isCancle = false;
								//当前apk名字
								apkName = loadApkUrl.substring(loadApkUrl
										.lastIndexOf("/") + 1, loadApkUrl
										.length());
								// apkName is now the text after the last slash of the URL, e.g.
								// a/b/c.apk gives c.apk, and the file is placed under FileUtil's
								// SD path.
								file = new File(FileUtil.getInstance()
										.getSDPATH(), apkName);
								// A leftover file is deleted unless the preference
								// isUpdateDownloadSuccess records an earlier finished download.
								if (file!=null && file.exists()&&!SharedPreferencesUtil
										.getInstance(mcontext).getValuesBoolean(
												"isUpdateDownloadSuccess")) {
									file.delete();
								}
								goDownLoadApk(loadApkUrl);
								dialog.dismiss();
							}

						})
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Setting isCancle makes a download that is still running send
								// message 3 instead of progress.
								isCancle = true;
								dialog.dismiss();
								// With isMore 0 the calling activity, which must be an Activity,
								// is closed; when AppConfig.update is not 1, RalmeVexActivity is
								// started first so the user continues into the app.
								if (isMore == 0) {
									if (AppConfig.update==1) {
										((Activity) mcontext).finish();
									} else {
										Intent intent = new Intent(mcontext,
												RalmeVexActivity.class);
										mcontext.startActivity(intent);
										((Activity) mcontext).finish();
									}
								}
							}
						}).create();// 创建

		dialog.setCanceledOnTouchOutside(false);
		// When AppConfig.update is 1 the back key is consumed, so the prompt can only be left
		// through its two buttons.
		if (AppConfig.update==1) {
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false; // 默认返回 false
					}
				}
			});
		}
		// 显示更新框
		if(!((Activity) mcontext).isFinishing()){
		// The dialog is shown only while the activity is not finishing, since its window may be
		// going away.
		dialog.show();
		}
	}

	/*
	 * @param loadApkUrl 下载的apk的url
	 */
	public static void goDownLoadApk(final String loadApkUrl) {
		FileUtil fileutil = new FileUtil();
		// When FileUtil reports too little space for this URL, only a toast is shown and nothing
		// is downloaded.
		if (!fileutil.IsSDEnough(loadApkUrl)) {
			Toast.makeText(context, "SD卡没有足够空间，请及时清理！",
					Toast.LENGTH_SHORT).show();
		} else {
			LinearLayout ll = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.layout_loadapk, null);
			pb = (ProgressBar) ll.findViewById(R.id.down_pb);
			tv = (TextView) ll.findViewById(R.id.tv);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setView(ll);
			builder.setTitle("版本更新进度提示");
			builder.setNegativeButton("后台下载",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Moving to the background only dismisses the dialog and starts
							// VersionService; the worker thread keeps downloading and keeps
							// posting to handler.
							Intent intent = new Intent(context,
									VersionService.class);
							context.startService(intent);
							dialog.dismiss();
						}
					});
			builder.setCancelable(false);
			dialog = builder.show();
			// Reset before the thread starts so VersionService does not read a 100 or -1 left over
			// from an earlier run.
			AppConfig.loading_process = 0;
			new Thread() {
				@Override
				public void run() {
					loadFile(loadApkUrl);
				}
			}.start();
		}

	}

	/*
	 * @param loadApkUrl 下载的apk的url
	 */
	public static void loadFile(String loadApkUrl) {
		FileOutputStream fileOutputStream = null;
		InputStream is = null;
		try {
			float readTotalSize = 0;
			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(loadApkUrl);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			float length = entity.getContentLength();
			is = entity.getContent();
			if (is != null) {
				file = new File(FileUtil.getInstance().getSDPATH(), apkName);
				if (file != null && file.exists()) {
					file.delete();
				}
				fileOutputStream = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int ch = -1;
				while ((ch = is.read(buf)) != -1) {
					fileOutputStream.write(buf, 0, ch);
					readTotalSize += ch;
					// Each read of up to 1024 bytes posts a percentage: with 512000 of 1024000
					// bytes read, (512000*100)/1024000 gives 50. While isCancle is true, each read
					// posts message 3 instead, and the handler deletes the file.
					if (!isCancle) {
						sendMsg(1, (int) ((readTotalSize * 100) / length));// 百分比
					} else {
						sendMsg(3, 0);
					}
				}

			}
			//下载成功可以安装
			Logs.debug("开始安装");
			// This flag lets the next toUpate keep an existing file rather than delete it before
			// downloading.
			SharedPreferencesUtil.getInstance(context).setValues(
					"isUpdateDownloadSuccess", true);
			sendMsg(2, 0);
			fileOutputStream.flush();
			if (fileOutputStream != null) {
				fileOutputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including network and file errors, ends here and becomes message -1
			// with the error text stored in the bundle under error, which the handler shows as a
			// toast.
			Message msg = new Message();
			msg.what = -1;
			msg.arg1 = 0;
			Bundle bundle = new Bundle();
			bundle.putString("error", "下载出错，请检查网络或稍后重试");
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Puts the flag in what and the progress in arg1; only message 1 reads arg1.
	 */
	private static void sendMsg(int flag, int progress) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}
}
