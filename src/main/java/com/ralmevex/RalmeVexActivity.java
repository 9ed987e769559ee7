/*
 * Hosts the main tabbed screen: four tabs, each backed by its own activity, switched through a
 * RadioGroup rather than the TabHost's own indicators. onCreate saves a non-empty push "content"
 * extra into AppConfig.jpush_json and passes the incoming indexModel on to the home tab's
 * activity. It then builds the tabs and attaches the radio listener. onCheckedChanged relies on
 * the tab tags added in onCreate, so tab switching only works after onCreate has finished.
 */
package com.ralmevex;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.ralmevex.common.AppConfig;
import com.ralmevex.home.MainActivity;
import com.ralmevex.hudong.HuDongActivity;
import com.ralmevex.model.IndexModel;
import com.ralmevex.my.MyActivity;
import com.ralmevex.zixun.ZiXunActivity;

public class RalmeVexActivity extends TabActivity implements OnCheckedChangeListener {

	/**
	 * Static, so these hold the views of whichever instance last ran onCreate, and stay null until
	 * then.
	 */
	public static RadioGroup radioGroup;
	public static TabHost tabHost;
	
	/**
	 * Each string is both a tab's tag and its indicator label, and onCheckedChanged finds tabs by
	 * these tags.
	 */
	public String home = "home";
	public String shop = "shop";
	public String appointment = "appointment";
	public String me = "me";
	/**
	 * Only written by onCheckedChanged; both rd_zixun and rd_order set it to 1.
	 */
	public int selectIndex = 0;
	public boolean isSelfCheck = false;

	private String content = "";

	public static boolean isValidate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ralmevex);
		isForeground = true;
		// Null when the extra is missing; only a non-empty value replaces the shared push JSON.
		content = getIntent().getStringExtra("content");
		if (content != null && !content.equals("")) {
			AppConfig.jpush_json=content;
			Log.d("推送2", "==" + content);
		} else {
			Log.d("推送2", "false");
		}
		tabHost = getTabHost();
		Intent it_home = new Intent(this, MainActivity.class);
		// May be null if the caller sent no "indexModel"; it is forwarded unchanged to
		// MainActivity.
		IndexModel indexModel = (IndexModel) getIntent().getSerializableExtra("indexModel");
		Bundle bundle = new Bundle();
		bundle.putSerializable("indexModel", indexModel);
		it_home.putExtras(bundle);
		TabSpec spec_home = tabHost.newTabSpec(home).setIndicator(home).setContent(it_home);

		TabSpec spec_shop = tabHost.newTabSpec(shop).setIndicator(shop)
				.setContent(new Intent(this, ZiXunActivity.class));

		TabSpec spec_appointment = tabHost.newTabSpec(appointment).setIndicator(appointment)
				.setContent(new Intent(this, HuDongActivity.class));

		TabSpec spec_me = tabHost.newTabSpec(me).setIndicator(me).setContent(new Intent(this, MyActivity.class));

		tabHost.addTab(spec_home);
		tabHost.addTab(spec_shop);
		tabHost.addTab(spec_appointment);
		tabHost.addTab(spec_me);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(this);

		// 传入Tab为"0"时切回首页
		if ("0".equals(getIntent().getStringExtra("Tab"))) {
			// Adds a further tab under the existing home tag, whose MainActivity intent carries
			// FLAG_ACTIVITY_CLEAR_TOP, then selects by that tag.
			TabSpec tab = tabHost.newTabSpec(home).setIndicator(home)
					.setContent(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			tabHost.addTab(tab);
			tabHost.setCurrentTabByTag(home);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps radio ids to tab tags, e.g. rd_revenue gives index 2 and the appointment tab, and
		// rd_evaluation gives 3 and the me tab; unknown ids change nothing.
		switch (checkedId) {
		case R.id.rd_log:
			selectIndex = 0;
			RalmeVexActivity.tabHost.setCurrentTabByTag(home);
			break;
		case R.id.rd_zixun:
			selectIndex = 1;
			RalmeVexActivity.tabHost.setCurrentTabByTag(shop);
			break;
		case R.id.rd_order:
			selectIndex = 1;
			RalmeVexActivity.tabHost.setCurrentTabByTag(shop);
			break;
		case R.id.rd_evaluation:
			selectIndex = 3;
			RalmeVexActivity.tabHost.setCurrentTabByTag(me);
			break;
		case R.id.rd_revenue:
			selectIndex = 2;
			RalmeVexActivity.tabHost.setCurrentTabByTag(appointment);
			break;
		default:
			break;
		}
	}


	/**
	 * Set true in onCreate; nothing in this class sets it back to false.
	 */
	public static boolean isForeground = false;

}
