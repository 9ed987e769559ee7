/*
 * Shows the comments for the item whose id comes in the "id" intent extra. onCreate builds the
 * views and adapter before it posts the single request, so the reply can fill the adapter at once.
 * When the extra is missing or empty, no request is sent and the list stays empty.
 */
package com.ralmevex.zixun;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.PingLuanAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.PingLuanModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论: the comments on the article of the "id" extra.
 */
public class PingLuanListActivity extends BaseActivity {

	private LinearLayout line_back;
	private TextView tv_title;
	private ListView lv_pinglun;
	private PingLuanAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingluan_list);
		initViews();
		String id = getIntent().getStringExtra("id");
		if (id != null && !id.equals("")) {
			zixunComment(id);
		}
	}

	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("评论");
		lv_pinglun = (ListView) findViewById(R.id.lv_pinglun);
		adapter = new PingLuanAdapter(this, new ArrayList<PingLuanModel>());
		lv_pinglun.setAdapter(adapter);
	}

	private void zixunComment(String id) {
		// Both the success and the failure callbacks close the progress dialog opened here.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", id);
		RequstClient.post(AppConfig.zixunComment, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					// Only an error of "0" updates the list. Any other value, including a missing
					// key that reads as "", shows errorMsg, even when it is empty.
					if (jsons.optString("error").equals("0")) {
						List<PingLuanModel> list = new Gson().fromJson(jsons.optString("data"), new TypeToken<List<PingLuanModel>>(){}.getType());
						// A null parse result, as from an empty data string, leaves the list as it
						// was.
						if (list != null) {
							// The adapter's list is replaced, not appended to, so the screen shows
							// only the comments of this reply.
							adapter.list = list;
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(getApplicationContext(), jsons.optString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the dialog is already closed by then.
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
		}
	}
}
