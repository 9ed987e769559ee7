/*
 * Binds MessageModel entries to message_item rows showing title, creation time and a read-state
 * label. The label is drawn in one of two resource colours, orange for unread and gray for read,
 * both looked up through the stored context on every bind.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.model.MessageModel;

import java.util.List;

/**
 * One row per message: title, time and whether it has been read.
 */
public class MyMessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	public List<MessageModel> list;

	public MyMessageAdapter(Context context, List<MessageModel> list) {
		this.context = context;
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position; the model itself stays in the public list.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.message_item, null);
			viewHolder.tv_msgTitle = (TextView) convertView.findViewById(R.id.tv_msgTitle);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_isRead = (TextView) convertView.findViewById(R.id.tv_isRead);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageModel message = list.get(arg0);
		viewHolder.tv_msgTitle.setText(message.getTitle());
		viewHolder.tv_time.setText(message.getCreatetime());
		// "0" is unread; anything else counts as read.
		if ("0".equals(message.getIsread())) {
			// Both branches set text and colour, so a recycled row that showed an unread message
			// loses the orange when it now shows a read one.
			viewHolder.tv_isRead.setText("未读");
			viewHolder.tv_isRead.setTextColor(context.getResources().getColor(R.color.orange));
		} else {
			viewHolder.tv_isRead.setText("已读");
			viewHolder.tv_isRead.setTextColor(context.getResources().getColor(R.color.gray));
		}
		return convertView;
	}

	/**
	 * One holder per inflated row, stored as its tag and reused on later binds.
	 */
	class ViewHolder {
		TextView tv_msgTitle, tv_time, tv_isRead;
	}
}
