/*
 * Lists the districts under one city and stores the tapped district in shared AppConfig fields.
 * onCreate registers the activity in AppConfig.activityList and reads the "id", "cityType" and
 * "order" extras. When id is non-empty, city posts it to AppConfig.CITY and swaps the server's
 * list into the adapter. A tap picks the target field by cityType, sets AppConfig.isOnResume and
 * calls AppConfig.finish().
 */
package com.ralmevex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.City2Adapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.CityModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择市区
 */
public class SelectAreaActivity extends BaseActivity{

	private LinearLayout line_back;
	private ListView lv_area;
	private List<CityModel> areaList;
	private City2Adapter areaAdapter;
	private TextView tv_title;
	private String id="";
	/**
	 * Says which pick this is: 1 stores shipCity, 2 stores arrivalCity, and any other value,
	 * including the default -1, stores arrivalCity and also opens WuLiuActivity with order.
	 */
	private int cityType=-1;
	private int order=-1;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.selectarea_activity);
		AppConfig.activityList.add(this);
		id=getIntent().getStringExtra("id");
		cityType=getIntent().getIntExtra("cityType", -1);
		order=getIntent().getIntExtra("order", -1);
		initViews();
		if (id!=null&&!id.equals("")) {
			city(id);
		}
	}

	//初始化控件
	private void initViews() {
		line_back=(LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("选择市区");
		lv_area=(ListView)findViewById(R.id.lv_area);
		lv_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (cityType==1) {
					// arg2 is the tapped position; it indexes areaList, which is the same list the
					// adapter shows because city assigns both together.
					AppConfig.shipCity=areaList.get(arg2);
				}else if (cityType==2) {
					AppConfig.arrivalCity=areaList.get(arg2);
				}else{
					AppConfig.arrivalCity=areaList.get(arg2);
					Intent intent=new Intent(SelectAreaActivity.this, WuLiuActivity.class);
					intent.putExtra("order",order);
					startActivity(intent);
				}
				AppConfig.isOnResume=true;
				AppConfig.finish();
			}
		});
		// An empty list lets the adapter be attached before the response arrives, so until then
		// the list shows no rows.
		areaList=new ArrayList<CityModel>();
		areaAdapter=new City2Adapter(this, areaList);
		lv_area.setAdapter(areaAdapter);
	}

	/**
	 * 获取城市接口
	 */
	private void city(String id){
		showProgressDialog();

		RequestParams params = new RequestParams();
		params.put("id", id);

		RequstClient.post(AppConfig.CITY, params, new LoadCacheResponseHandler(this,new LoadDatahandler() {

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					// getString throws JSONException when a key is absent, so a response lacking
					// error, total or errorMsg is dropped in the catch, even though total and
					// errorMsg are not used.
					String error = jsons.getString("error");
					jsons.getString("total");
					jsons.getString("errorMsg");
					if (!error.equals("") && error.equals("0")) {
						if (jsons.has("data")) {
							Gson gson = new Gson();
							areaList=gson.fromJson(jsons.getString("data"), new TypeToken<List<CityModel>>(){}.getType());
							areaAdapter.list=areaList;
							areaAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					// Parse failures and non-"0" codes leave the list unchanged and show no
					// message.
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
