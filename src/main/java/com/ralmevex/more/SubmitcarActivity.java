/*
 * Feedback form that posts the typed text with the user's id and a type number to
 * AppConfig.addBack, and closes itself once the server answers with error "0". The type comes from
 * the launching intent and defaults to 2; a login is required first, otherwise tapping submit
 * opens the login screen instead.
 */
package com.ralmevex.more;

import android.content.Intent;
import android.os.Bundle;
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
import com.ralmevex.my.LoginActivity;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitcarActivity extends BaseActivity{
	
	private LinearLayout line_back;
	
	private TextView tv_title;
	
	private Button btn_submit;
	
	private EditText edti_content;
	
	/**
	 * Sent as a string in the "type" parameter; onCreate replaces it with the intent extra, e.g. 1
	 * when opened from the settings screen's feedback row.
	 */
	private int type = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submitcar_activity);
		type = getIntent().getIntExtra("type", 2);
		initViews();
	}
	
	
	private void initViews() {
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("意见反馈");
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		
		edti_content = (EditText) findViewById(R.id.edti_content);
		
	}
	
	/**
	 * The caller must ensure AppConfig.loginModel is non-null because the uid is read from it
	 * without a check; onClick only calls this after that check.
	 */
	private void addBack(String content,String type){
        showProgressDialog(); 
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("content", content);
		params.put("type", type);
		RequstClient.post(AppConfig.addBack, params, new LoadCacheResponseHandler(
				this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// dlg is dismissed before parsing so it closes whatever the parse result.
						dlg.dismiss();
						// 解析数据
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());

							String error = jsons.optString("error");
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");

							// Only an error value of exactly "0" counts as success; a missing key
							// yields "" from optString and falls to the failure toast.
							if (!error.equals("") && error.equals("0")) {
								Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT).show();
								  finish();
							} else {
								Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// Malformed JSON only prints a stack trace, so the form stays open
							// with no message to the user.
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
		switch (v.getId()) {
		case R.id.btn_submit:
			if(AppConfig.loginModel != null){
				String content = edti_content.getText().toString();
				// Only an exactly empty string is rejected; whitespace-only text is still
				// submitted.
				if(content.equals("")){
					Toast.makeText(getApplicationContext(), "内容不能为空",Toast.LENGTH_SHORT).show();
				}else{
					addBack(content,type+"");
				}
			}else{
				Intent i = new Intent(this,LoginActivity.class);
				startActivity(i);
			}
			break;
		case R.id.line_back:
			 finish();
			break;
		default:
			break;
		}
	}

}
