/*
 * Lets the user change the logistics fee on the record whose id arrives in the "id" extra: they
 * enter fee, tracking number and an optional remark, pick a payment mode and a logistics company,
 * and the values are posted to AppConfig.wuliuEdit. The company comes from the public static
 * wuliuModel, which this class only reads, and onResume shows its name each time the screen
 * returns to the front. Tapping the company row opens SelectCityActivity right away when
 * AppConfig.shipCity is cached; otherwise getCityIdByname first turns AppConfig.city into a
 * CityModel, caches it and then opens the same screen. A reply with error "0" sets
 * AppConfig.isOnResume and closes the screen.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.home.SelectCityActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.BusinessByBrandModel;
import com.ralmevex.model.CityModel;
import com.ralmevex.utils.Logs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流费修改
 *
 */
public class UpdateWuLiuFeiActivity extends  BaseActivity{
	private LinearLayout line_back;
	private TextView tv_title;
	private TextView btn_submit;
	/**
	 * Static, so its value outlives this activity; submit refuses to run while it is null, and it
	 * supplies getOrganId() as "shipid" and getId() as "lineid".
	 */
	public static BusinessByBrandModel wuliuModel;//物流公司
	private LinearLayout line_wuliu;
	private TextView text_wuliu;
	
	private EditText edit_feiyong;//物流费
	private EditText edit_danhao;//物流单号
	private EditText edit_beizhu;//备注
	private RadioGroup  radio_paystatus;

	private String sid;
	/**
	 * Starts at 1 to match the first option, so 1 is sent if the user never touches the radio
	 * group; only the change listener in initView updates it.
	 */
	private int type=1;//支付方式  1、先付  2、回付   3、到付  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_wuliufei);
		// May be null when the extra is missing; it is stored and later sent unchanged as "sid".
		sid=getIntent().getStringExtra("id");
		
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Null until a company has been picked, so the first resume leaves the label as the layout
		// set it.
		if(wuliuModel!=null){
			text_wuliu.setText(wuliuModel.getName());
		}
	}
	private void initView(){
		line_back=(LinearLayout)findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("修改物流费");
		
		line_wuliu=(LinearLayout)findViewById(R.id.line_wuliu);
		line_wuliu.setOnClickListener(this);
		
		edit_feiyong=(EditText)findViewById(R.id.edit_feiyong);
		edit_danhao=(EditText)findViewById(R.id.edit_danhao);
		edit_beizhu=(EditText)findViewById(R.id.edit_beizhu);
		btn_submit=(TextView)findViewById(R.id.btn_submit);
		text_wuliu=(TextView)findViewById(R.id.text_wuliu);
		btn_submit.setOnClickListener(this);
		
		radio_paystatus=(RadioGroup)findViewById(R.id.radio_paystatus);
		radio_paystatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Any checked id other than these three leaves type at its previous value.
				if(arg1==R.id.rb_xianfu){
					type=1;
				}else if(arg1==R.id.rb_huifu){
					type=2;
				}else if(arg1==R.id.rb_daofu){
					type=3;
				}
				
			}
		});
		
	}
	
	/**
	 * 修改物流费接口
	 */

	private void wuliuEdit(String sid ,String shipmoney,String remark,String expressNo,String shipid ,String lineid){
		// The dialog shown here is dismissed in both callbacks below via dlg.
		showProgressDialog(); 
		RequestParams params = new RequestParams();
		params.put("uid", AppConfig.loginModel.getId());
		params.put("ogcode", AppConfig.loginModel.getOgcode());
		params.put("shipmoney",shipmoney); 
		params.put("sid", sid);  
		params.put("remark", remark);
		params.put("expressNo", expressNo);	
		params.put("ogtype", AppConfig.loginModel.getType());
		// Sends the field set by the radio listener, not a method argument.
		params.put("type", type);
		params.put("shipid", shipid);
		params.put("lineid", lineid);		
		
		RequstClient.post(AppConfig.wuliuEdit, params, new LoadCacheResponseHandler(this , new LoadDatahandler(){

			@Override
			public void onSuccess(String data) { 
				super.onSuccess(data);
				dlg.dismiss();
				try {
					JSONObject jsons=new JSONObject(data);
					Logs.debug(jsons.toString());
					String error=jsons.optString("error");
					jsons.optString("total");
					String errorMsg=jsons.optString("errorMsg"); 
					// Only "0" closes the screen; a missing "error" gives "" from optString and
					// the screen stays open.
					if(!error.equals("")){
						if(error.equals("0")){
							AppConfig.isOnResume=true;
							finish(); 
						}
					}    
					// Runs for success and failure alike, so the server's errorMsg is shown even
					// when the screen is closing.
					Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();  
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
	/**
	 * Shows no progress dialog. getString throws on a missing "error", "total" or "errorMsg" key;
	 * the catch only logs, so nothing opens and no toast appears.
	 */
	private void getCityIdByname(String cityName){ 
		RequestParams params = new RequestParams();
		params.put("name",cityName); 
		RequstClient.post(AppConfig.getCityIdByname, params, new LoadCacheResponseHandler(this , new LoadDatahandler(){

			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				try {
					JSONObject jsons=new JSONObject(data);
					Logs.debug(jsons.toString());
					String error=jsons.getString("error");
					jsons.getString("total");
					jsons.getString("errorMsg"); 
					if(!error.equals("")){
						if(error.equals("0")){
							if(jsons.has("data")){
								Gson gson=new Gson();
								CityModel cityModel=gson.fromJson(jsons.optString("data"), CityModel.class); 
								
								if(cityModel!=null){
									// Cached globally, so the next tap on the company row skips
									// this lookup and opens the city screen directly.
									AppConfig.shipCity=cityModel;

									Intent intent = new Intent(UpdateWuLiuFeiActivity.this, SelectCityActivity.class); 
									intent.putExtra("cityType", -1);
									intent.putExtra("order", 1);
									startActivity(intent);	
								}
								
							}
						}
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
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_wuliu:
			if(AppConfig.shipCity!=null){
				Intent intent=new Intent(UpdateWuLiuFeiActivity.this , SelectCityActivity.class);
				intent.putExtra("cityType", -1);
				intent.putExtra("order", 1);
				startActivity(intent);
			}else{
				// With neither shipCity nor city set, the tap does nothing.
				if(AppConfig.city!=null){
					getCityIdByname(AppConfig.city);
				}
			}
			
			break;
		case R.id.btn_submit:
			String shipmoney=edit_feiyong.getText().toString();
			String remark=edit_beizhu.getText().toString();
			String expressNo=edit_danhao.getText().toString();
			// Checks run in order fee, tracking number, company, and stop at the first failure;
			// the remark may be empty, and text of only spaces passes.
			if(shipmoney.equals("")){
				Toast.makeText(getApplicationContext(), "请填写物流费", Toast.LENGTH_SHORT).show(); 
				return;
			}
			if(expressNo.equals("")){
				Toast.makeText(getApplicationContext(), "请填写物流单号", Toast.LENGTH_SHORT).show(); 
				return;
			}
			if(wuliuModel==null){
				Toast.makeText(getApplicationContext(), "请选择物流公司", Toast.LENGTH_SHORT).show(); 
				return;
			}
			wuliuEdit(sid, shipmoney, remark, expressNo,wuliuModel.getOrganId(),wuliuModel.getId());
			break;
		case R.id.line_back:
			finish();
			break;
		}
	}
}
