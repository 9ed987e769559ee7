/*
 * Shows a menu of actions for one order, whose id arrives as the "id" intent extra. Each row opens
 * another screen with that id: order detail, picture upload, the same upload screen in logistics
 * mode, or the notes list, and back closes this screen. When the screen is opened with a non-empty
 * id and an "isread" extra of 0 or more, it also posts a read notice for the message named by
 * "msgid" as soon as the views are set up.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

public class JiaoYiGuanLiActivity extends BaseActivity {
	private LinearLayout line_back, line_orderDetail, line_upload, line_uploadwuliu, line_beizhu;
	private TextView tv_title;
	
	private String id;
	/**
	 * Both stay -1 when the launching intent lacks the extra, and -1 is the "not from a message"
	 * value that onCreate checks.
	 */
	private int isread = -1;
	private int msgid = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaoyi_guanli);
		id = getIntent().getStringExtra("id");
		isread = getIntent().getIntExtra("isread", -1);
		msgid = getIntent().getIntExtra("msgid", -1);
		initViews();
		// The read notice is sent only for a real order id with an isread value, so opening the
		// menu without them skips the network call.
		if(id != null && !id.equals("") && isread > -1) {
			informationRead();
		}
	}

	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的订单");
		line_orderDetail = (LinearLayout) findViewById(R.id.line_orderDetail);
		line_orderDetail.setOnClickListener(this);
		line_upload = (LinearLayout) findViewById(R.id.line_upload);
		line_upload.setOnClickListener(this);
		line_uploadwuliu = (LinearLayout) findViewById(R.id.line_uploadwuliu);
		line_uploadwuliu.setOnClickListener(this);
		line_beizhu = (LinearLayout) findViewById(R.id.line_beizhu);
		line_beizhu.setOnClickListener(this);
	}
	
	private void informationRead() {
		RequestParams params = new RequestParams();
		params.put("id", id);
		if(isread > -1) {
			// Reads the logged-in user from AppConfig.loginModel, which the login screen fills in,
			// so this request depends on a completed login.
			params.put("loginid", AppConfig.loginModel.getId());
			params.put("isread", isread);
			params.put("msgid", msgid);
		}
		RequstClient.post(AppConfig.informationRead, params, new LoadCacheResponseHandler(JiaoYiGuanLiActivity.this, new LoadDatahandler(){
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String total = jsons.optString("total");
					String msg = jsons.optString("errorMsg");
					// A missing error field counts as failure just like any value other than "0".
					// Only failures show the server's errorMsg, and success is silent.
					if (error.equals("") || !error.equals("0")) {
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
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
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_orderDetail:
			if(id != null && !id.equals("")) {
				Intent intent = new Intent(getApplicationContext(), JiaoYiDetailActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
			break;
		case R.id.line_upload:
			if(id != null && !id.equals("")) {
				Intent intent = new Intent(getApplicationContext(), JiaoYiUploadActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
			break;
		// Reuses the upload screen. The extra "wuliu" = 1 switches its title and the endpoint it
		// posts to.
		case R.id.line_uploadwuliu:
			if(id != null && !id.equals("")) {
				Intent intent = new Intent(getApplicationContext(), JiaoYiUploadActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("wuliu", 1);
				startActivity(intent);
			}
			break;
		case R.id.line_beizhu:
			if(id != null && !id.equals("")) {
				Intent intent = new Intent(getApplicationContext(), BeiZhuListActivity.class);
				intent.putExtra("id", id);
				startActivity(intent);
			}
			break;
		case R.id.line_back:
			finish();
			break;
		}
	}
}
