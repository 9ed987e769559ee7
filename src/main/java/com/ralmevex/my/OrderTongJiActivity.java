/*
 * Shows the logged-in user's supply-order statistics and lets the user drill into a list for one
 * period. onCreate binds the views and then posts the user's id, org code and org type to
 * AppConfig.myOrderStatistic. A reply whose "error" is "0" has its "data" parsed by Gson into a
 * TongJiModel, which setData writes into the day, month and year count and amount fields and the
 * coupon text. Tapping the day, month or year row opens JiaoYiListActivity with a "timetype"
 * extra, and the back row finishes the screen.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.ralmevex.model.TongJiModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTongJiActivity extends BaseActivity {

	private LinearLayout line_back, line_day, line_month, line_year;
	private TextView tv_title;
	private TextView tv_day_dan, tv_day_money, tv_month_dan, tv_month_money,
			tv_year_dan, tv_year_money, tv_zhengce;

	/**
	 * Shared by the three row branches of onClick; each branch replaces it with a new Intent
	 * before starting it.
	 */
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_tongji);

		initView();

		// initView must run first, because setData writes to the TextView fields that initView
		// assigns.
		myOrderStatistic();
	}

	private void initView() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		// Every listener set here is the activity itself, so all clicks reach onClick below and
		// are told apart by view id.
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("供货单统计");

		tv_day_dan = (TextView) findViewById(R.id.tv_day_dan);
		tv_day_money = (TextView) findViewById(R.id.tv_day_money);
		tv_month_dan = (TextView) findViewById(R.id.tv_month_dan);
		tv_month_money = (TextView) findViewById(R.id.tv_month_money);
		tv_year_dan = (TextView) findViewById(R.id.tv_year_dan);
		tv_year_money = (TextView) findViewById(R.id.tv_year_money);
		tv_zhengce = (TextView) findViewById(R.id.tv_zhengce);

		line_day = (LinearLayout) findViewById(R.id.line_day);
		line_day.setOnClickListener(this);
		line_month = (LinearLayout) findViewById(R.id.line_month);
		line_month.setOnClickListener(this);
		line_year = (LinearLayout) findViewById(R.id.line_year);
		line_year.setOnClickListener(this);

	}

	/**
	 * Each getter's value goes straight to setText, so the counts and amounts appear exactly as
	 * the server sent them, with no formatting.
	 */
	private void setData(TongJiModel tongJiModel) {
		tv_day_dan.setText(tongJiModel.getDaycount());
		tv_day_money.setText(tongJiModel.getDaymoney());
		tv_month_dan.setText(tongJiModel.getMonthcount());
		tv_month_money.setText(tongJiModel.getMonthmoney());
		tv_year_dan.setText(tongJiModel.getYearcount());
		tv_year_money.setText(tongJiModel.getYearmoney());
		tv_zhengce.setText(tongJiModel.getCoupon());
	}

	private void myOrderStatistic() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		// The request is built from AppConfig.loginModel, so that model must be set before this
		// screen opens.
		params.put("uid", AppConfig.loginModel.getId());
		params.put("code", AppConfig.loginModel.getOgcode());
		params.put("orgtype", AppConfig.loginModel.getType());

		RequstClient.post(AppConfig.myOrderStatistic, params,
				new LoadCacheResponseHandler(OrderTongJiActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String data) {
								super.onSuccess(data);
								// dlg is dismissed before parsing, so it closes even when the
								// reply is not valid JSON.
								dlg.dismiss();
								try {
									JSONObject jsons = new JSONObject(data);
									Logs.debug(jsons.toString());
									String error = jsons.optString("error");
									String total = jsons.optString("total");
									String errorMsg = jsons
											.optString("errorMsg");

									// Only an "error" of exactly "0" counts as success; any other
									// value, or a missing key (optString gives ""), shows the
									// server's errorMsg as a toast.
									if (!error.equals("")
											&& error.equals("0")) {
										// If "error" is "0" but "data" is absent, nothing is
										// updated and no message is shown.
										if (jsons.has("data")) {
											Gson gson = new Gson();
											TongJiModel tongJiModel = gson
													.fromJson(jsons
															.optString("data"),
															TongJiModel.class);
											setData(tongJiModel);
										}

									} else {
										Toast.makeText(
												getApplicationContext(),
												errorMsg, Toast.LENGTH_SHORT)
												.show();
									}
								} catch (JSONException e) {
									// A reply that cannot be parsed is only logged, so the user
									// sees no message and the fields keep their layout text.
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

		// The rows map to timetype values: day sends "1", month sends "3" and year sends "5".
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;

		case R.id.line_day:
			intent = new Intent(OrderTongJiActivity.this,
					JiaoYiListActivity.class);
			intent.putExtra("timetype", "1");
			startActivity(intent);
			break;
		case R.id.line_month:
			intent = new Intent(OrderTongJiActivity.this,
					JiaoYiListActivity.class);
			intent.putExtra("timetype", "3");
			startActivity(intent);
			break;
		case R.id.line_year:
			intent = new Intent(OrderTongJiActivity.this,
					JiaoYiListActivity.class);
			intent.putExtra("timetype", "5");
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
