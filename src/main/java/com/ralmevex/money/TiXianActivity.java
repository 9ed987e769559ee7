/*
 * Withdraws money from the wallet. The user enters an amount, an SMS code and the payment
 * password, while the phone number is always the account stored in AppConfig.loginModel and shown
 * in tv_mobile. The send button calls getCodeTask for that account, and a successful send starts
 * the 60-second TimeCount that locks the button. The pay button checks the fields in onClick and
 * then calls withdraw; on success the server's message is shown and the screen closes.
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
 * 提现
 * 
 */
public class TiXianActivity extends BaseActivity
{
	private TextView tv_title, tv_mobile;
	private LinearLayout line_back;
	private Button btn_pay;
	private Button btn_send;
	// 验证码倒计时
	private TimeCount timeCount;
	private EditText edit_mobileCode, edit_money, edit_password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tixian_activity);
		initView();
		initData();
	}
	
	private void initView()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("提现");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		tv_mobile = (TextView) findViewById(R.id.tv_mobile);
		// The account shown here is the same value that onClick later sends as mobile, so it must
		// be set before this screen opens.
		tv_mobile.setText(AppConfig.loginModel.getAccount());
		edit_money = (EditText) findViewById(R.id.edit_money);
		edit_mobileCode = (EditText) findViewById(R.id.edit_mobileCode);
		edit_password = (EditText) findViewById(R.id.edit_password);
		
	}
	
	private void initData()
	{
		// One timer serves the whole life of the screen: 60000 ms in 1000 ms ticks, restarted by
		// each successful send.
		timeCount = new TimeCount(60000, 1000);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops further ticks, so the timer does not update btn_send after the screen
		// is destroyed.
		timeCount.cancel();
	}
	
	@SuppressWarnings("deprecation")
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		
		@Override
		public void onFinish()
		{// 计时完毕时触发
			btn_send.setText("获取验证码");
			btn_send.setBackgroundColor(getResources().getColor(R.color.orange));
			btn_send.setClickable(true);
		}
		
		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示
			btn_send.setClickable(false);
			btn_send.setBackgroundColor(getResources().getColor(R.color.gray));
			// The label shows whole seconds left, rounded down, so 9999 ms shows "9秒".
			btn_send.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	// 提现
	private void withdraw(String money, String password, String mobileCode, String mobile)
	{
		// The dialog is dismissed at the start of both callbacks, before any parsing, so it closes
		// whatever the reply is.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("organId", AppConfig.loginModel.getOrgid());
		params.put("orgtype", AppConfig.loginModel.getType());
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("mobileCode", mobileCode);
		// The amount is sent as the raw typed text; this side makes no number or range check.
		params.put("money", money);
		
		RequstClient.post(AppConfig.withdraw, params, new LoadCacheResponseHandler(TiXianActivity.this, new LoadDatahandler()
		{
			
			@Override
			public void onSuccess(String data)
			{
				super.onSuccess(data);
				dlg.dismiss();
				try
				{
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String total = jsons.optString("total");
					String msg = jsons.optString("errorMsg");
					// Success needs error equal to "0"; otherwise errorMsg is shown and the form
					// stays open for another try.
					if (!error.equals("") && error.equals("0"))
					{
						if (jsons.has("data"))
						{
							// The data value is parsed a second time as its own object, only to
							// read the msg text shown to the user.
							JSONObject jsonData = new JSONObject(jsons.optString("data"));
							Toast.makeText(getApplicationContext(), jsonData.optString("msg"), Toast.LENGTH_SHORT).show();
							// The screen closes only on a success that carries data, so a failed
							// withdrawal keeps the typed values.
							finish();
						}
						
					}
					else
					{
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String error, String message)
			{
				super.onFailure(error, message);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
			
		}));
		
	}
	
	// 获取手机验证码
	private void getCodeTask(String mobile)
	{
		showProgressDialog();
		// 发送验证码请求接口
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		RequstClient.post(AppConfig.GETMOBILECODE, params, new LoadCacheResponseHandler(TiXianActivity.this, new LoadDatahandler()
		{
			@Override
			public void onSuccess(String data)
			{
				super.onSuccess(data);
				dlg.dismiss();
				System.out.println("data:" + data);
				try
				{
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					if (jsons.optString("error").equals("0"))
					{
						// The countdown runs only after the server reports "0"; after a failed
						// send btn_send stays clickable.
						timeCount.start();
						Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(getApplicationContext(), "发送失败", Toast.LENGTH_SHORT).show();
					}
					
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String message)
			{
				super.onFailure(error, message);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}));
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
			case R.id.btn_send:
				// The number is the wallet account the screen shows, not taken from a field, so
				// nothing is checked before sending.
				getCodeTask(AppConfig.loginModel.getAccount());
				break;
			case R.id.line_back:
				finish();
				break;
			case R.id.btn_pay:
				String money = edit_money.getText().toString();
				String password = edit_password.getText().toString();
				String mobileCode = edit_mobileCode.getText().toString();
				String mobile = AppConfig.loginModel.getAccount();
				// The checks stop at the first empty value, so one message shows at a time. mobile
				// is checked as well because it comes from the stored account, which may be empty.
				if (money.equals(""))
				{
					Toast.makeText(getApplicationContext(), "提现金额不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (mobile.equals(""))
				{
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (mobileCode.equals(""))
				{
					Toast.makeText(getApplicationContext(), "手机验证码不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (password.equals(""))
				{
					Toast.makeText(getApplicationContext(), "支付密码不能为空", Toast.LENGTH_SHORT).show();
				}
				else
				{
					withdraw(money, password, mobileCode, mobile);
				}
				break;
		}
	}
	
}
