/*
 * Tests logging in, registering, recovering a password and the profile screen with its photo
 * upload and editing, against the server's store. Tests that change a user add one of their own
 * through newUser and keep the returned row, reading it afterwards to see what the server wrote.
 * logIn drives the login screen itself, while the inherited login helper returns the login model,
 * or null when the login fails.
 */
package com.ralmevex.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.JsonObject;
import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.common.AppConfig;
import com.ralmevex.home.MainActivity;
import com.ralmevex.utils.SharedPreferencesUtil;

import standin.server.Store;

/** Log in, register, recover the password, the profile and its editing, against the stand-in server. */
public class AccountTest extends AppTestCase {

	/**
	 * Holds the gallery image written for the upload test; the rule removes it after each test.
	 */
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** A user of its own for a test that changes it. */
	private static JsonObject newUser(String mobile, String password) {
		JsonObject user = new JsonObject();
		user.addProperty("userAccount", mobile);
		user.addProperty("password", password);
		// substring(8) takes the last three digits of an 11-digit mobile, so 13940000002 gives
		// orgid 9002 and an organisation name ending in 002.
		user.addProperty("orgid", "9" + mobile.substring(8));
		user.addProperty("type", "2");
		user.addProperty("orgname", "测试汽配" + mobile.substring(8));
		user.addProperty("manager", "孙经理");
		user.addProperty("mobile", mobile);
		user.addProperty("tel", "0371-66001234");
		user.addProperty("address", "郑州市测试路9号");
		user.addProperty("remark", "测试账户");
		// The tests read this row after the server acts on it, so it must be the same object the
		// server updates.
		return store.insert("users", user);
	}

	/** Fills the login screen and taps its button. */
	private static LoginActivity logIn(String name, String password) {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.edit_name, name);
		type(login, R.id.edit_pwd, password);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void logInKeepsTheUserSetsThePushAliasAndFillsTheBadge() {
		// MainActivity is started first because the unread badge checked below is its static
		// tv_count view.
		start(MainActivity.class, null);
		// The first login is by a user with no unread messages, so the badge must stay hidden
		// before the second user fills it.
		LoginActivity noUnread = logIn("13866000003", "qianbao123");
		waitFor(noUnread::isFinishing);
		assertEquals(View.GONE, MainActivity.tv_count.getVisibility());
		LoginActivity login = logIn("13800000002", "peijian123");
		waitFor(login::isFinishing);

		assertEquals("201", AppConfig.loginModel.getOrgid());
		assertTrue(SharedPreferencesUtil.getInstance(login).getValue("UserCache", "").contains("\"ogcode\":\"PJ201\""));
		// Logging in must set the push alias to "2" and the single tag to the user's ogcode.
		assertEquals("2", JPushInterface.alias);
		assertEquals(Collections.singleton("PJ201"), JPushInterface.tags);
		// The expected badge count is worked out from the messages table: unread rows for org 201
		// with org type 2.
		int unread = store.where("messages", m -> Store.str(m, "orgid").equals("201") && Store.str(m, "orgtype").equals("2")
				&& Store.str(m, "isread").equals("0")).size();
		assertEquals(String.valueOf(unread), MainActivity.tv_count.getText().toString());
		assertEquals(View.VISIBLE, MainActivity.tv_count.getVisibility());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		LoginActivity login = logIn("13800000002", "wrong");
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
	}

	@Test
	public void registeredRepairShopLogsInAsTypeSix() throws Exception {
		RegisterActivity register = start(RegisterActivity.class, null);
		type(register, R.id.edit_tphone, "新华汽车修理厂");
		type(register, R.id.edit_lianxiren, "陈师傅");
		type(register, R.id.edit_phone, "13940000001");
		register.findViewById(R.id.btn_send).performClick();
		waitForToast("发送成功");
		type(register, R.id.edit_pwd, "xinhua123");
		// abc is not a valid code, so the server's message must come back and the form must stay
		// open.
		type(register, R.id.edit_validateCode, "abc");
		register.findViewById(R.id.btn_register).performClick();
		waitForToast("验证码错误");

		type(register, R.id.edit_validateCode, store.codeFor("13940000001"));
		register.findViewById(R.id.btn_register).performClick();
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The new account must log in with type 6 and carry the company and contact names typed on
		// the form.
		assertEquals("6", login("13940000001", "xinhua123").getType());
		assertEquals("新华汽车修理厂", AppConfig.loginModel.getOrgname());
		assertEquals("陈师傅", AppConfig.loginModel.getManager());
	}

	@Test
	public void recoveredPasswordReplacesTheOldOne() throws Exception {
		newUser("13940000002", "old123");
		FindPwdActivity find = start(FindPwdActivity.class, null);
		type(find, R.id.edit_phone, "13940000002");
		find.findViewById(R.id.btn_send).performClick();
		waitForToast("发送成功");
		type(find, R.id.edit_validateCode, store.codeFor("13940000002"));
		find.findViewById(R.id.btn_register).performClick();

		// Starts the update screen with the intent the recovery screen queued, which carries the
		// mobile shown in tv_shouji.
		UpDatePwdActivity update = start(UpDatePwdActivity.class, shadowOf(find).getNextStartedActivity());
		assertEquals("13940000002", text(update, R.id.tv_shouji));
		type(update, R.id.edit_pwd, "new456");
		type(update, R.id.edit_cpwd, "new456");
		update.findViewById(R.id.btn_submit).performClick();
		waitFor(update::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// A successful update must also finish the recovery screen behind it.
		assertTrue(find.isFinishing());
		assertNotNull(login("13940000002", "new456"));
		// The inherited login returns null when the login is refused, so this shows the old
		// password no longer works.
		assertNull(login("13940000002", "old123"));
	}

	@Test
	public void profileShowsTheUserAndUploadsTheCroppedGalleryPhoto() throws Exception {
		JsonObject row = newUser("13940000003", "info123");
		login("13940000003", "info123");
		MyInfoActivity info = start(MyInfoActivity.class, null);
		assertEquals(Store.str(row, "orgname"), text(info, R.id.tv_orgname));
		assertEquals("孙经理", text(info, R.id.tv_manager));
		assertEquals("13940000003", text(info, R.id.tv_mobile));
		assertEquals("0371-66001234", text(info, R.id.tv_tel));
		assertEquals("郑州市测试路9号", text(info, R.id.tv_address));
		assertEquals("测试账户", text(info, R.id.tv_remark));

		info.findViewById(R.id.line_photo).performClick();
		// The phone option in the photo dialog opens the gallery picker; the camera option is
		// tested separately.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.phone).performClick();
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = temp.newFile("photo.png");
		// Writes a real 40 by 40 PNG so the crop result can carry a decoded bitmap.
		ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(png), crop.getData());
		// The cropped bitmap comes back in the data extra, and receiving it starts the upload.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", BitmapFactory.decodeFile(png.getPath())));
		waitForToast("保存成功");

		String avatar = Store.str(row, "avator");
		assertTrue(avatar.startsWith(store.base + "files/"));
		// The avatar URL is store.base followed by files/ and the name; adding 6 to the base
		// length skips files/ and leaves the name the store is asked for.
		assertTrue(store.file(avatar.substring(store.base.length() + 6)).length > 0);
		assertEquals(avatar, AppConfig.loginModel.getAvator());
		assertTrue(SharedPreferencesUtil.getInstance(info).getValue("UserCache", "").contains(avatar));
	}

	@Test
	public void cameraPhotoIsCroppedAndARefusedUploadIsNotShownAsSaved() throws Exception {
		JsonObject row = newUser("13940000006", "photo123");
		login("13940000006", "photo123");
		MyInfoActivity info = start(MyInfoActivity.class, null);
		info.findViewById(R.id.line_photo).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera).performClick();
		Intent capture = shadowOf(info).getNextStartedActivityForResult().intent;
		Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertNotNull(photo);
		shadowOf(info).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(photo, crop.getData());
		// Removing the user row before the crop result makes the server refuse the upload, so the
		// failure toast is expected instead of a saved one.
		store.table("users").remove(row);
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.RGB_565)));
		waitForToast("头像上传失败");
	}

	@Test
	public void editedProfileIsSavedAndShownOnReturn() throws Exception {
		JsonObject row = newUser("13940000004", "edit123");
		login("13940000004", "edit123");
		// The controller is kept so the profile can be paused and resumed after editing, which is
		// when it must show the new values.
		ActivityController<MyInfoActivity> info = Robolectric.buildActivity(MyInfoActivity.class).setup();
		info.get().findViewById(R.id.linear_right).performClick();
		MyInfoEditActivity edit = start(MyInfoEditActivity.class, shadowOf(info.get()).getNextStartedActivity());
		assertEquals("孙经理", text(edit, R.id.edit_name));
		type(edit, R.id.edit_name, "周经理");
		type(edit, R.id.edit_mobile, "13940000044");
		edit.findViewById(R.id.linear_right).performClick();
		waitFor(edit::isFinishing);

		info.pause().resume();
		assertEquals("周经理", text(info.get(), R.id.tv_manager));
		assertEquals("13940000044", text(info.get(), R.id.tv_mobile));
		assertEquals("周经理", Store.str(row, "manager"));
		assertEquals("13940000044", Store.str(row, "mobile"));
	}

	@Test
	public void inputChecksRefuseEmptyFieldsAndDifferingPasswords() {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.edit_name, "13800000002");
		login.findViewById(R.id.btn_login).performClick();
		// With no password the login must stop before any request, so no dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());

		RegisterActivity register = start(RegisterActivity.class, null);
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("公司名称不能为空！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.edit_tphone, "新华汽车修理厂");
		type(register, R.id.edit_lianxiren, "陈师傅");
		type(register, R.id.edit_phone, "13940000005");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());

		FindPwdActivity find = start(FindPwdActivity.class, null);
		find.findViewById(R.id.btn_register).performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		type(find, R.id.edit_phone, "13940000005");
		find.findViewById(R.id.btn_register).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

		// Started with no intent, so these checks run with no mobile passed from recovery.
		UpDatePwdActivity update = start(UpDatePwdActivity.class, null);
		update.findViewById(R.id.btn_submit).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(update, R.id.edit_pwd, "abc123");
		type(update, R.id.edit_cpwd, "abc124");
		update.findViewById(R.id.btn_submit).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		MyInfoEditActivity edit = start(MyInfoEditActivity.class, null);
		type(edit, R.id.edit_name, "");
		edit.findViewById(R.id.linear_right).performClick();
		assertEquals("联系人姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(edit, R.id.edit_name, "周经理");
		type(edit, R.id.edit_mobile, "");
		edit.findViewById(R.id.linear_right).performClick();
		assertEquals("联系人电话不能为空", ShadowToast.getTextOfLatestToast());
		// None of the refused edits may have opened a dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
