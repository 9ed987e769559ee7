/*
 * Renders order notes from the beizhu_item layout: note text, author label, time and a mark-read
 * button. The isread value is fixed for the adapter's life, so the button shows on every row or on
 * none. The adapter only reports the tap through IsReadInterface.isRead; the server call and any
 * change to the list are left to the screen that supplies the interface.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.interfaces.IsReadInterface;
import com.ralmevex.model.BeiZhuModel;

import java.util.List;

/**
 * One row per order note. In the unread tab (isread 0) each row offers "mark read", which passes
 * the note's id and row position on.
 */
public class BeiZhuAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<BeiZhuModel> list;
	/**
	 * 0 shows the mark-read button on each row; any other value hides it.
	 */
	private int isread;
	private IsReadInterface isReadInterface;

	public BeiZhuAdapter(Context context, List<BeiZhuModel> list, int isread, IsReadInterface isReadInterface) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
		this.isread = isread;
		this.isReadInterface = isReadInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the BeiZhuModel; callers read the public list for the model.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.beizhu_item, null);
			viewHolder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_isRead = (TextView) convertView.findViewById(R.id.tv_isRead);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final BeiZhuModel model = list.get(position);
		viewHolder.tv_context.setText(model.getSunote());
		// notetype 0 is a system note; 1 is written by a user
		viewHolder.tv_type.setText("0".equals(model.getNotetype()) ? "系统" : model.getCreateBy());
		viewHolder.tv_time.setText(model.getTrdate());
		viewHolder.tv_isRead.setVisibility(isread == 0 ? View.VISIBLE : View.GONE);
		// The listener is replaced on every bind because a recycled view would otherwise report
		// the id and position of the row it showed before; a view first bound at position 2 and
		// reused for position 9 must now pass 9.
		viewHolder.tv_isRead.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				isReadInterface.isRead(model.getId(), position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_context, tv_type, tv_time, tv_isRead;
	}
}
