package com.ralmevex.my;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.AppTestCase;

import java.lang.reflect.Field;

/** The order screens' tests: their pull-to-refresh lists. */
abstract class OrderTestCase extends AppTestCase {

	/** The adapter behind a pull-to-refresh list (which wraps it with its loading rows). */
	@SuppressWarnings("unchecked")
	static <T extends BaseAdapter> T adapter(Activity activity, int id) {
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(id);
		return (T) ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Pulls the list up from its end, as the user does to load the next page. */
	@SuppressWarnings("unchecked")
	static void pullUp(Activity activity, int id) throws Exception {
		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(id);
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<?>) listener.get(list)).onRefresh((PullToRefreshBase) list);
	}
}
