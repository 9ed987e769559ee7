package com.ralmevex.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmevex.R;

/**
 * The base of the app's screens: the request progress dialog, the image loader, the call
 * dialog and the payment.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	// 请求进度框
	protected Dialog dlg;
	protected ImageLoader loader;
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Shows the progress dialog; one dialog per screen, reused. It can be cancelled with back.
	 */
	public void showProgressDialog() {
		if (dlg == null) {
			dlg = new ProgressDlg(this);
		}
		if (!dlg.isShowing()) {
			dlg.show();
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Offers the shop's 400 number and phone number to dial. An empty number hides its row.
	 */
	public void showDialog_call(String orgid, final String phone400, final String tel, String orgtype, String id,
			String suborgtype) {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(true);
		// The layout is set on the window after show(), when the dialog window exists.
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setContentView(R.layout.dialog_call);
		TextView tv_phone400 = (TextView) window.findViewById(R.id.tv_phone400);
		TextView tv_tel = (TextView) window.findViewById(R.id.tv_tel);
		View view_dip1 = window.findViewById(R.id.view_dip1);
		if (phone400 != null && !phone400.equals("")) {
			tv_phone400.setText(phone400);
			tv_phone400.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone400)));
					dialog.dismiss();
				}
			});
		} else {
			tv_phone400.setVisibility(View.GONE);
			view_dip1.setVisibility(View.GONE);
		}
		if (tel != null && !tel.equals("")) {
			tv_tel.setText(tel);
			tv_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel)));
					dialog.dismiss();
				}
			});
		} else {
			tv_tel.setVisibility(View.GONE);
			view_dip1.setVisibility(View.GONE);
		}
	}

	/**
	 * Pays the order through Alipay on a worker thread, then posts what=1 with the raw result
	 * string to handler.
	 */
	public void pay(String orderSn, String subject, String body, String price, final Activity activity,
			final Handler handler) {
		final String orderInfo = "out_trade_no=\"" + orderSn + "\"" + "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The progress dialog; dismissing it after its screen has gone does nothing.
	 */
	private static class ProgressDlg extends Dialog {

		ProgressDlg(Context context) {
			super(context, R.style.dialog);
			setContentView(R.layout.progress);
			setCancelable(true);
			setCanceledOnTouchOutside(false);
		}

		@Override
		public void dismiss() {
			try {
				super.dismiss();
			} catch (IllegalArgumentException e) {
				// The window has gone with its finished screen.
			}
		}
	}
}
