/*
 * Exercises the interaction feed in HuDongActivity, a user's own posts in MyHuDongActivity,
 * posting with a photo, and the picture pager, all against the test store. Helpers find the list
 * by lv_quanzi and read its HuDongAdapter; open builds a screen and waits for its first rows; pull
 * mimics a released pull-to-refresh by forcing the library's private state and calling its
 * listener, so the screen's own reply handling has to end the refresh. The tests share
 * AppConfig.loginModel and AppConfig.isOnResume, and a test that needs no user clears loginModel
 * first.
 */
package com.ralmevex.hudong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.adapter.HuDongAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.my.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import standin.server.Store;

public class HuDongTest extends AppTestCase {

	/**
	 * Passes the pull-to-refresh list to the inherited generic adapter helper; the return type
	 * decides the cast to HuDongAdapter.
	 */
	private static HuDongAdapter adapter(Activity activity) {
		return adapter(list(activity));
	}

	private static PullToRefreshListView list(Activity activity) {
		return (PullToRefreshListView) activity.findViewById(R.id.lv_quanzi);
	}

	/** The row the feed shows for the post, or null. */
	private static View row(Activity activity, String id) {
		// The row is built with getView rather than taken from the list's children, so it exists
		// even when the list has not laid it out; a post outside the loaded pages gives null.
		HuDongAdapter adapter = adapter(activity);
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.list.get(i).getId().equals(id)) return adapter.getView(i, null, list(activity).getRefreshableView());
		}
		return null;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Releases a pull, as the list does when the user lets go: it is refreshing until the reply ends it. */
	private static void pull(Activity activity, boolean up) {
		// Forcing REFRESHING makes isRefreshing() true until the screen completes the refresh,
		// which is what the failure tests poll.
		ReflectionHelpers.setField(list(activity), "mState", PullToRefreshBase.State.REFRESHING);
		// The listener the screen registered is read from the library's private field and called
		// directly.
		PullToRefreshBase.OnRefreshListener2<ListView> listener = ReflectionHelpers.getField(list(activity), "mOnRefreshListener2");
		if (up) listener.onPullUpToRefresh(list(activity));
		else listener.onPullDownToRefresh(list(activity));
	}

	private static <T extends Activity> T open(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		// Waiting for a first non-empty page means every test starts with rows to look up.
		waitFor(() -> adapter(activity).getCount() > 0);
		return activity;
	}

	@Test
	public void feedShowsPostsWithRepliesAndPagesUpAndReloadsDown() throws Exception {
		// Logged out, the post's delete control stays hidden.
		AppConfig.loginModel = null;
		HuDongActivity activity = open(HuDongActivity.class);
		assertEquals(Store.PAGE_SIZE, adapter(activity).getCount());
		View row = row(activity, "1012");
		assertEquals("顺达汽车修理厂", text(row, R.id.textTitle));
		assertEquals("今天接了三台事故车，忙到晚上。", text(row, R.id.content));
		assertEquals(View.GONE, row.findViewById(R.id.tv_del).getVisibility());
		ViewGroup replies = (ViewGroup) row.findViewById(R.id.listComment);
		assertEquals(2, replies.getChildCount());
		assertEquals("速达物流：", text(replies.getChildAt(0), R.id.textName));
		assertEquals("需要拖车运输可以找我们。", text(replies.getChildAt(0), R.id.textComment01));

		// total is every post in the store; the first pull up must reach it, so the store holds at
		// most two pages.
		int total = store.table("posts").size();
		pull(activity, true);
		waitFor(() -> adapter(activity).getCount() == total);
		pull(activity, true);
		waitFor(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		// A pull down reloads from the first page and replaces the rows, bringing the count back
		// to one page.
		pull(activity, false);
		waitFor(() -> adapter(activity).getCount() == Store.PAGE_SIZE);
	}

	@Test
	public void aFailedPageOfPostsEndsItsPullAndLoadsOnTheNextOne() throws Exception {
		AppConfig.loginModel = null;
		HuDongActivity feed = open(HuDongActivity.class);
		// failing makes the named request fail inside the block; the pull must still end, and the
		// next pull must load the page the failure skipped.
		failing("INTERACTION", () -> {
			pull(feed, true);
			waitFor(() -> ShadowToast.shownToastCount() > 0);
		});
		assertFalse(list(feed).isRefreshing());
		pull(feed, true);
		waitFor(() -> adapter(feed).getCount() > Store.PAGE_SIZE);

		// Five more posts by user 1 give the own-posts list a later page to fail and retry; there
		// the failure is detected by the refresh ending rather than by a toast.
		login("13800000001", "xiuli123");
		for (int i = 0; i < 5; i++) {
			JsonObject post = new JsonObject();
			post.addProperty("uid", "1");
			post.addProperty("content", "求购刹车片" + i);
			store.insert("posts", post);
		}
		MyHuDongActivity mine = open(MyHuDongActivity.class);
		failing("INTERACTION", () -> {
			pull(mine, true);
			waitFor(() -> !list(mine).isRefreshing());
		});
		pull(mine, true);
		waitFor(() -> adapter(mine).getCount() > Store.PAGE_SIZE);
	}

	@Test
	public void commentIsRefusedWhenEmptyThenSentAndShownFirst() throws Exception {
		login("13800000002", "peijian123");
		HuDongActivity activity = open(HuDongActivity.class);
		View bar = activity.findViewById(R.id.line_bottom);
		// The reply count is taken first so the wait can look for exactly one new stored reply.
		int replies = store.table("replies").size();
		// The comment button opens the bottom bar; sending with an empty editor is refused with a
		// toast and closes the bar again.
		row(activity, "1011").findViewById(R.id.addCommentBnt).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		activity.findViewById(R.id.send_button).performClick();
		assertEquals("评论内容不能为空~", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bar.getVisibility());

		row(activity, "1011").findViewById(R.id.addCommentBnt).performClick();
		((EditText) activity.findViewById(R.id.text_editor)).setText("周末有货吗？");
		activity.findViewById(R.id.send_button).performClick();
		waitFor(() -> store.table("replies").size() == replies + 1);
		// The editor is cleared only once the reply has been handled, so the row is read after
		// that.
		waitFor(() -> ((EditText) activity.findViewById(R.id.text_editor)).length() == 0);
		ViewGroup shown = (ViewGroup) row(activity, "1011").findViewById(R.id.listComment);
		// The new reply is listed first under the logged-in user's name, and the stored reply
		// links post 1011 to user 2.
		assertEquals("华通汽配城：", text(shown.getChildAt(0), R.id.textName));
		assertEquals("周末有货吗？", text(shown.getChildAt(0), R.id.textComment01));
		JsonObject stored = store.find("replies", "content", "周末有货吗？");
		assertEquals("1011", Store.str(stored, "pid"));
		assertEquals("2", Store.str(stored, "uid"));
	}

	@Test
	public void loggedOutCommentingAndMineLeadToLogin() {
		AppConfig.loginModel = null;
		HuDongActivity activity = open(HuDongActivity.class);
		// Logged out, the back entry, sending a comment and the home tab's own-posts entry all
		// open LoginActivity instead.
		activity.findViewById(R.id.line_back).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		row(activity, "1012").findViewById(R.id.addCommentBnt).performClick();
		((EditText) activity.findViewById(R.id.text_editor)).setText("你好");
		activity.findViewById(R.id.send_button).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		HuDongHomeActivity home = Robolectric.buildActivity(HuDongHomeActivity.class).setup().get();
		home.findViewById(R.id.line_my).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myPostsDeleteOnlyAfterTheConfirm() throws Exception {
		login("13800000003", "wuliu123");
		MyHuDongActivity activity = open(MyHuDongActivity.class);
		// User 3 has two posts, both under the same organisation name.
		assertEquals(2, adapter(activity).getCount());
		for (int i = 0; i < 2; i++) {
			assertEquals("速达物流", adapter(activity).list.get(i).getOrgname());
		}
		row(activity, "1006").findViewById(R.id.tv_del).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定删除？", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		// Cancel closes the confirm dialog and leaves both posts.
		dialog.findViewById(R.id.text_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(2, adapter(activity).getCount());

		row(activity, "1006").findViewById(R.id.tv_del).performClick();
		// OK deletes the post from the store and drops its row after the success toast.
		ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, adapter(activity).getCount());
		assertNull(store.find("posts", "id", "1006"));
		// A pull down reloads from the store, proving the deletion is not only local: one post,
		// 1002, remains.
		pull(activity, false);
		waitFor(() -> !list(activity).isRefreshing());
		assertEquals("1002", adapter(activity).list.get(0).getId());
		assertEquals(1, adapter(activity).getCount());
	}

	@Test
	public void newPostWithAPhotoIsStoredAndTheFeedReloadsOnResume() throws Exception {
		login("13800000002", "peijian123");
		ActivityController<HuDongActivity> feed = Robolectric.buildActivity(HuDongActivity.class).setup();
		waitFor(() -> adapter(feed.get()).getCount() > 0);
		// The feed is paused so that resuming it later is what triggers the reload.
		feed.pause();
		AddHuDongActivity activity = Robolectric.buildActivity(AddHuDongActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gv_images);
		// The first grid cell is the add-picture cell; its dialog's phone choice starts an
		// ACTION_PICK intent.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.line_add_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.phone).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 8x8 PNG is written so the picked file can be decoded as an image.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Returning the file's Uri as the pick result adds its thumbnail, leaving two cells in the
		// grid.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals(2, grid.getAdapter().getCount());

		activity.findViewById(R.id.btn_submit).performClick();
		// Submitting with empty content is refused with a toast.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.content)).setText("新到一批火花塞");
		activity.findViewById(R.id.btn_submit).performClick();
		// Submission is asynchronous; the screen finishes after the reply and raises
		// AppConfig.isOnResume for the feed.
		waitFor(activity::isFinishing);
		assertTrue(AppConfig.isOnResume);
		JsonObject post = store.find("posts", "content", "新到一批火花塞");
		assertEquals("2", Store.str(post, "uid"));
		String image = Store.str(post, "images");
		// The stored post's image URL lies under the store's files path, and the rest of the URL
		// names a file the store received.
		assertTrue(image.startsWith(store.base + "files/"));
		assertNotNull(store.file(image.substring((store.base + "files/").length())));

		// Resuming the feed clears the flag and reloads, bringing the new post to the top.
		feed.resume();
		assertFalse(AppConfig.isOnResume);
		waitFor(() -> "新到一批火花塞".equals(adapter(feed.get()).list.get(0).getContent()));
	}

	@Test
	public void aThumbnailOpensThePagerAtThatPicture() {
		AppConfig.loginModel = null;
		HuDongActivity activity = open(HuDongActivity.class);
		// Post 1010 has three pictures; tapping the second starts the pager from the application
		// context, where the next started activity is read.
		GridView grid = (GridView) row(activity, "1010").findViewById(R.id.gridView);
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.imgItem).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

		ShowPictureActivity pictures = Robolectric.buildActivity(ShowPictureActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.viewpager);
		// The pager opens at index 1, the tapped picture.
		assertEquals(1, pager.getCurrentItem());
		Set<String> labels = new HashSet<String>();
		// With the default off-screen limit of one, the pages either side of index 1 are also
		// created, so all three labels exist; they are compared as a set because child order need
		// not match page order.
		for (int i = 0; i < pager.getChildCount(); i++) {
			labels.add(text(pager.getChildAt(i), R.id.tv_index));
		}
		assertEquals(new HashSet<String>(java.util.Arrays.asList("1/3", "2/3", "3/3")), labels);
	}
}
