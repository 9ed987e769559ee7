/*
 * Shows a product detail screen with a quantity counter and a buy button. initViews binds the
 * header, counter and buy views and routes their clicks to onClick, which dispatches on view id.
 * The quantity is kept only as the text of tv_num, which is parsed and rewritten on each tap.
 */
package com.ralmevex.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmevex.R;
import com.ralmevex.common.BaseActivity;

public class ProductActivity extends BaseActivity {

	private TextView tv_title;
	private TextView tv_add;
	private TextView tv_sub;
	private TextView tv_num;
	private LinearLayout line_back;
	private LinearLayout linear_right_image;
	private LinearLayout line_toConfirmOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_activity);
		initViews();
	}

	private void initViews() {
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("商品详情");
		line_back=(LinearLayout)findViewById(R.id.line_back);
		linear_right_image=(LinearLayout)findViewById(R.id.linear_right_image);
		linear_right_image.setVisibility(View.VISIBLE);
		line_back.setOnClickListener(this);
		linear_right_image.setOnClickListener(this);
		tv_add=(TextView)findViewById(R.id.tv_add);
		tv_sub=(TextView)findViewById(R.id.tv_sub);
		tv_num=(TextView)findViewById(R.id.tv_num);
		tv_add.setOnClickListener(this);
		tv_sub.setOnClickListener(this);
		line_toConfirmOrder=(LinearLayout)findViewById(R.id.line_toConfirmOrder);
		line_toConfirmOrder.setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_back:
			finish();
			break;

		case R.id.tv_add:
			// The count is read back from the displayed text each time, so tv_num must hold a
			// plain integer or parseInt throws NumberFormatException.
			int addnum=Integer.parseInt(tv_num.getText().toString());
			tv_num.setText(String.valueOf(addnum+1));
			break;
		case R.id.tv_sub:
			int subnum=Integer.parseInt(tv_num.getText().toString());
			// Blocks going below 1: at 1, 1-1 is 0, so a toast shows and the text is left as it
			// is; at 3 the text becomes 2.
			if (subnum-1==0) {
				Toast.makeText(ProductActivity.this, "数量不能小于1", Toast.LENGTH_SHORT).show();
				return;
			}
			tv_num.setText(String.valueOf(subnum-1));
			break;
		case R.id.line_toConfirmOrder:
			// Buying only shows a confirmation toast and closes the screen; the chosen quantity is
			// not sent anywhere here.
			Toast.makeText(ProductActivity.this, "成功购买", Toast.LENGTH_SHORT).show();
			finish();
			break;
		default:
			break;
		}
	}

}
