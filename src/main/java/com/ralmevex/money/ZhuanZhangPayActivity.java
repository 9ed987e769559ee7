/*
 * Second step of a transfer. It takes the recipient, amount and remark from the Intent that
 * ZhuanZhangActivity built, plus a texted code and the payment password typed here, and posts them
 * with the login's organ id, type and account to AppConfig.walletTransfer. The send button
 * requests a code for the login account from AppConfig.GETMOBILECODE, and an accepted request
 * starts TimeCount, which locks that button for 60 seconds. A transfer reply with error "0" and a
 * data key toasts the server msg and calls AppConfig.finish(); onCreate adds this screen to
 * AppConfig.activityList for that step.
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

public class ZhuanZhangPayActivity extends BaseActivity {
	
	
	private LinearLayout line_back;
	private TextView tv_title;
	private Button btn_pay;
	
	private TextView tv_loginPhone;
	private EditText edit_mobileCode;
	private Button btn_send;
	private EditText edit_password;
	
	private TimeCount timeCount;
	
	/**
	 * These three hold the Intent extras read once in onCreate; getStringExtra gives null when a
	 * key is missing, and walletTransfer sends them unchanged.
	 */
	private String otherPhonenum;
	private String money;
	private String remark;
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuanzhang_2);
		//将自己加入activity集合中，转账成功后统一finish
		AppConfig.activityList.add(this);
		otherPhonenum = getIntent().getStringExtra("otherPhonenum");
		money = getIntent().getStringExtra("money");
		remark = getIntent().getStringExtra("remark");
		initView();
		
		initData();
		
	}
	
	/** 
	 * @Title: initView
	 * @Description: 初始化控件
	 */
	private void initView() {
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("支付");
		line_back = (LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		btn_pay = (Button)findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		
		tv_loginPhone = (TextView)findViewById(R.id.tv_loginPhone);
		tv_loginPhone.setText(AppConfig.loginModel.getAccount());
		edit_mobileCode = (EditText)findViewById(R.id.edit_mobileCode);
		edit_password = (EditText)findViewById(R.id.edit_password);
		
	}
	
	/** 
	 * @Title: 转账接口 
	 */
	private void walletTransfer(String password,String mobileCode,String mobile) {
		
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("organId", AppConfig.loginModel.getOrgid());
		params.put("orgtype", AppConfig.loginModel.getType());
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("mobileCode", mobileCode);
		params.put("otherPhonenum", otherPhonenum);
		params.put("money", money);
		params.put("remark", remark);
		
		
		RequstClient.post(AppConfig.walletTransfer,params,
				new LoadCacheResponseHandler(ZhuanZhangPayActivity.this, new LoadDatahandler(){

					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							// Unlike the optString reads elsewhere, getString throws when error,
							// total or errorMsg is absent, so such a reply jumps to the catch and
							// no toast is shown.
							String error = jsons.getString("error");
							String total = jsons.getString("total");
							String msg = jsons.getString("errorMsg");
							
							if(!error.equals("") && error.equals("0") ){
								
								// A success without a data key shows nothing and leaves every
								// screen open; with data, AppConfig.finish() runs after the toast.
								if (jsons.has("data")) {
									
									// optString hands back the nested data object as JSON text,
									// which is parsed again to read msg.
									JSONObject jsonData = new JSONObject(jsons.optString("data"));
									
									String dataMsg = jsonData.optString("msg");
									
									Toast.makeText(getApplicationContext(), dataMsg, Toast.LENGTH_SHORT).show();
									AppConfig.finish();
								}
								
							}else{
								Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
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
	
	
	
	private void initData() {
		
		timeCount = new TimeCount(60000, 1000);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops onTick and onFinish from writing to btn_send after the screen is destroyed;
		// initData always creates timeCount in onCreate, so it is not null here.
		timeCount.cancel();
	}
	
	
	
	/** 
	 * @Title: 获取手机验证码 
	 */
	private void getCodeTask(String mobile) {

		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		
		RequstClient.post(AppConfig.GETMOBILECODE,params,
				new LoadCacheResponseHandler(ZhuanZhangPayActivity.this, new LoadDatahandler(){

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
								// Starting only on error "0" means a refused send leaves btn_send
								// usable at once.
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
			getCodeTask(AppConfig.loginModel.getAccount());
			break;
		
		case R.id.btn_pay:
			
			// The phone number is not typed on this screen; it is the login account, the same
			// value the send button uses when requesting the code.
			String mobile = AppConfig.loginModel.getAccount();
			String mobileCode = edit_mobileCode.getText().toString();
			String password = edit_password.getText().toString();
			
			// The checks stop at the first empty value, so with both code and password empty, only
			// the code message appears.
			if(mobile.equals("")){
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();

			}
			else if(mobileCode.equals("")){
				Toast.makeText(getApplicationContext(), "手机验证码不能为空", Toast.LENGTH_SHORT).show();

			}
			else if(password.equals("")){
				Toast.makeText(getApplicationContext(), "支付密码不能为空", Toast.LENGTH_SHORT).show();

			}else{
				walletTransfer(password,mobileCode,mobile);
			}
			break;
			
		case R.id.line_back:
			
			finish();
			break;

		
		}
	}


	/**
	 * With 60000 ms and a 1000 ms step, onTick disables btn_send and shows the whole seconds left,
	 * for example 12800 ms as 12秒, and onFinish re-enables it.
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
			btn_send.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	
}
