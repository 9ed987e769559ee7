/*
 * Settings screen whose rows all route to one onClick switch: clearing caches through a confirm
 * dialog, opening the about screen, comparing the installed version with the one held in
 * AppConfig.ver, opening feedback or login, and logging out. Login state is read from and cleared
 * in the static AppConfig.loginModel, so the feedback and logout rows behave differently depending
 * on whether it has been set elsewhere.
 */
package com.ralmevex.more;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.my.LoginActivity;
import com.ralmevex.utils.DataCleanManager;
import com.ralmevex.utils.SharedPreferencesUtil;
import com.ralmevex.version.CheckVersion;

public class MoreActivity extends BaseActivity{
	
	private LinearLayout line_back,line_exit,line_clear,line_about,line_checkVersion,line_fankui;
	
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		
		initViews();
	}
	
	/**
	 * Each row registers the activity as its listener, so every clickable row needs a matching
	 * case in onClick; findViewById returns null for an id missing from more_activity, and the
	 * following setOnClickListener call would then throw.
	 */
	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		
		line_exit = (LinearLayout) findViewById(R.id.line_exit);
		line_exit.setOnClickListener(this);
		
		line_about = (LinearLayout) findViewById(R.id.line_about);
		line_about.setOnClickListener(this);
		
		line_checkVersion = (LinearLayout) findViewById(R.id.line_checkVersion);
		line_checkVersion.setOnClickListener(this);
		
		line_clear = (LinearLayout) findViewById(R.id.line_clear);
		line_clear.setOnClickListener(this);
		
		line_fankui = (LinearLayout) findViewById(R.id.line_fankui);
		line_fankui.setOnClickListener(this);
		
		
		
	}
	
	
	  private void showDialog_01(){
			 final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	         // show() comes before the window content is replaced because AlertDialog builds its
	         // own layout during show(), which would overwrite a layout set earlier.
	         alertDialog.show();
	         Window window = alertDialog.getWindow();
	         window.setGravity(Gravity.CENTER);
	         window.setContentView(R.layout.dialog_01);
	         TextView dialog_title = (TextView) window.findViewById(R.id.dialog_title);
	         TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_msg);
	         TextView dialog_Txtcancel = (TextView) window.findViewById(R.id.text_cancel);
	         TextView dialog_Txtok = (TextView) window.findViewById(R.id.text_ok);
	         dialog_title.setText("提示:");
	         dialog_msg.setText("确定清除缓存？");
	         dialog_Txtcancel.setText("取消");
	         dialog_Txtok.setText("确定");
	         
	         dialog_Txtcancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
	         // Confirming calls both DataCleanManager cleaners with the application context and
	         // then shows the success toast unconditionally, since nothing is returned or caught
	         // here.
	         dialog_Txtok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					DataCleanManager.cleanExternalCache(getApplicationContext());
					DataCleanManager.cleanInternalCache(getApplicationContext());
					Toast.makeText(getApplicationContext(), "清除成功", Toast.LENGTH_SHORT).show();
					alertDialog.dismiss();
				}
			});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_clear:
			showDialog_01();
			break;
		case R.id.line_about:
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
			break;
		case R.id.line_checkVersion:
			// The update path runs whenever the version string in AppConfig.ver differs from the
			// installed version name, in either direction; only equal strings show the up-to-date
			// toast. AppConfig.ver must already be set when this row is tapped.
			if(!AppConfig.ver.getVersion().equals(CheckVersion.getversionName(this))){
				String url=AppConfig.ver.getDownurl();
				CheckVersion.toUpate(this,AppConfig.ver.getVersion(),url,1);
			}else{
				Toast.makeText(this, "当前是最新版本"+CheckVersion.getversionName(this), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.line_fankui:
			// Feedback needs a logged-in user because SubmitcarActivity reads the user id when
			// submitting; the extra type 1 replaces that screen's default of 2.
			if(AppConfig.loginModel != null){
				Intent i2 = new Intent(this,SubmitcarActivity.class);
				i2.putExtra("type", 1);
				startActivity(i2);
			}else{
				Intent inte = new Intent(this,LoginActivity.class);
				startActivity(inte);
			}
			break;
		case R.id.line_exit:
			// Logging out clears both the in-memory login and the saved "UserCache" value by
			// setting it to an empty string; without a login only a toast is shown.
			if(AppConfig.loginModel != null){
				AppConfig.loginModel = null;
				SharedPreferencesUtil.getInstance(this).setValue("UserCache", "");
	        	Toast.makeText(this, "成功退出", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "您还未登录", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.line_back:
			 finish();
			break;
		
		default:
			break;
		}
	}

}
