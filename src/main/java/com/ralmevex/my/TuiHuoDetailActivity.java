/*
 * Shows the details of one return record chosen by the "id" string in the launching Intent.
 * onCreate binds every TextView in initViews and then, only for a non-empty id, calls returnView.
 * returnView posts the id together with the user fields from AppConfig.loginModel to the
 * returnView endpoint. When the JSON reply has error "0" and a "data" entry, Gson maps that entry
 * into a TuiHuoDetailModel, which setData copies into the views. Tapping the back bar closes the
 * screen through onClick.
 */
package com.ralmevex.my;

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
import com.ralmevex.model.TuiHuoDetailModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiHuoDetailActivity extends BaseActivity{

	private LinearLayout line_back;
	private TextView tv_title;
	private TextView tv_orderNum, tv_zhuangtai, tv_type, tv_anhao, tv_vin, tv_chepai;
	private TextView tv_carType, tv_changshang, tv_chezu, tv_xiulichang, tv_xiulichang_mobile, tv_peijianshang;
	private TextView tv_peijianshang_mobile, tv_shouhuoren, tv_lxrMobile, tv_lxrAddress, tv_yuanyin, tv_goodsDetail;
	
	private String id;
	/**
	 * Stays null until a reply with error "0" and a "data" entry arrives; only the success
	 * callback assigns it, and only setData reads it.
	 */
	private TuiHuoDetailModel model;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuihuo_detail);
		id = getIntent().getStringExtra("id");
		initViews();
		// With a null or empty id no request is sent, so the views keep whatever text the layout
		// gives them.
		if (id!=null&&!id.equals("")) {
			returnView(id);
		}
	}
	
	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		// Passing this works because BaseActivity is a View.OnClickListener; the click lands in
		// onClick at the end of the class.
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
		tv_zhuangtai = (TextView) findViewById(R.id.tv_zhuangtai);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_anhao = (TextView) findViewById(R.id.tv_anhao);
		tv_vin = (TextView) findViewById(R.id.tv_vin);
		tv_chepai = (TextView) findViewById(R.id.tv_chepai);
		tv_carType = (TextView) findViewById(R.id.tv_carType);
		tv_changshang = (TextView) findViewById(R.id.tv_changshang);
		tv_chezu = (TextView) findViewById(R.id.tv_chezu);
		tv_xiulichang = (TextView) findViewById(R.id.tv_xiulichang);
		tv_xiulichang_mobile = (TextView) findViewById(R.id.tv_xiulichang_mobile);
		tv_peijianshang = (TextView) findViewById(R.id.tv_peijianshang);
		tv_peijianshang_mobile = (TextView) findViewById(R.id.tv_peijianshang_mobile);
		tv_shouhuoren = (TextView) findViewById(R.id.tv_shouhuoren);
		tv_lxrMobile = (TextView) findViewById(R.id.tv_lxrMobile);
		tv_lxrAddress = (TextView) findViewById(R.id.tv_lxrAddress);
		tv_yuanyin = (TextView) findViewById(R.id.tv_yuanyin);
		tv_goodsDetail = (TextView) findViewById(R.id.tv_goodsDetail);
	}
	
	/**
	 * Must only run after model is set. Each getter's value goes straight into its view, and
	 * TextView treats a null text as empty, so missing fields show as blank.
	 */
	private void setData() {
		tv_orderNum.setText(model.getSuserial());
		tv_zhuangtai.setText(model.getEnabled());
		tv_type.setText(model.getSupplyType());
		tv_vin.setText(model.getSuvin());
		tv_chepai.setText(model.getSucarcode());
		tv_carType.setText(model.getSucar());
		tv_changshang.setText(model.getFactory());
		tv_chezu.setText(model.getCarClass());
		tv_xiulichang.setText(model.getOrganname());
		tv_xiulichang_mobile.setText(model.getPhone());
		tv_peijianshang.setText(model.getBuorganname());
		tv_peijianshang_mobile.setText(model.getBuphone());
		tv_shouhuoren.setText(model.getConsignee());
		tv_lxrMobile.setText(model.getMobile());
		tv_lxrAddress.setText(model.getAddress());
		tv_yuanyin.setText(model.getReason());
		tv_goodsDetail.setText(model.getDetail());
	}
	
	/**
	 * The progress dialog is shown before the post, and both callbacks dismiss dlg first, so the
	 * dialog never outlives the request.
	 */
	private void returnView(String id) {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("ogcode", AppConfig.loginModel.getOgcode());
		params.put("type", AppConfig.loginModel.getType());
		params.put("id", id);
		RequstClient.post(AppConfig.returnView, params,
				new LoadCacheResponseHandler(this, new LoadDatahandler() {
					public void onSuccess(String data) {
						super.onSuccess(data);
						dlg.dismiss();
						JSONObject jsons;
						try {
							jsons = new JSONObject(data);
							Logs.debug(jsons.toString());
							// optString returns "" for a missing key, so the empty check is what
							// rejects a reply without "error". Any value other than "0" leaves the
							// screen unchanged and shows no message.
							String error = jsons.optString("error");
							jsons.optString("total");
							jsons.optString("errorMsg");
							if (error != null && !error.equals("")) {
								if (error.equals("0")) {
									if (jsons.has("data")) {
										Gson gson = new Gson();
										// optString("data") gives the data object back as JSON
										// text, and Gson fills the model's fields by matching
										// names.
										model = gson.fromJson(jsons.optString("data"), TuiHuoDetailModel.class);
										if (model!=null) {
											setData();
										}
									}
								}
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is only printed; the dialog was
							// already dismissed before parsing began.
							e.printStackTrace();
						}
					}

					// Transport or handler failures show the message they carry as a short toast.
					public void onFailure(String error, String message) {
						super.onFailure(error, message);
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
		// The back bar only finishes this activity; no state needs saving.
		case R.id.line_back:
			finish();
			break;
		
		default:
			break;
		}
	}
}
