/*
 * Collects a phone number, an SMS code and a password typed twice, then opens a wallet for the
 * organisation of the logged-in user. The send button calls getCodeTask, whose success starts the
 * 60-second TimeCount that locks that button; the open button runs the field checks in onClick and
 * then walletOpen. On success walletOpen writes the returned account into the LoginModel cached in
 * shared preferences under "UserCache", puts that model in AppConfig.loginModel and moves on to
 * the wallet home screen. The focus listener only swaps the frame image beside each field.
 */
package com.ralmevex.money;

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

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.LoginModel;
import com.ralmevex.utils.Logs;
import com.ralmevex.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开通账户
 */
public class OpenAccountActivity extends BaseActivity
{
	private TextView tv_title;
	private LinearLayout line_back;
	private Button btn_open;
	/**
	 * Each EditText is paired with the ImageView of the same suffix on the next line, which
	 * editFocusChangeListtener uses as its frame.
	 */
	private EditText edit_phone, edit_validateCode, edit_pwd, edit_confirmpwd;
	private ImageView image_phone, image_validateCode, image_pwd, image_confirmpwd;
	private Button btn_send;
	// 验证码倒计时
	private TimeCount timeCount;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.open_account);
		
		// initView must run first because it looks up btn_send, which the timer built in initData
		// later changes.
		initView();
		initData();
	}
	
	@SuppressWarnings("deprecation")
	private void initView()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("开通账户");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		btn_open = (Button) findViewById(R.id.btn_open);
		btn_open.setOnClickListener(this);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_phone.setOnFocusChangeListener(editFocusChangeListtener);
		edit_validateCode = (EditText) findViewById(R.id.edit_validateCode);
		edit_validateCode.setOnFocusChangeListener(editFocusChangeListtener);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwd.setOnFocusChangeListener(editFocusChangeListtener);
		edit_confirmpwd = (EditText) findViewById(R.id.edit_confirmpwd);
		edit_confirmpwd.setOnFocusChangeListener(editFocusChangeListtener);	
		image_confirmpwd = (ImageView) findViewById(R.id.image_confirmpwd);
		image_phone = (ImageView) findViewById(R.id.image_phone);
		image_validateCode = (ImageView) findViewById(R.id.image_validateCode);
		image_pwd = (ImageView) findViewById(R.id.image_pwd);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
	}
	
	private void initData()
	{
		// A total of 60000 ms with a tick each 1000 ms locks btn_send for 60 seconds. This single
		// timer is built once and restarted by each successful code request.
		timeCount = new TimeCount(60000, 1000);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Cancelling stops pending ticks, so onTick and onFinish do not touch btn_send after the
		// screen is gone.
		timeCount.cancel();
	}
	
	/**
	 * Picks the frame by the id of the view whose focus changed: kuang1 while a field has focus
	 * and kuang2 once it loses focus. Any other id leaves every frame as it is.
	 */
	View.OnFocusChangeListener editFocusChangeListtener = new View.OnFocusChangeListener()
	{
		
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			if (hasFocus)
			{
				switch (v.getId())
				{
					case R.id.edit_phone:
						image_phone.setImageResource(R.drawable.kuang1);
						break;
					case R.id.edit_validateCode:
						image_validateCode.setImageResource(R.drawable.kuang1);
						break;
					case R.id.edit_pwd:
						image_pwd.setImageResource(R.drawable.kuang1);
						break;
					case R.id.edit_confirmpwd:
						image_confirmpwd.setImageResource(R.drawable.kuang1);
						break;
				}
				
			}
			else
			{
				switch (v.getId())
				{
					case R.id.edit_phone:
						image_phone.setImageResource(R.drawable.kuang2);
						break;
					case R.id.edit_validateCode:
						image_validateCode.setImageResource(R.drawable.kuang2);
						break;
					case R.id.edit_pwd:
						image_pwd.setImageResource(R.drawable.kuang2);
						break;
					case R.id.edit_confirmpwd:
						image_confirmpwd.setImageResource(R.drawable.kuang2);
						break;
				}
				
			}
		}
	};
	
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
			// Integer division drops the remainder, so 42500 ms left shows "42秒".
			btn_send.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	// 开通钱包
	private void walletOpen(String mobile, String password, String conPassword, String mobileCode)
	{
		// The dialog goes up before the request, and both callbacks below dismiss it before they
		// do anything else.
		showProgressDialog();
		RequestParams params = new RequestParams();
		// Organisation id and type come from the shared AppConfig.loginModel, so a user must
		// already be logged in when this form is sent.
		params.put("organId", AppConfig.loginModel.getOrgid());
		params.put("orgtype", AppConfig.loginModel.getType());
		params.put("mobile", mobile);
		params.put("password", password);
		params.put("conPassword", conPassword);
		params.put("mobileCode", mobileCode);
		RequstClient.post(AppConfig.walletOpen, params, new LoadCacheResponseHandler(OpenAccountActivity.this, new LoadDatahandler()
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
					String errorMsg = jsons.optString("errorMsg");
					// Only an error value of "0" counts as success; any other value, or a missing
					// key read as an empty string, shows errorMsg.
					if (!error.equals("") && error.equals("0"))
					{
						if (jsons.has("data"))
						{
							Gson gson=new Gson();
							// The data value is read as text and parsed again as its own object,
							// and only account is taken from it.
							JSONObject gsonData = new JSONObject(jsons.optString("data"));
							String account = gsonData.optString("account");
							// The model is rebuilt from the JSON saved under "UserCache", not
							// taken from AppConfig. The new account is set on it, and the same key
							// is then rewritten, so the cache and AppConfig.loginModel hold the
							// same updated model.
							String userCahe=SharedPreferencesUtil.getInstance(OpenAccountActivity.this).getValue("UserCache", "");
							AppConfig.loginModel=gson.fromJson(userCahe, LoginModel.class);
							AppConfig.loginModel.setAccount(account);
							SharedPreferencesUtil.getInstance(OpenAccountActivity.this).setValue("UserCache", gson.toJson(AppConfig.loginModel));
							startActivity(new Intent(OpenAccountActivity.this, QianBaoHomeActivity.class));
							// Finishing removes this form from the back stack, so pressing Back on
							// the wallet home screen does not return to it.
							finish();
						}
						
					}
					else
					{
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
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
	
	private void getCodeTask(String mobile)
	{
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		RequstClient.post(AppConfig.GETMOBILECODE, params, new LoadCacheResponseHandler(OpenAccountActivity.this, new LoadDatahandler()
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
						// The countdown starts only after the server accepts the request, so after
						// a failed send btn_send can be used again at once.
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
				String phone = edit_phone.getText().toString();
				// Only an empty string is refused; the number is sent as typed, with no trimming
				// or format check.
				if (phone.equals(""))
				{
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				}
				else
				{
					getCodeTask(phone);
				}
				
				break;
			case R.id.btn_open:
				String mobile = edit_phone.getText().toString();
				String mobileCode = edit_validateCode.getText().toString();
				String password = edit_pwd.getText().toString();
				String conPassword = edit_confirmpwd.getText().toString();
				
				// The checks run in this order and stop at the first failure, so only one message
				// shows. With both the code and the password empty, for example, only the code
				// message appears.
				if (mobile.equals(""))
				{
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (mobileCode.equals(""))
				{
					Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (password.equals(""))
				{
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (conPassword.equals(""))
				{
					Toast.makeText(getApplicationContext(), "重复密码不能为空", Toast.LENGTH_SHORT).show();
				}
				else if (!password.equals(conPassword))
				{
					Toast.makeText(getApplicationContext(), "密码不一致", Toast.LENGTH_SHORT).show();
				}
				else
				{
					walletOpen(mobile, password, conPassword, mobileCode);
				}
				
				break;
			case R.id.line_back:
				finish();
				break;
		}
	}
	
}
