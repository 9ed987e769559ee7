/*
 * Shows a grid of categories fetched from AppConfig.type with type "yisunjian". onCreate loads
 * them unfiltered, and the search button reloads them filtered by the search box text. type posts
 * the request and, on a successful reply, swaps the parsed list into the grid's adapter. Tapping a
 * cell opens FittingShopActivity with that category's id as "typeid".
 */
package com.ralmevex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.YiSunAdapter;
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

public class YiSunActivity extends BaseActivity {

	private LinearLayout line_back, line_search;
	private TextView tv_title;
	private EditText edit_keyWord;

	private GridView gridView;
	private YiSunAdapter adapter;
	/**
	 * Starts empty and is shared with the adapter; each successful reply replaces it with a newly
	 * parsed list that the adapter then points at.
	 */
	private List<YiSunModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yisun_activity);
		initViews();
		type("yisunjian", "");
	}

	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("易损件");

		edit_keyWord = (EditText) findViewById(R.id.edit_keyWord);

		line_search = (LinearLayout) findViewById(R.id.line_search);
		line_search.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.gridView);
		list = new ArrayList<YiSunModel>();
		adapter = new YiSunAdapter(this, list);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(YiSunActivity.this,
						FittingShopActivity.class);
				// Indexes the adapter's list, which is the one the grid is drawing.
				intent.putExtra("typeid", adapter.list.get(arg2).getId());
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
							// reply ends in the catch with the dialog already dismissed and the
							// grid unchanged.
							String error = jsons.getString("error");
							jsons.getString("total");
							String errorMsg = jsons.getString("errorMsg");

							if (error.equals("0")) {
								Gson gson = new Gson();
								// optString gives an empty string for a missing data key, which
								// skips the update. Data is itself a JSON object whose "list"
								// array is parsed. If "list" is missing, Gson gets an empty string
								// and returns null, and the null check keeps the grid as it was.
								if (!jsons.optString("data").equals("")) {
									JSONObject datas = new JSONObject(jsons
											.optString("data"));
									list = gson
											.fromJson(
													datas.optString("list"),
													new com.google.gson.reflect.TypeToken<List<YiSunModel>>() {
													}.getType());
									if (list != null) {
										adapter.list = list;
										adapter.notifyDataSetChanged();
									}
								}
							} else {
								// A non-zero error shows the server's errorMsg and leaves the grid
								// untouched.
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
						// message; the grid keeps its current items.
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
			// There is no emptiness check here: an empty box sends the same request as the first
			// load in onCreate.
			String kw = edit_keyWord.getText().toString();
			type("yisunjian", kw);
			break;
		case R.id.line_back:
			finish();
			break;
		default:
			break;
		}
	}
}
