/*
 * Collects a manager's name and mobile number and posts them, with the logged-in organisation id,
 * to the bindingmanager endpoint. On success it opens GuanJiaActivity with the returned record.
 * onCreate inflates the layout and wires the back bar and the submit button to the shared onClick,
 * which checks the input before calling bindingmanager. The response handler parses the JSON reply
 * and passes the parsed GuanJiaModel on as a serializable extra named "model". It then closes this
 * screen, so going back skips the bind form.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.ralmevex.model.GuanJiaModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定远盾管家
 * 
 */
public class BindGuanJianActivity extends BaseActivity {

	private LinearLayout line_back;
	private TextView tv_title;
	private EditText edit_name, edit_mobile;
	private Button btn_submit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_guanjia);
		initView();
	}

	/**
	 * Both clickable views send their clicks to this activity's onClick, so their ids must match
	 * the cases there.
	 */
	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定远盾管家");

		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
	}

	// 绑定远盾管家
	private void bindingmanager(String name, String mobile) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("orgid", AppConfig.loginModel.getOrgid());
		params.put("name", name);
		params.put("mobile", mobile);
		RequstClient.post(AppConfig.bindingmanager, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						// Dismissed before parsing, so the dialog closes even if the reply is not
						// valid JSON.
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							String error = jsons.optString("error");
							String total = jsons.optString("total");
							String errorMsg = jsons.optString("errorMsg");
							// The next screen opens only when error is exactly "0" and a data
							// field exists; a missing error field gives an empty string and skips
							// it, as does any other code.
							if (!error.equals("")) {
								if (error.equals("0")) {
									if (jsons.has("data")){
										Gson gson = new Gson();
										GuanJiaModel model = gson.fromJson(jsons.optString("data"),GuanJiaModel.class);
										Intent i = new Intent(getApplicationContext(),GuanJiaActivity.class);
										Bundle b = new Bundle();
										b.putSerializable("model", model);
										i.putExtras(b);
										startActivity(i);
										finish();
									}
								}
							}
							// Runs on every parsed reply, success or not, so the server's errorMsg
							// shows even as the next screen opens; an absent errorMsg gives an
							// empty toast.
							Toast.makeText(getApplicationContext(), errorMsg,
									Toast.LENGTH_SHORT).show();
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

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;

		// The fields are not trimmed, so a name of only spaces passes the empty check. Name is
		// checked before mobile, so only one message shows at a time.
		case R.id.btn_submit:
			String name = edit_name.getText().toString();
			String mobile = edit_mobile.getText().toString();
			if (name.equals("")) {
				Toast.makeText(getApplicationContext(), "远盾管家姓名不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (mobile.equals("")) {
				Toast.makeText(getApplicationContext(), "远盾管家手机号不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				bindingmanager(name, mobile);
			}
			break;

		default:
			break;
		}
	}
}
