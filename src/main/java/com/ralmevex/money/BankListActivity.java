/*
 * Shows a list of banks fetched from the server and lets the user pick one. onCreate builds the
 * views and then posts a request to AppConfig.walletBankList. When the "error" field of the
 * response is "0", the "data" array is parsed with Gson into BankModel objects and shown through a
 * new BankAdapter. Tapping a row stores that model in the static BankcardBDActivity.bankModel and
 * finishes, and the binding screen reads that field in its onResume.
 */
package com.ralmevex.money;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmevex.R;
import com.ralmevex.adapter.BankAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.http.LoadCacheResponseHandler;
import com.ralmevex.http.LoadDatahandler;
import com.ralmevex.http.RequstClient;
import com.ralmevex.model.BankModel;
import com.ralmevex.utils.Logs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListActivity extends BaseActivity{

	private LinearLayout line_back;
	private ListView list_bank;
	private BankAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_list);
		initView();
		walletBankList();
	}
	
	/**
	 * The back area goes through onClick below, while row taps are handled by their own listener.
	 */
	private void initView(){
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		
		list_bank = (ListView) findViewById(R.id.list_bank);
		list_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// hand the chosen bank back to the binding screen
				BankModel bankModel = adapter.list.get(arg2);
				// arg2 is the tapped row position, used directly as the index into the adapter's
				// list. No result intent is set, so the static field is the only way the choice
				// reaches the binding screen.
				BankcardBDActivity.bankModel = bankModel;
				BankListActivity.this.finish();
			}
		});
	}
	
	private void walletBankList(){
		// The dialog opened here is dismissed in both onSuccess and onFailure, so each response
		// path closes it.
		showProgressDialog();
		RequstClient.post(AppConfig.walletBankList, new LoadCacheResponseHandler(BankListActivity.this,new LoadDatahandler(){
				@Override
				public void onSuccess(String data) {
					super.onSuccess(data);
					dlg.dismiss();
					try {
						JSONObject jsons = new JSONObject(data);
						Logs.debug(jsons.toString());
						String error = jsons.optString("error");
						String total = jsons.optString("total");
						String errorMsg = jsons.optString("errorMsg");
						// Only an "error" value of exactly "0" fills the list. Any other value,
						// including a missing field, falls through without a message and leaves
						// the list as it was.
						if (!error.equals("") && error.equals("0")) {
							Gson gson=new Gson();
							@SuppressWarnings("unchecked")
							List<BankModel> list = (List<BankModel>)gson.fromJson(jsons.getString("data"), new TypeToken<List<BankModel>>(){}.getType());;
							// A new adapter replaces any earlier one each time the request
							// succeeds.
							adapter = new BankAdapter(BankListActivity.this, list);
							list_bank.setAdapter(adapter);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(String error, String message) {
					super.onFailure(error, message);
					dlg.dismiss();
					// On a transport or server failure the message from the handler is shown and
					// the list stays empty.
					Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
				}
			}));
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first, then the back area closes this picker.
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
