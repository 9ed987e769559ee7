/*
 * Shows XiuLiChangModel entries with name, address and manager contact, and recycles row views
 * through a ViewHolder kept in each view's tag. Every getView call reads the model for its
 * position and binds the text and both click listeners again, so a recycled row never acts on the
 * item it showed before. Taps on the report label go to AddHuiBao with the whole model, and taps
 * on the phone area go to toCall with the model's phone.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmevex.R;
import com.ralmevex.interfaces.XiuLiChangInterface;
import com.ralmevex.model.XiuLiChangModel;

import java.util.HashMap;
import java.util.List;

public class XiuLiAdapter extends BaseAdapter {
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private Context context;
	private LayoutInflater layoutInflater;
	public List<XiuLiChangModel> list;
 	private XiuLiChangInterface xiuliInterface;
 
	private ImageLoader loader;
	private DisplayImageOptions options;

	public XiuLiAdapter(Context activity, List<XiuLiChangModel> list, XiuLiChangInterface xiuliInterface) {
		super();
		context = activity;
		this.list = list;
		layoutInflater = LayoutInflater.from(activity);
		this.xiuliInterface = xiuliInterface;
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mendianliebiao)
				.showImageForEmptyUri(R.drawable.mendianliebiao).showImageOnFail(R.drawable.mendianliebiao)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	class ViewHolder {
		TextView tv_name, tv_address,tv_manager,tv_huibao;
		LinearLayout line_line_tell; 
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
	 * 65297 becomes 49. Other characters are left as they are.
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
 
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A view is inflated only when the list supplies none to recycle. The holder then caches
		// its child lookups for later binds.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.xiuli_item, null);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_huibao = (TextView) view.findViewById(R.id.tv_huibao);
			viewHolder.tv_address = (TextView) view.findViewById(R.id.tv_address);
			viewHolder.tv_manager = (TextView) view.findViewById(R.id.tv_manager);
			viewHolder.line_line_tell = (LinearLayout) view.findViewById(R.id.line_line_tell);
 			view.setTag(viewHolder);
		} else {
 			viewHolder = (ViewHolder) view.getTag();
		}
		// Declared final so the click listeners below capture this row's model.
		final XiuLiChangModel model = list.get(position);
		viewHolder.tv_name.setText(model.getName());
		viewHolder.tv_huibao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 				xiuliInterface.AddHuiBao(model); 			}
		});
		viewHolder.tv_address.setText(model.getAddress());
		// Manager and phone share one line, with the phone in full-width parentheses after the
		// name.
		viewHolder.tv_manager.setText(model.getManager()+"（"+model.getPhone()+"）");
		viewHolder.line_line_tell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 				// The second toCall argument is always an empty string here.
 				xiuliInterface.toCall(model.getPhone(), "");
			}
		});


 		return view;
	}
}
