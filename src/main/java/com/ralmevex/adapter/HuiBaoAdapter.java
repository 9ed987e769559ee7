/*
 * Binds HuiBaoModel reports to huibao_item rows with title, creation time and a status label. The
 * status is a string code compared with "1".equals and its siblings, so a null code matches no
 * branch and throws nothing.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.interfaces.XiuLiChangInterface;
import com.ralmevex.model.HuiBaoModel;

import java.util.List;

/**
 * Lists a repair shop's reports: title, time and the status code as a label.
 */
public class HuiBaoAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	public List<HuiBaoModel> list;
	private XiuLiChangInterface xiuliInterface;

	public HuiBaoAdapter(Context activity, List<HuiBaoModel> list, XiuLiChangInterface xiuliInterface) {
		super();
		context = activity;
		this.list = list;
		layoutInflater = LayoutInflater.from(activity);
		this.xiuliInterface = xiuliInterface;
	}

	/**
	 * Caches the three text views of one inflated row, kept in the row's tag, so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		TextView tv_title, tv_time, tv_status;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the report; the model is read from the public list.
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
			view = layoutInflater.inflate(R.layout.huibao_item, null);
			viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tv_status = (TextView) view.findViewById(R.id.tv_status);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		HuiBaoModel model = list.get(position);
		viewHolder.tv_title.setText(model.getTitle());
		viewHolder.tv_time.setText(model.getCreatetime());
		// Codes "1" to "4" each map to one fixed label; any other code sets no status text on this
		// bind.
		if ("1".equals(model.getStatus())) {
			viewHolder.tv_status.setText("安护未处理");
		} else if ("2".equals(model.getStatus())) {
			viewHolder.tv_status.setText("一线未提交");
		} else if ("3".equals(model.getStatus())) {
			viewHolder.tv_status.setText("安护已处理");
		} else if ("4".equals(model.getStatus())) {
			viewHolder.tv_status.setText("一线已处理");
		}
		return view;
	}
}
