/*
 * Shows items of type "zhuangju" in two views: a grid fed from the reply's "hotlist" array and a
 * list fed from its "list" array. onCreate loads them unfiltered, and the search button reloads
 * them with the search box text. type posts the request to AppConfig.type and updates each adapter
 * separately. Tapping either view opens FittingShopActivity with the tapped item's id as "typeid".
 */
package com.ralmevex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.ZhuangJuGDAdapter;
import com.ralmevex.adapter.ZhuangJuLVAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.YiSunModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuangJuActivity extends BaseActivity {

	private LinearLayout line_back, line_search;
	private TextView tv_title;
	private EditText edit_keyWord;

	private GridView gridView;
	private ListView lv_zhuangju;
	private ZhuangJuLVAdapter juLVAdapter;
	private ZhuangJuGDAdapter juGDAdapter;

	/**
	 * list backs the list view and hotList backs the grid. Both start empty, and each successful
	 * reply replaces them rather than filling them.
	 */
	private List<YiSunModel> list;
	private List<YiSunModel> hotList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuangju_activity);
		initViews();
		type("zhuangju", "");
	}

	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("装具");

		gridView = (GridView) findViewById(R.id.gridView);
		hotList = new ArrayList<YiSunModel>();
		list = new ArrayList<YiSunModel>();
		juGDAdapter = new ZhuangJuGDAdapter(this, hotList);
		gridView.setAdapter(juGDAdapter);

		lv_zhuangju = (ListView) findViewById(R.id.lv_zhuangju);
		juLVAdapter = new ZhuangJuLVAdapter(this, list);
		lv_zhuangju.setAdapter(juLVAdapter);

		edit_keyWord = (EditText) findViewById(R.id.edit_keyWord);

		line_search = (LinearLayout) findViewById(R.id.line_search);
		line_search.setOnClickListener(this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ZhuangJuActivity.this,
						FittingShopActivity.class);
				// Grid taps and list taps each read the list their own adapter shows, so positions
				// point at the shown item even when a reply leaves a view unchanged.
				intent.putExtra("typeid", juGDAdapter.list.get(arg2).getId());
				startActivity(intent);
			}
		});

		lv_zhuangju.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(ZhuangJuActivity.this,
						FittingShopActivity.class);
				intent.putExtra("typeid", juLVAdapter.list.get(arg2).getId());
				startActivity(intent);
			}
		});
	}

	private void type(String type, String kw) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("kw", kw);

		RequstClient.post(AppConfig.type, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {
					@Override
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						try {
							JSONObject jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							// getString throws when error, total or errorMsg is missing, so such a
							// reply lands in the catch with the dialog dismissed and both views
							// unchanged.
							String error = jsons.getString("error");
							jsons.getString("total");
							String errorMsg = jsons.getString("errorMsg");

							if (error.equals("0")) {
								Gson gson = new Gson();
								// A missing data key makes optString return an empty string, which
								// leaves both views as they were. Otherwise data is parsed as a
								// JSON object holding the two arrays.
								if (!jsons.optString("data").equals("")) {
									JSONObject datas = new JSONObject(jsons
											.optString("data"));

									// Each array updates its own adapter on its own terms. For
									// example, a reply carrying "list" but no "hotlist" gives Gson
									// an empty string for the latter, which returns null. The list
									// view then refreshes while the grid keeps its old items.
									list = gson
											.fromJson(
													datas.optString("list"),
													new com.google.gson.reflect.TypeToken<List<YiSunModel>>() {
													}.getType());
									if (list != null) {
										juLVAdapter.list = list;
										juLVAdapter.notifyDataSetChanged();
									}

									hotList = gson
											.fromJson(
													datas.optString("hotlist"),
													new com.google.gson.reflect.TypeToken<List<YiSunModel>>() {
													}.getType());
									if (hotList != null) {
										juGDAdapter.list = hotList;
										juGDAdapter.notifyDataSetChanged();
									}
								}
							} else {
								// A non-zero error shows the server's errorMsg and leaves both
								// views unchanged.
								Toast.makeText(getApplicationContext(),
										errorMsg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
						// A network or handler failure dismisses the dialog and shows the failure
						// message; both views keep their items.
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
		case R.id.line_search:
			// Searching with an empty box sends the same request as onCreate does.
			String kw = edit_keyWord.getText().toString();
			type("zhuangju", kw);
			break;
		case R.id.line_back:
			finish();
			break;
		default:
			break;
		}
	}
}
