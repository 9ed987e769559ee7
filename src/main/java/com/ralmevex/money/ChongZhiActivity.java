/*
 * Recharges the user's wallet: the screen shows the wallet account from AppConfig.loginModel, and
 * the button sends the typed amount with a new order number to pay. Only a confirmed success
 * closes the screen; a pending or failed result shows a toast and leaves it open.
 */
package com.ralmevex.money;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevex.R;
import com.ralmevex.alipay.PayResult;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;

/**
 * 充值: the amount typed is paid into the wallet account through Alipay (BaseActivity.pay); the
 * payment's result comes back to mHandler.
 */
public class ChongZhiActivity extends BaseActivity {

	private LinearLayout line_back;
	private TextView tv_title;
	private TextView tv_account;
	private EditText edit_money;
	private Button btn_chongzhi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chongzhi);
		initView();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("充值");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(this);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_account.setText(AppConfig.loginModel.getAccount());
		edit_money = (EditText) findViewById(R.id.edit_money);
		btn_chongzhi = (Button) findViewById(R.id.btn_chongzhi);
		btn_chongzhi.setOnClickListener(this);
	}

	/**
	 * Acts only on messages whose what is 1, reading msg.obj as the raw result string; messages
	 * with any other what are ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					// 8000 means the result is still being confirmed, so the screen stays open,
					// unlike on success.
					Toast.makeText(getApplicationContext(), "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_chongzhi:
			String money = edit_money.getText().toString();
			// Only an empty field is refused here; any other text goes on to pay as typed.
			if (money.equals("")) {
				Toast.makeText(getApplicationContext(), "充值金额不能为空", Toast.LENGTH_SHORT).show();
			} else {
				String account = AppConfig.loginModel.getAccount();
				// The order number is CZ, then the account, then the current time in milliseconds,
				// so it differs from tap to tap unless two taps fall in the same millisecond; e.g.
				// account W01 at 123456 ms gives CZW01123456.
				pay("CZ" + account + System.currentTimeMillis(), "钱包充值", "账户" + account + "充值", money,
						ChongZhiActivity.this, mHandler);
			}
			break;
		case R.id.line_back:
			finish();
			break;
		}
	}
}
