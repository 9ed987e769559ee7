/*
 * Shows the signed-in user's orders as a paged, pull-up-to-load list, filtered by static criteria
 * that persist across instances of this screen. onResume rebuilds a one-line summary of those
 * criteria and calls orderlist for page 1. Each later pull from the list's end requests the next
 * page, and the response handler either replaces or appends to the adapter's rows. A title-bar
 * popup and header buttons open other screens. The adapter calls back through payInterface: the
 * user picks a method in a dialog, createOrderBySid asks the server for a pay order, and pay
 * results are reported to mHandler.
 */
package com.ralmevex.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.JiaoYiAdapter;
import com.ralmevex.alipay.PayResult;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.PayInterface;
import com.ralmevex.model.BusinessByBrandModel;
import com.ralmevex.model.CreatePayOrderBean;
import com.ralmevex.model.JiaoYiModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JiaoYiListActivity extends BaseActivity {
	private PullToRefreshListView lv_order;
	private android.widget.TextView tv_title;
	/**
	 * These filter values are static, so they outlive this instance and can be set from outside
	 * the class. Each is an empty string when unset, and onResume reads them all to build the
	 * summary and the request.
	 */
	public static BusinessByBrandModel smodel;
	public static String bogcode = "";
	public static String ogcode = "";
	public static String inogcode = "";
	public static String timetype = "";
	public static String sstatus = "";
	public static String paystatus = "";
	private JiaoYiAdapter adapter;
	public List<JiaoYiModel> list;
	/**
	 * page is the last page requested. isEnd turns true once a later page comes back empty, after
	 * which pulls make no request.
	 */
	private int page = 1;
	private boolean isEnd = false;
	private TextView tv_search;
	private int type;
	private LinearLayout line_back,line_isNull;
	private PopupWindow regionPop;
	/**
	 * Holds 1 while the popup is shown and -1 after it is dismissed through one of its own views.
	 * openRegionPop flips its sign to toggle the popup.
	 */
	private int regionPopFlag;
	private ImageView image_righticon;
	private LinearLayout linear_right_image,linear_tongji;
	private String loginType = "";
	private String loginOgcode = "";
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiaoyilist_activity);
		initViews();
		page = 1;
		isEnd = false;
		// The login organisation code and type are read once here and then sent with every list
		// request as "code" and "type".
		loginOgcode = AppConfig.loginModel.getOgcode();
		loginType = AppConfig.loginModel.getType();
		if (getIntent().hasExtra("timetype")) timetype = getIntent().getStringExtra("timetype");
		AppConfig.isOnResume = true;// onResume shows the filter summary and loads page 1
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared right away, so the list reloads only when something sets
		// AppConfig.isOnResume back to true. Returning from a detail screen alone does not reload
		// it.
		if(AppConfig.isOnResume) {
			AppConfig.isOnResume = false;
			page = 1;
			isEnd = false;
			// All of timetype, paystatus and sstatus must be empty and smodel null for the "all"
			// text. Otherwise each set filter appends its label, and codes the switches don't list
			// add nothing.
			if(timetype.equals("")
					&& paystatus.equals("")
					&& sstatus.equals("")
					&&smodel==null) {
				tv_search.setText("查询条件：全部");
			}else {
				String searchText = "查询条件：";
				if(!timetype.equals("")) {
					// These codes must be numeric strings, because parseInt runs on any non-empty
					// value. For example, timetype "3" with paystatus "1" gives "查询条件：本月-已支付".
					int timeIndex = Integer.parseInt(timetype);
					switch (timeIndex) {
						case 1:
							searchText+="本日";
							break;
						case 3:
							searchText+="本月";
							break;
						case 5:
							searchText+="本年";
							break;
						default:
							break;
					}
				}
				if(!paystatus.equals("")){
					int payIndex = Integer.parseInt(paystatus);
					switch (payIndex) {
						case 1:
							searchText+="-已支付";
							break;
						case 2:
							searchText+="-未支付";
							break;
						default:
							break;
					}
				}
				if(!sstatus.equals("")){
					int sIndex = Integer.parseInt(sstatus);
					switch (sIndex) {
						case 0:
							searchText+="-待修理厂处理";
							break;
						case 1:
							searchText+="-待配件商处理";
							break;
						case 2:
							searchText+="-待保险公司审核";
							break;
						case 3:
							searchText+="-待配件商发货";
							break;
						case 4:
							searchText+="-待修理厂收货";
							break;
						case 5:
							searchText+="-已收货";
							break;
						case 10:
							searchText+="-已撤销";
							break;
						case 13:
							searchText+="-退回保险公司";
							break;
						default:
							break;
					}
				}
				if(smodel!=null){
					searchText+="-"+smodel.getName();
				}
				tv_search.setText(searchText);
			}
			// page was reset to 1 just above, so this call replaces the adapter's rows rather than
			// appending to them.
			orderlist(bogcode, ogcode, inogcode,loginType, timetype, sstatus, paystatus, loginOgcode,page);
		}
	}

	private void initViews() {
		linear_tongji = (LinearLayout) findViewById(R.id.linear_tongji);
		linear_tongji.setOnClickListener(this);
		linear_tongji.setVisibility(View.VISIBLE);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setText("查询条件：全部");
		linear_right_image = (LinearLayout) findViewById(R.id.linear_right_image);
		linear_right_image.setOnClickListener(this);
		linear_right_image.setVisibility(View.VISIBLE);
		image_righticon = (ImageView) findViewById(R.id.image_righticon);
		image_righticon.setImageDrawable(getResources().getDrawable(R.drawable.shaixuan));
		line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("全部订单");
		tv_title.setOnClickListener(this);
		lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
		list = new ArrayList<JiaoYiModel>();
		adapter = new JiaoYiAdapter(this,list,payInterface);
		lv_order.setAdapter(adapter);
		// The list only loads from its end, so each pull means "next page". There is no pull-down
		// reload of page 1.
		lv_order.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 显示最后更新时间
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// page is incremented before the request. orderlist steps it back by one if the
				// request fails, so the next pull retries the same page.
				if (!isEnd) {
					page = page + 1;
					orderlist(bogcode, ogcode, inogcode,loginType, timetype, sstatus, paystatus, loginOgcode,page);
				} else {
					// No request runs in this branch, so nothing else would end the refresh state.
					// The delayed task completes it and shows the "no more data" toast.
					lv_order.postDelayed(new Runnable() {
						@Override
						public void run() {
							lv_order.onRefreshComplete();
							Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
						}
					}, 500);

				}
			}
		});
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(getApplicationContext(),JiaoYiGuanLiActivity.class);
				// The pull-to-refresh list counts its own header row in the position, so one is
				// subtracted to index the adapter's rows.
				intent.putExtra("id", adapter.list.get(arg2-1).getId());
				startActivity(intent);
			}
		});
	}

	public void openRegionPop(){
		// The popup is built and shown only on the first call. Later calls reuse the same window
		// and just show or dismiss it.
		if(regionPop==null){
			regionPopFlag=1;
			View view = LayoutInflater.from(this).inflate(R.layout.view_region, null);
			view.setBackgroundColor(getResources().getColor(R.color.white_70));
			LinearLayout line_xiuli,line_peijian,line_baoxian,line_shijian,line_zhuangtai;
			line_xiuli = (LinearLayout) view.findViewById(R.id.line_xiuli);
			line_peijian = (LinearLayout) view.findViewById(R.id.line_peijian);
			line_baoxian = (LinearLayout) view.findViewById(R.id.line_baoxian);
			line_shijian = (LinearLayout) view.findViewById(R.id.line_shijian);
			line_zhuangtai = (LinearLayout) view.findViewById(R.id.line_zhuangtai);
			// Three of the rows just close the popup. The time and status rows also start their
			// filter screens.
			line_xiuli.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					regionPop.dismiss();
					regionPopFlag=-1;
				}
			});
			line_peijian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					regionPop.dismiss();
					regionPopFlag=-1;
				}
			});
			line_baoxian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					regionPop.dismiss();
					regionPopFlag=-1;
				}
			});
			line_shijian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					regionPop.dismiss();
					regionPopFlag=-1;
					startActivity(new Intent(JiaoYiListActivity.this, TimeShaiXuanActivity.class));
				}
			});
			line_zhuangtai.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					regionPop.dismiss();
					regionPopFlag=-1;
					startActivity(new Intent(JiaoYiListActivity.this, ZhuangTaiActivity.class));
				}
			});
			regionPop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			// The window is not focusable but is outside-touchable with a background set, so
			// touches outside it reach the interceptor below.
			regionPop.setFocusable(false);
			regionPop.setOutsideTouchable(true);
			regionPop.setBackgroundDrawable(new BitmapDrawable());
			View closeView = view.findViewById(R.id.close_view);
			closeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					regionPop.dismiss();
					regionPopFlag=-1;
				}
			});
			regionPop.showAsDropDown(tv_title);
			regionPop.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						regionPop.dismiss();
					}
					// Returning false lets the event continue to the window's normal handling
					// after the dismiss.
					return false;
				}
			});
			regionPop.update();
		}else{
			// Example: the first call creates and shows the popup with the flag at 1. The next
			// call flips it to -1 and dismisses, and the one after flips it back to 1 and shows it
			// again.
			regionPopFlag=regionPopFlag*-1;
			if(regionPopFlag>0){
				regionPop.showAsDropDown(tv_title);
				regionPop.update();
			}else{
				regionPop.dismiss();
			}
		}
	}

	/**
	 * 按筛选条件分页加载订单列表
	 */
	private void orderlist(String bogcode,String ogcode,String inogcode,String type,String timetype,String sstatus,String paystatus,String code, int page) {
		// The page parameter is the page being requested, and it shadows the field. The field is
		// only written back, as page - 1, when the request fails.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("bogcode", bogcode);
		params.put("inogcode", inogcode);
		params.put("ogcode", ogcode);
		params.put("type", type);
		params.put("code", code);
		params.put("timetype", timetype);
		params.put("sstatus", sstatus);
		params.put("paystatus", paystatus);
		params.put("page", page);
		RequstClient.post(AppConfig.orderlist, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				JSONObject jsons;
				try {
					jsons = new JSONObject(data);
					/**
					 * 输出提示信息到控制台
					 */
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					jsons.optString("total");
					jsons.optString("errorMsg");
					// An empty "error" field leaves the list as it was. The finally block still
					// ends the refresh.
					if (!error.equals("")) {
						if (error.equals("0")) {
							if (jsons.has("data")) {
								Gson gson = new Gson();
								// The list field is reassigned to the parsed page. On page 1 this
								// same object becomes the adapter's backing list, so later pages
								// are appended into it.
								list = gson.fromJson(jsons.getString("data"), new TypeToken<List<JiaoYiModel>>() {
								}.getType());
								lv_order.setVisibility(View.VISIBLE);
								line_isNull.setVisibility(View.GONE);
								if (list != null && list.size() > 0) {
									if (page == 1) {
										adapter.list = list;
									}else{
										adapter.list.addAll(list);
									}
									adapter.notifyDataSetChanged();
								}else{
									// An empty page 1 means there are no matches: the empty view
									// replaces the list and old rows are cleared. An empty later
									// page only marks the end.
									if(page==1){
										lv_order.setVisibility(View.GONE);
										line_isNull.setVisibility(View.VISIBLE);
										adapter.list.clear();
										adapter.notifyDataSetChanged();
									}else{
										isEnd = true;
										Toast.makeText(getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
									}
								}
							}
						}else{
							// A server error code steps the page back, just as parse and network
							// failures do. After a failed page 1 the field is 0, so the next pull
							// asks for 1.
							JiaoYiListActivity.this.page = page - 1;
						}
					}
				} catch (JSONException e) {
					JiaoYiListActivity.this.page = page - 1;
					e.printStackTrace();
				} finally {
					// The refresh state is ended on every success-path outcome, including a JSON
					// parse error.
					lv_order.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(String error, String message) {
				super.onFailure(error, message);
				dlg.dismiss();
				JiaoYiListActivity.this.page = page - 1;
				lv_order.onRefreshComplete();
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
			}
		}));
	}

	/**
	 * The adapter receives this callback, which is how a row's pay action reaches the payment
	 * dialog with that row's sid.
	 */
	PayInterface payInterface = new PayInterface() {
		public void pay(String sid) {
			showDialog_pay(sid);
		};
	};

	/**
	 * 选择支付方式
	 */
	private void showDialog_pay(final String sid) {
		// The layout is set on the window after show(). The dialog installs its own content when
		// it is first shown, and that would replace a layout set earlier.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_pay);
		LinearLayout line_ye = (LinearLayout) window.findViewById(R.id.line_ye);
		LinearLayout line_wx = (LinearLayout) window.findViewById(R.id.line_wx);
		LinearLayout line_zfb = (LinearLayout) window.findViewById(R.id.line_zfb);
		// This row only closes the dialog and sends no request.
		line_ye.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		line_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The payment type code chosen here is sent to the server as "partertype". The
				// server echoes it back as the bean's paytype.
				createOrderBySid(sid, "4");
				dialog.dismiss();
			}
		});
		line_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				createOrderBySid(sid, "5");
				dialog.dismiss();
			}
		});
	}

	/**
	 * 生成订单
     */
	private void createOrderBySid(String sid,String payType) {
		// The request identifies the current user, organisation and organisation type along with
		// the order sid. The server's answer decides whether a payment starts.
		showProgressDialog();
		RequestParams params = new RequestParams();
		params.put("curuid", AppConfig.loginModel.getId());
		params.put("curOgcode", AppConfig.loginModel.getOgcode());
		params.put("curOrgtype", AppConfig.loginModel.getType());
		params.put("sid", sid);
		params.put("partertype", payType);
		RequstClient.post(AppConfig.createOrderBySid, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {
			@Override
			public void onSuccess(String data) {
				super.onSuccess(data);
				dlg.dismiss();
				JSONObject jsons;
				try {
					jsons = new JSONObject(data);
					/**
					 * 输出提示信息到控制台
					 */
					Logs.debug(jsons.toString());
					String error = jsons.optString("error");
					jsons.optString("total");
					String msg = jsons.optString("errorMsg");
					// A payment starts only when error is "0" and data parses to a bean. Any other
					// error value shows errorMsg, while "0" without data does nothing.
					if (!error.equals("") && error.equals("0")) {
						if (jsons.has("data")) {
							Gson gson = new Gson();
							CreatePayOrderBean payOrderBean = gson.fromJson(jsons.optString("data"), CreatePayOrderBean.class);
							if(payOrderBean!=null){
								// Only paytype "4" leads to pay(), with the returned order number
								// and price, and mHandler is passed so the result comes back to
								// this screen.
								if(payOrderBean.getPaytype().equals("4")){//支付宝
									pay(payOrderBean.getOrdersn(),"青禾供货单", "供货单支付", payOrderBean.getPrice(), JiaoYiListActivity.this, mHandler);
								}
							}
						}
					}else{
						Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
					}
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
	 * Runs on the main thread, so the toasts below can be shown straight from the message.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
				case 1: {
					// For what 1, obj holds the raw result string, which PayResult parses to get
					// the status code.
					PayResult payResult = new PayResult((String) msg.obj);

					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
					} else {
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				// For what 2, obj is shown as the check result.
				case 2:

					Toast.makeText(getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();

					break;
				default:
					break;
			}
		};
	};
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        // Clicks from the back row, the title, and the two header buttons all arrive here, because
        // initViews registers this activity as their listener.
        switch(v.getId()){
            case R.id.line_back://返回
                finish();
                break;
            case R.id.linear_tongji://统计
                intent = new Intent(this,TongJiActivity.class);
				// Only the time filter is passed on to the statistics screen. The other filters
				// are not sent.
				intent.putExtra("timetype", timetype);
                startActivity(intent);
                break;
            case R.id.linear_right_image://筛选
                intent = new Intent(this,ShaiXuanActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_title://标题菜单
                openRegionPop();
                break;
        }
    }
}
