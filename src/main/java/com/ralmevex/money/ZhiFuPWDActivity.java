/*
 * Changes the wallet payment password in two server steps that share one countdown. The send
 * button posts the account as mobile to AppConfig.GETMOBILECODE, and a reply with error "0" starts
 * TimeCount, which locks and relabels that button for 60 seconds. The pay button checks that the
 * code, old password, new password and its repeat are all filled and that the two new entries
 * match, then posts everything to AppConfig.walletPassword. Success toasts the server msg and
 * closes the screen; any other reply toasts errorMsg. initData builds the timer in onCreate,
 * before any click can start it, and onDestroy stops it.
 */
package com.ralmevex.money;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * @Description: 修改支付密码的页面
 *
 */
public class ZhiFuPWDActivity extends BaseActivity {
	
	
	private LinearLayout line_back;
	private TextView tv_title;
	private Button btn_pay;
	
	private TextView tv_account;
	private EditText edit_mobileCode;
	private Button btn_send;
	private EditText edit_oldpassword;
	private EditText edit_password;
	private EditText edit_confirmPassword;
	
	/**
	 * Created once in initData and shared by getCodeTask, which starts it, and onDestroy, which
	 * cancels it.
	 */
	private TimeCount timeCount;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhifupwd_activity);
		initView();
		initData();
		
	}
	
	/** 
	 * @Title: initView
	 * @Description: 初始化控件
	 */
	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("修改支付密码");
		line_back = (LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		btn_pay = (Button)findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		
		tv_account = (TextView)findViewById(R.id.tv_account);
		edit_mobileCode = (EditText)findViewById(R.id.edit_mobileCode);
		edit_oldpassword = (EditText)findViewById(R.id.edit_oldpassword);
		edit_password = (EditText)findViewById(R.id.edit_password);
		edit_confirmPassword = (EditText)findViewById(R.id.edit_confirmPassword);
		
		tv_account.setText(AppConfig.loginModel.getAccount());
		
		
	}
	
	
	private void initData() {
		
		timeCount = new TimeCount(60000, 1000);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick and onFinish calls, which would otherwise keep writing
		// to btn_send after the screen is gone; timeCount is never null here because onCreate
		// always builds it.
		timeCount.cancel();
	}
	
	
	
	/** 
	 * @Title: 修改支付密码
	 */
	private void walletPassword(String mobileCode,String oldpassword,
			String password,String conPassword) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("account", AppConfig.loginModel.getAccount());
		// The login account doubles as the phone number, both here and in getCodeTask, so account
		// and mobile carry the same value.
		params.put("mobile", AppConfig.loginModel.getAccount());
		params.put("mobileCode", mobileCode);
		params.put("oldpassword", oldpassword);
		params.put("password", password);
		params.put("conPassword", conPassword);
		
		RequstClient.post(AppConfig.walletPassword,params,
				new LoadCacheResponseHandler(ZhiFuPWDActivity.this, new LoadDatahandler(){

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");
							if(!error.equals("") && error.equals("0") ){
								JSONObject jsonData = new JSONObject(jsons.optString("data"));
								String mes = jsonData.optString("msg");
								Toast.makeText(getApplicationContext(), mes, Toast.LENGTH_SHORT).show();
								// finish() runs only on the "0" branch, so a server rejection
								// keeps the form filled for another try.
								finish();
							}else{
								Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							// A body that is not JSON, or one without a parsable data object,
							// lands here and shows no toast, though the progress dialog is already
							// closed.
							e.printStackTrace();
						}
						
					}
					
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}

				}));
		
	
	}
	
	/** 
	 * @Title: 获取手机验证码 
	 */
	private void getCodeTask() {

		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("mobile", AppConfig.loginModel.getAccount());
		
		RequstClient.post(AppConfig.GETMOBILECODE,params,
				new LoadCacheResponseHandler(ZhiFuPWDActivity.this, new LoadDatahandler(){

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						System.out.println("data:"+data);
						try {
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							if(error.equals("0")){
								// The lockout starts only after the server accepts the send, so a
								// failed request leaves the button clickable at once.
								timeCount.start();
								Toast.makeText(getApplicationContext(), "发送成功",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(), "发送失败",Toast.LENGTH_SHORT).show();
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
					}

				}));
	
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		
		
		case R.id.btn_send:
			getCodeTask();
			
			break;
		
		case R.id.btn_pay:
			
			String mobileCode = edit_mobileCode.getText().toString();
			// Each failed check shows its own toast and breaks out of the switch, so the checks
			// run in order and only the first empty field is reported. For example, with the code
			// filled and the old password empty, only the old-password message appears.
			if(mobileCode.equals("")){
				Toast.makeText(getApplicationContext(), "手机验证码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			
			String oldpassword = edit_oldpassword.getText().toString();
			if(oldpassword.equals("")){
				Toast.makeText(getApplicationContext(), "旧密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			
			String password = edit_password.getText().toString();
			if(password.equals("")){
				Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			
			String confirmPassword = edit_confirmPassword.getText().toString();
			if(confirmPassword.equals("")){
				Toast.makeText(getApplicationContext(), "重复密码不能为空", Toast.LENGTH_SHORT).show();
				break;
			}
			// Compared only after both fields are known to be non-empty; the repeat value is still
			// sent to the server as conPassword.
			if(!confirmPassword.equals(password)){
				Toast.makeText(getApplicationContext(), "新密码不一致", Toast.LENGTH_SHORT).show();
				break;
			}
			walletPassword(mobileCode, oldpassword, password, confirmPassword);
			break;
			
		case R.id.line_back:
			
			finish();
			break;

		
		}
	}


	/**
	 * Drives the resend lock: with the 60000 ms total and 1000 ms step from initData, onTick fires
	 * about once a second, and onFinish restores the button's text, colour and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_send.setText("获取验证码");
			btn_send.setBackgroundColor(getResources().getColor(R.color.orange));
			btn_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btn_send.setClickable(false);
			btn_send.setBackgroundColor(getResources().getColor(R.color.gray));
			// Integer division drops the remainder, so 45300 ms left shows as 45秒.
			btn_send.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	
}
