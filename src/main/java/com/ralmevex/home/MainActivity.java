package com.ralmevex.home;

import android.os.Bundle;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.model.CityModel;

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
	}
}
