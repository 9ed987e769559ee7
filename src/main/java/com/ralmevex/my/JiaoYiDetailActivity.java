/*
 * Shows one order's details: onCreate reads the id, isread and msgid extras and, when id is
 * present, orderView posts them to AppConfig.orderView and setData fills the views from the parsed
 * JiaoYiDetailModel. The read report is sent only until the first successful load, because success
 * resets isread to -1. Tapping the logistics edit link opens UpdateWuLiuFeiActivity for the same
 * id, and the values come back through onResume's reload, which clears the flag so it happens
 * once.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.BaoXianModel;
import com.ralmevex.model.BeiZhuModel;
import com.ralmevex.model.JiaoYiDetailModel;
import com.ralmevex.model.JiaoYiWuliuModel;
import com.ralmevex.model.OrderBaseModel;
import com.ralmevex.model.OrderCarModel;
import com.ralmevex.utils.Logs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one order, looked up by the "id" extra: base, car, insurance, logistics (with the link
 * to its editor), repair shop, dealer and notes. Opened from an unread message ("msgid",
 * "isread") it reports the message read.
 */
public class JiaoYiDetailActivity extends BaseActivity {
	/**
	 * Indexed directly by the logistics record's wuyueType, so the order of entries is the code
	 * mapping: 0 shows 卖公司寄达, 1 shows 卖公司自提 and 2 shows 物流送货上门.
	 */
	private static final String[] WUYUE_TYPES = { "卖公司寄达", "卖公司自提", "物流送货上门" };

	private LinearLayout line_back, xlc_mingxi, phs_mingxi;
	private TextView tv_title, tv_updateWuliu, tv_orderNum, organname, sucar, sudatetime, tv_price, suStatus, supplyType;
	private TextView bah_vin, bah_cartype, bah_changshang, bah_chezu, bah_carhao;
	private TextView bx_num, bx_gongsi, bx_shenheren, bx_tjren, bx_shenhetime;
	private TextView tv_wuliugs, tv_expressNo, tv_wuyueType, tv_money, tv_wuliuremark;
	private TextView tv_xlcname, tv_xlcaddress, tv_xlcren, tv_xlcphone;
	private TextView pjs_name, pjs_address, pjs_manager, pjs_phone, beizhu, tv_pay;

	private String id;
	/**
	 * -1 stands for an extra that was not given; only an isread above -1 makes orderView attach
	 * the read report.
	 */
	private int isread = -1;
	private int msgid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaoyi_detail);
		id = getIntent().getStringExtra("id");
		isread = getIntent().getIntExtra("isread", -1);
		msgid = getIntent().getIntExtra("msgid", -1);
		initViews();
		// Without an id no request is made, and the views keep their layout texts.
		if (id != null && !id.equals("")) {
			orderView();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set by the logistics editor on success: show the new values.
		if (AppConfig.isOnResume) {
			AppConfig.isOnResume = false;
			orderView();
		}
	}

	private void initViews() {
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("订单详情");
		tv_orderNum = (TextView) findViewById(R.id.tv_orderNum);
		organname = (TextView) findViewById(R.id.organname);
		sucar = (TextView) findViewById(R.id.sucar);
		sudatetime = (TextView) findViewById(R.id.sudatetime);
		tv_price = (TextView) findViewById(R.id.tv_price);
		suStatus = (TextView) findViewById(R.id.suStatus);
		supplyType = (TextView) findViewById(R.id.supplyType);
		bah_vin = (TextView) findViewById(R.id.bah_vin);
		bah_cartype = (TextView) findViewById(R.id.bah_cartype);
		bah_changshang = (TextView) findViewById(R.id.bah_changshang);
		bah_chezu = (TextView) findViewById(R.id.bah_chezu);
		bah_carhao = (TextView) findViewById(R.id.bah_carhao);
		bx_num = (TextView) findViewById(R.id.bx_num);
		bx_gongsi = (TextView) findViewById(R.id.bx_gongsi);
		bx_shenheren = (TextView) findViewById(R.id.bx_shenheren);
		bx_tjren = (TextView) findViewById(R.id.bx_tjren);
		bx_shenhetime = (TextView) findViewById(R.id.bx_shenhetime);
		tv_updateWuliu = (TextView) findViewById(R.id.tv_updateWuliu);
		tv_updateWuliu.setOnClickListener(this);
		tv_wuliugs = (TextView) findViewById(R.id.tv_wuliugs);
		tv_expressNo = (TextView) findViewById(R.id.tv_expressNo);
		tv_wuyueType = (TextView) findViewById(R.id.tv_wuyueType);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_wuliuremark = (TextView) findViewById(R.id.tv_wuliuremark);
		xlc_mingxi = (LinearLayout) findViewById(R.id.xlc_mingxi);
		tv_xlcname = (TextView) findViewById(R.id.tv_xlcname);
		tv_xlcaddress = (TextView) findViewById(R.id.tv_xlcaddress);
		tv_xlcren = (TextView) findViewById(R.id.tv_xlcren);
		tv_xlcphone = (TextView) findViewById(R.id.tv_xlcphone);
		phs_mingxi = (LinearLayout) findViewById(R.id.phs_mingxi);
		pjs_name = (TextView) findViewById(R.id.pjs_name);
		pjs_address = (TextView) findViewById(R.id.pjs_address);
		pjs_manager = (TextView) findViewById(R.id.pjs_manager);
		pjs_phone = (TextView) findViewById(R.id.pjs_phone);
		beizhu = (TextView) findViewById(R.id.beizhu);
		tv_pay = (TextView) findViewById(R.id.tv_pay);
	}

	/**
	 * Copies one parsed order into the views. base, car and wuliu2 are read without null checks,
	 * while baoxian, repair and business are each checked, and repair and business also hide their
	 * whole block when absent.
	 */
	private void setData(JiaoYiDetailModel model) {
		OrderBaseModel base = model.getBase();
		tv_orderNum.setText(base.getSuserial());
		organname.setText(base.getOrganname());
		sucar.setText(base.getSucar());
		sudatetime.setText(base.getSudatetime());
		tv_price.setText(base.getPaystatus());
		suStatus.setText(base.getSuStatus());
		// Written as "1".equals(...) so a null supplyType still works: "1" shows 求购 and anything
		// else, null included, shows 供应.
		supplyType.setText("1".equals(base.getSupplyType()) ? "求购" : "供应");
		// ispay is an int here: 1 shows 已支付 and every other value shows 未支付.
		tv_pay.setText(model.getIspay() == 1 ? "已支付" : "未支付");
		OrderCarModel car = model.getCar();
		bah_vin.setText(car.getVin());
		bah_cartype.setText(car.getSucar());
		bah_changshang.setText(car.getFactory());
		bah_chezu.setText(car.getCarclass());
		bah_carhao.setText(car.getSucarcode());
		BaoXianModel baoxian = model.getBaoxian();
		// When baoxian is null, the insurance texts are not touched.
		if (baoxian != null) {
			bx_num.setText(baoxian.getReferee());
			bx_gongsi.setText(baoxian.getOrganname());
			bx_shenheren.setText(baoxian.getAudituser());
			bx_tjren.setText(baoxian.getSureport());
			bx_shenhetime.setText(baoxian.getAudittime());
		}
		JiaoYiWuliuModel wuliu = model.getWuliu2();
		tv_wuliugs.setText(wuliu.getWuliuName());
		tv_expressNo.setText(wuliu.getExpressNo());
		tv_wuyueType.setText(WUYUE_TYPES[wuliu.getWuyueType()]);
		tv_money.setText(wuliu.getMoney());
		tv_wuliuremark.setText(wuliu.getRemark());
		// Visibility is set on every call, so a reload that drops the repair shop hides a block
		// shown earlier.
		xlc_mingxi.setVisibility(model.getRepair() == null ? View.GONE : View.VISIBLE);
		if (model.getRepair() != null) {
			tv_xlcname.setText(model.getRepair().getOrganname());
			tv_xlcaddress.setText(model.getRepair().getAddress());
			tv_xlcren.setText(model.getRepair().getManager());
			tv_xlcphone.setText(model.getRepair().getPhone());
		}
		phs_mingxi.setVisibility(model.getBusiness() == null ? View.GONE : View.VISIBLE);
		if (model.getBusiness() != null) {
			pjs_name.setText(model.getBusiness().getOrganname());
			pjs_address.setText(model.getBusiness().getAddress());
			pjs_manager.setText(model.getBusiness().getManager());
			pjs_phone.setText(model.getBusiness().getPhone());
		}
		// replist is the notes list as JSON text
		String notes = "";
		// Parses replist, which is JSON text, into notes and joins them one per line as trdate, a
		// space, createBy, a full-width colon and sunote; e.g. two notes give "d1 u1：a" and then
		// "d2 u2：b" on the next line, with a line break only between entries.
		List<BeiZhuModel> replist = new Gson().fromJson(model.getReplist(), new TypeToken<List<BeiZhuModel>>() {
		}.getType());
		if (replist != null) {
			for (BeiZhuModel note : replist) {
				notes += (notes.equals("") ? "" : "\n") + note.getTrdate() + " " + note.getCreateBy() + "：" + note.getSunote();
			}
		}
		// An empty join, from no list or no notes, shows 暂无备注 instead.
		beizhu.setText(notes.equals("") ? "暂无备注" : notes);
	}

	/**
	 * Posts the order lookup with the order id, the user's id as uid and the organisation code,
	 * showing a progress dialog until a reply or failure arrives.
	 */
	private void orderView() {
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("uid", AppConfig.loginModel.getId());
		params.put("ogcode", AppConfig.loginModel.getOgcode());
		// The read report fields are sent only while isread is above -1, i.e. when the screen was
		// opened from a message and no load has succeeded yet.
		if (isread > -1) {
			params.put("loginid", AppConfig.loginModel.getId());
			params.put("isread", isread);
			params.put("msgid", msgid);
		}
		RequstClient.post(AppConfig.orderView, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				// The dialog is dismissed before parsing, so it closes even when the body is not
				// valid JSON.
				dlg.dismiss();
				try {
					JSONObject jsons = new JSONObject(data);
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					String errorMsg = jsons.optString("errorMsg");
					// Success needs error equal to "0" and a data key; otherwise the reply's
					// errorMsg is shown as a toast.
					if (error.equals("0") && jsons.has("data")) {
						// Cleared before setData so later reloads, such as the one from onResume,
						// do not send the read report again.
						isread = -1;
						setData(new Gson().fromJson(jsons.optString("data"), JiaoYiDetailModel.class));
					} else {
						Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				// On a transport failure, the handler's message is shown as a toast.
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
		case R.id.tv_updateWuliu:
			// Opens the logistics editor for this order id; the updated values come back through
			// the onResume reload.
			Intent intent = new Intent(this, UpdateWuLiuFeiActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
