/*
 * Collects company, contact, phone, verification code and password input for a sign-up screen and
 * posts them to the AppConfig.REGISTER endpoint. Tapping btn_send reads the phone field and posts
 * it to AppConfig.GETMOBILECODE. A reply whose error field is "0" starts TimeCount, which disables
 * and greys btn_send for sixty seconds. Tapping btn_register checks the fields in a fixed order
 * and stops at the first empty one with a toast. The phone number registered is the one captured
 * by the send step, and userType is whatever the most recently checked radio button set, starting
 * at "1".
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

public class RegisterActivity extends BaseActivity{
	private EditText edit_tname;
	/** 公司名称 */
	private EditText edit_tphone;
	/** 联系人 */
	private EditText edit_lianxiren;
	/** 手机号码 */
	private EditText edit_phone;
	/** 验证码 */
	private EditText edit_validateCode;
	/** 密码*/
	private EditText edit_pwd;
	
	private ImageView image_tname,image_tphone,image_phone,image_validateCode,image_pwd,image_lianxiren;
	private RadioButton rb_xiuli, rb_peijian, rb_wuliu;
	private Button btn_send,btn_register;
	/**
	 * phoneNum is assigned only in the btn_send branch, so registration sees null until a code has
	 * been requested. userType starts at "1" so it has a value even if no radio button ever
	 * reports a change.
	 */
	private String phoneNum,userCode,userpw,userType = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initViews();
		// timeCount is created here and used without a null check by onDestroy and the
		// code-request callback, so this call has to stay in onCreate.
		initData();
	}
	private TextView tv_title;
	private LinearLayout line_back;
	private void initViews(){
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("注册");
		line_back = (LinearLayout)findViewById(R.id.line_back);
		// The activity itself is the click listener for the back bar and both buttons; onClick
		// dispatches on the view id.
		line_back.setOnClickListener(this);
		
		edit_tname = (EditText)findViewById(R.id.edit_tname);
		// All six inputs share one focus listener, which swaps the frame image that belongs to
		// whichever field gained or lost focus.
		edit_tname.setOnFocusChangeListener(editFocusChangeListtener);
		edit_tphone = (EditText)findViewById(R.id.edit_tphone);
		edit_tphone.setOnFocusChangeListener(editFocusChangeListtener);
		edit_phone = (EditText)findViewById(R.id.edit_phone);
		edit_phone.setOnFocusChangeListener(editFocusChangeListtener);
		edit_validateCode = (EditText)findViewById(R.id.edit_validateCode);
		edit_validateCode.setOnFocusChangeListener(editFocusChangeListtener);
		edit_pwd = (EditText)findViewById(R.id.edit_pwd);
		edit_pwd.setOnFocusChangeListener(editFocusChangeListtener);
		edit_lianxiren = (EditText)findViewById(R.id.edit_lianxiren);
		edit_lianxiren.setOnFocusChangeListener(editFocusChangeListtener);
		
		image_tname = (ImageView)findViewById(R.id.image_tname);
		image_tphone= (ImageView)findViewById(R.id.image_tphone);
		image_phone= (ImageView)findViewById(R.id.image_phone);
		image_validateCode = (ImageView)findViewById(R.id.image_validateCode);;
		image_pwd= (ImageView)findViewById(R.id.image_pwd);;
		image_lianxiren= (ImageView)findViewById(R.id.image_lianxiren);
		
		btn_send = (Button)findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		btn_register = (Button)findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		
		rb_xiuli = (RadioButton)findViewById(R.id.rb_xiuli);
		// Each radio button writes userType only when it becomes checked, so the unchecking
		// callback of the previous choice cannot overwrite the new value.
		rb_xiuli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					userType = "1";
				}
			}
		});
		rb_peijian = (RadioButton)findViewById(R.id.rb_peijian);
		rb_peijian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					userType = "2";
				}
			}
		});
		rb_wuliu = (RadioButton)findViewById(R.id.rb_wuliu);
		rb_wuliu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					userType="5";
				}
			}
		});
	}
	private TimeCount timeCount;
	private void initData(){
		// The timer runs 60000 ms in total and ticks every 1000 ms; it is built once here, and
		// start() is called on it after each successful code request.
		timeCount = new TimeCount(60000,1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks so onTick and onFinish do not touch btn_send after the
		// screen is destroyed.
		timeCount.cancel();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			this.finish();
			break;
		case R.id.btn_send:
			// The number is trimmed, so a field holding only spaces counts as empty; the value is
			// kept in phoneNum for the later register request.
			phoneNum = edit_phone.getText().toString().trim();
			if(phoneNum!=null&&!phoneNum.equals("")){
				getCodeTask(phoneNum);
			}else{
				Toast.makeText(getApplicationContext(), "手机号不能为空~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_register:
			/** 机构名称 */
			String jigou = edit_tphone.getText().toString();
			// The organisation name and contact are checked untrimmed, so spaces alone pass these
			// checks, unlike the trimmed code and password.
			if(jigou.equals("")){
				Toast.makeText(getApplicationContext(), "公司名称不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			String manager = edit_lianxiren.getText().toString();
			if(manager.equals("")){
				Toast.makeText(getApplicationContext(), "联系人不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// This checks the number captured by the send step rather than re-reading edit_phone,
			// so editing the field after requesting a code does not change what is registered.
			if(phoneNum==null||phoneNum.equals("")){
				Toast.makeText(getApplicationContext(), "手机号不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			userCode = edit_validateCode.getText().toString().trim();
			if(userCode==null||userCode.equals("")){
				Toast.makeText(getApplicationContext(), "验证码不为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			userpw = edit_pwd.getText().toString().trim();
			if(userpw==null||userpw.equals("")){
				Toast.makeText(getApplicationContext(), "密码不为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// edit_tname is not validated; its text, possibly empty, is sent as refname.
			String tname = edit_tname.getText().toString();
			// Arguments map in order to username, password, vcode, type, orgname, refname and
			// manager in registerTask.
			registerTask(phoneNum,userpw,userCode,userType,jigou,tname,manager);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Shows kuang1 behind the field that gains focus and kuang2 behind the one that loses it;
	 * views whose ids are not listed are ignored.
	 */
	View.OnFocusChangeListener editFocusChangeListtener  = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				switch (v.getId()) {
				case R.id.edit_phone:
					image_phone.setImageResource(R.drawable.kuang1);
					break;
				case R.id.edit_validateCode:
					image_validateCode.setImageResource(R.drawable.kuang1);
					break;
				case R.id.edit_pwd:
					image_pwd.setImageResource(R.drawable.kuang1);
					break;
				case R.id.edit_tname:
					image_tname.setImageResource(R.drawable.kuang1);
					break;
				case R.id.edit_tphone:
					image_tphone.setImageResource(R.drawable.kuang1);
					break;
				case R.id.edit_lianxiren:
					image_lianxiren.setImageResource(R.drawable.kuang1);
					break;
				}
				
			}else{
				switch (v.getId()) {
				case R.id.edit_phone:
					image_phone.setImageResource(R.drawable.kuang2);
					break;
				case R.id.edit_validateCode:
					image_validateCode.setImageResource(R.drawable.kuang2);
					break;
				case R.id.edit_pwd:
					image_pwd.setImageResource(R.drawable.kuang2);
					break;
				case R.id.edit_tname:
					image_tname.setImageResource(R.drawable.kuang2);
					break;
				case R.id.edit_tphone:
					image_tphone.setImageResource(R.drawable.kuang2);
					break;
				case R.id.edit_lianxiren:
					image_lianxiren.setImageResource(R.drawable.kuang2);
					break;
				}
			}
		}
	};
	
	/**
	 * Posts the mobile number. The countdown starts only when the reply's error field is "0", so a
	 * failed send leaves btn_send clickable for another try.
	 */
	private void getCodeTask(String mobile) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("mobile",mobile);
		RequstClient.post(
				AppConfig.GETMOBILECODE,
				params, 					
				new LoadCacheResponseHandler(this,new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						System.out.println("data:" + data);
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							// optString yields an empty string when error is absent, so a reply
							// without that key is treated as a failed send.
							if(jsons.optString("error").equals("0")){
								timeCount.start();
								Toast.makeText(getApplicationContext(),"发送成功",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(getApplicationContext(),"发送失败",Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							// Malformed JSON is only printed: the dialog is already dismissed, no
							// toast appears and the countdown does not start.
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// The dialog is dismissed in both callbacks, so a network failure does not
						// leave it open.
						dlg.dismiss();
						Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
					}
				}));
	}
	
	/**
	 * Sends all sign-up fields in one POST. An error value of "0" shows a success toast and closes
	 * the screen; any other value shows the server's errorMsg.
	 */
	private void registerTask(String username, String password,
			String vcode, String type, String orgname, String refname,
			String manager) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("username",username);
		params.put("password",password);
		params.put("vcode",vcode);
		params.put("type",type);
		params.put("orgname",orgname);
		params.put("refname",refname);
		params.put("manager",manager);
		RequstClient.post(
				AppConfig.REGISTER,
				params, 					
				new LoadCacheResponseHandler(this,new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						
						System.out.println("data:" + data);
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							
							String error = jsons.optString("error");
							jsons.optString("total");
							// getString throws when errorMsg is absent. The catch then skips both
							// toasts and leaves the screen open, even when error is "0".
							String errorMsg = jsons.getString("errorMsg");
							if(error.equals("0")){
								Toast.makeText(getApplicationContext(),
										"注册成功", Toast.LENGTH_SHORT).show();
								// Closing here returns the user to the screen that launched
								// registration.
								finish();
							}else{
								Toast.makeText(getApplicationContext(),errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
					}
				}));
	}
	/**
	 * 定义一个倒计时的内部类
	 *
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label, colour and clickability so another code can be requested.
			btn_send.setText("获取验证码");
			btn_send.setBackgroundColor(getResources().getColor(R.color.orange));
			btn_send.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// These are re-applied on every tick. The label is whole seconds left by integer
			// division, so 42500 ms remaining shows 42秒.
			btn_send.setClickable(false);
			btn_send.setBackgroundColor(getResources().getColor(R.color.gray));
			btn_send.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
