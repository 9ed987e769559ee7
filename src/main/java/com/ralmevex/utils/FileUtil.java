package com.ralmevex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * The download directory on the SD card and the install of a downloaded APK.
 */
public class FileUtil {

	// 安装包至少需要的空间
	private static final long MIN_FREE_SPACE = 10 * 1024 * 1024;
	private static FileUtil instance;

	public FileUtil() {
	}

	public static synchronized FileUtil getInstance() {
		if (instance == null) {
			instance = new FileUtil();
		}
		return instance;
	}

	/**
	 * The download directory, "<sd>/ralmevex/", created when missing.
	 */
	public String getSDPATH() {
		File dir = new File(Environment.getExternalStorageDirectory(), "ralmevex");
		dir.mkdirs();
		return dir.getPath() + "/";
	}

	public File getFile(String fileName) {
		return new File(getSDPATH(), fileName);
	}

	/**
	 * True when the SD card is mounted and has room for the download from url.
	 */
	public boolean IsSDEnough(String url) {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& new File(getSDPATH()).getUsableSpace() >= MIN_FREE_SPACE;
	}

	public Intent getInstanllIntent(File apk, Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		return intent;
	}

	public void Instanll(File apk, Context context) {
		Intent intent = getInstanllIntent(apk, context);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
