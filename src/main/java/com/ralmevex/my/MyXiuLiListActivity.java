/*
 * Lists repair shops for the signed-in user, with keyword search and pull-up paging against the
 * myrepairs endpoint. Rows are drawn by XiuLiAdapter, which reports call and add-report actions
 * back through xiuliInterface. A call opens a dialog with up to two numbers; adding a report opens
 * HuiBaoAddActivity with the row's model. The isHuiBao intent extra decides whether tapping a row
 * does anything. The search button, the pull-up listener and the response handler share the kw,
 * page and isEnd fields.
 */
package com.ralmevex.my;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.ralmevex.adapter.XiuLiAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.interfaces.XiuLiChangInterface;
import com.ralmevex.model.XiuLiChangModel;
import com.ralmevex.utils.Logs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修理厂列表
 * 拨电话、添加回报
 */
public class MyXiuLiListActivity extends BaseActivity{

    private LinearLayout line_back,line_search,line_isNull;
    private TextView tv_title;
    private EditText edit_kw;
    private PullToRefreshListView lv_xiuli;
    private XiuLiAdapter adapter;
    private List<XiuLiChangModel> list;
    /**
     * Starts at 1. Pull-up raises it by one, a failed request sets it back one, and a new search
     * resets it to 1.
     */
    private int page = 1;
    /**
     * Set once a page after the first comes back empty. While it is true, pull-up sends nothing; a
     * new search clears it.
     */
    private boolean isEnd = false;
    private String kw = "";//查询关键词
    /**
     * Read once in onCreate and defaults to -1 when the extra is absent. With -1 no item listener
     * is installed, 1 opens HuiBaoListActivity, and any other non-negative value installs a
     * listener that does nothing.
     */
    private int isHuiBao = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myxiuli_list);
        isHuiBao = getIntent().getIntExtra("isHuiBao",-1);
        initView();
        // The first load sends the empty keyword "" for page 1.
        myrepairs(kw,page);
    }

    private void initView() {
        line_back = (LinearLayout) findViewById(R.id.line_back);
        line_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("修理厂列表");
        edit_kw = (EditText) findViewById(R.id.edit_kw);
        line_search = (LinearLayout) findViewById(R.id.line_search);
        line_search.setOnClickListener(this);
        line_isNull = (LinearLayout) findViewById(R.id.line_isNull);

        // 只允许上拉加载更多
        lv_xiuli = (PullToRefreshListView) findViewById(R.id.lv_xiuli);
        list = new ArrayList<XiuLiChangModel>();
        adapter = new XiuLiAdapter(MyXiuLiListActivity.this, list,xiuliInterface);
        lv_xiuli.setAdapter(adapter);

        lv_xiuli.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv_xiuli.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 更新上次刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Same paging rule as the pull-up listener: request the next page unless the end
                // is known, otherwise close the indicator after 500 ms with a toast.
                if (!isEnd){
                    page ++;
                    myrepairs(kw,page);
                }else {
                    lv_xiuli.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            lv_xiuli.onRefreshComplete();
                            Toast.makeText(getApplicationContext(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                        }

                    }, 500);
                }

            }
        });

        if (isHuiBao > -1){
            lv_xiuli.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    if (isHuiBao == 1){
                        Intent intent = new Intent(MyXiuLiListActivity.this,HuiBaoListActivity.class);
                        // The code subtracts 1 from arg2 because the pull-to-refresh list counts a
                        // header row; tapping the first item gives index 0.
                        intent.putExtra("id",adapter.list.get(arg2-1).getId());
                        startActivity(intent);
                    }

                }
            });
        }
    }

    /**
     * The parameters shadow the fields. The handler reads the page captured here, not the field;
     * a failed request sets the field back to page - 1.
     */
    private void myrepairs(String kw,int page){
        // Each response path in the handler dismisses dlg.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.put("kw",kw);
        params.put("uid", AppConfig.loginModel.getId());
        params.put("page",page);
        RequstClient.post(AppConfig.myrepairs, params, new LoadCacheResponseHandler(this, new LoadDatahandler() {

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
                    // A response counts as a success only when error is "0"; anything else,
                    // including a missing key, takes the else branch.
                    if (!error.equals("") && error.equals("0")){
                        if (jsons.has("data")){
                            Gson gson = new Gson();
                            lv_xiuli.setVisibility(View.VISIBLE);
                            line_isNull.setVisibility(View.GONE);
                            // The parsed rows overwrite the list field. On page 1 the adapter then
                            // holds this same object.
                            list = gson.fromJson(jsons.optString("data"), new TypeToken<List<XiuLiChangModel>>(){}.getType());
                            if (list != null && list.size() > 0){
                                // Page 1 replaces the rows and later pages append them; a single
                                // notifyDataSetChanged afterwards covers both cases.
                                if (page == 1){
                                    adapter.list = list;
                                }else {
                                    adapter.list.addAll(list);
                                }
                                adapter.notifyDataSetChanged();
                            }else {
                                // An empty page 1 shows the empty view and clears the rows. An
                                // empty later page only sets isEnd and keeps the rows already
                                // loaded.
                                if (page == 1){
                                    lv_xiuli.setVisibility(View.GONE);
                                    line_isNull.setVisibility(View.VISIBLE);
                                    adapter.list.clear();
                                    adapter.notifyDataSetChanged();
                                }else {
                                    isEnd = true;
                                    Toast.makeText(getApplicationContext(),"没有更多数据了",Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }else {
                        // A non-zero error keeps the current rows and views. It only rolls the
                        // page field back by one and shows errorMsg, so the next pull-up asks for
                        // the same page again.
                        MyXiuLiListActivity.this.page = page - 1;
                        Toast.makeText(getApplicationContext(),errorMsg,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON rolls the page back in the same way.
                    MyXiuLiListActivity.this.page = page - 1;
                    e.printStackTrace();
                }finally {
                    // Closes the pull-up indicator on every path through onSuccess.
                    lv_xiuli.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(String error, String message) {
                super.onFailure(error, message);
                lv_xiuli.onRefreshComplete();
                dlg.dismiss();
                // On a network failure the page is rolled back to the captured page minus one, so
                // a failed page 2 leaves the field at 1.
                MyXiuLiListActivity.this.page = page - 1;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }


        }));
    }

    /**
     * The callback is passed to XiuLiAdapter in initView. As an instance field initializer it runs
     * during construction, so it is already set when onCreate builds the adapter.
     */
    XiuLiChangInterface xiuliInterface = new XiuLiChangInterface() {
        @Override
        public void toCall(String phone, String phone400) {
            // toCall receives (phone, phone400), but showDialog_call takes (phone400, tel), so the
            // arguments are swapped here to match that order.
            showDialog_call(phone400,phone);
        }

        @Override
        public void AddHuiBao(XiuLiChangModel model) {
            Intent intent = new Intent(MyXiuLiListActivity.this,HuiBaoAddActivity.class);
            intent.putExtra("model",model);
            startActivity(intent);
        }
    };

    /**
     * Each non-empty number gets a row that dials it and then closes the dialog. A null or empty
     * number hides its row and the divider view_dip1, so the divider shows only when both numbers
     * are present.
     */
    public void showDialog_call(final String phone400, final String tel) {
        final AlertDialog dialog = new AlertDialog.Builder(MyXiuLiListActivity.this).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(R.layout.dialog_call);
        TextView tv_phone400  = (TextView) window.findViewById(R.id.tv_phone400);
        TextView tv_tel  = (TextView) window.findViewById(R.id.tv_tel);
        View view_dip1  = window.findViewById(R.id.view_dip1);
        if (phone400 != null && !phone400.equals("")){
            tv_phone400.setText(phone400);
            tv_phone400.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL places the call directly instead of opening the dialer, and
                    // Android requires the CALL_PHONE permission for this.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone400));
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }else {
            tv_phone400.setVisibility(View.GONE);
            view_dip1.setVisibility(View.GONE);
        }
        if (tel != null && !tel.equals("")){
            tv_tel.setText(tel);
            tv_tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
        }else {
            tv_tel.setVisibility(View.GONE);
            view_dip1.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The search case resets page and isEnd before the request, so results for a new keyword
        // replace the old rows instead of being appended to them.
        switch (v.getId()) {
            case R.id.line_search:
                // The keyword is kept in kw, so later pull-up pages reuse the same search.
                // An empty keyword sends no request. kw, paging and the current rows stay as they
                // were.
                if (edit_kw.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "关键词不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    kw = edit_kw.getText().toString();
                    page = 1;
                    isEnd = false;
                    myrepairs(kw,page);
                }
                break;
            case R.id.line_back:
                finish();
                break;
        }
    }
}
