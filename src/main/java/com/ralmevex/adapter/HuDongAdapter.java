/*
 * Builds one hudong_item row per InteractionListModel: poster name, text, time, an optional
 * picture grid and an inline list of replies. Three taps go back through CallBack: delete with the
 * post id and position, reply with the button and position, and a tap on the row layout. Mode is
 * fixed per adapter and only decides whether the delete button shows. Each bind resets the grid,
 * the listeners and the reply views, since rows are recycled across posts.
 */
package com.ralmevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmevex.R;
import com.ralmevex.hudong.PicShowAdapter;
import com.ralmevex.model.InteractionChildModel;
import com.ralmevex.model.InteractionListModel;
import com.ralmevex.utils.RegExUtil;

import java.util.Arrays;
import java.util.List;

/**
 * Community posts with their pictures and replies. Mode 0 is everyone's feed, mode 1 the user's
 * own posts, which also show a delete button.
 */
public class HuDongAdapter extends BaseAdapter {

	/** What a row hands to its screen. */
	public interface CallBack {
		/** The reply button; its tag is the post id. */
		void callClick(View v, int position);

		/**
		 * Called by the delete button with the post's id and row position; the button is visible
		 * only in mode 1.
		 */
		void del(String id, int position);

		/** A tap on a row. */
		void callTouch(View v);
	}

	private Context context;
	private LayoutInflater layoutInflater;
	public List<InteractionListModel> list;
	private CallBack callBack;
	private int mode;// 0 全部 1 我的

	public HuDongAdapter(Context context, List<InteractionListModel> list, CallBack callBack, int mode) {
		this.context = context;
		this.list = list;
		this.callBack = callBack;
		this.mode = mode;
		layoutInflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		LinearLayout itemLayout, listComment;
		TextView textTitle, content, textReleaseTime, tv_del, addCommentBnt;
		GridView gridView;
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
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = layoutInflater.inflate(R.layout.hudong_item, null);
			holder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
			holder.textTitle = (TextView) view.findViewById(R.id.textTitle);
			holder.content = (TextView) view.findViewById(R.id.content);
			holder.gridView = (GridView) view.findViewById(R.id.gridView);
			holder.textReleaseTime = (TextView) view.findViewById(R.id.textReleaseTime);
			holder.tv_del = (TextView) view.findViewById(R.id.tv_del);
			holder.addCommentBnt = (TextView) view.findViewById(R.id.addCommentBnt);
			holder.listComment = (LinearLayout) view.findViewById(R.id.listComment);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final InteractionListModel model = list.get(position);
		holder.textTitle.setText(model.getOrgname());
		holder.content.setText(model.getContent());
		holder.textReleaseTime.setText(model.getCreatetime());
		// When RegExUtil.isNull accepts the images string the grid is hidden; otherwise a new
		// PicShowAdapter gets the pieces RegExUtil.split makes with "|" as separator, plus the
		// whole string, and the grid is made visible again in case a recycled row hid it.
		if (RegExUtil.isNull(model.getImages())) {
			holder.gridView.setVisibility(View.GONE);
		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			holder.gridView.setAdapter(new PicShowAdapter(context,
					Arrays.asList(RegExUtil.split(model.getImages(), "|")), model.getImages()));
		}
		holder.tv_del.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		holder.tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.del(model.getId(), position);
			}
		});
		// Set on every bind so a recycled button carries the id of the post now shown, not the
		// previous one.
		holder.addCommentBnt.setTag(model.getId());
		holder.addCommentBnt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.callClick(v, position);
			}
		});
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.callTouch(v);
			}
		});
		// 评论，最新的在前
		holder.listComment.removeAllViews();
		List<InteractionChildModel> sublist = model.getSublist();
		// The removeAllViews call above is required because a recycled row still holds the
		// previous post's reply views; without it replies would pile up. The container is hidden
		// when the sublist is null or empty, and the loop is skipped for a null list.
		holder.listComment.setVisibility(sublist == null || sublist.isEmpty() ? View.GONE : View.VISIBLE);
		if (sublist != null) {
			for (InteractionChildModel child : sublist) {
				// Inflating with the container as parent but attachToRoot false gives the item the
				// container's layout params; addView then attaches it.
				View item = layoutInflater.inflate(R.layout.adapter_comment_item, holder.listComment, false);
				((TextView) item.findViewById(R.id.textName)).setText(child.getOrgname() + "：");
				((TextView) item.findViewById(R.id.textComment01)).setText(child.getContent());
				holder.listComment.addView(item);
			}
		}
		return view;
	}
}
