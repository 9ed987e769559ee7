/*
 * Lets the order tests name a pull-to-refresh list by its view id: each helper finds the view,
 * casts it and passes it to the inherited overload of the same name.
 */
package com.ralmevex.my;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.AppTestCase;

/** The order screens' tests: their pull-to-refresh lists, by id. */
abstract class OrderTestCase extends AppTestCase {

	static <T extends BaseAdapter> T adapter(Activity activity, int id) {
		return adapter((PullToRefreshListView) activity.findViewById(id));
	}

	static void pullUp(Activity activity, int id) {
		pullUp((PullToRefreshListView) activity.findViewById(id));
	}
}
