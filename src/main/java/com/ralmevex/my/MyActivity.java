/*
 * Shows the "my" screen: the avatar and name of the user cached under "UserCache", plus rows that
 * open feature screens. quanxian shows or hides rows by the user's numeric type. It runs once the
 * views are bound and again on every resume, after onResume has reloaded AppConfig.loginModel from
 * shared preferences. onClick sends users with no loaded model to LoginActivity for most rows; the
 * wallet and manager rows first call a server endpoint and pick the next screen from its reply. A
 * first back press opens a two-second window in which a second press ends the process.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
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
import com.ralmevex.model.GuanJiaModel;
import com.ralmevex.model.LoginModel;
import com.ralmevex.money.OpenAccountActivity;
import com.ralmevex.money.QianBaoHomeActivity;
import com.ralmevex.more.ErWeiMaActivity;
import com.ralmevex.more.MoreActivity;
import com.ralmevex.utils.Logs;
import com.ralmevex.utils.SharedPreferencesUtil;
import com.ralmevex.view.CircularImage;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity {

	private LinearLayout line_back;//返回
	private LinearLayout linear_right_image;//设置
	private ImageView image_righticon;//设置图标
	private TextView tv_title;//标题
	
	private CircularImage image_my;//用户头像
	private TextView tv_userName;//用户用户名
	
	private LinearLayout line_myInfo;//我的信息
	private LinearLayout line_qianbao;//我的钱包
	private LinearLayout line_guanjia;//管家
	private LinearLayout line_beizhu;//备注
	private LinearLayout line_erweima;//我的二维码
	private LinearLayout line_xiulicheng;//我的修理厂
	private LinearLayout line_huibao;
	private LinearLayout line_jiaoyi;//我的交易
	private LinearLayout line_tuihuo;//我的退货
	private LinearLayout line_callList;//我的报修
	private LinearLayout line_shoucang;//我的收藏
	private LinearLayout line_myMessage;//我的消息
	private LinearLayout line_wenti;//我的问题
	
	private View view_huibao;
	private View view_xiulicheng;
	private View view_qianbao;
	private View view_guanjia;
	/**
	 * JSON text of the logged-in LoginModel as last read from the "UserCache" preference; it is
	 * empty when nothing is cached.
	 */
	private String UserCache;
	/**
	 * True for 2000 ms after a first back press; a back press while it is true exits.
	 */
	private boolean isExit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_activity);
		initViews();
		// quanxian uses the view fields set by initViews, so it must run after it.
		quanxian();
	}
	
	/**
	 * Does nothing when no user is loaded, leaving the rows as the layout declares them. getType
	 * must hold a decimal integer string for parseInt.
	 */
	private void quanxian() {
		if(AppConfig.loginModel != null){
			int type = Integer.parseInt(AppConfig.loginModel.getType());
			switch(type){
			// Type 6 hides the wallet and manager rows with their divider views and shows the
			// repair-shop and huibao rows; every other type gets the reverse. Each branch sets all
			// eight views explicitly, so a type change picked up on resume is fully applied.
			case 6://6是修理厂
				view_qianbao.setVisibility(View.GONE);
				line_qianbao.setVisibility(View.GONE);
				view_guanjia.setVisibility(View.GONE);
				line_guanjia.setVisibility(View.GONE);
				view_xiulicheng.setVisibility(View.VISIBLE);
				line_xiulicheng.setVisibility(View.VISIBLE);
				line_huibao.setVisibility(View.VISIBLE);
				view_huibao.setVisibility(View.VISIBLE);
				break;
			default:
				view_xiulicheng.setVisibility(View.GONE);
				line_xiulicheng.setVisibility(View.GONE);
				line_huibao.setVisibility(View.GONE);
				view_huibao.setVisibility(View.GONE);
				view_qianbao.setVisibility(View.VISIBLE);
				line_qianbao.setVisibility(View.VISIBLE);
				view_guanjia.setVisibility(View.VISIBLE);
				line_guanjia.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so that a login or profile change made on another screen shows
		// here. An empty cache leaves AppConfig.loginModel as it was rather than clearing it.
		UserCache = SharedPreferencesUtil.getInstance(this).getValue("UserCache", "");
		if(!UserCache.equals("")){
			Gson gson = new Gson();
			AppConfig.loginModel = gson.fromJson(UserCache, LoginModel.class);
		}
		if(AppConfig.loginModel != null){
			loader.displayImage(AppConfig.loginModel.getAvator(), image_my, options);
			tv_userName.setText(AppConfig.loginModel.getOrgname());
		}else{
			// With no user loaded, the name text becomes a login prompt and the avatar is loaded
			// from an empty address.
			loader.displayImage("", image_my, options);
			tv_userName.setText("点击登录");
		}
		// Run again because the reloaded user may have a different type than at onCreate.
		quanxian();
	}

	private void initViews() {
		view_huibao=findViewById(R.id.view_huibao);
		view_xiulicheng=findViewById(R.id.view_xiulicheng); 
		view_qianbao=findViewById(R.id.view_qianbao);
		view_guanjia=findViewById(R.id.view_guanjia);
		line_xiulicheng= (LinearLayout) findViewById(R.id.line_xiulicheng);
		line_xiulicheng.setOnClickListener(this);
		line_erweima = (LinearLayout) findViewById(R.id.line_erweima);
		line_erweima.setOnClickListener(this);
		
		line_guanjia= (LinearLayout) findViewById(R.id.line_guanjia);
		line_guanjia.setOnClickListener(this);
		
		line_wenti= (LinearLayout) findViewById(R.id.line_wenti);
		line_wenti.setOnClickListener(this);
		
		line_beizhu= (LinearLayout) findViewById(R.id.line_beizhu);
		line_beizhu.setOnClickListener(this);
		
		line_back = (LinearLayout) findViewById(R.id.line_back);
		// The back row is hidden; the right-hand slot is shown with the settings icon and opens
		// MoreActivity through onClick.
		line_back.setVisibility(View.GONE);
		
		linear_right_image = (LinearLayout) findViewById(R.id.linear_right_image);
		linear_right_image.setOnClickListener(this);
		linear_right_image.setVisibility(View.VISIBLE);
		
		image_righticon = (ImageView) findViewById(R.id.image_righticon);
		image_righticon.setImageDrawable(getResources().getDrawable(R.drawable.shezhi2));
		
		tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的");
		
		image_my = (CircularImage) findViewById(R.id.image_my);
		tv_userName = (TextView) findViewById(R.id.tv_userName);
		
		line_qianbao = (LinearLayout) findViewById(R.id.line_qianbao);
		line_qianbao.setOnClickListener(this);
		line_myInfo = (LinearLayout) findViewById(R.id.line_myInfo);
		line_myInfo.setOnClickListener(this);
		line_callList = (LinearLayout) findViewById(R.id.line_callList);
		line_callList.setOnClickListener(this);
		line_myMessage = (LinearLayout) findViewById(R.id.line_myMessage);
		line_myMessage.setOnClickListener(this);
		line_jiaoyi = (LinearLayout) findViewById(R.id.line_jiaoyi);
		line_jiaoyi.setOnClickListener(this);
		line_shoucang = (LinearLayout) findViewById(R.id.line_shoucang);
		line_shoucang.setOnClickListener(this);
		line_tuihuo = (LinearLayout) findViewById(R.id.line_tuihuo);
		line_tuihuo.setOnClickListener(this);
		line_huibao = (LinearLayout) findViewById(R.id.line_huibao);
		line_huibao.setOnClickListener(this);
		
	}
	
	
	/**
	 * 
	 * 功能：请求钱包开通的接口
	 */
	private void wallet(){
		// Sends the organisation id and type of the loaded user to ask whether a wallet account
		// exists.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("organId", AppConfig.loginModel.getOrgid());
		params.put("orgtype", AppConfig.loginModel.getType());
		RequstClient.post(AppConfig.wallet,
				params, new LoadCacheResponseHandler(MyActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								// dlg is dismissed in both callbacks, before the reply is parsed.
								dlg.dismiss();
								try {
									JSONObject jsons = new JSONObject(content);
									Logs.debug(jsons.toString());
									String error = jsons.optString("error");
									jsons.optString("total");
									String errorMsg = jsons.optString("errorMsg");
									// Only "0" leads to the wallet home; for example, error "1"
									// shows errorMsg and opens OpenAccountActivity. A "0" reply
									// without "data" navigates nowhere.
									if (!error.equals("") && error.equals("0")){
										if(jsons.has("data")){
											Gson gson = new Gson();
											JSONObject json = new JSONObject(jsons.optString("data"));
											String account = json.optString("account");
											String userCahe = SharedPreferencesUtil.getInstance(MyActivity.this).getValue(
													"UserCache", "");
											// The model is rebuilt from the stored JSON, given the
											// returned account and saved back, so the cache and
											// AppConfig.loginModel agree. The next tap on the
											// wallet row then sees a non-empty account and skips
											// this request.
											AppConfig.loginModel = gson.fromJson(userCahe, LoginModel.class);
											AppConfig.loginModel.setAccount(account);
											SharedPreferencesUtil.getInstance(MyActivity.this).setValue("UserCache", gson.toJson(AppConfig.loginModel));
											startActivity(new Intent(MyActivity.this, QianBaoHomeActivity.class));
										}
									}else{
										Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
										startActivity(new Intent(MyActivity.this, OpenAccountActivity.class));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								dlg.dismiss();
								Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
							}

						}));
	}
	
	/**
	 * 功能：调用账户管家的接口
	 */
	private void mymanager(){
		// Posts only the organisation id. On "0", the "data" object becomes a GuanJiaModel passed
		// to GuanJiaActivity as the Serializable extra "model"; any other error value shows
		// errorMsg and opens BindGuanJianActivity.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("orgid", AppConfig.loginModel.getOrgid());
		RequstClient.post(AppConfig.mymanager,
				params, new LoadCacheResponseHandler(MyActivity.this,
						new LoadDatahandler() {

							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								dlg.dismiss();
								try {
									JSONObject jsons = new JSONObject(content);
									Logs.debug(jsons.toString());
									String error = jsons.optString("error");
									jsons.optString("total");
									String errorMsg = jsons.optString("errorMsg");
									if (!error.equals("") && error.equals("0")){
										if(jsons.has("data")){
											Gson gson = new Gson();
											GuanJiaModel model = gson.fromJson(jsons.optString("data"), GuanJiaModel.class);
											Intent intent = new Intent(getApplicationContext(), GuanJiaActivity.class);
											Bundle bundle = new Bundle();
											bundle.putSerializable("model", model);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									}else{
										Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
										startActivity(new Intent(getApplicationContext(), BindGuanJianActivity.class));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(String error, String content) {
								super.onFailure(error, content);
								dlg.dismiss();
								Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();
							}

						}));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.line_beizhu://备注
			if(AppConfig.loginModel != null){
				startActivity(new Intent(MyActivity.this, MyBeiZhuActivity.class));
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_myInfo://我的信息
			if(AppConfig.loginModel != null){
				startActivity(new Intent(MyActivity.this, MyInfoActivity.class));
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
			
		case R.id.line_qianbao://我的钱包
			if(AppConfig.loginModel != null){
				// A null or empty cached account triggers wallet(), whose reply chooses between
				// the wallet home and account opening. A non-empty account opens the wallet home
				// without a request.
				if(AppConfig.loginModel.getAccount() == null || AppConfig.loginModel.getAccount().equals("")){
					//先查询是否开通过钱包
					wallet();
				}else{
					startActivity(new Intent(MyActivity.this, QianBaoHomeActivity.class));
				}
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_guanjia://管家
			if(AppConfig.loginModel != null){
				mymanager();
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_erweima://我的二维码
			startActivity(new Intent(MyActivity.this, ErWeiMaActivity.class));
			break;
		case R.id.line_xiulicheng://我的修理厂
			if(AppConfig.loginModel != null){
				startActivity(new Intent(MyActivity.this, MyXiuLiListActivity.class));
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_huibao:
			if(AppConfig.loginModel != null){
				Intent intent = new Intent(MyActivity.this, MyXiuLiListActivity.class);
				// Opens the same list as the repair-shop row, marked by the extra isHuiBao=1.
				intent.putExtra("isHuiBao", 1);
				startActivity(intent);
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_jiaoyi://我的交易
			if(AppConfig.loginModel != null){
				startActivity(new Intent(MyActivity.this, OrderTongJiActivity.class));
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_tuihuo://我的退货
			if(AppConfig.loginModel != null){
				startActivity(new Intent(MyActivity.this, TuiHuoListActivity.class));
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_callList://我的报修
			if(AppConfig.loginModel != null){
				startActivity(new Intent(MyActivity.this, CallListActivity.class));
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_shoucang://我的收藏
			if(AppConfig.loginModel != null){
				startActivity(new Intent(MyActivity.this, ShouCangListActivity.class));
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_myMessage://我的消息
			if(AppConfig.loginModel != null){
				startActivity(new Intent(MyActivity.this, MyMessageActivity.class));
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
		case R.id.line_wenti://我的问题
			if(AppConfig.loginModel != null){
				startActivity(new Intent(MyActivity.this, MyWenTiActivity.class));
			}else{
				startActivity(new Intent(MyActivity.this, LoginActivity.class));
			}
			break;
			
		case R.id.linear_right_image://设置
			startActivity(new Intent(MyActivity.this, MoreActivity.class));
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 按两次返回键退出程序
        // Only the back key is handled here; other keys go straight to the superclass.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK://返回键
    		try{
    			// A second back press inside the window finishes the activity and kills the app's
    			// process.
    			if(isExit){
    				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    				finish();
    				android.os.Process.killProcess(android.os.Process.myPid());
    				finish();
    			}else{
    				// On the first press the flag is set, the prompt is shown, and a Timer task is
    				// scheduled that clears the flag after 2000 ms and cancels its own timer.
    				// Returning true consumes the press, so the activity stays open. For example,
    				// presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms only
    				// show the prompt twice.
    				isExit = true;
    				Toast.makeText(MyActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
    				Timer tExit = new Timer();
    				tExit.schedule(new TimerTask(){
    					public void run(){
    						isExit = false;
    						tExit.cancel();
    					}
    				}, 2000);
    				return true;
    			}
    		}catch(Exception e){
    			// Any exception in this branch finishes the activity, and the method then falls
    			// through to the superclass handler.
    			finish();
    		}
            break;
        default:
            break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
