/*
 * Lists the contacts of a zone fetched from the server and lets the user phone one of them.
 * onCreate reads the "id" and "startid" extras, and only a non-empty startid triggers
 * wuliuzonelist. That method posts both values and, when the error code is "0", turns the JSON
 * "data" array into QuYuRenModel items for a QuYuRenAdapter. The adapter receives phoneInterface,
 * whose showCallDialog passes only the tel argument on to showDialogs, which opens a call dialog.
 */
package com.ralmevex.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.QuYuRenAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.CallPhoneInterface;
import com.ralmevex.model.QuYuRenModel;
import com.ralmevex.utils.Logs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuYuRenActivity extends BaseActivity{

	private ListView lv_ren;
	private LinearLayout line_back;
	private TextView tv_title;
	/**
	 * Zone id from the launching intent, sent as the "zid" request parameter.
	 */
	private String id;
	private QuYuRenAdapter adapter;
	private String startid="";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.quyuren_activity);
		id=getIntent().getStringExtra("id");
		startid=getIntent().getStringExtra("startid");
		initView();
		// getStringExtra returns null when the extra is absent, so both null and empty skip the
		// request, and the list then never gets an adapter.
		if (startid!=null&&!startid.equals("")) {
			wuliuzonelist(startid);
		}
	}

	//初始化控件
	private void initView() {
		lv_ren = (ListView) findViewById(R.id.lv_ren);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("区域及联系人");
	}


	/**
	 * The custom layout is set on the window after show(), because an AlertDialog builds its own
	 * content when first shown and would replace a layout set earlier.
	 */
	public void showDialogs(final String tel){
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_call);
		TextView tv_phone400 = (TextView) window.findViewById(R.id.tv_phone400);
		final TextView tv_tel = (TextView) window.findViewById(R.id.tv_tel);
		View view_dip1 = window.findViewById(R.id.view_dip1);

		tv_phone400.setVisibility(View.GONE);
		view_dip1.setVisibility(View.GONE);

		// With a number, tapping it starts an ACTION_CALL intent, which needs the CALL_PHONE
		// permission, and closes the dialog. Without one, the number row is also hidden, so the
		// dialog shows neither row.
		if(tel!=null && !tel.equals("")){
			tv_tel.setText(tel);
			tv_tel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
					startActivity(intent);
					dialog.dismiss();
				}
			});
		}else{
			tv_tel.setVisibility(View.GONE);
			view_dip1.setVisibility(View.GONE);
		}
	}
	CallPhoneInterface phoneInterface = new CallPhoneInterface() {

		@Override
		public void showCallDialog(String id, String phone400, String tel,
				String suborgtype) {
			showDialogs(tel);
		}
	};
	/**
	 * 区域联系人列表接口
	 */
	private void wuliuzonelist(String startid){
		// The progress dialog opened here is dismissed through dlg in both the success and the
		// failure callback.
		showProgressDialog();
		
		RequestParams params = new RequestParams();
		params.put("zid", id);
		params.put("startid", startid);
	
		RequstClient.post(AppConfig.wuliuzonelist, params, new LoadCacheResponseHandler(this,new LoadDatahandler() {
			
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					jsons.optString("total");
					String msg = jsons.optString("errorMsg");
					// optString yields "" for a missing key, so a missing or non-"0" error code
					// falls through to the toast with the server's errorMsg.
					if (!error.equals("") && error.equals("0")) {
						if (jsons.has("data")) {
							Gson gson = new Gson();
							List<QuYuRenModel> list = gson.fromJson(jsons.optString("data"), new TypeToken<List<QuYuRenModel>>(){}.getType());
							if (list!=null) {
								// A fresh adapter is built on each successful response; a null
								// list from Gson leaves the previous adapter in place.
								adapter=new QuYuRenAdapter(getApplicationContext(), list,phoneInterface);
								lv_ren.setAdapter(adapter);
							}
						}
						
					}else{
						Toast.makeText(QuYuRenActivity.this.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
				dlg.dismiss();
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

		default:
			break;
		}
	}
	
}
