/*
 * Lists BusinessByBrandModel entries with name, area, address and a remote photo, plus a phone
 * icon that hands contact numbers to a CallPhoneInterface. Rows are built once per position and
 * kept in lmap, so a position that was already shown gets its stored view back instead of a
 * rebuilt one. The suborgtype given to the constructor is passed unchanged with every call
 * request.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmevex.R;
import com.ralmevex.interfaces.CallPhoneInterface;
import com.ralmevex.model.BusinessByBrandModel;

import java.util.HashMap;
import java.util.List;

public class WuLiuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<BusinessByBrandModel> list;
 	private CallPhoneInterface phoneInterface;
 	private String suborgtype;

	private ImageLoader loader;
	private DisplayImageOptions options;

	public WuLiuAdapter(Context activity, List<BusinessByBrandModel> list, CallPhoneInterface phoneInterface,String suborgtype) {
		super();
		context = activity;
		this.list = list;
		layoutInflater = LayoutInflater.from(activity);
		this.phoneInterface = phoneInterface;
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mendianliebiao)
				.showImageForEmptyUri(R.drawable.mendianliebiao).showImageOnFail(R.drawable.mendianliebiao)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		this.suborgtype = suborgtype;
	}

	class ViewHolder {
		TextView tv_name, tv_zhuying, tv_address;
		ImageView image_tell, image_icon;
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

	/**
	 * Maps characters by code: 12288 becomes 32, and codes 65281 through 65374 drop by 65248, so
	 * 65313 becomes 65. All other characters are copied unchanged.
	 */
	public String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * Keyed by position and never cleared here, so a row's text and image are fixed when it is
	 * first built, even if the list entry at that position later changes.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		View convertView = null;
		// The recycled view argument is ignored, and reuse comes only from lmap.
		if (lmap.get(position) == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.wuliu_item, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_zhuying = (TextView) convertView.findViewById(R.id.tv_zhuying);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			viewHolder.image_tell = (ImageView) convertView.findViewById(R.id.image_tell);
			viewHolder.image_tell.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The dialog opens only when a mobile number is present. A missing 400 number is
					// passed on as null, and the dialog then leaves its row out.
					if (list.get(position).getMobile() != null
							&& !list.get(position).getMobile().equals("")) {
						// Dashes are stripped from the 400 number, so 12-34 is passed as 1234. The
						// listener reads list.get(position) when it is tapped, not when the row
						// was built.
						phoneInterface.showCallDialog(list.get(position).getId(), list.get(position).getPhone400() == null ? null : list.get(position).getPhone400().replace("-", ""),
								list.get(position).getMobile(),suborgtype);
					} else {
						Toast.makeText(context,"该物流暂无联系方式", Toast.LENGTH_SHORT).show();
					}
				}
			});

			viewHolder.tv_name.setText(list.get(position).getName());
			viewHolder.tv_zhuying.setText(list.get(position).getAreaTxt());
			viewHolder.tv_address.setText(list.get(position).getLineadd());

			// Empty or failed photo URLs fall back to the placeholder set in the constructor
			// options.
			loader.displayImage(list.get(position).getPhoto(), viewHolder.image_icon, options);
			lmap.put(position, convertView);
			// The tag holds the holder so that the cached branch can get it back.
			convertView.setTag(viewHolder);
		} else {
			convertView = lmap.get(position);
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}
}
