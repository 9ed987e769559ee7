/*
 * Checks an account balance, which needs a phone number, an SMS verification code and a payment
 * password. The send button posts the phone number to AppConfig.GETMOBILECODE. When the reply's
 * error is "0", the 60-second TimeCount starts; it greys out the button and shows the seconds left
 * until onFinish restores it. The check button requires all three fields to be non-empty, then
 * posts them to AppConfig.blance and shows the reply's data.msg in a one-button dialog. A shared
 * focus listener switches each input's frame image between a focused and an unfocused state.
 */
package com.ralmevex.my;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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

public class QianBaoActivity extends BaseActivity {

	private TextView tv_title;
	private Button btn_send;
	private Button btn_check;
	private LinearLayout line_back;
	private EditText edit_phone, edit_validateCode, edit_pwd;
	private ImageView image_phone, image_validateCode, image_pwd;
	/**
	 * Set from the trimmed phone field each time the send button is pressed.
	 */
	private String phoneNum;// 手机号码
	private String userCode;// 标识编号
	private String userType = "1";// 用户权限
	private String userpw;// 用户密码

	/**
	 * Created in initData. onDestroy cancels it so that pending ticks stop changing btn_send once
	 * the activity is gone.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qianbao_activity);
		initViews();
		// initData must run in onCreate, because onDestroy calls cancel on timeCount without
		// checking for null.
		initData();
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("查询余额");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_phone.setOnFocusChangeListener(editFocusChangeListtener);
		edit_validateCode = (EditText) findViewById(R.id.edit_validateCode);
		edit_validateCode.setOnFocusChangeListener(editFocusChangeListtener);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwd.setOnFocusChangeListener(editFocusChangeListtener);

		image_phone = (ImageView) findViewById(R.id.image_phone);
		image_validateCode = (ImageView) findViewById(R.id.image_validateCode);
		image_pwd = (ImageView) findViewById(R.id.image_pwd);

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		btn_check = (Button) findViewById(R.id.btn_check);
		btn_check.setOnClickListener(this);

	}

	private void initData() {
		timeCount = new TimeCount(60000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeCount.cancel();
	}

	// 监听EditText 是否获得焦点
	View.OnFocusChangeListener editFocusChangeListtener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// A focused field gets the kuang1 frame and an unfocused one gets kuang2; each
			// EditText id picks its own ImageView.
			if (hasFocus) {
				switch (v.getId()) {
				case R.id.edit_phone:// 手机号码
					image_phone.setImageResource(R.drawable.kuang1);
					break;
				case R.id.edit_validateCode:// 验证码
					image_validateCode.setImageResource(R.drawable.kuang1);
					break;
				case R.id.edit_pwd:// 交易密码
					image_pwd.setImageResource(R.drawable.kuang1);
					break;
				}
			} else {
				switch (v.getId()) {
				case R.id.edit_phone:// 手机号码
					image_phone.setImageResource(R.drawable.kuang2);
					break;
				case R.id.edit_validateCode:// 验证码
					image_validateCode.setImageResource(R.drawable.kuang2);
					break;
				case R.id.edit_pwd:// 交易密码
					image_pwd.setImageResource(R.drawable.kuang2);
					break;

				}
			}
		}
	};

	/**
	 * 获取手机验证码
	 */
	private void getCodeTask(String phone) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// Only the phone number is sent; onClick has already trimmed it and rejected an empty
		// value.
		params.put("mobile", phone);

		RequstClient.post(AppConfig.GETMOBILECODE, params,
				new LoadCacheResponseHandler(QianBaoActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								dlg.dismiss();
								System.out.println("data:" + data);
								try {
									JSONObject jsons = new JSONObject(data);
									Logs.debug(jsons.toString());
									// The countdown starts only on error "0", so a failed send
									// leaves the button clickable for a retry. The toast text is
									// fixed and ignores the server's message.
									if (jsons.optString("error").equals("0")) {
										timeCount.start();
										Toast.makeText(getApplicationContext(),
												"发送成功", Toast.LENGTH_SHORT)
												.show();
									} else {
										Toast.makeText(getApplicationContext(),
												"发送失败", Toast.LENGTH_SHORT)
												.show();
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

	/**
	 * 查询余额
	 */
	private void blance(String password, String account, String mobileCode) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// The account sent is the same trimmed phone field that was used to request the code.
		params.put("password", password);
		params.put("account", account);
		params.put("mobileCode", mobileCode);

		RequstClient.post(AppConfig.blance, params,
				new LoadCacheResponseHandler(QianBaoActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								dlg.dismiss();
								try {
									JSONObject jsons = new JSONObject(data);
									Logs.debug(jsons.toString());
									// A dialog appears only when error is "0" and data is a
									// non-empty string. That string is parsed again as JSON to
									// read "msg"; any other reply shows nothing.
									if (jsons.optString("error").equals("0")) {
										if (!jsons.optString("data")
												.equals("")) {
											JSONObject jsonObject = new JSONObject(
													jsons.optString("data"));
											String msg = jsonObject
													.optString("msg");
											showDialog_only(msg);
										}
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

	/**
	 * 提示对话框
	 */
	private void showDialog_only(String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(
				this).create();
		// show() comes before window.setContentView because AlertDialog installs its own layout
		// when first shown, and that would replace a layout set earlier; findViewById on the
		// window works only after the custom layout is in place.
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_tishi_only);

		final TextView dialog_title = (TextView) window
				.findViewById(R.id.dialog_title);
		final TextView dialog_msg = (TextView) window
				.findViewById(R.id.dialog_msg);
		TextView dialog_Txtok = (TextView) window.findViewById(R.id.text_ok);

		dialog_title.setText("提示:");
		dialog_msg.setText(msg);
		dialog_Txtok.setText("确定");
		// The only button just dismisses the dialog; the title and button labels are set here
		// rather than in the layout.
		dialog_Txtok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}

		});
	}

	/**
	 * Works on the outer activity's btn_send, so it must be cancelled before the activity is
	 * destroyed.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_send.setText("获取验证码");
			btn_send.setBackgroundColor(getResources().getColor(R.color.orange));
			// Restores the label, the orange background and clickability, so a new code can be
			// requested after 60 seconds.
			btn_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_send.setClickable(false);
			btn_send.setBackgroundColor(getResources().getColor(R.color.gray));
			// Integer division truncates: with 59400 ms remaining the button shows "59秒".
			btn_send.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:// 返回
			finish();
			break;

		case R.id.btn_send:// 获取验证码
			phoneNum = edit_phone.getText().toString().trim();
			// Text is trimmed first, so a field holding only spaces counts as empty and nothing is
			// sent.
			if (phoneNum == null || phoneNum.equals("")) {
				Toast.makeText(getApplicationContext(), "手机号不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				getCodeTask(phoneNum);
			}
			break;

		case R.id.btn_check:// 查询余额
			// Fields are checked in order (phone, password, code); the first empty one shows its
			// toast and returns before any request.
			String account = edit_phone.getText().toString().trim();
			if (account.equals("")) {
				Toast.makeText(getApplicationContext(), "手机号不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Unlike the phone number, the password and code are not trimmed, so any surrounding
			// spaces are sent as typed.
			String password = edit_pwd.getText().toString();
			if (password.equals("")) {
				Toast.makeText(getApplicationContext(), "支付密码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String mobileCode = edit_validateCode.getText().toString();
			if (mobileCode.equals("")) {
				Toast.makeText(getApplicationContext(), "验证码不能为空",
						Toast.LENGTH_SHORT).show();
				return;
			}
			blance(password, account, mobileCode);

			break;
		}

	}

}
