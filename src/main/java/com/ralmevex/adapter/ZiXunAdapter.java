/*
 * Shows ZiXunModel entries as article cards with title, time, thumbnail, description and counts
 * for supports, comments and shares. Rows are recycled through a ViewHolder, and the thumbnail
 * height is set once, when a row is inflated. Each bind attaches three listeners: the support area
 * calls support with the id and position, the comment area opens PingLuanListActivity with the id
 * as the "id" extra, and the share area calls share with the id and the current share count.
 */
package com.ralmevex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmevex.R;
import com.ralmevex.interfaces.ZiXunInterface;
import com.ralmevex.model.ZiXunModel;
import com.ralmevex.zixun.PingLuanListActivity;

import java.util.List;

public class ZiXunAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<ZiXunModel> list;
 	private ZiXunInterface ziXunInterface;

	private ImageLoader loader;
	private DisplayImageOptions options;

	/**
	 * activity must be an Activity instance, because getView casts it to read the screen width; it
	 * is also used to start the comment list screen.
	 */
	public ZiXunAdapter(Context activity, List<ZiXunModel> list, ZiXunInterface ziXunInterface) {
		super();
		context = activity;
		this.list = list;
		layoutInflater = LayoutInflater.from(activity);
		this.ziXunInterface = ziXunInterface;
		loader = ImageLoader.getInstance();
		// The banner drawable is shown while loading and for empty or failed thumbnail URLs.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.banner)
				.showImageForEmptyUri(R.drawable.banner).showImageOnFail(R.drawable.banner)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	class ViewHolder {
		TextView tv_title, tv_zan,tv_time,tv_pingjia,tv_share,tv_description;
		LinearLayout line_zan,line_pingjia,line_share; 
		ImageView  image_icon;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.zuxun_item, null);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tv_zan = (TextView) view.findViewById(R.id.tv_zan);
			viewHolder.tv_pingjia = (TextView) view.findViewById(R.id.tv_pingjia);
			viewHolder.tv_share = (TextView) view.findViewById(R.id.tv_share);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.line_zan = (LinearLayout) view.findViewById(R.id.line_zan);
			viewHolder.line_pingjia = (LinearLayout) view.findViewById(R.id.line_pingjia);
			viewHolder.line_share = (LinearLayout) view.findViewById(R.id.line_share);
			viewHolder.tv_description = (TextView) view.findViewById(R.id.tv_description);
			viewHolder.image_icon = (ImageView) view.findViewById(R.id.image_icon);
			// image height: two thirds of the screen width minus a 20dp margin
			WindowManager wm = ((Activity) context).getWindowManager();
			int width = wm.getDefaultDisplay().getWidth();
			int magwh = dip2px(context, 20);
			// With a 1080-pixel screen at density 3, the margin is 60 px and the height is (1080 -
			// 60) / 3 * 2 = 340 * 2 = 680, since the integer division truncates before the
			// multiply.
			viewHolder.image_icon.getLayoutParams().height = (width - magwh) / 3 * 2;
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// The model and position are final and captured, so each listener acts on the item this
		// row shows now, not on one it showed before it was recycled.
		final ZiXunModel model = list.get(position);
		viewHolder.tv_title.setText(model.getTitle());
		viewHolder.tv_time.setText(model.getInputtime());
		loader.displayImage(model.getThumb(), viewHolder.image_icon, options);
		viewHolder.tv_zan.setText(model.getSupports());
		viewHolder.tv_description.setText(model.getDescription());
		viewHolder.tv_pingjia.setText(model.getComments());
		viewHolder.tv_share.setText(model.getShares());
		viewHolder.line_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ziXunInterface.support(model.getId(), position);
			}
		});
		viewHolder.line_pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PingLuanListActivity.class);
				intent.putExtra("id", model.getId());
				context.startActivity(intent);
			}
		});
		viewHolder.line_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ziXunInterface.share(model.getId(), model.getShares());
			}
		});

		return view;
	}

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds to the
	 * nearest pixel for positive values: 15dp at density 1.5 gives 22.5 + 0.5 = 23.
	 */
	public int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

}
