/*
 * Builds the home screen from the IndexModel passed in the intent. Its banners become ImageViews
 * in a ViewPager, and its businesses fill a grid whose taps open FittingShopActivity with the
 * business id. Four entry rows open the YiSun, ZhuangJu and WuLiu screens and city selection. The
 * static homeCityModel is copied into AppConfig.city and the area label on every resume. tv_count
 * is static so that another screen can update the badge.
 */
package com.ralmevex.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.hudong.MyViewPagerAdapter;
import com.ralmevex.model.BannerModel;
import com.ralmevex.model.BusinessByBrandModel;
import com.ralmevex.model.CityModel;
import com.ralmevex.model.IndexModel;
import com.ralmevex.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab of RalmeVexActivity: the index data's banners and businesses, the home city and
 * the entries to the dealers', logistics and city screens.
 */
public class MainActivity extends BaseActivity {

	/** The unread-message badge, filled by LoginActivity. */
	public static TextView tv_count;
	/** The home city picked in SelectCityActivity. */
	public static CityModel homeCityModel;

	private LinearLayout line_qiehuan, line_yisun, line_zhuangju, line_wuliu;
	private TextView tv_area;
	private ViewPager recom_viewpager;
	private MyGridView gv_goods;
	private List<BusinessByBrandModel> businessList = new ArrayList<BusinessByBrandModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// A new MainActivity replaces the static badge view here, so it always points at the
		// latest home screen's view.
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_area = (TextView) findViewById(R.id.tv_area);
		recom_viewpager = (ViewPager) findViewById(R.id.recom_viewpager);
		gv_goods = (MyGridView) findViewById(R.id.gv_goods);
		line_qiehuan = (LinearLayout) findViewById(R.id.line_qiehuan);
		line_qiehuan.setOnClickListener(this);
		line_yisun = (LinearLayout) findViewById(R.id.line_yisun);
		line_yisun.setOnClickListener(this);
		line_zhuangju = (LinearLayout) findViewById(R.id.line_zhuangju);
		line_zhuangju.setOnClickListener(this);
		line_wuliu = (LinearLayout) findViewById(R.id.line_wuliu);
		line_wuliu.setOnClickListener(this);
		// May be null when the splash had no index data.
		IndexModel indexModel = (IndexModel) getIntent().getSerializableExtra("indexModel");
		// Without index data the banner stays empty and the grid shows zero items, because
		// businessList keeps its empty initial list.
		if (indexModel != null) {
			if (indexModel.getBanner() != null) {
				setBanner(indexModel.getBanner());
			}
			if (indexModel.getBusiness() != null) {
				// The adapter reads businessList directly, so the list has to be assigned before
				// setAdapter below; the model's own list object is used.
				businessList = indexModel.getBusiness();
			}
		}
		gv_goods.setAdapter(new BusinessAdapter());
		gv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// An index business entry opens the dealers of its brand.
				Intent intent = new Intent(MainActivity.this, FittingShopActivity.class);
				// arg2 is the tapped position, the same index the adapter uses into businessList.
				intent.putExtra("id", businessList.get(arg2).getId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resume follows the return from SelectCityActivity, so a newly picked home city shows at
		// once; until one is picked, the label and AppConfig.city keep their earlier values.
		if (homeCityModel != null) {
			AppConfig.city = homeCityModel.getName();
			tv_area.setText(AppConfig.city);
		}
	}

	private void setBanner(List<BannerModel> banners) {
		List<View> views = new ArrayList<View>();
		for (BannerModel banner : banners) {
			ImageView image = new ImageView(this);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Each image loads asynchronously and shows the launcher icon while loading, for an
			// empty uri or on failure, as set by BaseActivity's options.
			loader.displayImage(banner.getPic(), image, options);
			views.add(image);
		}
		// There is one page per banner, in the order the index data lists them.
		recom_viewpager.setAdapter(new MyViewPagerAdapter(views));
	}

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

	/** The index data's businesses: photo and name. */
	private class BusinessAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return businessList.size();
		}

		@Override
		public Object getItem(int position) {
			return businessList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a reused view gets only its image and name replaced.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.activity_index_gallery_item, parent, false);
			}
			BusinessByBrandModel model = businessList.get(position);
			loader.displayImage(model.getPhoto(), (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image), options);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getName());
			return convertView;
		}
	}
}
