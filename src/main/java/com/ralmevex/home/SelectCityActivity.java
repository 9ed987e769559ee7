/*
 * Drives a two-pane picker, with provinces in one list and their cities in the other, and writes
 * the picked city to shared AppConfig fields. onCreate loads the top level with city("0",1).
 * Tapping a province highlights it and reloads the city pane with city(id,2), and tapping a city
 * stores it according to cityType. The header tv_city shows AppConfig.city and, when it has text,
 * opens SelectAreaActivity for the districts of AppConfig.shipCity.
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
import com.ralmevex.adapter.CityAdapter;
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

public class SelectCityActivity extends BaseActivity{

	private LinearLayout line_back;
	private ListView lv_provinces;
	private ListView lv_city;
	private CityAdapter provincesAdapter;
	private City2Adapter cityAdapter;
	private List<CityModel> provincesList;
	private List<CityModel> cityList;
	private TextView tv_title;
	private TextView tv_city;
	/**
	 * 1 marks a ship-city pick and 2 an arrival-city pick; any other value, including the default
	 * -1, stores the arrival city and moves on to WuLiuActivity.
	 */
	private int cityType=-1;
	/**
	 * This is only forwarded, as the "order" extra to WuLiuActivity in the default branch of the
	 * city click, and to SelectAreaActivity with cityType.
	 */
	private int order=-1;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.selectcity_activity);
		AppConfig.activityList.add(this);
		cityType=getIntent().getIntExtra("cityType", -1);
		order=getIntent().getIntExtra("order", -1);
		initViews();
		// "0" is sent as pid for the top level, and type 1 routes the reply into the province
		// pane.
		city("0",1);
	}

	//初始化控件
	private void initViews() {
		line_back=(LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("选择城市");
		tv_city=(TextView)findViewById(R.id.tv_city);
		if (AppConfig.city!=null) {
			tv_city.setText(AppConfig.city);
		}
		tv_city.setOnClickListener(this);
		lv_provinces=(ListView)findViewById(R.id.lv_provinces);
		lv_city=(ListView)findViewById(R.id.lv_city);
		provincesList=new ArrayList<CityModel>();
		cityList=new ArrayList<CityModel>();
		provincesAdapter=new CityAdapter(this, provincesList);
		cityAdapter=new City2Adapter(this, cityList);
		lv_provinces.setAdapter(provincesAdapter);
		lv_city.setAdapter(cityAdapter);
		lv_provinces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The highlight changes at once, while the city pane keeps the old cities until
				// the request for this province's id answers.
				provincesAdapter.changeState(position);
				city(provincesList.get(position).getId(),2);
			}
		});
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Types 1 and 2 finish only this screen, while the other branch starts
				// WuLiuActivity and then calls AppConfig.finish() instead. Type 1 also sets
				// MainActivity.homeCityModel to the same city.
				if (cityType==1) {
					AppConfig.isOnResume=true;
					AppConfig.shipCity=cityList.get(arg2);
					MainActivity.homeCityModel=cityList.get(arg2);
					finish();
				}else if (cityType==2) {
					AppConfig.isOnResume=true;
					AppConfig.arrivalCity=cityList.get(arg2);
					finish();
				}else{
					AppConfig.arrivalCity=cityList.get(arg2);	
					Intent intent=new Intent(SelectCityActivity.this, WuLiuActivity.class);
					intent.putExtra("order",order);
					startActivity(intent);
					AppConfig.isOnResume=true;
					AppConfig.finish();
				}
				
			}
		});
	}



	/**
	 * 获取城市接口
	 */
	private void city(String id,final int type){

		// No progress dialog is shown here, so neither callback has one to dismiss.
		RequestParams params = new RequestParams();
		params.put("pid", id);

		RequstClient.post(AppConfig.area, params, new LoadCacheResponseHandler(this,new LoadDatahandler() {

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					// getString throws when error, total or errorMsg is absent, dropping the whole
					// reply in the catch.
					String error = jsons.getString("error");
					jsons.getString("total");
					jsons.getString("errorMsg");
					if (!error.equals("") && error.equals("0")) {
						if (jsons.has("data")) {
							Gson gson = new Gson();
							// A type 1 reply fills the provinces and also fills the city pane with
							// the first province's children. For provinces [A, B] the city pane
							// shows A's cities without a tap; an empty or null reply leaves the
							// city pane as it was.
							if (type==1) {
								provincesList=gson.fromJson(jsons.getString("data"), new TypeToken<List<CityModel>>(){}.getType());
								provincesAdapter.list=provincesList;
								provincesAdapter.notifyDataSetChanged();
								if (provincesList!=null&&provincesList.size()>0) {
									cityList=provincesList.get(0).getChild();
									cityAdapter.list=cityList;
									cityAdapter.notifyDataSetChanged();
								}
							}else{
								cityList=gson.fromJson(jsons.getString("data"), new TypeToken<List<CityModel>>(){}.getType());
								cityAdapter.list=cityList;
								cityAdapter.notifyDataSetChanged();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String content) {
				super.onFailure(error, content);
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

		case R.id.tv_city:
			if (!tv_city.getText().toString().equals("")) {
				Intent intent=new Intent(SelectCityActivity.this,SelectAreaActivity.class);
				// The label text comes from AppConfig.city, but the id sent is
				// AppConfig.shipCity's, so shipCity must be set before this tap.
				intent.putExtra("id", AppConfig.shipCity.getId());
				intent.putExtra("cityType", cityType);
				intent.putExtra("order", order);
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
}
