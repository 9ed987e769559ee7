/*
 * Reads the id from the intent, posts it to url and fills the name, area text, address, mobile,
 * 400 number and photo from the "data" object of the JSON reply. Subclasses set layout, title, url
 * and suborgtype in an instance initializer, which runs before onCreate, so the same request and
 * click handling serve both kinds of detail. A tap on call or feedback needs both the loaded model
 * and a logged-in user. Without the model the tap does nothing, and without a user LoginActivity
 * opens.
 */
package com.ralmevex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.ralmevex.model.ShopDetailModel;
import com.ralmevex.my.LoginActivity;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parts dealer's details, fetched by the "id" extra. It calls the dealer and opens the feedback
 * about it. Opened from an unread message ("msgid", "isread"), the request marks it read.
 * WuLiuDetailActivity shows a logistics firm the same way.
 */
public class ShopDetailActivity extends BaseActivity {

	protected int layout = R.layout.shop_detail;
	/**
	 * suborgtype "2" marks a dealer. It picks which row gets a click listener and is passed on to
	 * the call dialog.
	 */
	protected String title = "配件商详情", url = AppConfig.shopDetail, suborgtype = "2";
	private LinearLayout line_back, line_call;
	private TextView tv_title, tv_shopName, tv_zhuying, tv_address, tv_phone, tv_tel400;
	private ImageView image_icon;
	protected String id;
	/**
	 * -1 means the screen was not opened from a message; it is also the default when the intent
	 * has no such extra.
	 */
	private int isread = -1, msgid = -1;
	private ShopDetailModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		id = getIntent().getStringExtra("id");
		isread = getIntent().getIntExtra("isread", -1);
		msgid = getIntent().getIntExtra("msgid", -1);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		tv_shopName = (TextView) findViewById(R.id.tv_shopName);
		tv_zhuying = (TextView) findViewById(R.id.tv_zhuying);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_tel400 = (TextView) findViewById(R.id.tv_tel400);
		image_icon = (ImageView) findViewById(R.id.image_icon);
		line_call = (LinearLayout) findViewById(R.id.line_call);
		line_call.setOnClickListener(this);
		// Only the row that matches this suborgtype, feedback for "2" and areas for anything else,
		// gets a listener.
		findViewById(suborgtype.equals("2") ? R.id.line_fankui : R.id.line_quyuren).setOnClickListener(this);
		detail();
	}

	private void detail() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", id);
		// An isread of 0 or more means the screen came from a message, so the login id, read flag
		// and message id go along; AppConfig.loginModel must be set in that case.
		if (isread > -1) {
			params.put("loginid", AppConfig.loginModel.getId());
			params.put("isread", isread);
			params.put("msgid", msgid);
		}
		RequstClient.post(url, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// dlg is non-null here because showProgressDialog created it before the request
				// was sent.
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String errorMsg = jsons.optString("errorMsg");
					// Success needs error "0" and a "data" key. Any other reply shows errorMsg,
					// which is an empty string when the key is absent.
					if (error.equals("0") && jsons.has("data")) {
						// model stays null until this point, and onClick checks it before acting.
						model = new Gson().fromJson(jsons.optString("data"), ShopDetailModel.class);
						tv_shopName.setText(model.getName());
						tv_zhuying.setText(model.getAreaTxt());
						tv_address.setText(model.getLineadd());
						tv_phone.setText(model.getMobile());
						tv_tel400.setText(model.getPhone400());
						loader.displayImage(model.getPhoto(), image_icon, options);
					} else {
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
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
		// Back works even before the details load; every other tap waits for the model.
		if (v.getId() == R.id.line_back) {
			finish();
		} else if (model == null) {
			return;
		} else if (AppConfig.loginModel == null) {
			// Calling and the feedback both need a logged-in user.
			startActivity(new Intent(this, LoginActivity.class));
		} else if (v.getId() == R.id.line_call) {
			// Dashes are stripped from the 400 number, so "400-123-4567" dials as "4001234567"; a
			// null number stays null and the dialog hides its row.
			showDialog_call(AppConfig.loginModel.getOrgid(), model.getPhone400() == null ? null : model.getPhone400().replace("-", ""), model.getMobile(),
					AppConfig.loginModel.getType(), model.getId(), suborgtype);
		} else if (v.getId() == R.id.line_fankui) {
			Intent intent = new Intent(this, FanKuiActivity.class);
			// The whole model travels as an extra, so ShopDetailModel has to be serializable
			// through the intent.
			intent.putExtra("model", model);
			startActivity(intent);
		}
	}
}
