package com.ralmevex.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.model.CityModel;
import com.ralmevex.model.IndexModel;

/**
 * The home tab of RalmeVexActivity.
 */
public class MainActivity extends BaseActivity {

	/** The unread-message badge, filled by LoginActivity. */
	public static TextView tv_count;
	/** The home city picked in SelectCityActivity. */
	public static CityModel homeCityModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((AdapterView<?>) findViewById(R.id.gv_goods)).setOnItemClickListener(businessClick);
	}

	/** The index's business entries open the dealers of their brand. */
	AdapterView.OnItemClickListener businessClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			IndexModel indexModel = (IndexModel) getIntent().getSerializableExtra("indexModel");
			Intent intent = new Intent(MainActivity.this, FittingShopActivity.class);
			intent.putExtra("id", indexModel.getBusiness().get(arg2).getId());
			startActivity(intent);
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.line_yisun:
			startActivity(new Intent(this, YiSunActivity.class));
			break;
		case R.id.line_zhuangju:
			startActivity(new Intent(this, ZhuangJuActivity.class));
			break;
		case R.id.line_wuliu:
			// WuLiuActivity loads in onResume when both cities are set and this flag is up.
			AppConfig.isOnResume = true;
			startActivity(new Intent(this, WuLiuActivity.class));
			break;
		case R.id.line_qiehuan:
			// The home city is the ship city of the logistics search.
			startActivity(new Intent(this, SelectCityActivity.class).putExtra("cityType", 1));
			break;
		}
	}
}
