/*
 * Loads one article by the id in the launch intent and shows its title, publish time, counts and
 * HTML body. It can also report the message that opened the screen as read. onCreate reads the
 * extras and binds the views. It then starts zixunView and, when isread was passed,
 * informationRead; the two requests run independently and neither waits for the other. With a
 * missing or empty id, the screen shows only its title bar and sends nothing.
 */
package com.ralmevex.zixun;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
import com.ralmevex.model.ZiXunDetailModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯详情: the article of the "id" extra. Opened from an unread message ("msgid", "isread"), it
 * also reports the message read.
 */
public class ZiXunDetailActivity extends BaseActivity {

	private LinearLayout line_back;
	private TextView tv_title, tv_msgtitle, tv_publishTime, tv_zan, tv_pingjia, tv_share;
	private WebView webView;

	private String id;
	/**
	 * -1 means the extra was absent. informationRead runs only for values above -1, so an isread
	 * of 0 is reported too.
	 */
	private int isread = -1;
	private int msgid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zixun_detail);
		id = getIntent().getStringExtra("id");
		isread = getIntent().getIntExtra("isread", -1);
		msgid = getIntent().getIntExtra("msgid", -1);
		initViews();
		if (id != null && !id.equals("")) {
			zixunView();
			if (isread > -1) {
				informationRead();
			}
		}
	}

	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		// The activity is its own click listener; onClick below handles the back row.
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("资讯详情");
		tv_msgtitle = (TextView) findViewById(R.id.tv_msgtitle);
		tv_publishTime = (TextView) findViewById(R.id.tv_publishTime);
		tv_zan = (TextView) findViewById(R.id.tv_zan);
		tv_pingjia = (TextView) findViewById(R.id.tv_pingjia);
		tv_share = (TextView) findViewById(R.id.tv_share);
		webView = (WebView) findViewById(R.id.webView);
	}

	private void zixunView() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", id);
		RequstClient.post(AppConfig.zixunView, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					// A missing error key reads as "", so it is treated as a failure and shows
					// errorMsg.
					if (jsons.optString("error").equals("0")) {
						ZiXunDetailModel model = new Gson().fromJson(jsons.optString("data"), ZiXunDetailModel.class);
						// A null model, as when "data" is missing or empty, leaves the views blank
						// and shows no message.
						if (model != null) {
							tv_msgtitle.setText(model.getTitle());
							tv_publishTime.setText(model.getInputtime());
							tv_zan.setText(model.getSupports());
							tv_pingjia.setText(model.getComments());
							tv_share.setText(model.getShares());
							// With a null base URL and utf-8 given explicitly, content is rendered
							// as an HTML string. The counts above are shown as the model's
							// strings, without formatting.
							webView.loadDataWithBaseURL(null, model.getContent(), "text/html", "utf-8", null);
						}
					} else {
						Toast.makeText(getApplicationContext(), jsons.optString("errorMsg"), Toast.LENGTH_SHORT).show();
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

	/** Reports the message that opened this screen as read, as JiaoYiGuanLiActivity does; success is silent. */
	private void informationRead() {
		// No progress dialog is shown for this call, so its replies dismiss none; it runs
		// alongside zixunView.
		RequestParams params = new RequestParams();
		params.put("id", id);
		// AppConfig.loginModel must be set, because its id is read here. The message is sent by
		// msgid and the article by id, and isread is passed on as received.
		params.put("loginid", AppConfig.loginModel.getId());
		params.put("isread", isread);
		params.put("msgid", msgid);
		RequstClient.post(AppConfig.informationRead, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsons = new JSONObject(data);
					// Only failures are shown; a success changes nothing on screen.
					if (!jsons.optString("error").equals("0")) {
						Toast.makeText(getApplicationContext(), jsons.optString("errorMsg"), Toast.LENGTH_SHORT).show();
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
		// super.onClick runs first, so whatever BaseActivity does for the click happens before the
		// back row finishes this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;
		}
	}
}
