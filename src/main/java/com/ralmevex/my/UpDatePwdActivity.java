/*
 * Resets a password for the phone number and verification code passed in the Intent as "phone" and
 * "vcode". The submit button checks that both password fields are filled and match before editpwd
 * posts mobile, vcode and both passwords to the editpwd endpoint. A reply whose error is "0" shows
 * a success toast and calls AppConfig.finish(); any other result shows a failure toast. One shared
 * focus listener swaps the frame image beside whichever field gains or loses focus.
 */
package com.ralmevex.my;

import android.os.Bundle;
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

public class UpDatePwdActivity extends BaseActivity{
	
	private LinearLayout line_back;
	private TextView tv_title;
	private TextView tv_shouji;
	private EditText edit_pwd, edit_cpwd;
	private ImageView image_pwd, image_cpwd;
	private Button btn_submit;
	private String vcode;
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pwd);
		// The screen is added to the shared AppConfig.activityList here, and a successful reset
		// calls AppConfig.finish() rather than this activity's own finish().
		AppConfig.activityList.add(this);
		vcode = getIntent().getStringExtra("vcode");
		phone = getIntent().getStringExtra("phone");
		initViews();
	}
	private void initViews() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("重置密码");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_shouji = (TextView) findViewById(R.id.tv_shouji);
		// The phone is displayed only when it is non-empty, but editpwd sends the phone field as
		// it is either way.
		if (phone!=null&&!phone.equals("")) {
			tv_shouji.setText(phone);
		}
		
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_pwd.setOnFocusChangeListener(editFocusChangeListtener);
		edit_cpwd = (EditText) findViewById(R.id.edit_cpwd);
		edit_cpwd.setOnFocusChangeListener(editFocusChangeListtener);
		image_pwd = (ImageView) findViewById(R.id.image_pwd);
		image_cpwd = (ImageView) findViewById(R.id.image_cpwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
	}
	
	/**
	 * When called from onClick, password and conpassword are already known to be equal and
	 * non-empty; both are still sent as separate parameters.
	 */
	private void editpwd(String mobile, String vcode, String password, String conpassword) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("mobile", mobile);
		params.put("vcode", vcode);
		params.put("password", password);
		params.put("conpassword", conpassword);
		RequstClient.post(AppConfig.editpwd, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							
							// optString returns "" when "error" is missing, so such a reply takes
							// the failure branch instead of throwing.
							if (error.equals("0")) {
								Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
								AppConfig.finish();
							} else {
								Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A reply that is not valid JSON is reported to the user as a failed
							// change.
							Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}

					}

					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						dlg.dismiss();
						Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
								.show();
					}
				}));
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			String pwd = edit_pwd.getText().toString();
			String cpwd = edit_cpwd.getText().toString();
			// getText().toString() does not return null, so only emptiness matters here. The
			// password field is checked first, and a value made only of spaces passes this check.
			if (pwd!=null&&pwd.equals("")) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (cpwd!=null&&cpwd.equals("")) {
				Toast.makeText(getApplicationContext(), "确认密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The two entries must match exactly, including case and spaces, before any
				// request is sent.
				if (pwd.equals(cpwd)) {
					editpwd(phone, vcode, pwd, cpwd);
				}else {
					Toast.makeText(getApplicationContext(), "两次密码不一致", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.line_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Dispatches on the view id: kuang1 is shown while a field has focus and kuang2 once it loses
	 * focus.
	 */
	View.OnFocusChangeListener editFocusChangeListtener = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean arg1) {
			if (arg1) { // 获得焦点

				switch (v.getId()) {
				case R.id.edit_pwd:
					image_pwd.setImageResource(R.drawable.kuang1);
					break;
				case R.id.edit_cpwd:
					image_cpwd.setImageResource(R.drawable.kuang1);
					break;
				default:
					break;
				}
			} else {
				switch (v.getId()) {
				case R.id.edit_pwd:
					image_pwd.setImageResource(R.drawable.kuang2);
					break;
				case R.id.edit_cpwd:
					image_cpwd.setImageResource(R.drawable.kuang2);
					break;
				default:
					break;
				}
			}
		}
	};
}
