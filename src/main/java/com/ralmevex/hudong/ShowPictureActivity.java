/*
 * Full-screen viewer that reads a "|"-separated string of image URLs and a start index from its
 * Intent. It builds one page per URL with an "n/total" label and shows the pages in a ViewPager
 * opened at that index.
 */
package com.ralmevex.hudong;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmevex.R;
import com.ralmevex.common.BaseActivity;
import com.ralmevex.utils.RegExUtil;

import java.util.ArrayList;
import java.util.List;

public class ShowPictureActivity extends BaseActivity {
	private ViewPager viewPager;
	private List<View> pageViews;
	private String imgUrl;
	public DisplayImageOptions options;
	public ImageLoader loader;
	String urlString = "";
	private TextView tv_title;
	private LinearLayout line_back;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_picture);
		// Defaults to the first picture when no index is passed.
		index = getIntent().getIntExtra("index", 0);
		imgUrl = getIntent().getStringExtra("imgUrl");
		initViews();
	}

	private void initViews() {
		loader = ImageLoader.getInstance();
		// Same loader settings as the thumbnail grid except for the placeholder drawable.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.peijianliebiao)
				.showImageForEmptyUri(R.drawable.peijianliebiao)
				.showImageOnFail(R.drawable.peijianliebiao).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("图片");
		line_back = (LinearLayout) findViewById(R.id.line_back);
		line_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pageViews = new ArrayList<View>();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// With an empty or missing URL string, the pager gets no adapter and shows no pages.
		if (!RegExUtil.isNull(imgUrl)) {
			String[] imgUrls = RegExUtil.split(imgUrl, "|");
			for (int i = 0; i < imgUrls.length; i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.my_image, null);
				ImageView pic = (ImageView) view.findViewById(R.id.image_pic);
				TextView tv_index = (TextView) view
						.findViewById(R.id.tv_index);
				loader.displayImage(imgUrls[i], pic, options);
				// + is evaluated left to right, so i + 1 is added as a number before the text is
				// joined: i = 0 with 3 URLs gives "1/3".
				tv_index.setText(i + 1 + "/" + imgUrls.length);
				pageViews.add(view);
			}
			MyViewPagerAdapter adapter = new MyViewPagerAdapter(pageViews);
			viewPager.setAdapter(adapter);
			// Set after the adapter, so the pager already has pages to move to.
			viewPager.setCurrentItem(index);
		}
	}
}
