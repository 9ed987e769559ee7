/*
 * Exercises the part-type screens, dealer lists, dealer details and the feedback form against the
 * server's seeded data. It drives the screens through taps and reads results from adapters,
 * started intents, dialogs and the server's store. Helpers read the intent a tap started
 * (startedExtra), the adapter's public list field (rows) and views inside a dialog window
 * (visible). failedPageLoadsOnTheNextPull checks that a page whose request failed is loaded by the
 * next pull. Tests log in through AppTestCase.login where a call or feedback needs a user, and
 * logOut clears that static login after each test.
 */
package com.ralmevex.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.adapter.ShopAdapter;
import com.ralmevex.adapter.YiSunAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.model.BusinessByBrandModel;
import com.ralmevex.model.ShopDetailModel;
import com.ralmevex.my.LoginActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Store;

/** Part types, dealers, a dealer's details and feedback on it. */
public class DealersTest extends AppTestCase {

	@After
	public void logOut() {
		// AppConfig.loginModel is static and outlives a test, so it is cleared here;
		// dealersOfATypePagedCalledAndOpened also clears it itself before its logged-out tap.
		AppConfig.loginModel = null;
	}

	static String startedExtra(Activity activity, Class<?> screen, String extra) {
		// This takes the next started intent, so each call consumes one start, and two taps in a
		// row must be checked in order.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// String.valueOf lets int and string extras compare as text, and a missing extra yields
		// "null". Passing null for extra checks only the screen.
		return extra == null ? null : String.valueOf(next.getExtras().get(extra));
	}

	/** The list a pull-to-refresh list's adapter shows (its header row aside). */
	@SuppressWarnings("unchecked")
	static <T> List<T> rows(PullToRefreshListView lv) throws Exception {
		Object adapter = adapter(lv);
		// Reads the public field named list by reflection, so the adapter's class need not be
		// known here; the cast to List<T> is unchecked.
		return (List<T>) adapter.getClass().getField("list").get(adapter);
	}

	static View visible(Dialog dialog, int id) {
		// Looks the view up in the dialog's own window rather than in the activity.
		return dialog.getWindow().findViewById(id);
	}

	@Test
	public void wearingPartsSearchAndOpenTheirDealers() {
		YiSunActivity screen = start(YiSunActivity.class, new Intent());
		GridView grid = screen.findViewById(R.id.gridView);
		// Four part types load first; the search then narrows them to the one whose name contains
		// the keyword.
		waitFor(() -> grid.getAdapter().getCount() == 4);
		((TextView) screen.findViewById(R.id.edit_keyWord)).setText("火花");
		screen.findViewById(R.id.line_search).performClick();
		waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("火花塞", ((YiSunAdapter) grid.getAdapter()).list.get(0).getName());
		// Grid positions have no header, so position 0 is the first type, and its typeid 3 is what
		// FittingShopActivity receives.
		grid.performItemClick(null, 0, 0);
		assertEquals("3", startedExtra(screen, FittingShopActivity.class, "typeid"));
	}

	@Test
	public void fittingsHotGridAndListOpenTheirDealers() {
		ZhuangJuActivity screen = start(ZhuangJuActivity.class, new Intent());
		GridView hot = screen.findViewById(R.id.gridView);
		ListView all = screen.findViewById(R.id.lv_zhuangju);
		// Both lists come from one load: four types in the full list and two in the hot grid.
		waitFor(() -> all.getAdapter().getCount() == 4 && hot.getAdapter().getCount() == 2);
		// The second hot item must open typeid 6, and further down the fourth list item must open
		// typeid 8.
		hot.performItemClick(null, 1, 1);
		assertEquals("6", startedExtra(screen, FittingShopActivity.class, "typeid"));
		all.performItemClick(null, 3, 3);
		assertEquals("8", startedExtra(screen, FittingShopActivity.class, "typeid"));
		((TextView) screen.findViewById(R.id.edit_keyWord)).setText("记录");
		screen.findViewById(R.id.line_search).performClick();
		// The search filters both lists: one match in the full list and none among the hot ones.
		waitFor(() -> all.getAdapter().getCount() == 1 && hot.getAdapter().getCount() == 0);
	}

	@Test
	public void aReplyWithoutTypeListsKeepsTheShownTypesTappable() {
		YiSunActivity yisun = start(YiSunActivity.class, new Intent());
		GridView grid = yisun.findViewById(R.id.gridView);
		ZhuangJuActivity zhuangju = start(ZhuangJuActivity.class, new Intent());
		GridView hot = zhuangju.findViewById(R.id.gridView);
		ListView all = zhuangju.findViewById(R.id.lv_zhuangju);
		waitFor(() -> grid.getAdapter().getCount() == 4 && all.getAdapter().getCount() == 4 && hot.getAdapter().getCount() == 2);
		// While the type endpoint answers with Store.ok of an empty object, each screen searches.
		// The loading dialog is captured right after each click, and its closing shows that the
		// reply was handled.
		answering("type", request -> Store.ok(new JsonObject(), 0), () -> {
			yisun.findViewById(R.id.line_search).performClick();
			Dialog yisunLoading = ShadowDialog.getLatestDialog();
			zhuangju.findViewById(R.id.line_search).performClick();
			Dialog zhuangjuLoading = ShadowDialog.getLatestDialog();
			waitFor(() -> !yisunLoading.isShowing() && !zhuangjuLoading.isShowing());
		});
		// After that reply, the earlier rows still open their typeids: the grid's fourth item
		// gives 4, the first hot item 5 and the third list item 7.
		grid.performItemClick(null, 3, 3);
		assertEquals("4", startedExtra(yisun, FittingShopActivity.class, "typeid"));
		hot.performItemClick(null, 0, 0);
		assertEquals("5", startedExtra(zhuangju, FittingShopActivity.class, "typeid"));
		all.performItemClick(null, 2, 2);
		assertEquals("7", startedExtra(zhuangju, FittingShopActivity.class, "typeid"));
	}

	@Test
	public void dealersOfATypePagedCalledAndOpened() throws Exception {
		// The user is logged out, so the first call tap must send them to LoginActivity.
		AppConfig.loginModel = null;
		FittingShopActivity screen = start(FittingShopActivity.class, new Intent().putExtra("typeid", "1"));
		PullToRefreshListView lv = screen.findViewById(R.id.lv_shop);
		waitFor(() -> AppTestCase.<ListAdapter>adapter(lv).getCount() > 0);
		List<BusinessByBrandModel> rows = rows(lv);
		assertEquals("华通汽配城", rows.get(0).getName());
		assertEquals("京通配件商行", rows.get(1).getName());
		// Type 1 has two dealers, so the next page is empty and only the end toast appears; the
		// row count stays 2.
		pullUp(lv);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, rows(lv).size());

		ShopAdapter adapter = adapter(lv);
		// A row view is built straight from the adapter at index 0, the first dealer, and its call
		// icon is tapped before and after login.
		View row = adapter.getView(0, null, lv.getRefreshableView());
		row.findViewById(R.id.image_tell).performClick();
		startedExtra(screen, LoginActivity.class, null);
		login("13800000001", "xiuli123");
		row.findViewById(R.id.image_tell).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Once logged in, the call dialog shows both the 400 number and the phone.
		assertEquals("4006000201", ((TextView) visible(dialog, R.id.tv_phone400)).getText().toString());
		assertEquals("13800000002", ((TextView) visible(dialog, R.id.tv_tel)).getText().toString());

		// ListView position 2 counts the refresh header at 0, so it is the second dealer, whose id
		// is 3.
		lv.getRefreshableView().performItemClick(null, 2, 2);
		assertEquals("3", startedExtra(screen, ShopDetailActivity.class, "id"));
	}

	@Test
	public void aFailedPageOfDealersLoadsOnTheNextPull() throws Exception {
		// Eleven dealers of the new type 99 fill a first page of ten and leave one for page 2.
		for (int i = 0; i < 11; i++) {
			JsonObject dealer = new JsonObject();
			dealer.addProperty("suborgtype", "2");
			dealer.addProperty("typeid", "99");
			dealer.addProperty("name", "配件商" + i);
			store.insert("businesses", dealer);
		}
		FittingShopActivity screen = start(FittingShopActivity.class, new Intent().putExtra("typeid", "99"));
		PullToRefreshListView lv = screen.findViewById(R.id.lv_shop);
		// Ten rows is the first page; the eleventh dealer only arrives with the next page.
		waitFor(() -> AppTestCase.<ListAdapter>adapter(lv).getCount() == 10);
		failedPageLoadsOnTheNextPull(lv, "typeBusiness", "配件商10");
	}

	/** Pulls up a list of ten rows while the server fails the endpoint, then again: the 11th row is the named one. */
	static void failedPageLoadsOnTheNextPull(PullToRefreshListView lv, String endpoint, String eleventh) throws Exception {
		// The first pull fails while the typeBusiness endpoint is down; the second pull must still
		// ask for the page that failed.
		pullUpAgainAfterAFailure(lv, endpoint);
		waitFor(() -> AppTestCase.<ListAdapter>adapter(lv).getCount() > 10);
		// Index 10 is the 11th row. The dealers are named 配件商0 to 配件商10, so this row must be
		// 配件商10.
		assertEquals(eleventh, DealersTest.<BusinessByBrandModel>rows(lv).get(10).getName());
	}

	@Test
	public void aDealerWithoutA400NumberIsCalledOnItsMobile() throws Exception {
		JsonObject dealer = new JsonObject();
		dealer.addProperty("suborgtype", "2");
		dealer.addProperty("typeid", "98");
		dealer.addProperty("name", "无400配件商");
		dealer.addProperty("mobile", "13800000098");
		// The dealer has a mobile number but no 400 number, and its stored id opens its detail
		// screen below.
		String id = Store.str(store.insert("businesses", dealer), "id");
		login("13800000001", "xiuli123");
		FittingShopActivity screen = start(FittingShopActivity.class, new Intent().putExtra("typeid", "98"));
		PullToRefreshListView lv = screen.findViewById(R.id.lv_shop);
		waitFor(() -> AppTestCase.<ListAdapter>adapter(lv).getCount() == 1);
		// In the list, the call dialog shows the mobile number in tv_tel.
		AppTestCase.<ListAdapter>adapter(lv).getView(0, null, lv.getRefreshableView()).findViewById(R.id.image_tell).performClick();
		assertEquals("13800000098", ((TextView) visible(ShadowDialog.getLatestDialog(), R.id.tv_tel)).getText().toString());

		ShopDetailActivity detail = start(ShopDetailActivity.class, new Intent().putExtra("id", id));
		waitFor(() -> text(detail, R.id.tv_shopName).length() > 0);
		detail.findViewById(R.id.line_call).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// On the detail screen the 400 line is hidden rather than shown empty.
		assertEquals(View.GONE, visible(dialog, R.id.tv_phone400).getVisibility());
		assertEquals("13800000098", ((TextView) visible(dialog, R.id.tv_tel)).getText().toString());
	}

	@Test
	public void dealersOfAnEntrysBrand() throws Exception {
		FittingShopActivity screen = start(FittingShopActivity.class, new Intent().putExtra("id", "2"));
		PullToRefreshListView lv = screen.findViewById(R.id.lv_shop);
		waitFor(() -> AppTestCase.<ListAdapter>adapter(lv).getCount() > 0);
		List<BusinessByBrandModel> rows = rows(lv);
		assertEquals(2, rows.size());
		assertEquals("恒达汽车配件", rows.get(0).getName());
		assertEquals("京通配件商行", rows.get(1).getName());
	}

	@Test
	public void dealerDetailsCallAndFeedback() throws Exception {
		login("13800000001", "xiuli123");
		JsonObject message = new JsonObject();
		message.addProperty("orgid", "101");
		message.addProperty("isread", "0");
		// An unread message for org 101 is inserted, and its id goes with isread 1 into the detail
		// intent.
		String msgid = Store.str(store.insert("messages", message), "id");
		ShopDetailActivity screen = start(ShopDetailActivity.class, new Intent().putExtra("id", "3")
				.putExtra("msgid", Integer.parseInt(msgid)).putExtra("isread", 1));
		TextView name = screen.findViewById(R.id.tv_shopName);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("京通配件商行", name.getText().toString());
		assertEquals("日系车配件", ((TextView) screen.findViewById(R.id.tv_zhuying)).getText().toString());
		// The detail screen reports the message as read. The check reads the inserted object
		// itself, so it passes only if the store changes that same instance.
		assertEquals("1", Store.str(message, "isread"));

		screen.findViewById(R.id.line_call).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// This dealer has no 400 number either, so only the phone shows.
		assertEquals(View.GONE, visible(dialog, R.id.tv_phone400).getVisibility());
		assertEquals("13800000013", ((TextView) visible(dialog, R.id.tv_tel)).getText().toString());

		screen.findViewById(R.id.line_fankui).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// The feedback screen receives the shown dealer as a serializable model, not just its id.
		ShopDetailModel model = (ShopDetailModel) next.getSerializableExtra("model");
		assertEquals(FanKuiActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", model.getId());
		assertEquals("京通配件商行", model.getName());
	}

	@Test
	public void feedbackWithAPhotoReachesTheDealer() throws Exception {
		login("13800000001", "xiuli123");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShopDetailModel model = new ShopDetailModel();
		model.setId("1");
		model.setName("华通汽配城");
		FanKuiActivity screen = start(FanKuiActivity.class, new Intent().putExtra("model", model));
		// Submitting with no text is refused with a toast, and nothing is sent.
		screen.findViewById(R.id.btn_next).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

		GridView images = screen.findViewById(R.id.gv_images);
		images.getAdapter().getView(0, null, images).findViewById(R.id.line_add_pic).performClick();
		visible(ShadowDialog.getLatestDialog(), R.id.camera).performClick();
		// Cancelling the camera leaves only the add tile, so the grid has one item.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(1, images.getAdapter().getCount());

		images.getAdapter().getView(0, null, images).findViewById(R.id.line_add_pic).performClick();
		visible(ShadowDialog.getLatestDialog(), R.id.phone).performClick();
		File picked = File.createTempFile("picked", ".png");
		Files.copy(getClass().getClassLoader().getResourceAsStream("files/shop.png"), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// A picked file URI adds one image tile beside the add tile, making two items.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		assertEquals(2, images.getAdapter().getCount());

		screen.findViewById(R.id.rb_zhiliang).performClick();
		((TextView) screen.findViewById(R.id.edit_context)).setText("刹车片有异响");
		// The form finishes itself once the feedback is accepted, so isFinishing marks the arrival
		// of the reply.
		screen.findViewById(R.id.btn_next).performClick();
		waitFor(screen::isFinishing);
		// The feedback is found by its content. The stored fields show rb_zhiliang's choice as
		// type 2 and the two org ids the app sent.
		JsonObject feedback = store.find("feedbacks", "content", "刹车片有异响");
		assertEquals("2", Store.str(feedback, "type"));
		assertEquals("201", Store.str(feedback, "organId"));
		assertEquals("101", Store.str(feedback, "askorgid"));
		assertEquals(1, feedback.getAsJsonArray("pic").size());
		// The stored picture URL is cut to the part after /files/, the name under which the server
		// keeps the upload, and that file must not be empty.
		assertTrue(store.file(feedback.getAsJsonArray("pic").get(0).getAsString().replaceAll(".*/files/", "")).length > 0);
	}
}
