/*
 * Lets the signed-in user change the contact name and mobile held in the shared
 * AppConfig.loginModel. The form is prefilled from that model. The right-hand title button checks
 * both fields and posts them with the user id. A reply whose error field is "0" writes the new
 * values back into the model, stores it as JSON in preferences and closes the screen.
 */
package com.ralmevex.my;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 编辑个人信息
 */
public class MyInfoEditActivity extends BaseActivity {
	private LinearLayout line_back;
	private TextView tv_title;
	private TextView tv_rightName;
	private LinearLayout linear_right;
	
	private EditText edit_name;
	private EditText edit_mobile;
	
	/**
	 * Set only after a successful update, from AppConfig.loginModel; initView reads the same model
	 * through a local variable instead.
	 */
	private LoginModel model;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_edit);
		initView();
	}
	
	private void initView(){
		linear_right = (LinearLayout) findViewById(R.id.linear_right);
		linear_right.setVisibility(View.VISIBLE);
		// Both title-bar containers send clicks to this activity's onClick, which tells them apart
		// by view id.
		linear_right.setOnClickListener(this);
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("编辑个人信息");
		
		tv_rightName = (TextView) findViewById(R.id.tv_rightName);
		tv_rightName.setText("提交");
		
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);
		
		// Prefills only when a login model exists; otherwise both fields start empty.
		LoginModel model = AppConfig.loginModel;
		if (model != null) {
			edit_name.setText(model.getManager());
			edit_mobile.setText(model.getMobile());
		}
	}
	
	/**
	 * The parameter order is mobile before name, and onClick passes them that way. Both callbacks
	 * dismiss the progress dialog shown here.
	 */
	private void updateProfile(final String mobile,final String name){
		showProgressDialog();
        RequestParams params=new RequestParams();
        params.put("uid", AppConfig.loginModel.getId());
        params.put("mobile",mobile);
        params.put("name",name);
        RequstClient.post(AppConfig.updateProfile,params,new LoadCacheResponseHandler(this,new LoadDatahandler(){
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					
					String error = jsons.optString("error");
					jsons.optString("total");
					String errorMsg = jsons.optString("errorMsg");
					// Only error "0" counts as success. An empty or other value keeps the screen
					// open with the typed values. The server's errorMsg is shown as a toast in
					// every parsed case, success included.
					if (!error.equals("")) {
						if (error.equals("0")) {
							model = AppConfig.loginModel;
							model.setManager(name);
							model.setMobile(mobile);
							
							AppConfig.loginModel = model;
							Gson gson = new Gson();
							// The model is the same object as AppConfig.loginModel, so the
							// in-memory login changes in place, and the preference key "UserCache"
							// gets its JSON form.
							SharedPreferencesUtil.getInstance(MyInfoEditActivity.this).setValue("UserCache", gson.toJson(model));
							AppConfig.isOnResume = true;
							finish();
						}
					}
					Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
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
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		case R.id.linear_right:
			// The name is checked before the mobile, so when both are empty only the name prompt
			// appears. Whitespace-only text passes, because only the empty string is rejected.
			String name = edit_name.getText().toString();
			String mobile = edit_mobile.getText().toString();
			
			if (name.equals("")) {
				Toast.makeText(this, "联系人姓名不能为空", Toast.LENGTH_SHORT).show();
			}else {
				if (mobile.equals("")) {
					Toast.makeText(this, "联系人电话不能为空", Toast.LENGTH_SHORT).show();
				}else {
					updateProfile(mobile,name);
				}
			}
			break;
		default:
			break;
		}
	}
}
