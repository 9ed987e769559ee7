/*
 * Shows the signed-in user's feedback items in a list that loads more on pull-up. The list has two
 * tabs, and each tab sends a different statu value ("0" or "1") to the feedback-list endpoint.
 * onCreate builds the views and then simulates a click on the first tab, so the first request goes
 * through the same onClick path that resets paging. myFeedbacklist posts the user, organisation,
 * statu and page, and its handler either replaces the rows (page 1), appends them (later pages) or
 * shows the empty view. The tab clicks, the pull-up listener, onResume and the response handler
 * all share the page, isEnd and statu fields.
 */
package com.ralmevex.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.ralmevex.R;
import com.ralmevex.adapter.FanKuiAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.FanKuiModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的问题
 */
public class MyWenTiActivity extends BaseActivity{

    private LinearLayout line_back,line_isNull;
    private TextView tv_title,tv_neworder,tv_peihuo;
    private View view_neworder,view_peihuo;
    private PullToRefreshListView lv_fankui;
    private FanKuiAdapter adapter;
    private List<FanKuiModel> list;
    /**
     * The current tab's filter, "0" or "1", is sent with every request. The item click listener
     * also reads it to choose which screen a row opens.
     */
    private String statu = "0";
    /**
     * Page numbers start at 1. Pull-up loading raises it by one, a failed request takes it back
     * one, and switching tabs or resuming sets it back to 1.
     */
    private int page = 1;
    /**
     * Becomes true once a page after the first comes back empty. While it is true, pulling up
     * sends no request. A tab click or a reload in onResume clears it.
     */
    private boolean isEnd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mywenti_activity);
        initView();
        // performClick runs onClick for tv_neworder, which highlights that tab, sets page 1 and
        // statu "0", and issues the first request.
        tv_neworder.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppConfig.isOnResume is a shared static flag. When it is set, page 1 of the current tab
        // is reloaded and the flag is cleared, so later resumes do not reload again.
        if (AppConfig.isOnResume){
            AppConfig.isOnResume = false;
            page = 1;
            isEnd = false;
            myFeedbacklist(statu,page);
        }

    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("我的反馈");
        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);
        tv_neworder = (TextView) findViewById(R.id.tv_neworder);
        tv_neworder.setOnClickListener(this);
        tv_peihuo = (TextView) findViewById(R.id.tv_peihuo);
        tv_peihuo.setOnClickListener(this);
        view_neworder = findViewById(R.id.view_neworder);
        view_peihuo = findViewById(R.id.view_peihuo);

        // 只允许上拉加载更多
        lv_fankui = (PullToRefreshListView) findViewById(R.id.lv_fankui);
        list = new ArrayList<FanKuiModel>();
        adapter = new FanKuiAdapter(MyWenTiActivity.this, list);
        lv_fankui.setAdapter(adapter);

        // PULL_FROM_END means onRefresh fires only when the user pulls up at the bottom of the
        // list; there is no pull-down refresh.
        lv_fankui.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_fankui.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新上次刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Once the end is known, no request is sent. The indicator is closed and the toast
                // shown 500 ms later through postDelayed instead of inside onRefresh.
                if (!isEnd){
                    page ++;
                    myFeedbacklist(statu,page);
                }else {
                    lv_fankui.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lv_fankui.onRefreshComplete();
                            Toast.makeText(getApplicationContext(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                        }

                    }, 500);
                }

            }
        });

        lv_fankui.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The code subtracts 1 from arg2 because the pull-to-refresh list counts a header
                // row, so tapping the first item gives arg2 = 1 and index 0. A row whose askorgid
                // matches the logged-in organisation opens WenTiAskActivity. For any other row,
                // statu "1" or "2" also opens it, and any other statu opens WenTiDetailActivity.
                if (adapter.list.get(arg2-1).getAskorgid().equals(AppConfig.loginModel.getOrgid())){
                    Intent intent = new Intent(MyWenTiActivity.this,WenTiAskActivity.class);
                    intent.putExtra("id",adapter.list.get(arg2-1).getId());
                    startActivity(intent);
                }else {
                    if (statu.equals("1")||statu.equals("2")){
                        Intent intent = new Intent(MyWenTiActivity.this,WenTiAskActivity.class);
                        intent.putExtra("id",adapter.list.get(arg2-1).getId());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(MyWenTiActivity.this,WenTiDetailActivity.class);
                        intent.putExtra("id",adapter.list.get(arg2-1).getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Resets both tabs to a white underline and black text, so the click handler can then colour
     * only the chosen tab orange.
     */
    private void initTop() {
        view_peihuo.setBackgroundColor(getResources().getColor(R.color.white));
        view_neworder.setBackgroundColor(getResources().getColor(R.color.white));
        tv_peihuo.setTextColor(getResources().getColor(R.color.black));
        tv_neworder.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * The parameters shadow the fields. The handler compares the page captured here, so each
     * response is judged by the page it asked for, even if the field has moved on since.
     */
    private void myFeedbacklist(String statu,int page){
        // Each response path in the handler dismisses dlg.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("uid",AppConfig.loginModel.getId());
        params.put("orgid",AppConfig.loginModel.getOrgid());
        params.put("orgtype",AppConfig.loginModel.getType());
        params.put("statu",statu);
        params.put("page",page);
        RequstClient.post(AppConfig.myFeedbacklist, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                dlg.dismiss();
                try {
                    JSONObject jsons =new JSONObject(data);
                    Logs.debug(jsons.toString());
                    String error = jsons.optString("error");
                    String total = jsons.optString("total");
                    String errorMsg = jsons.optString("errorMsg");
                    // A response counts as a success only when error is "0". Any other value,
                    // including a missing key, goes to the else branch.
                    if (!error.equals("") && error.equals("0")){
                        // If a success has no data key, rows and visibility stay as they were; the
                        // finally block still closes the indicator.
                        if (jsons.has("data")){
                            Gson gson = new Gson();
                            List<FanKuiModel> list = gson.fromJson(jsons.optString("data"), new TypeToken<List<FanKuiModel>>(){}.getType());
                            lv_fankui.setVisibility(View.VISIBLE);
                            line_isNull.setVisibility(View.GONE);
                            if (list != null && list.size() > 0){
                                // Page 1 swaps in the new list object, and later pages append to
                                // it. For example, page 2 with 10 rows after a first page of 10
                                // gives 20 rows.
                                if (page == 1){
                                    adapter.list = list;
                                    adapter.notifyDataSetChanged();
                                }else {
                                    adapter.list.addAll(list);
                                    adapter.notifyDataSetChanged();
                                }
                            }else {
                                // An empty page 1 clears the rows and shows the empty view. An
                                // empty later page only marks the end and keeps the rows already
                                // shown.
                                if (page == 1){
                                    adapter.list.clear();
                                    adapter.notifyDataSetChanged();
                                    lv_fankui.setVisibility(View.GONE);
                                    line_isNull.setVisibility(View.VISIBLE);
                                }else {
                                    isEnd = true;
                                    Toast.makeText(getApplicationContext(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }else {
                        // Any non-zero error clears all rows and shows the empty view, even on a
                        // later page. It then rolls the page field back by one and shows errorMsg.
                        // For example, a failed page 3 leaves the field at 2, so the next pull-up
                        // asks for page 3 again.
                        adapter.list.clear();
                        adapter.notifyDataSetChanged();
                        lv_fankui.setVisibility(View.GONE);
                        line_isNull.setVisibility(View.VISIBLE);
                        MyWenTiActivity.this.page = page - 1;
                        Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON rolls the page back the same way but leaves
                    // the rows and views untouched.
                    MyWenTiActivity.this.page = page - 1;
                    e.printStackTrace();
                }finally {
                    // The finally block closes the pull-up indicator on every path through
                    // onSuccess.
                    lv_fankui.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                dlg.dismiss();
                // On a network failure, the page is rolled back to the captured page minus one,
                // the indicator is closed and the message is shown.
                MyWenTiActivity.this.page = page - 1;
                lv_fankui.onRefreshComplete();
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }


        }));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both tab cases reset page to 1 and isEnd to false and set statu before requesting, so
        // the new tab starts from a fresh first page.
        switch (v.getId()) {
            case R.id.tv_neworder:
                initTop();
                view_neworder.setBackgroundColor(getResources().getColor(R.color.orange));
                tv_neworder.setTextColor(getResources().getColor(R.color.orange));
                page = 1;
                isEnd = false;
                statu = "0";
                myFeedbacklist(statu, page);
                break;
            case R.id.tv_peihuo:
                initTop();
                view_peihuo.setBackgroundColor(getResources().getColor(R.color.orange));
                tv_peihuo.setTextColor(getResources().getColor(R.color.orange));
                page = 1;
                isEnd = false;
                statu = "1";
                myFeedbacklist(statu, page);
                break;
            case R.id.line_back:
                finish();
                break;
        }
    }
}
