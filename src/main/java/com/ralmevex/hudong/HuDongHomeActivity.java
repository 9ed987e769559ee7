/*
 * Landing screen for the interaction section, with two entries that open HuDongActivity and
 * MyHuDongActivity. Each entry opens only when AppConfig.loginModel is set and redirects to
 * LoginActivity otherwise. It also applies the same double-back-press exit as the feed screen.
 */
package com.ralmevex.hudong;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.my.LoginActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 互动首页
 */
public class HuDongHomeActivity extends BaseActivity {
	private LinearLayout line_back,line_hudong,line_my;
	private TextView tv_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hudong_home);
		initViews();
	}
	
	private void initViews(){
		line_back = (LinearLayout) findViewById(R.id.line_back);
		// The back control is hidden, so the title bar here offers no back link.
		line_back.setVisibility(View.GONE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("互动");
		line_hudong = (LinearLayout) findViewById(R.id.line_hudong);
		line_hudong.setOnClickListener(this);
		line_my = (LinearLayout) findViewById(R.id.line_my);
		line_my.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both entries check the login first, so a logged-out tap always lands on LoginActivity.
		case R.id.line_hudong://互动
			if(AppConfig.loginModel !=null){
				Intent intent = new Intent(HuDongHomeActivity.this,HuDongActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(HuDongHomeActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.line_my://我的
			if(AppConfig.loginModel !=null){
				Intent intent = new Intent(HuDongHomeActivity.this,MyHuDongActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(HuDongHomeActivity.this,LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	//按两次返回键，退出程序
			private boolean isExit = false;
			
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					try {
						// The first back press consumes the event and arms isExit for 2000 ms; a
						// second press inside that window finishes the activity and kills the
						// process, while a later one just shows the toast again.
						if (!isExit) {
							isExit = true;
							Toast.makeText(this, "再按一次退出程序",Toast.LENGTH_SHORT).show();
							// 利用Timer延迟重置退出状态
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									isExit = false;
									timer.cancel();
								}
							}, 2000);
							return true;
						} else {
							String sdState = Environment.getExternalStorageState();
							if (sdState.equals(Environment.MEDIA_MOUNTED)) {
							  // 获取SDCard状态
							}
							this.finish();
							//完全退出
							android.os.Process.killProcess(android.os.Process
									.myPid());
							finish();
						}
					} catch (Exception ex) {
						this.finish();
					}
					break;
				default:
					break;
				}
				return super.onKeyDown(keyCode, event);
			}
}
