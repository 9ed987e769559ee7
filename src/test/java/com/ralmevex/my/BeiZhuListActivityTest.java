/*
 * Drives the order-note screens under Robolectric against the shared store: the note list for one
 * order and the list of notes across all of the user's orders. Each test logs in, builds the
 * activity, and waits for seeded notes to show up in the BeiZhuAdapter bound to lv_beizhu. It then
 * taps views and checks both the adapter rows and the store tables the screens write to. The
 * helpers rows, indexOf and markRead all go through that adapter, so they only work once setup has
 * bound it.
 */
package com.ralmevex.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.R;
import com.ralmevex.adapter.BeiZhuAdapter;
import com.ralmevex.model.BeiZhuModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The notes of one order and all of the user's notes: the two tabs, adding one, marking one read. */
public class BeiZhuListActivityTest extends OrderTestCase {

	/**
	 * The adapter's list is read again on every call, so waits also see rows that a reload has
	 * refilled or replaced.
	 */
	private static List<BeiZhuModel> rows(Activity activity) {
		return BeiZhuListActivityTest.<BeiZhuAdapter>adapter(activity, R.id.lv_beizhu).list;
	}

	/**
	 * Returns the index of the first row whose note text equals the given one, or -1 when no row
	 * has it. The waits poll it with >= 0 for a note to appear and with < 0 for it to drop out.
	 */
	private static int indexOf(Activity activity, String note) {
		for (int i = 0; i < rows(activity).size(); i++) {
			if (rows(activity).get(i).getSunote().equals(note)) return i;
		}
		return -1;
	}

	/** Taps the row's "mark read" and confirms. */
	private static void markRead(Activity activity, int row) {
		// getView with a null convertView inflates a new row, so the click goes to that row's own
		// listener rather than to an on-screen view.
		BeiZhuAdapter adapter = adapter(activity, R.id.lv_beizhu);
		adapter.getView(row, null, null).findViewById(R.id.tv_isRead).performClick();
		// The confirm dialog is found as the newest AlertDialog, so the click above must come
		// first or an older dialog would be confirmed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.text_ok).performClick();
	}

	@Test
	public void orderNotesTabsAddAndMarkReadAndAnEmptyNoteIsRefused() throws Exception {
		login("13800000002", "peijian123");
		BeiZhuListActivity activity = Robolectric.buildActivity(BeiZhuListActivity.class, new Intent().putExtra("id", "1")).setup().get();
		waitFor(() -> indexOf(activity, "请尽快发货") >= 0);
		// The first tab leaves out the other seeded note; it appears only after tv_yidu switches
		// tabs at the end.
		assertEquals(-1, indexOf(activity, "订单已生成"));
		markRead(activity, indexOf(activity, "请尽快发货"));
		waitFor(() -> indexOf(activity, "请尽快发货") < 0);
		// Marking a note read adds the logged-in user's id to that note's readers field in the
		// store.
		assertTrue(store.find("ordernotes", "id", "1").get("readers").getAsString().contains("PJ201"));

		// The row count is taken before the blank send so the next assert proves that nothing was
		// inserted.
		int notes = store.table("ordernotes").size();
		activity.findViewById(R.id.send_button).performClick();
		assertEquals("备注内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(notes, store.table("ordernotes").size());
		// The seeded notes fit on one page, so a pull-up finds no more rows and shows the
		// end-of-data toast.
		pullUp(activity, R.id.lv_beizhu);
		waitForToast("没有更多数据了");
		((EditText) activity.findViewById(R.id.text_editor)).setText("明早发货");
		activity.findViewById(R.id.send_button).performClick();
		waitFor(() -> indexOf(activity, "明早发货") >= 0);
		assertEquals("华通汽配城", rows(activity).get(indexOf(activity, "明早发货")).getCreateBy());
		// A successful send also clears the input box.
		assertEquals("", ((EditText) activity.findViewById(R.id.text_editor)).getText().toString());

		// tv_yidu switches to the other tab, which shows the older note and also the one marked
		// read above.
		activity.findViewById(R.id.tv_yidu).performClick();
		waitFor(() -> indexOf(activity, "订单已生成") >= 0);
		assertTrue(indexOf(activity, "请尽快发货") >= 0);
	}

	@Test
	public void myNotesShowEveryOrdersNotesMarkReadAndOpenTheHub() throws Exception {
		login("13800000003", "wuliu123");
		MyBeiZhuActivity activity = Robolectric.buildActivity(MyBeiZhuActivity.class).setup().get();
		waitFor(() -> indexOf(activity, "已交物流发货") >= 0);
		assertTrue(indexOf(activity, "货物已送达") >= 0);
		((PullToRefreshListView) activity.findViewById(R.id.lv_beizhu)).getRefreshableView().performItemClick(null, indexOf(activity, "已交物流发货") + 1, 0);
		assertEquals("4", shadowOf(activity).getNextStartedActivity().getStringExtra("id"));
		markRead(activity, indexOf(activity, "已交物流发货"));
		waitFor(() -> indexOf(activity, "已交物流发货") < 0);
		activity.findViewById(R.id.tv_yidu).performClick();
		waitFor(() -> indexOf(activity, "已交物流发货") >= 0);
		// The note marked here gets a non-empty readers field.
		assertFalse(store.find("ordernotes", "id", "3").get("readers").getAsString().isEmpty());
	}
}
