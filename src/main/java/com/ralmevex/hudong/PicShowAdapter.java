/*
 * Grid adapter that shows one 80dp thumbnail for each image URL in list. Tapping a thumbnail opens
 * ShowPictureActivity with the whole images string and the tapped position, so the viewer starts
 * at that picture. ImageLoader loads each URL, shows the launcher icon while loading, for an empty
 * URL and on failure, and caches images in memory and on disk.
 */
package com.ralmevex.hudong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmevex.R;
import com.ralmevex.utils.DisplayUtil;

import java.util.List;

public class PicShowAdapter extends BaseAdapter {

	private List<String> list;
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Passed unchanged to the viewer, which splits it on "|"; the index sent points at the tapped
	 * picture only when this string lists images in the same order as list.
	 */
	private String images;
	public DisplayImageOptions options;
	public ImageLoader loader;

	public PicShowAdapter(Context context, List<String> list, String images) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		this.images = images;
		this.context = context;
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the URL at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.hudong_list_img_item,
					null);
			viewHolder.imgItem = (ImageView) convertView
					.findViewById(R.id.imgItem);
			// The 80dp size is converted to pixels and set only when a row is inflated; recycled
			// rows keep it.
			final LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
					DisplayUtil.dip2px(context, 80),
					DisplayUtil.dip2px(context, 80));
			viewHolder.imgItem.setLayoutParams(lay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 复用的视图也要按当前位置重新绑定
		loader.displayImage(list.get(position), viewHolder.imgItem, options);
		// A new listener is set on every bind, so the position it captures matches the row now
		// shown.
		viewHolder.imgItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ShowPictureActivity.class);
				intent.putExtra("imgUrl", images);
				intent.putExtra("index", position);
				// NEW_TASK lets the start succeed when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		LinearLayout itemLayout;
		ImageView imgItem;

		LinearLayout line_image;
		ImageView imgHeadPor;
		ImageView imgOneShow;
		TextView textTitle;
		TextView content;
		TextView textReleaseTime;
		ListView listComment;
		GridView gridView;
		ImageView addCommentBnt;

	}
}
