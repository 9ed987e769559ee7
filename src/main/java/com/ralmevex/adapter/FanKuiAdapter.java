/*
 * Adapts FanKuiModel feedback items for a list view. Each row shows content, type, asker org type,
 * asker name, creation time, and a status label from the statu code. Rows are recycled through a
 * ViewHolder tag. The constructor also gets the shared ImageLoader and builds display options for
 * it.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmevex.R;
import com.ralmevex.model.FanKuiModel;

import java.util.List;

public class FanKuiAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater layoutInflater;
	public List<FanKuiModel> list;
	private DisplayImageOptions options;
	private ImageLoader loader;
	public FanKuiAdapter(Context context,List<FanKuiModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// Options show the banner drawable while loading, for an empty URI and on failure, cache
		// in memory and on disk, honour EXIF orientation and decode as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner).showImageForEmptyUri(R.drawable.banner)
				.showImageOnFail(R.drawable.banner).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		// A new row gets its views looked up once and stored in the tag; recycled rows reuse them
		// and have every text replaced.
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.fankui_item, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_wenti=(TextView) convertView.findViewById(R.id.tv_wenti);
			viewHolder.tv_peijianshang=(TextView) convertView.findViewById(R.id.tv_peijianshang);
			viewHolder.tv_ren=(TextView) convertView.findViewById(R.id.tv_ren);
			viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_jieguo=(TextView) convertView.findViewById(R.id.tv_jieguo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Fetched once, so each getter below reads the same entry.
		FanKuiModel fankui = list.get(arg0);
		viewHolder.tv_title.setText(fankui.getContent());
		viewHolder.tv_wenti.setText(fankui.getType());
		viewHolder.tv_peijianshang.setText(fankui.getAskorgtype());
		viewHolder.tv_ren.setText(fankui.getAskname());
		viewHolder.tv_time.setText(fankui.getCreatetime());
		// "0" gives 待处理 and "1" gives 已处理; any other code, e.g. "2" or "", gives 处理中.
		if(fankui.getStatu().equals("0")){
			viewHolder.tv_jieguo.setText("待处理");
		}else if (fankui.getStatu().equals("1")) {
			viewHolder.tv_jieguo.setText("已处理");
		}else{
			viewHolder.tv_jieguo.setText("处理中");
		}
		return convertView;
	}
	class ViewHolder {
		TextView tv_title,tv_wenti,tv_peijianshang,tv_ren,tv_time,tv_jieguo;
	}
}
