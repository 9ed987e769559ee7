/*
 * Logs a user in with the username and password typed on screen and then closes itself. The login
 * response's "data" object is parsed into AppConfig.loginModel, and the user id and ogcode are
 * registered with JPush as alias and tag. The raw "data" text is then stored under "UserCache". A
 * second request fetches the unread message count for the user's orgid and type and writes it into
 * MainActivity's badge, and only that request's success finishes this screen. The register and
 * find-password rows open their own screens.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.home.MainActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.LoginModel;
import com.ralmevex.utils.Logs;
import com.ralmevex.utils.SharedPreferencesUtil;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private LinearLayout line_back;
	private ImageView image_pwd, image_phone;
	private Button btn_login;
	private TextView tv_register, tv_title, tv_findPwd;
	private EditText edit_name, edit_pwd;
	
	private String userName = "", userPassword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		initViews();
	}
	
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("登录");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_register.setOnClickListener(this);
		tv_findPwd = (TextView) findViewById(R.id.tv_findPwd);
		tv_findPwd.setOnClickListener(this);
		
		edit_name = (EditText) findViewById(R.id.edit_name);
		// The listener reads image_phone only when focus changes, by which time the lookups at the
		// end of this method have assigned it.
		edit_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					image_phone.setImageResource(R.drawable.kuang1);
				} else {
					image_phone.setImageResource(R.drawable.kuang2);
				}
			}
		});
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					image_pwd.setImageResource(R.drawable.kuang1);
				} else {
					image_pwd.setImageResource(R.drawable.kuang2);
				}
			}
		});
		image_phone = (ImageView) findViewById(R.id.image_phone);
		image_pwd = (ImageView) findViewById(R.id.image_pwd);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_login:
			// Both fields are trimmed, and if either is empty the tap does nothing and shows no
			// message.
			userName = edit_name.getText().toString().trim();
			userPassword = edit_pwd.getText().toString().trim();
			if (userName == null || userName.equals("")) {
				return;
			}
			if (userPassword == null || userPassword.equals("")) {
				return;
			}
			loginTask(userName, userPassword);
			break;
		case R.id.tv_register:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		case R.id.tv_findPwd:
			startActivity(new Intent(LoginActivity.this, FindPwdActivity.class));
			break;
		case R.id.line_back:
			finish();
			break;
		}
	}
	
	private void loginTask(String username, String password) {
		// dlg is dismissed first in both callbacks of this request. The later count request shows
		// no progress.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("username", username);
		params.put("password", password);
		RequstClient.post(AppConfig.LOGIN, params, new LoadCacheResponseHandler(LoginActivity.this, new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String total = jsons.optString("total");
					String msg = jsons.optString("errorMsg");
					// A missing error field or any value other than "0" is a failure and shows the
					// server's errorMsg.
					if (error.equals("") || !error.equals("0")) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					} else {
						Gson gson = new Gson();
						// Gson parses the "data" text. When that yields null, the generic
						// contact-support message is shown instead of continuing.
						AppConfig.loginModel = gson.fromJson(jsons.optString("data"), LoginModel.class);
						if(AppConfig.loginModel != null) {
							Set<String> set = new HashSet<String>();
							// Registers one tag, the user's ogcode, plus the user id as alias. The
							// callback only logs the response code.
							set.add(AppConfig.loginModel.getOgcode());
							JPushInterface.setAliasAndTags(getApplicationContext(), AppConfig.loginModel.getId(), set, new TagAliasCallback() {
								@Override
								public void gotResult(int responseCode, String alias, Set<String> tags) {
									Log.d("responseCode=========", responseCode+"");
								}
							});
							// Stores the raw "data" JSON, not the parsed model, under the key
							// "UserCache".
							SharedPreferencesUtil.getInstance(LoginActivity.this).setValue("UserCache", jsons.optString("data"));
							// The screen stays open until this follow-up request succeeds.
							informationCount(AppConfig.loginModel.getOrgid(), AppConfig.loginModel.getType());
						} else {
							Toast.makeText(getApplicationContext(), "登录有误，请联系客服人员", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// A malformed response gets the same generic message as a null model.
					Toast.makeText(getApplicationContext(), "登录有误，请联系客服人员", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				dlg.dismiss();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}));
	}
	
	private void informationCount(String orgid, String orgtype) {
		RequestParams params = new RequestParams();
		// orgid and orgtype come from the model just parsed in loginTask.
		params.put("orgid", orgid);
		params.put("orgtype", orgtype);
		RequstClient.post(AppConfig.informationCount, params, new LoadCacheResponseHandler(LoginActivity.this, new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsons = new JSONObject(data);
					Log.d("未读信息", jsons.toString());
					String error = jsons.optString("error");
					String total = jsons.optString("total");
					String msg = jsons.optString("errorMsg");
					// Writes to MainActivity's static badge, so that view must already exist. "0"
					// hides the badge. Other values show it.
					MainActivity.tv_count.setText(total);
					if(total.equals("0")) {
						MainActivity.tv_count.setVisibility(View.GONE);
					}else{
						MainActivity.tv_count.setVisibility(View.VISIBLE);
					}
					// Because the screen finishes only here, a failed count request leaves the
					// user stored in AppConfig and UserCache but still on the login screen with
					// the error toast.
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}));
	}
}
