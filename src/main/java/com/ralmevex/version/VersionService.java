/*
 * Runs as a started service that mirrors the foreground download's progress in an ongoing
 * notification. It downloads nothing itself. Instead it reads AppConfig.loading_process, which
 * CheckVersion's handler updates, and polls that value by having mHandler repeatedly post new
 * messages to itself. onCreate builds the notification in initNotify and then runs the first poll
 * directly. The loop stops the service at 100, after installing the file named by
 * CheckVersion.apkName, or at -1 on failure.
 */
package com.ralmevex.version;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.utils.FileUtil;
import com.ralmevex.utils.Logs;

import java.io.File;

public class VersionService extends Service {
	private NotificationManager notificationMrg;// 声明通知管理器
	/**
	 * The last percentage shown; the notification is redrawn only when the shared value rises
	 * above it.
	 */
	private int old_process = 0;// 进度
	private boolean isFirstStart = false;// 是否是第一次启动
	private Notification notification = null;

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// At 100 the ongoing notification is cancelled, then a final one carrying the install
			// intent is posted and installation starts.
			if (AppConfig.loading_process == 100) {
				notificationMrg.cancel(0);
				Logs.debug("进度为" + AppConfig.loading_process);
				VersionService.this.stopSelf();
				displayNotificationMessage(AppConfig.loading_process);
				FileUtil.getInstance().Instanll(
						FileUtil.getInstance().getFile(CheckVersion.apkName),
						VersionService.this);
			} else if (AppConfig.loading_process == -1) {
				// 下载失败，不再轮询
				notificationMrg.cancel(0);
				VersionService.this.stopSelf();
			} else {
				if (AppConfig.loading_process > old_process) {
					displayNotificationMessage(AppConfig.loading_process);
				}
				// Each poll starts a thread that posts another empty message, so handleMessage
				// runs again almost at once; the loop ends only through the 100 or -1 branches.
				new Thread() {
					public void run() {
						isFirstStart = false;
						// 再次发送消息，继续刷新进度
						Message msg = mHandler.obtainMessage();
						mHandler.sendMessage(msg);
					}
				}.start();
				old_process = AppConfig.loading_process;
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate() {
		super.onCreate();
		this.isFirstStart = true;
		this.notificationMrg = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		initNotify();
		// Called directly, so the first poll runs on the creating thread before any message is
		// queued.
		mHandler.handleMessage(new Message());
	}

	public void initNotify() {
		old_process = AppConfig.loading_process;
		this.notification = new Notification();
		this.notification.icon = R.drawable.ic_launcher;
		this.notification.when = System.currentTimeMillis();
		this.notification.tickerText = getResources().getString(
				R.string.app_name);
		// Sound is added only when the service starts with progress above 97.
		if (AppConfig.loading_process > 97) {
			this.notification.defaults = (Notification.DEFAULT_SOUND | this.notification.defaults);
		}
		// FLAG_ONGOING_EVENT keeps the user from clearing the notification while the download
		// runs.
		this.notification.flags = (Notification.FLAG_ONGOING_EVENT | this.notification.flags);
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.notification_version);
		contentView.setTextViewText(R.id.n_title, "升级提示");
		contentView
				.setTextViewText(R.id.n_text, "当前进度：" + old_process + "% ");
		contentView.setProgressBar(R.id.n_progress, 100, old_process, false);
		this.notification.contentView = contentView;
		// If the download has already finished, tapping the notification launches FileUtil's
		// install intent for the saved APK, and the notification cancels itself.
		if (AppConfig.loading_process == 100) {
			this.notification.flags = (Notification.FLAG_AUTO_CANCEL | this.notification.flags);
			Intent notificationIntent1 = FileUtil.getInstance().getInstanllIntent(FileUtil.getInstance().getFile(CheckVersion.apkName), this);
			notificationIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent1 = PendingIntent.getActivity(this, 0,
					notificationIntent1, 0);
			this.notification.contentIntent = contentIntent1;
		}
		this.notificationMrg.notify(0, this.notification);
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reuses the notification and its RemoteViews, changing only the text and the bar, and reposts
	 * it under id 0 so it replaces the existing one.
	 */
	private void displayNotificationMessage(int count) {
		notification.contentView.setTextViewText(R.id.n_title, "升级提示");
		notification.contentView.setTextViewText(R.id.n_text, "当前进度："
				+ count + "% ");
		notification.contentView.setProgressBar(R.id.n_progress, 100, count,
				false);
		if (AppConfig.loading_process == 100) {
			notification.flags = (Notification.FLAG_AUTO_CANCEL | this.notification.flags);
			Intent notificationIntent1 = FileUtil.getInstance()
					.getInstanllIntent(
							new File(FileUtil.getInstance().getSDPATH(),
									CheckVersion.apkName), this);
			notificationIntent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent contentIntent1 = PendingIntent.getActivity(this, 0,
					notificationIntent1, 0);
			notification.contentIntent = contentIntent1;
		}
		notificationMrg.notify(0, notification);
	}

}
