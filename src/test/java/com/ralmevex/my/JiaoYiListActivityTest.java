/*
 * Covers order statistics, the paged order list, its filter and organisation search, paying an
 * order, and the title menu. JiaoYiListActivity holds the filter in static fields shared with the
 * filter and search screens, so setUp logs in and clears them before every test. open builds the
 * list with a timetype extra and keeps its controller. reload later pauses and resumes that
 * controller, so the same list refetches with whatever the filter screens left in those statics.
 */
package com.ralmevex.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.R;
import com.ralmevex.adapter.JiaoYiAdapter;
import com.ralmevex.adapter.SearchAdapter;
import com.ralmevex.model.JiaoYiModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.stream.Collectors;

/** Order statistics, the order list, its filter and organisation search, and paying an order. */
public class JiaoYiListActivityTest extends OrderTestCase {

	/**
	 * Set by open and used by rows and reload; it is only valid after open has run in the current
	 * test.
	 */
	private ActivityController<JiaoYiListActivity> controller;

	@Before
	public void setUp() throws Exception {
		login("13800000002", "peijian123");
		// Without this reset, a filter chosen in one test would narrow the list in the next.
		JiaoYiListActivity.sstatus = JiaoYiListActivity.paystatus = JiaoYiListActivity.ogcode = JiaoYiListActivity.bogcode = JiaoYiListActivity.inogcode = "";
		JiaoYiListActivity.smodel = null;
	}

	private JiaoYiListActivity open(String timetype) {
		controller = Robolectric.buildActivity(JiaoYiListActivity.class, new Intent().putExtra("timetype", timetype)).setup();
		// open returns only once the first page has reached the adapter.
		waitFor(() -> !rows().isEmpty());
		return controller.get();
	}

	private java.util.List<JiaoYiModel> rows() {
		return JiaoYiListActivityTest.<JiaoYiAdapter>adapter(controller.get(), R.id.lv_order).list;
	}

	private String serials() {
		return rows().stream().map(JiaoYiModel::getSuserial).collect(Collectors.joining(","));
	}

	/** Back on the list after the filter screens: it reloads with their choices. */
	private void reload() {
		// The rows are cleared first, so the wait below passes only on rows from the reload and
		// not on stale ones.
		rows().clear();
		controller.pause().resume();
		waitFor(() -> !rows().isEmpty());
	}

	private String search() {
		return ((TextView) controller.get().findViewById(R.id.tv_search)).getText().toString();
	}

	@Test
	public void statisticsShowTodaysOrdersAndOpenTheListForAPeriod() {
		OrderTongJiActivity activity = Robolectric.buildActivity(OrderTongJiActivity.class).setup().get();
		TextView dayCount = activity.findViewById(R.id.tv_day_dan);
		waitFor(() -> dayCount.getText().length() > 0);
		// Two of the seeded orders fall on today, for a total of 1840.00.
		assertEquals("2", dayCount.getText().toString());
		assertEquals("1840.00", ((TextView) activity.findViewById(R.id.tv_day_money)).getText().toString());
		int month = Integer.parseInt(((TextView) activity.findViewById(R.id.tv_month_dan)).getText().toString());
		// Month and year counts depend on the run date, so the test only checks that the month
		// holds at least today's two orders and the year holds at least the month's.
		assertTrue(month >= 2 && Integer.parseInt(((TextView) activity.findViewById(R.id.tv_year_dan)).getText().toString()) >= month);
		activity.findViewById(R.id.line_month).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(JiaoYiListActivity.class.getName(), started.getComponent().getClassName());
		// The month entry opens the list with timetype "3".
		assertEquals("3", started.getStringExtra("timetype"));
	}

	@Test
	public void listPagesOpensTheHubStatisticsAndFilter() throws Exception {
		JiaoYiListActivity activity = open("");
		assertEquals("查询条件：全部", search());
		// A page holds 10 rows; with 12 seeded, one pull-up brings the count to 12.
		assertEquals(10, rows().size());
		assertEquals("GH0001", rows().get(0).getSuserial());
		assertEquals("顺达汽车修理厂", rows().get(0).getOrganname());
		pullUp(activity, R.id.lv_order);
		waitFor(() -> rows().size() == 12);

		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_order)).getRefreshableView();
		// Position 2 on the refreshable ListView is adapter row 1, which is why the hub id is
		// compared with rows().get(1).
		list.performItemClick(null, 2, 0);
		Intent hub = shadowOf(activity).getNextStartedActivity();
		assertEquals(JiaoYiGuanLiActivity.class.getName(), hub.getComponent().getClassName());
		assertEquals(rows().get(1).getId(), hub.getStringExtra("id"));
		activity.findViewById(R.id.linear_tongji).performClick();
		Intent tongji = shadowOf(activity).getNextStartedActivity();
		// Built from the started intent, the statistics screen titles itself for the month period.
		assertEquals("本月统计", ((TextView) Robolectric.buildActivity(TongJiActivity.class, tongji).setup().get().findViewById(R.id.tv_title)).getText().toString());
		activity.findViewById(R.id.linear_right_image).performClick();
		assertEquals(ShaiXuanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filterAndOrganisationSearchReachTheListAndAFreshFilterResetsIt() {
		open("");
		ShaiXuanActivity filter = Robolectric.buildActivity(ShaiXuanActivity.class).setup().get();
		((RadioButton) filter.findViewById(R.id.rb_time_day)).setChecked(true);
		((RadioButton) filter.findViewById(R.id.rb_paystatus_yizhifu)).setChecked(true);
		// performClick both checks the radio and runs its click listener, unlike setChecked on the
		// two above.
		filter.findViewById(R.id.rb_gong_yishou).performClick();
		filter.findViewById(R.id.tv_queding).performClick();
		assertTrue(filter.isFinishing());
		reload();
		// The label joins the time, pay and status choices with dashes, and only GH0002 matches
		// all three.
		assertEquals("查询条件：本日-已支付-已收货", search());
		assertEquals("GH0002", serials());

		filter = Robolectric.buildActivity(ShaiXuanActivity.class).setup().get();
		// On this screen, for the logged-in account, the radio_jigou_peijian option is hidden.
		assertEquals(View.GONE, filter.findViewById(R.id.radio_jigou_peijian).getVisibility());
		((RadioButton) filter.findViewById(R.id.rb_paystatus_weizhifu)).setChecked(true);
		((RadioButton) filter.findViewById(R.id.radio_jigou_baoxian)).setChecked(true);
		// With an organisation type picked, confirming starts SearchActivity instead of going
		// straight back to the list.
		filter.findViewById(R.id.tv_queding).performClick();
		Intent next = shadowOf(filter).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
		((EditText) search.findViewById(R.id.edit_kw)).setText("平安");
		search.findViewById(R.id.line_search).performClick();
		waitFor(() -> !JiaoYiListActivityTest.<SearchAdapter>adapter(search, R.id.lv_wuliu).list.isEmpty());
		// The search results fit on one page, so a pull-up only shows the end-of-data toast.
		pullUp(search, R.id.lv_wuliu);
		waitForToast("没有更多数据了");
		type(search, R.id.edit_kw, "人保");
		search.findViewById(R.id.line_search).performClick();
		// A search with no match shows line_isNull.
		waitFor(() -> search.findViewById(R.id.line_isNull).getVisibility() == View.VISIBLE);
		type(search, R.id.edit_kw, "平安");
		search.findViewById(R.id.line_search).performClick();
		waitFor(() -> !JiaoYiListActivityTest.<SearchAdapter>adapter(search, R.id.lv_wuliu).list.isEmpty());
		((PullToRefreshListView) search.findViewById(R.id.lv_wuliu)).getRefreshableView().performItemClick(null, 1, 0);
		// Picking an organisation finishes both the search and the filter screen.
		assertTrue(search.isFinishing() && filter.isFinishing());
		reload();
		// No time was picked this round, so the label starts with a bare dash; four seeded orders
		// match.
		assertEquals("查询条件：-未支付-平安保险郑州分公司", search());
		assertEquals("GH0001,GH0003,GH0009,GH0011", serials());

		// Confirming a fresh filter with nothing chosen resets the list to everything.
		Robolectric.buildActivity(ShaiXuanActivity.class).setup().get().findViewById(R.id.tv_queding).performClick();
		reload();
		assertEquals("查询条件：全部", search());
		assertEquals(10, rows().size());
	}

	@Test
	public void aFailedPageOfOrdersOrOrganisationsLoadsOnTheNextPull() {
		JiaoYiListActivity activity = open("");
		pullUpAgainAfterAFailure(activity.findViewById(R.id.lv_order), "orderlist");
		waitFor(() -> rows().size() == 12);

		for (int i = 0; i < 10; i++) {
			JsonObject insurer = new JsonObject();
			insurer.addProperty("ogcode", "BX5" + i);
			insurer.addProperty("orgname", "太平保险" + i);
			store.insert("insurers", insurer);
		}
		// The search screen is opened directly with type "3" and empty filter extras, as the
		// filter would pass them.
		SearchActivity search = start(SearchActivity.class, new Intent().putExtra("type", "3").putExtra("sstatus", "").putExtra("paystatus", "").putExtra("timetype", ""));
		type(search, R.id.edit_kw, "保险");
		search.findViewById(R.id.line_search).performClick();
		// Ten matching insurers are inserted, so the first page is full and the eleventh row comes
		// on the next page.
		waitFor(() -> JiaoYiListActivityTest.<SearchAdapter>adapter(search, R.id.lv_wuliu).list.size() == 10);
		// Toast history is reset so that the wait counts only a toast raised by the failed pull.
		ShadowToast.reset();
		failing("orglist", () -> {
			pullUp(search, R.id.lv_wuliu);
			waitFor(() -> ShadowToast.shownToastCount() > 0);
		});
		// dlg is private and read by reflection; the failed load must not leave it showing.
		assertFalse(ReflectionHelpers.<Dialog>getField(search, "dlg").isShowing());
		// A plain second pull then fetches the eleventh organisation.
		pullUp(search, R.id.lv_wuliu);
		waitFor(() -> JiaoYiListActivityTest.<SearchAdapter>adapter(search, R.id.lv_wuliu).list.size() == 11);
	}

	@Test
	public void payingAnOrderLeavesItUnpaidAndAPaidOrderHasNoPayButton() {
		JiaoYiListActivity activity = open("1");
		JiaoYiAdapter adapter = adapter(activity, R.id.lv_order);
		// Each getView call with a null convertView inflates its own row, so the unpaid and paid
		// rows can be checked side by side.
		View unpaid = adapter.getView(0, null, null), paid = adapter.getView(1, null, null);
		assertEquals("GH0002", rows().get(1).getSuserial());
		assertEquals(View.GONE, paid.findViewById(R.id.tv_pay).getVisibility());
		unpaid.findViewById(R.id.tv_pay).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.line_zfb).performClick();
		// The payment ends in the failure toast and the dialog closes. The order stays unpaid, but
		// a payorders row for it is still written with paytype "4".
		waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(dialog.isShowing());
		assertEquals(0, store.find("orders", "id", "1").get("ispay").getAsInt());
		assertEquals("4", store.where("payorders", p -> p.get("sid").getAsString().equals("1")).get(0).get("paytype").getAsString());
	}

	@Test
	public void titleMenuOpensTheTimeAndStatusFiltersAndClosesOnASecondTap() {
		JiaoYiListActivity activity = open("");
		activity.findViewById(R.id.tv_title).performClick();
		// regionPop is private; the same PopupWindow is shown again on each tap, so this one
		// reference holds for every assert below.
		PopupWindow menu = ReflectionHelpers.getField(activity, "regionPop");
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.line_shijian).performClick();
		// Picking an entry closes the menu before the next screen starts.
		assertFalse(menu.isShowing());
		assertEquals(TimeShaiXuanActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.tv_title).performClick();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.line_zhuangtai).performClick();
		assertEquals(ZhuangTaiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.tv_title).performClick();
		assertTrue(menu.isShowing());
		// A second tap while the menu is open closes it.
		activity.findViewById(R.id.tv_title).performClick();
		assertFalse(menu.isShowing());
	}
}
