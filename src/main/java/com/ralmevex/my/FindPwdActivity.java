/*
 * Lets a user request a verification code for a phone number, then passes the number and the typed
 * code to UpDatePwdActivity to set a new password. The send button posts the number to
 * GETMOBILECODE. When the reply's error is "0", it starts a 60-second TimeCount that disables the
 * button and shows the seconds left until it finishes. Focus changes on the two inputs swap their
 * frame images between kuang1 and kuang2.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 * 
 */
public class FindPwdActivity extends BaseActivity {

	private LinearLayout line_back;
	private TextView tv_title;
	private EditText edit_phone, edit_validateCode;
	private ImageView image_phone, image_validateCode;
	private Button btn_send, btn_register;

	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_pwd);
		// Clearing first leaves this activity as the only entry in AppConfig.activityList.
		AppConfig.activityList.clear();
		AppConfig.activityList.add(this);
		initViews();
		initData();
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("找回密码");

		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_phone.setOnFocusChangeListener(editFocusChangeListtener);
		edit_validateCode = (EditText) findViewById(R.id.edit_validateCode);
		edit_validateCode.setOnFocusChangeListener(editFocusChangeListtener);

		image_phone = (ImageView) findViewById(R.id.image_phone);
		image_validateCode = (ImageView) findViewById(R.id.image_validateCode);

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
	}

	private void initData() {
		// 60 000 ms in total with a tick every 1 000 ms; it is built once here and started only
		// after a successful send.
		timeCount = new TimeCount(60 * 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks from touching btn_send after the activity is destroyed.
		timeCount.cancel();
	}

	/** 输入框获得焦点改变背景 */
	View.OnFocusChangeListener editFocusChangeListtener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Each input has its own frame image, picked by view id: kuang1 while focused, kuang2
			// otherwise.
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.edit_phone:
					image_phone.setImageResource(R.drawable.kuang1);
					break;
				case R.id.edit_validateCode:
					image_validateCode.setImageResource(R.drawable.kuang1);
					break;
				}
			} else {
				switch (v.getId()) {
				case R.id.edit_phone:
					image_phone.setImageResource(R.drawable.kuang2);
					break;
				case R.id.edit_validateCode:
					image_validateCode.setImageResource(R.drawable.kuang2);
					break;
				}
			}
		}
	};

	/** 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_send.setText("获取验证码");
			btn_send.setBackgroundColor(getResources().getColor(R.color.orange));
			// Re-enabling here is what lets the user request another code once the 60 seconds run
			// out.
			btn_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_send.setClickable(false);
			btn_send.setBackgroundColor(getResources().getColor(R.color.gray));
			// Integer division drops the fraction of the remaining time: 45 500 ms left shows
			// "45秒".
			btn_send.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * 获取验证码
	 * @param mobile
	 */
	private void getCodeTask(String mobile){
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		RequstClient.post(AppConfig.GETMOBILECODE, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						try {
							System.out.println("data:" + data);
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							// Only error "0" starts the countdown. Any other value, or a missing
							// field, shows a generic failure toast instead of the server's
							// message.
							if(jsons.optString("error").equals("0")){
								timeCount.start();
								Toast.makeText(getApplicationContext(), "发送成功",
										Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), "发送失败",Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), message,
								Toast.LENGTH_SHORT).show();
					}
				}));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Read and trimmed once for every click, so the send and submit branches see the same
		// trimmed number.
		String phoneNum = edit_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;

		case R.id.btn_send:
			if(!phoneNum.equals("")){
				getCodeTask(phoneNum);
			}else{
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.btn_register:
			String vcode = edit_validateCode.getText().toString();
			if(phoneNum.equals("")){
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			}else if(vcode.equals("")){
				Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				// The code is not checked against the server here; the phone number and the raw,
				// untrimmed vcode are handed on as the extras "phone" and "vcode".
				Intent i = new Intent(this,UpDatePwdActivity.class);
				i.putExtra("phone", phoneNum);
				i.putExtra("vcode", vcode);
				startActivity(i);
			}
			break;

		default:
			break;
		}
	}
}
