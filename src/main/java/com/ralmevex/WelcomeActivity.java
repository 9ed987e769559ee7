/*
 * Serves as the launch screen: it warns when no network is up and captures push extras. It then
 * waits, shows the intro pages on first run, and otherwise requests the index data. The index
 * response is parsed into an IndexModel stored in AppConfig. Its version is compared with the
 * installed versionName, which leads either to the update prompt or to RalmeVexActivity with the
 * model and push content.
 */
package com.ralmevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.MyApplication;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.IndexModel;
import com.ralmevex.utils.CheckNet;
import com.ralmevex.utils.Logs;
import com.ralmevex.version.CheckVersion;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen. After a fixed delay it sends first-run users to WhatsnewPagesActivity. Other
 * users get the index request, which leads to RalmeVexActivity or to the update prompt.
 */
public class WelcomeActivity extends InstrumentedActivity {
	/**
	 * Preferences file read in goNextActivity; its "isFirstIn" key counts as true when absent, and
	 * this class never writes it.
	 */
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN | LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	    // Replaces the mode set on the line above, so only SOFT_INPUT_STATE_ALWAYS_HIDDEN stays in
	    // effect.
	    getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		MyApplication.getInstance().addActivity(this);
		ConnectivityManager con = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);  
		// 没有移动网络的设备（如仅WiFi平板）会返回null
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	    // Each NetworkInfo may be null, and null counts as disconnected; the toast shows only when
	    // neither network is connected or connecting.
	    boolean wifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();  
	    boolean internet = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
	       if (!(wifi | internet)) {
	          showShort(this, "请确定您的网络是否已成功连接");
	       }  

		setContentView(R.layout.welcome);

		// The title extra is only logged; content is kept for the later hand-off.
		if (getIntent().getExtras() != null) {
			String title = getIntent()
					.getExtras().getString("title");
			// Null when the extras lack "content", which overwrites the "" default. The value is
			// forwarded to RalmeVexActivity as the "content" extra.
			content = getIntent().getExtras().getString("content");
			if (title != null) {
				Log.d("推送1", title + "==" + content);
			} else {
				Log.d("推送1", "false");
			}
		}

		// The delay here (500 ms) adds to the 1500 ms in goNextActivity, so routing happens about
		// 2 s after onCreate.
		if (CheckNet.isConnect(this)) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					goNextActivity();
				}
			}, 500);

		} else {
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示:")
					.setMessage("请检查网络连接是否正常！")
					.setPositiveButton("检查", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent intent;
							// Above API 10 the public settings action is used; on older releases
							// the settings component is named directly. Either way the splash
							// finishes, so it does not stay behind the settings screen.
							if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
								intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
							} else {
								intent = new Intent();
								ComponentName component = new ComponentName("com.android.settings",
										"com.android.settings.WirelessSettings");
								intent.setComponent(component);
								intent.setAction("android.intent.action.VIEW");
							}
							startActivity(intent);
							WelcomeActivity.this.finish();
						}
					}).setNegativeButton("退出", new DialogInterface.OnClickListener() {// 取消按钮
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
									WelcomeActivity.this.finish();
								}
							}).create();
			// Tapping outside will not dismiss it, so one of the two buttons is needed to go on.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	private void showShort(WelcomeActivity welcomeActivity, String string) {
		Toast.makeText(welcomeActivity, string, Toast.LENGTH_SHORT).show();
	}

	private void goNextActivity() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
				boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
				// A returning user goes on to the index request; a first-run user goes to
				// WhatsnewPagesActivity and this screen closes.
				if (!isFirstIn) {
					index();

				} else {
					Intent intent = new Intent(WelcomeActivity.this, WhatsnewPagesActivity.class);
					startActivity(intent);
					WelcomeActivity.this.finish();
				}

			}
		}, 1500);

	}

	private void index() {
		RequestParams requestParams = new RequestParams();
		// Posts empty parameters to AppConfig.index; the result comes back through the
		// LoadDatahandler callbacks below.
		RequstClient.post(AppConfig.index, requestParams,
				new LoadCacheResponseHandler(WelcomeActivity.this, new LoadDatahandler() {

					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						try {
							JSONObject jsons = new JSONObject(response);
							Logs.debug(jsons.toString());
							// getString throws JSONException if "error", "total" or "errorMsg" is
							// missing. The last two values are discarded, so those calls only
							// check that the keys exist; the catch below then only prints the
							// trace.
							String error = jsons.getString("error");
							jsons.getString("total");
							jsons.getString("errorMsg");
							// Only an error of "0" goes on; an empty or other code leaves the user
							// on this screen.
							if (!error.equals("")) {
								if (error.equals("0")) {
									Gson gson = new Gson();
									IndexModel indexModel = gson.fromJson(jsons.optString("data"),
											IndexModel.class);
									AppConfig.indexModel = indexModel;
									// Both navigation paths lie inside this check, so a response
									// without ver opens neither the update prompt nor the main
									// screen.
									if (indexModel.getVer() != null) {
										AppConfig.ver = indexModel.getVer();
										AppConfig.update = AppConfig.ver.getForce();
										// 检查更新
										if (!AppConfig.ver.getVersion().equals(
												String.valueOf(CheckVersion.getversionName(WelcomeActivity.this)))) {
											String url = AppConfig.ver.getDownurl();
											CheckVersion
													.toUpate(WelcomeActivity.this, AppConfig.ver.getVersion(), url, 0);
										} else {
											// The versions match, so the model and the stored push
											// content, which may be null, go to RalmeVexActivity.
											Intent intent = new Intent(WelcomeActivity.this,
													RalmeVexActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("indexModel", indexModel);
											intent.putExtra("content", content);
											intent.putExtras(bundle);
											startActivity(intent);
											WelcomeActivity.this.finish();
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						// Failure only runs the superclass handling; this class adds no retry or
						// navigation.
						super.onFailure(error, message);
					}

				}));
	}

	public static boolean isForeground = false;

	/**
	 * Set in onCreate from the push extras and read later by the index success callback.
	 */
	public String content = "";

}
