/*
 * Robolectric tests for the screens reached from the me tab, checked both by what their views show
 * and by the rows left in the shared store. Each test logs in with login or user, starts a screen,
 * waits on its asynchronous loads with waitFor, and starts each next screen from the intent the
 * previous one fired. The static helpers reach past the pull-to-refresh wrapper to its adapter and
 * inner ListView, find rows by model id and shift taps by one for the header row. insert seeds
 * rows with falling createtime, so their place in the paged lists is known.
 */
package com.ralmevex.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.adapter.CallAdapter;
import com.ralmevex.adapter.FanKuiAdapter;
import com.ralmevex.adapter.HuiBaoAdapter;
import com.ralmevex.adapter.MyMessageAdapter;
import com.ralmevex.adapter.ShopAdapter;
import com.ralmevex.adapter.XiuLiAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.home.ShopDetailActivity;
import com.ralmevex.home.WuLiuDetailActivity;
import com.ralmevex.hudong.ShowPictureActivity;
import com.ralmevex.model.LoginModel;
import com.ralmevex.model.MessageModel;
import com.ralmevex.money.OpenAccountActivity;
import com.ralmevex.money.QianBaoHomeActivity;
import com.ralmevex.more.ErWeiMaActivity;
import com.ralmevex.more.MoreActivity;
import com.ralmevex.utils.SharedPreferencesUtil;
import com.ralmevex.zixun.ZiXunDetailActivity;

import standin.server.Store;

/** The me tab's screens against the stand-in server (seed data: stubs/server/data/me.json). */
public class MeTest extends AppTestCase {

	/**
	 * Takes one intent off the activity's started list, or returns null once none is left, so
	 * repeated calls see different intents; waits that must not use up the intent call
	 * peekNextStartedActivity instead.
	 */
	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The list's own adapter, under the pull-to-refresh header. */
	public static <A> A rows(Activity a, int id) {
		// The type is inferred from the caller's variable or cast, so asking for the wrong adapter
		// class fails with a ClassCastException at the call, not here.
		return adapter((PullToRefreshListView) a.findViewById(id));
	}

	public static int count(Activity a, int id) {
		// Counts only the data rows of the unwrapped adapter, so the header row never adds one;
		// most waitFor conditions in the tests poll this.
		return ((ListAdapter) rows(a, id)).getCount();
	}

	public static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** The position of the row whose model has this id, or -1. */
	public static int index(java.util.List<?> rows, String id) {
		// Calls getId by reflection so one helper serves every model class the lists hold; a model
		// without getId makes the call throw instead of being skipped.
		for (int i = 0; i < rows.size(); i++) {
			// id.equals puts the given id first, so a row whose getId returns null is a miss
			// rather than a NullPointerException; if two rows share an id the first one wins.
			if (id.equals(ReflectionHelpers.callInstanceMethod(rows.get(i), "getId"))) return i;
		}
		// Tests use -1 to assert that a row is gone; passed on to tap, it would land on position
		// 0, the header.
		return -1;
	}

	/** Taps row i (0-based; the list's header row comes first). */
	public static void tap(Activity a, int id, int i) {
		// Example: tap(a, id, 0) clicks position 1, the first data row; the view passed is null
		// and the row id 0, so only the position carries meaning.
		list(a, id).performItemClick(null, i + 1, 0);
	}

	/** The store row holds these field values (name, value, name, value...). */
	public static void has(com.google.gson.JsonObject row, String... fields) {
		// Walks the varargs two at a time; an odd count reads past the end after the last name and
		// throws ArrayIndexOutOfBoundsException. Values are compared as strings through Store.str.
		for (int i = 0; i < fields.length; i += 2) assertEquals(fields[i + 1], Store.str(row, fields[i]));
	}

	/** Logs in as the app does: the LOGIN reply, also kept as the cached user that the me tab reloads. */
	public static LoginModel user(String username, String password) throws Exception {
		LoginModel user = username == null ? null : login(username, password);
		AppConfig.loginModel = user;
		// The cached user is written as Gson JSON, or as an empty string when logged out, so a
		// later pause and resume of the me tab shows the change, as the settings test checks.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("UserCache", user == null ? "" : new Gson().toJson(user));
		return user;
	}

	public static String started(Activity a) {
		// Goes through next, so the intent is used up; throws NullPointerException if the activity
		// started nothing.
		return next(a).getComponent().getClassName();
	}

	/** Adds n rows to the server's table with these fields (name, value...), each older than the one before. */
	private static java.util.List<JsonObject> insert(String table, int n, String... fields) {
		// Each row gets the same given fields, then its own name and createtime, and goes to
		// store.insert; the returned rows carry the ids the tests look up later.
		java.util.List<JsonObject> rows = new java.util.ArrayList<>();
		for (int i = 0; i < n; i++) {
			JsonObject row = new JsonObject();
			for (int f = 0; f < fields.length; f += 2) row.addProperty(fields[f], fields[f + 1]);
			// Set after the given fields, so a name passed in is overwritten: rows of table calls
			// are named calls0, calls1 and so on.
			row.addProperty("name", table + i);
			// Seconds run 50, 49, 48 and on, so row 0 is the newest and the last row the oldest;
			// they stay two digits only while i is at most 40.
			row.addProperty("createtime", "2023-01-01 00:00:" + (50 - i));
			rows.add(store.insert(table, row));
		}
		return rows;
	}

	/** Pulls up once while the endpoint fails and once more: the page that failed (one row, the last) comes then. */
	private static void failedPageLoadsOnTheNextPull(Activity a, int id, String endpoint, JsonObject last) {
		// Callers insert eleven rows so that, with ten on the first page, the last inserted row,
		// the oldest, is the only one left for page two.
		PullToRefreshListView lv = a.findViewById(id);
		waitFor(() -> count(a, id) == 10);
		pullUpAgainAfterAFailure(lv, endpoint);
		// Ten rows were already there before the failing pull, so reaching eleven shows that the
		// failed page was asked for again.
		waitFor(() -> count(a, id) == 11);
		// Reads the adapter's field named list by reflection because the adapter class differs per
		// caller; index 10 is the first row of page two.
		assertEquals(10, index(ReflectionHelpers.getField(rows(a, id), "list"), Store.str(last, "id")));
	}

	@Test
	public void callLogTabsAndPullUp() throws Exception {
		login("13800000002", "peijian123");
		java.util.List<JsonObject> older = insert("calls", 10, "orgid", "201", "orgtype", "2", "type", "2");
		CallListActivity a = start(CallListActivity.class, new Intent());
		// The default tab shows two seeded rows for this login before the tab switch.
		waitFor(() -> count(a, R.id.lv_call) == 2);
		assertEquals("顺达汽车修理厂", ((CallAdapter) rows(a, R.id.lv_call)).list.get(0).getName());
		click(a, R.id.tv_peihuo);
		waitFor(() -> count(a, R.id.lv_call) == 10);
		// The first row is a seeded one, newer than the ten inserted rows, so the first page of
		// ten ends at older.get(8).
		assertEquals("13800000012", ((CallAdapter) rows(a, R.id.lv_call)).list.get(0).getMoblie());
		// pull-up asks the same tab's next page and appends it
		PullToRefreshListView lv = a.findViewById(R.id.lv_call);
		pullUp(lv);
		waitFor(() -> count(a, R.id.lv_call) == 11);
		// Eleven rows in all: older.get(9), the oldest, is the sole row on page two, at index 10.
		assertEquals(10, index(((CallAdapter) rows(a, R.id.lv_call)).list, Store.str(older.get(9), "id")));
	}

	@Test
	public void messageDetailShowsAndMarksRead() throws Exception {
		login("13800000004", "xiaoxi123");
		MessageDetailActivity a = start(MessageDetailActivity.class, new Intent().putExtra("id", "912"));
		waitFor(() -> text(a, R.id.tv_msgtitle).equals("资料完善提醒"));
		assertEquals("请完善机构资料。", text(a, R.id.tv_content));
		assertEquals("2024-04-29 09:00:00", text(a, R.id.tv_publishTime));
		// Checked as soon as the title shows, with no further wait, so the read flag has to be set
		// in the store by then.
		assertEquals("1", Store.str(store.find("messages", "id", "912"), "isread"));
	}

	@Test
	public void repairShopsSearchCallAndAddReport() throws Exception {
		login("13800000001", "xiuli123");
		MyXiuLiListActivity a = start(MyXiuLiListActivity.class, new Intent());
		waitFor(() -> count(a, R.id.lv_xiuli) == 3);
		type(a, R.id.edit_kw, "中原");
		click(a, R.id.line_search);
		waitFor(() -> count(a, R.id.lv_xiuli) == 1);
		XiuLiAdapter shops = rows(a, R.id.lv_xiuli);
		// Builds row 0's view straight from the adapter with no recycled view, so its buttons can
		// be clicked without laying out the list.
		android.view.View row = shops.getView(0, null, list(a, R.id.lv_xiuli));
		assertEquals("刘师傅（13800000021）", ((TextView) row.findViewById(R.id.tv_manager)).getText().toString());
		row.findViewById(R.id.line_line_tell).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_tel).performClick();
		assertEquals("tel:13800000021", next(a).getDataString());
		row.findViewById(R.id.tv_huibao).performClick();
		// The report button started the add-report screen; starting it from that intent gives it
		// the extras the row set.
		HuiBaoAddActivity add = start(HuiBaoAddActivity.class, next(a));
		type(add, R.id.edit_title, "烤漆房温控失灵");
		click(add, R.id.tv_submit);
		waitForToast("汇报内容不能为空");
		// A single space gets past the form's own empty check, so the refusal that follows comes
		// from the server.
		type(add, R.id.edit_content, " ");
		click(add, R.id.tv_submit);
		waitForToast("标题和内容不能为空"); // refused by the server: the form stays open
		assertFalse(add.isFinishing());
		type(add, R.id.edit_content, "温度无法升到设定值。");
		click(add, R.id.tv_submit);
		waitFor(add::isFinishing);
		// The new report is found by its title and belongs to the logged-in shop's org.
		has(store.find("reports", "title", "烤漆房温控失灵"), "orgid", "2", "status", "1", "uname", "顺达汽车修理厂");
	}

	@Test
	public void reportModeOpensReportsAndTheFrontLineReplies() throws Exception {
		login("13800000001", "xiuli123");
		// With isHuiBao set to 1, a tap on a shop row opens HuiBaoListActivity for that shop.
		MyXiuLiListActivity shops = start(MyXiuLiListActivity.class, new Intent().putExtra("isHuiBao", 1));
		waitFor(() -> count(shops, R.id.lv_xiuli) == 3);
		tap(shops, R.id.lv_xiuli, 0);
		HuiBaoListActivity reports = start(HuiBaoListActivity.class, next(shops));
		waitFor(() -> count(reports, R.id.lv_huibao) >= 3);
		HuiBaoAdapter adapter = rows(reports, R.id.lv_huibao);
		tap(reports, R.id.lv_huibao, index(adapter.list, "3"));
		HuiBaoDetailActivity detail = start(HuiBaoDetailActivity.class, next(reports));
		waitFor(() -> text(detail, R.id.tv_status).equals("安护已处理"));
		assertEquals("已安排工程师上门校准。", text(detail, R.id.tv_ralmevex));
		// Report 2 still waits for the front line, and its tap opens the reply form rather than
		// the detail screen, so the screen started depends on the report's state.
		tap(reports, R.id.lv_huibao, index(adapter.list, "2"));
		HuiBaoDetailSubmitActivity submit = start(HuiBaoDetailSubmitActivity.class, next(reports));
		waitFor(() -> text(submit, R.id.tv_status).equals("一线未提交"));
		assertEquals("请一线拍照并说明漏气位置。", text(submit, R.id.tv_askContent));
		type(submit, R.id.edit_content, "漏气点在储气罐接口，已拍照。");
		click(submit, R.id.tv_submit);
		waitFor(submit::isFinishing);
		has(store.find("reports", "id", "2"), "status", "4", "replycontent", "漏气点在储气罐接口，已拍照。");
		// On finishing, the reply form started the detail screen for the same report, which now
		// shows it as handled by the front line.
		HuiBaoDetailActivity after = start(HuiBaoDetailActivity.class, next(submit));
		waitFor(() -> text(after, R.id.tv_status).equals("一线已处理"));
	}

	@Test
	public void aReportIsSubmittedWhenItsDetailFailedToLoad() throws Exception {
		login("13800000001", "xiuli123");
		// One new report of org 0 with status 2; its generated id is the one passed on to the
		// form.
		String id = Store.str(insert("reports", 1, "orgid", "0", "status", "2").get(0), "id");
		// A one-element array lets the lambda hand the activity out, since a lambda may only
		// capture effectively final locals.
		HuiBaoDetailSubmitActivity[] submit = new HuiBaoDetailSubmitActivity[1];
		failing("getReport", () -> {
			submit[0] = start(HuiBaoDetailSubmitActivity.class, new Intent().putExtra("id", id));
			// The failed detail load shows a toast; waiting for it keeps the failing block open
			// until that request has been made.
			waitFor(() -> ShadowToast.shownToastCount() > 0);
		});
		type(submit[0], R.id.edit_content, "已拍照说明。");
		click(submit[0], R.id.tv_submit);
		waitFor(submit[0]::isFinishing);
		// The id can only come from the launch extra, as the detail never loaded.
		assertEquals(id, next(submit[0]).getStringExtra("id"));
	}

	@Test
	public void aFailedPageLoadsOnTheNextPullInCallsShopsFavouritesAndQuestions() throws Exception {
		login("13800000004", "xiaoxi123"); // user 9 of org 401, which has none of these seeded
		JsonObject call = insert("calls", 11, "orgid", "401", "orgtype", "2", "type", "1").get(10);
		failedPageLoadsOnTheNextPull(start(CallListActivity.class, new Intent()), R.id.lv_call, "calllistV2", call);
		JsonObject shop = insert("repairs", 11, "uid", "9").get(10);
		failedPageLoadsOnTheNextPull(start(MyXiuLiListActivity.class, new Intent()), R.id.lv_xiuli, "myrepairs", shop);
		java.util.List<JsonObject> lines = insert("businesses", 11, "suborgtype", "5", "startid", "0", "endid", "0");
		// Each of the eleven lines gets its own favourite row for user 9, so the favourites list
		// pages over eleven entries.
		for (JsonObject line : lines) insert("favorites", 1, "uid", "9", "busid", Store.str(line, "id"));
		ShouCangListActivity favourites = start(ShouCangListActivity.class, new Intent());
		click(favourites, R.id.tv_wuliu);
		failedPageLoadsOnTheNextPull(favourites, R.id.lv_shoucang, "favBuslist", lines.get(10));
		JsonObject question = insert("feedbacks", 11, "organId", "401", "askorgid", "101", "statu", "0", "type", "1").get(10);
		AppConfig.isOnResume = false;
		failedPageLoadsOnTheNextPull(start(MyWenTiActivity.class, new Intent()), R.id.lv_fankui, "myFeedbacklist", question);
	}

	@Test
	public void feedbackTabsAnswerAQuestionAndReadTheHandledOne() throws Exception {
		login("13800000002", "peijian123");
		// Built with a controller rather than start, so the same activity can be paused and
		// resumed later to reload its list.
		ActivityController<MyWenTiActivity> c = Robolectric.buildActivity(MyWenTiActivity.class).setup();
		MyWenTiActivity a = c.get();
		waitFor(() -> count(a, R.id.lv_fankui) >= 2);
		FanKuiAdapter open = rows(a, R.id.lv_fankui);
		tap(a, R.id.lv_fankui, index(open.list, "903")); // the org's own question: read only
		assertEquals(WenTiAskActivity.class.getName(), started(a));
		tap(a, R.id.lv_fankui, index(open.list, "901")); // asked of this org: to be solved
		WenTiDetailActivity solve = start(WenTiDetailActivity.class, next(a));
		waitFor(() -> text(solve, R.id.tv_content).equals("刹车片有异响，疑似质量问题。"));
		assertEquals("质量", text(solve, R.id.tv_wenti));
		assertEquals("修理厂", text(solve, R.id.tv_peijianshang));
		click(solve, R.id.btn_submit);
		waitForToast("解决方案不能为空");
		type(solve, R.id.edit_content, "已安排换货。");
		click(solve, R.id.btn_submit);
		waitFor(solve::isFinishing);
		// The answer is stored with status 1 and with the answering org's name taken from the
		// logged-in user.
		has(store.find("feedbacks", "id", "901"), "statu", "1", "solvercontent", "已安排换货。", "solverorgname", "华通汽配城");
		// Pause then resume reloads the list, and the answered question leaves this tab; the other
		// tab is where it shows up as handled.
		c.pause().resume();
		waitFor(() -> index(((FanKuiAdapter) rows(a, R.id.lv_fankui)).list, "901") < 0);
		click(a, R.id.tv_peihuo);
		waitFor(() -> index(((FanKuiAdapter) rows(a, R.id.lv_fankui)).list, "901") >= 0);
		tap(a, R.id.lv_fankui, index(((FanKuiAdapter) rows(a, R.id.lv_fankui)).list, "901"));
		WenTiAskActivity ask = start(WenTiAskActivity.class, next(a));
		waitFor(() -> text(ask, R.id.tv_content_ask).equals("已安排换货。"));
		assertEquals("已处理", text(ask, R.id.tv_jieguo));
		assertEquals("配件商：", text(ask, R.id.tv_clpeijianshang));
		assertEquals("华通汽配城", text(ask, R.id.tv_clren));
		click(ask, R.id.tv_imageList);
		Intent pictures = next(ask);
		assertEquals(ShowPictureActivity.class.getName(), pictures.getComponent().getClassName());
		// The image address is the store's base address joined with the stored file path.
		assertEquals(store.base + "files/shop.png", pictures.getStringExtra("imgUrl"));
	}

	@Test
	public void favouritesOfBothKindsOpenTheirDetails() throws Exception {
		login("13800000002", "peijian123");
		ShouCangListActivity a = start(ShouCangListActivity.class, new Intent());
		// The wait checks the adapter's class as well as its count, since the shop tab's rows are
		// expected in a ShopAdapter.
		waitFor(() -> rows(a, R.id.lv_shoucang) instanceof ShopAdapter && count(a, R.id.lv_shoucang) == 2);
		assertEquals("恒达汽车配件", ((ShopAdapter) rows(a, R.id.lv_shoucang)).list.get(0).getName());
		tap(a, R.id.lv_shoucang, 1);
		Intent shop = next(a);
		assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals("3", shop.getStringExtra("id"));
		click(a, R.id.tv_wuliu);
		waitFor(() -> count(a, R.id.lv_shoucang) == 1);
		tap(a, R.id.lv_shoucang, 0);
		Intent line = next(a);
		assertEquals(WuLiuDetailActivity.class.getName(), line.getComponent().getClassName());
		assertEquals("4", line.getStringExtra("id"));
	}

	@Test
	public void meTabLoggedOutAndInSettingsAndBackTwice() throws Exception {
		user(null, null);
		ActivityController<MyActivity> c = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity a = c.get();
		assertEquals("点击登录", text(a, R.id.tv_userName));
		// Every protected entry sends a logged-out user to LoginActivity; started uses up each
		// click's intent, so every check sees a fresh one.
		for (int id : new int[] { R.id.line_myInfo, R.id.line_qianbao, R.id.line_guanjia, R.id.line_beizhu, R.id.line_xiulicheng,
				R.id.line_huibao, R.id.line_jiaoyi, R.id.line_tuihuo, R.id.line_callList, R.id.line_shoucang, R.id.line_myMessage, R.id.line_wenti }) {
			click(a, id);
			assertEquals(LoginActivity.class.getName(), started(a));
		}
		click(a, R.id.line_erweima);
		ErWeiMaActivity qr = start(ErWeiMaActivity.class, next(a));
		assertEquals("二维码", text(qr, R.id.tv_title));
		click(a, R.id.linear_right_image);
		assertEquals(MoreActivity.class.getName(), started(a));
		user("13800000002", "peijian123");
		c.pause().resume();
		assertEquals("华通汽配城", text(a, R.id.tv_userName));
		assertTrue(((ImageView) a.findViewById(R.id.image_my)).getDrawable() != null);
		click(a, R.id.line_myMessage);
		assertEquals(MyMessageActivity.class.getName(), started(a));
		click(a, R.id.line_callList);
		assertEquals(CallListActivity.class.getName(), started(a));
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is handled and only shows a toast; the activity stays open.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// A second back press finishes the activity and kills the process, which ShadowProcess
		// records instead of doing.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void repairShopsSeeShopsAndReportsOthersWalletAndManager() throws Exception {
		int[] shop = { R.id.line_xiulicheng, R.id.view_xiulicheng, R.id.line_huibao, R.id.view_huibao };
		int[] others = { R.id.line_qianbao, R.id.view_qianbao, R.id.line_guanjia, R.id.view_guanjia };
		for (String[] u : new String[][] { { "13800000001", "xiuli123" }, { "13800000002", "peijian123" }, { "13800000003", "wuliu123" } }) {
			boolean repairShop = user(u[0], u[1]).getType().equals("6");
			MyActivity a = start(MyActivity.class, new Intent());
			// Repair shops see the shop and report entries with their dividers; the other kinds
			// see wallet and manager instead.
			for (int id : shop) assertEquals(repairShop ? View.VISIBLE : View.GONE, a.findViewById(id).getVisibility());
			for (int id : others) assertEquals(repairShop ? View.GONE : View.VISIBLE, a.findViewById(id).getVisibility());
			if (repairShop) {
				click(a, R.id.line_huibao);
				assertEquals(1, next(a).getIntExtra("isHuiBao", -1));
				click(a, R.id.line_xiulicheng);
				// The shop list entry starts its screen without the extra, so the default -1 comes
				// back.
				assertEquals(-1, next(a).getIntExtra("isHuiBao", -1));
			}
		}
	}

	@Test
	public void walletEntryOpensTheWalletOrTheAccountOpening() throws Exception {
		// The account is blanked on the model and the cache rewritten, so the me tab has to ask
		// the server for it.
		user("13800000002", "peijian123").setAccount("");
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("UserCache", new Gson().toJson(AppConfig.loginModel));
		MyActivity a = start(MyActivity.class, new Intent());
		click(a, R.id.line_qianbao);
		// peek leaves the intent in place for started to take; the wait covers the account
		// request.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(QianBaoHomeActivity.class.getName(), started(a));
		assertEquals("13800000002", AppConfig.loginModel.getAccount());
		click(a, R.id.line_qianbao); // the account is known now: no question to the server
		assertEquals(QianBaoHomeActivity.class.getName(), started(a));
		// This user's org has no wallet account, so the same entry leads to account opening.
		user("13800000003", "wuliu123");
		MyActivity b = start(MyActivity.class, new Intent());
		click(b, R.id.line_qianbao);
		waitFor(() -> shadowOf(b).peekNextStartedActivity() != null);
		assertEquals(OpenAccountActivity.class.getName(), started(b));
	}

	@Test
	public void managerCardOrBindingOne() throws Exception {
		user("13800000003", "wuliu123");
		MyActivity me = start(MyActivity.class, new Intent());
		click(me, R.id.line_guanjia);
		waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
		// With no manager bound for this org yet, the entry opened the binding form.
		BindGuanJianActivity bind = start(BindGuanJianActivity.class, next(me));
		type(bind, R.id.edit_name, "孙管家");
		click(bind, R.id.btn_submit);
		waitForToast("远盾管家手机号不能为空");
		type(bind, R.id.edit_mobile, "13900000301");
		click(bind, R.id.btn_submit);
		waitFor(bind::isFinishing);
		// The manager row is stored under the logged-in user's org, 301.
		assertEquals("13900000301", Store.str(store.find("managers", "orgid", "301"), "mobile"));
		click(me, R.id.line_guanjia); // bound now: his card
		waitFor(() -> shadowOf(me).peekNextStartedActivity() != null);
		GuanJiaActivity card = start(GuanJiaActivity.class, next(me));
		assertEquals("孙管家", text(card, R.id.tv_name));
		click(card, R.id.tv_phone);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_tel).performClick();
		Intent call = next(card);
		// Confirming in the dialog places the call directly with ACTION_CALL, not a dial intent.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000301", call.getDataString());
	}

	@Test
	public void messagesPageBothWaysAndDeleteAfterConfirm() throws Exception {
		login("13800000004", "xiaoxi123");
		MyMessageActivity a = start(MyMessageActivity.class, new Intent());
		MyMessageAdapter rows = rows(a, R.id.lv_message);
		waitFor(() -> rows.getCount() == 10);
		PullToRefreshListView lv = a.findViewById(R.id.lv_message);
		// The pull listener is a private field of the view, read by reflection so pulls can be
		// fired without a touch gesture.
		PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(lv, "mOnRefreshListener2");
		pull.onPullUpToRefresh(lv);
		waitFor(() -> rows.getCount() == 12);
		// Clears earlier toasts before the third pull, which finds no page left.
		ShadowToast.reset();
		pull.onPullUpToRefresh(lv);
		waitForToast("没有更多数据了");
		// A long press on message 911, at its index plus one for the header, asks for confirmation
		// before deleting.
		list(a, R.id.lv_message).getOnItemLongClickListener().onItemLongClick(list(a, R.id.lv_message), null, index(rows.list, "911") + 1, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定删除？", ((TextView) confirm.findViewById(R.id.dialog_msg)).getText().toString());
		confirm.findViewById(R.id.text_ok).performClick();
		waitForToast("删除成功");
		assertEquals(11, rows.getCount());
		assertEquals(-1, index(rows.list, "911"));
		assertEquals(null, store.find("messages", "id", "911"));
		pull.onPullDownToRefresh(lv);
		// Pulling down reloads from the first page, dropping back to ten rows.
		waitFor(() -> rows.getCount() == 10);
	}

	@Test
	public void aMessageOfAnUnknownKindOpensNothing() throws Exception {
		login("13800000004", "xiaoxi123");
		JsonObject message = insert("messages", 1, "orgid", "401", "orgtype", "2", "type", "8", "isread", "0").get(0);
		message.addProperty("createtime", "2024-06-01 09:00:00"); // the newest: on the first page
		// The extra message is removed afterwards even when an assertion fails, so it doesn't stay
		// in the messages table.
		try {
			MyMessageActivity a = start(MyMessageActivity.class, new Intent());
			MyMessageAdapter rows = rows(a, R.id.lv_message);
			waitFor(() -> rows.getCount() > 0);
			tap(a, R.id.lv_message, index(rows.list, Store.str(message, "id")));
			assertNull(next(a));
		} finally {
			store.table("messages").remove(message);
		}
	}

	@Test
	public void eachKindOfMessageOpensItsScreenAndIsMarkedRead() throws Exception {
		login("13800000004", "xiaoxi123");
		MyMessageActivity a = start(MyMessageActivity.class, new Intent());
		MyMessageAdapter rows = rows(a, R.id.lv_message);
		waitFor(() -> rows.getCount() >= 7);
		Class<?>[] screens = { MessageDetailActivity.class, JiaoYiDetailActivity.class, ShopDetailActivity.class, WuLiuDetailActivity.class,
				JiaoYiGuanLiActivity.class, ZiXunDetailActivity.class, WenTiAskActivity.class };
		// The expected id extra for each type in turn: type 1 opens message 901 itself, type 7
		// opens WenTiAskActivity for question 902, the others their linked record.
		String[] ids = { "901", "1", "1", "4", "1", "1", "902" };
		for (int type = 1; type <= 7; type++) {
			// Message 90n is the seeded one of type n; for example type 3 is message 903.
			int i = index(rows.list, "90" + type);
			MessageModel message = rows.list.get(i);
			boolean unread = message.getIsread().equals("0");
			tap(a, R.id.lv_message, i);
			Intent next = next(a);
			assertEquals(screens[type - 1].getName(), next.getComponent().getClassName());
			assertEquals(ids[type - 1], next.getStringExtra("id"));
			// msgid and isread extras are sent only for a message that was unread, so for one
			// already read both come back as -1; for example, an unread 905 gives msgid 905 and
			// isread 1.
			assertEquals(unread ? 900 + type : -1, next.getIntExtra("msgid", -1));
			assertEquals(unread ? 1 : -1, next.getIntExtra("isread", -1));
			// The tapped model is marked read locally whether or not it was read before.
			assertEquals("1", message.getIsread());
			assertEquals("已读", ((TextView) rows.getView(i, null, list(a, R.id.lv_message)).findViewById(R.id.tv_isRead)).getText().toString());
		}
	}
}
