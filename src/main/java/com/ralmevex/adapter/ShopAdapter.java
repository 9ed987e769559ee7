/*
 * Binds BusinessByBrandModel entries to shop_item rows with name, area text, line address and a
 * logo loaded by Universal Image Loader. The phone icon's tap checks the mobile and either opens
 * the call dialog through CallPhoneInterface or shows a toast. Suborgtype is fixed per adapter and
 * passed unchanged to every call dialog.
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

import java.util.List;

/**
 * Lists businesses (parts dealers, or logistics firms in the favourites): name, main business,
 * address, logo, and a phone icon that opens the call dialog.
 */
public class ShopAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<BusinessByBrandModel> list;
	private CallPhoneInterface phoneInterface;
	private String suborgtype;

	private ImageLoader loader;
	private DisplayImageOptions options;

	public ShopAdapter(Context activity, List<BusinessByBrandModel> list, CallPhoneInterface phoneInterface, String suborgtype) {
		context = activity;
		this.list = list;
		layoutInflater = LayoutInflater.from(activity);
		this.phoneInterface = phoneInterface;
		this.suborgtype = suborgtype;
		loader = ImageLoader.getInstance();
		// One options object shared by all rows: the same drawable stands in while loading, for an
		// empty URI and on failure; bitmaps are cached in memory and on disk and decoded as
		// RGB_565, two bytes a pixel instead of four, so a 100 by 100 logo takes 20,000 bytes
		// rather than 40,000.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mendianliebiao)
				.showImageForEmptyUri(R.drawable.mendianliebiao).showImageOnFail(R.drawable.mendianliebiao)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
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

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.shop_item, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_zhuying = (TextView) convertView.findViewById(R.id.tv_zhuying);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.image_icon = (ImageView) convertView.findViewById(R.id.image_icon);
			viewHolder.image_tell = (ImageView) convertView.findViewById(R.id.image_tell);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BusinessByBrandModel model = list.get(position);
		viewHolder.tv_name.setText(model.getName());
		viewHolder.tv_zhuying.setText(model.getAreaTxt());
		viewHolder.tv_address.setText(model.getLineadd());
		// Called on every bind so a recycled ImageView is pointed at the new row's photo.
		loader.displayImage(model.getPhoto(), viewHolder.image_icon, options);
		viewHolder.image_tell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty mobile shows the toast and opens no dialog, even when a 400
				// number is set. Otherwise the 400 number has its dashes removed, so "12-34-56"
				// becomes "123456", and a null one is passed on as null.
				if (model.getMobile() != null && !model.getMobile().equals("")) {
					phoneInterface.showCallDialog(model.getId(), model.getPhone400() == null ? null : model.getPhone400().replace("-", ""), model.getMobile(), suborgtype);
				} else {
					Toast.makeText(context, "该商家暂无联系方式", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return convertView;
	}
}
