/*
 * Drives the wallet screens through Robolectric against the server's store and checks both what
 * each screen shows and what the store holds afterwards. The helpers let tests request SMS codes,
 * read balances, open the balance dialog, reach the statement adapter and replay validation
 * toasts. Store rows persist across tests in a run, so any test that moves money reads the balance
 * first and checks the change instead of a fixed amount. The statement test counts rows at run
 * time for the same reason.
 */
package com.ralmevex.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralmevex.AppTestCase;
import com.ralmevex.R;
import com.ralmevex.adapter.DuiZhangDanAdapter;
import com.ralmevex.common.AppConfig;
import com.ralmevex.model.BankModel;
import com.ralmevex.model.DuiZhangModel;
import com.ralmevex.my.QianBaoActivity;
import com.ralmevex.utils.SharedPreferencesUtil;

import standin.server.Store;

/**
 * The wallet's jobs against the stand-in server. Seeded wallet users (wallet.json): 13866000001
 * (pay password 135790, a bound card, a statement of 12 rows), 13866000002 (246800, no card) and
 * 13866000003 (no wallet); each logs in with qianbao123.
 */
public class WalletTest extends AppTestCase {

	/**
	 * Runs the activity through setup, so create, start and resume have all run before the test
	 * touches its views.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Asks for an SMS code on the screen; returns the one the server issued for the mobile. */
	private static String sendCode(Activity a, String mobile) {
		// Tapping send must produce the success toast before the store is asked, so the returned
		// code is the one for this request.
		click(a, R.id.btn_send);
		waitForToast("发送成功");
		return store.codeFor(mobile);
	}

	private static String balance(String account) {
		// Returns the balance as the stored string, so callers compare text, not numbers, after
		// converting it with BigDecimal where arithmetic is needed.
		return Store.str(store.find("wallets", "account", account), "balance");
	}

	private static String dialogMessage() {
		// The balance dialog appears only after the server answers, so this waits for it; its text
		// is read from the custom dialog_msg view because the dialog does not use the standard
		// message.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.dialog_msg)).getText().toString();
	}

	private static DuiZhangDanAdapter statement(DuiZhangDanActivity a) {
		// The adapter is private and is created only when the first page arrives, so this waits
		// until reflection finds it set and then returns it.
		waitFor(() -> ReflectionHelpers.getField(a, "adapter") != null);
		return ReflectionHelpers.getField(a, "adapter");
	}

	/** Clicks the button after each step: the toast it must give, then a field to fill for the next click. */
	private static void rules(Activity a, int button, Object... steps) {
		// Steps come in triples of toast, field id and text; the last triple may hold only the
		// toast. For ("A", id, "x", "B"), i=0 clicks, expects A and types x; i=3 clicks and
		// expects B; i+2=5 is not below 4, so nothing is typed.
		for (int i = 0; i < steps.length; i += 3) {
			click(a, button);
			assertEquals(steps[i], ShadowToast.getTextOfLatestToast());
			if (i + 2 < steps.length) type(a, (Integer) steps[i + 1], (String) steps[i + 2]);
		}
	}

	@Test
	public void openAccountWithSmsCodeAndPasswordTwice() throws Exception {
		login("13866000003", "qianbao123");
		// Saves the logged-in user as the UserCache JSON first, so the final check shows opening
		// the account keeps the cached account in place.
		SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("UserCache",
				new Gson().toJson(AppConfig.loginModel));
		OpenAccountActivity a = start(OpenAccountActivity.class);
		type(a, R.id.edit_phone, "13866000003");
		String code = sendCode(a, "13866000003");
		// While the SMS countdown runs, the send button shows text ending in 秒 and is not
		// clickable, which stops a second request.
		assertTrue(text(a, R.id.btn_send).endsWith("秒"));
		assertFalse(a.findViewById(R.id.btn_send).isClickable());
		type(a, R.id.edit_validateCode, code);
		type(a, R.id.edit_pwd, "112233");
		type(a, R.id.edit_confirmpwd, "112233");
		click(a, R.id.btn_open);
		// Waits for the form to finish; the started activity must be the wallet home, and the
		// store must hold the new wallet with its pay password.
		waitFor(a::isFinishing);
		assertEquals(QianBaoHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		JsonObject wallet = store.find("wallets", "account", "13866000003");
		assertEquals("903", Store.str(wallet, "orgid"));
		assertEquals("112233", Store.str(wallet, "paypwd"));
		assertEquals("13866000003", AppConfig.loginModel.getAccount());
		assertTrue(SharedPreferencesUtil.getInstance(a).getValue("UserCache", "").contains("\"account\":\"13866000003\""));
	}

	@Test
	public void walletHomeOpensEachRowAndShowsTheBoundCard() throws Exception {
		login("13866000001", "qianbao123");
		QianBaoHomeActivity home = start(QianBaoHomeActivity.class);
		// The rows and screens arrays are read in pairs by index, so the two must stay in the same
		// order and length.
		int[] rows = { R.id.line_chongzhi, R.id.line_yue, R.id.line_zhuangzhang, R.id.line_tixian, R.id.line_updpwd,
				R.id.line_duizhangdan };
		Class<?>[] screens = { ChongZhiActivity.class, YuEActivity.class, ZhuanZhangActivity.class, TiXianActivity.class,
				ZhiFuPWDActivity.class, DuiZhangDanActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(home, rows[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
		click(home, R.id.line_bankCard);
		// The card row is checked with the server before anything starts, so the test waits until
		// an activity is queued and then starts the card screen with that intent.
		waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		BankcardActivity card = start(BankcardActivity.class, shadowOf(home).getNextStartedActivity());
		assertEquals("周鑫", text(card, R.id.tv_name));
		assertEquals("中国工商银行", text(card, R.id.tv_bank));
		assertEquals("工商银行郑州金水支行", text(card, R.id.tv_kaihuhang));
		assertEquals("6222000000000000901", text(card, R.id.tv_cardID));
	}

	@Test
	public void balanceIsShownForThePayPassword() throws Exception {
		login("13866000001", "qianbao123");
		YuEActivity a = start(YuEActivity.class);
		assertEquals("13866000001", text(a, R.id.tv_account));
		type(a, R.id.edit_pwd, "135790");
		click(a, R.id.btn_chongzhi);
		// The expected text is built from the store's balance string, so it matches whatever
		// earlier tests left in this wallet.
		assertEquals("您的账户余额为：" + balance("13866000001") + "元", dialogMessage());
	}

	@Test
	public void balanceWithSmsCodeOnQianBaoActivity() {
		// No login happens here: this screen takes the mobile, SMS code and pay password from its
		// own fields.
		QianBaoActivity a = start(QianBaoActivity.class);
		type(a, R.id.edit_phone, "13866000001");
		type(a, R.id.edit_validateCode, sendCode(a, "13866000001"));
		type(a, R.id.edit_pwd, "135790");
		click(a, R.id.btn_check);
		assertEquals("您的账户余额为：" + balance("13866000001") + "元", dialogMessage());
	}

	@Test
	public void bindACardPickedFromTheBankList() throws Exception {
		login("13866000002", "qianbao123");
		QianBaoHomeActivity home = start(QianBaoHomeActivity.class);
		click(home, R.id.line_bankCard);
		waitForToast("您还未绑定银行卡");
		assertEquals(BankcardBDActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// bankModel is a static field, so it is cleared to keep a bank chosen in another test from
		// filling this form.
		BankcardBDActivity.bankModel = null;
		// The controller is kept so the form can be paused and resumed once the bank list closes.
		ActivityController<BankcardBDActivity> form = Robolectric.buildActivity(BankcardBDActivity.class).setup();
		BankcardBDActivity bd = form.get();
		click(bd, R.id.line_bank);
		BankListActivity banks = start(BankListActivity.class, shadowOf(bd).getNextStartedActivity());
		ListView list = banks.findViewById(R.id.list_bank);
		waitFor(() -> list.getAdapter() != null);
		// The list must hold exactly one entry per row of the banks table.
		assertEquals(store.table("banks").size(), list.getAdapter().getCount());
		// Picks position 5, which must close the list; the bank name shown after the pause and
		// resume cycle must be the name at that position.
		list.performItemClick(null, 5, 5);
		assertTrue(banks.isFinishing());
		// The bank name is checked only after this pause and resume, so the form is expected to
		// show the chosen bank when it resumes.
		form.pause().resume();
		assertEquals("招商银行", text(bd, R.id.tv_bankName));
		type(bd, R.id.edit_cardName, "吴诚");
		type(bd, R.id.edit_kaihuHang, "招商银行郑州分行");
		type(bd, R.id.edit_cardNum, "6225000000000000902");
		click(bd, R.id.btn_bind);
		waitForToast("绑定成功");
		BankcardActivity card = start(BankcardActivity.class, shadowOf(bd).getNextStartedActivity());
		// The card screen fills its views after a server call, so the test waits for the new card
		// number before checking the other fields.
		waitFor(() -> text(card, R.id.tv_cardID).equals("6225000000000000902"));
		assertEquals("招商银行", text(card, R.id.tv_bank));
		assertEquals("吴诚", text(card, R.id.tv_name));
	}

	@Test
	public void statementPagesOnPullUpUntilNoMoreData() throws Exception {
		login("13866000001", "qianbao123");
		// Counts this account's transactions in the store at run time, because earlier tests may
		// have added withdrawals and transfers.
		int rows = store.where("transactions", t -> Store.str(t, "account").equals("13866000001")).size();
		DuiZhangDanActivity a = start(DuiZhangDanActivity.class);
		DuiZhangDanAdapter adapter = statement(a);
		PullToRefreshListView lv = a.findViewById(R.id.lv_order);
		ListView list = lv.getRefreshableView();
		// The first page holds 10 rows; header and footer views are subtracted because the list
		// view counts them too.
		assertEquals(10, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// newest first: the latest seeded row comes after the rows other tests add
		assertEquals("订单AC1052货款", adapter.list.get(rows - 12).getDetails());
		// With 12 seeded rows and 2 added by other tests, rows is 14: the first page shows 10,
		// this pull brings the remaining 4, and the oldest seeded row ends up at index 13.
		pullUp(lv);
		waitFor(() -> adapter.getCount() == rows);
		assertEquals(rows, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("华通汽配城货款", adapter.list.get(rows - 1).getDetails());
		// A pull once every row is loaded must only give the no-more-data toast and leave the
		// count unchanged.
		pullUp(lv);
		waitForToast("没有更多数据了");
		assertEquals(rows, adapter.getCount());
	}

	@Test
	public void withdrawLowersTheBalanceAndAddsAStatementRow() throws Exception {
		login("13866000001", "qianbao123");
		// Parsed as BigDecimal so the expected balance after the withdrawal is exact; for a
		// balance of 1000.00, subtracting 50 gives 950.00, whose plain form must match the stored
		// string.
		BigDecimal before = new BigDecimal(balance("13866000001"));
		TiXianActivity a = start(TiXianActivity.class);
		assertEquals("13866000001", text(a, R.id.tv_mobile));
		type(a, R.id.edit_money, "50");
		type(a, R.id.edit_mobileCode, sendCode(a, "13866000001"));
		assertNull(store.codeFor(AppConfig.loginModel.getMobile()));
		type(a, R.id.edit_password, "135790");
		click(a, R.id.btn_pay);
		waitForToast("提现成功，请等待银行到账");
		assertTrue(a.isFinishing());
		assertEquals(before.subtract(new BigDecimal("50")).toPlainString(), balance("13866000001"));
		// A fresh statement screen lists newest first, so index 0 is the withdrawal just made; its
		// text names the bound card's bank and last four digits.
		DuiZhangModel row = statement(start(DuiZhangDanActivity.class)).list.get(0);
		assertEquals("提现", row.getTransactionType());
		assertEquals("50.00", row.getPrice());
		assertEquals("提现到中国工商银行尾号0901", row.getDetails());
	}

	@Test
	public void changePayPasswordAndTheOldOneStopsWorking() throws Exception {
		login("13866000002", "qianbao123");
		ZhiFuPWDActivity a = start(ZhiFuPWDActivity.class);
		assertEquals("13866000002", text(a, R.id.tv_account));
		// The same code is typed again on the second attempt, so that refusal must come from the
		// old password check.
		String code = sendCode(a, "13866000002");
		type(a, R.id.edit_mobileCode, code);
		type(a, R.id.edit_oldpassword, "246800");
		type(a, R.id.edit_password, "864200");
		type(a, R.id.edit_confirmPassword, "864200");
		click(a, R.id.btn_pay);
		waitForToast("支付密码修改成功");
		assertTrue(a.isFinishing());
		ZhiFuPWDActivity again = start(ZhiFuPWDActivity.class);
		type(again, R.id.edit_mobileCode, code);
		type(again, R.id.edit_oldpassword, "246800");
		type(again, R.id.edit_password, "111111");
		type(again, R.id.edit_confirmPassword, "111111");
		click(again, R.id.btn_pay);
		waitForToast("旧密码错误");
		// Checks the store still holds the first new password after the refused second change.
		assertEquals("864200", Store.str(store.find("wallets", "account", "13866000002"), "paypwd"));
	}

	@Test
	public void transferMovesMoneyAndBothStatementsShowIt() throws Exception {
		login("13866000001", "qianbao123");
		// Both balances are read before the transfer so the test checks the difference, not fixed
		// amounts.
		BigDecimal from = new BigDecimal(balance("13866000001")), to = new BigDecimal(balance("13866000002"));
		ZhuanZhangActivity step1 = start(ZhuanZhangActivity.class);
		type(step1, R.id.edit_otherPhonenum, "13866000002");
		type(step1, R.id.edit_money, "30");
		type(step1, R.id.edit_remark, "货款");
		click(step1, R.id.btn_next);
		// The second step is started with the intent the first step queued, which carries the
		// payee, amount and remark.
		ZhuanZhangPayActivity step2 = start(ZhuanZhangPayActivity.class, shadowOf(step1).getNextStartedActivity());
		assertEquals("13866000001", text(step2, R.id.tv_loginPhone));
		type(step2, R.id.edit_mobileCode, sendCode(step2, "13866000001"));
		type(step2, R.id.edit_password, "135790");
		click(step2, R.id.btn_pay);
		waitForToast("转账成功");
		// A successful payment must also finish the first step and empty AppConfig.activityList,
		// which holds the open steps of the transfer.
		assertTrue(step1.isFinishing() && AppConfig.activityList.isEmpty());
		assertEquals(from.subtract(new BigDecimal("30")).toPlainString(), balance("13866000001"));
		assertEquals(to.add(new BigDecimal("30")).toPlainString(), balance("13866000002"));
		assertEquals("转账给13866000002：货款", statement(start(DuiZhangDanActivity.class)).list.get(0).getDetails());
		// Logs in as the payee to see the other side: the same transfer appears first in their
		// statement with type 1.
		login("13866000002", "qianbao123");
		DuiZhangModel in = statement(start(DuiZhangDanActivity.class)).list.get(0);
		assertEquals("来自13866000001的转账：货款", in.getDetails());
		assertEquals("1", in.getType());
	}

	@Test
	public void aRefusedTransferOrAFailedBindKeepsItsFormOpen() throws Exception {
		login("13866000001", "qianbao123");
		// Starts the pay step directly with the extras the first step would pass, skipping that
		// screen.
		ZhuanZhangPayActivity pay = start(ZhuanZhangPayActivity.class,
				new Intent().putExtra("otherPhonenum", "13866000002").putExtra("money", "30").putExtra("remark", "货款"));
		type(pay, R.id.edit_mobileCode, sendCode(pay, "13866000001"));
		type(pay, R.id.edit_password, "000000");
		click(pay, R.id.btn_pay);
		waitForToast("支付密码错误");
		assertFalse(pay.isFinishing());
		// Fills the static bank choice from the first banks row so the form passes its bank check
		// and reaches the server.
		BankcardBDActivity.bankModel = new Gson().fromJson(store.table("banks").get(0), BankModel.class);
		BankcardBDActivity bd = start(BankcardBDActivity.class);
		type(bd, R.id.edit_cardName, "周鑫");
		type(bd, R.id.edit_kaihuHang, "工商银行郑州金水支行");
		type(bd, R.id.edit_cardNum, "6222000000000000901");
		// The bind is clicked inside failing for walletBankBind, and the toast expected is the
		// generic busy-server message rather than a bind result.
		failing("walletBankBind", () -> {
			click(bd, R.id.btn_bind);
			waitForToast("服务器繁忙，请稍后再试");
		});
		assertFalse(bd.isFinishing());
	}

	@Test
	public void rechargeThroughThePaymentIsNotPaidAndTheBalanceStays() throws Exception {
		login("13866000001", "qianbao123");
		String before = balance("13866000001");
		ChongZhiActivity a = start(ChongZhiActivity.class);
		assertEquals("13866000001", text(a, R.id.tv_account));
		type(a, R.id.edit_money, "100");
		click(a, R.id.btn_chongzhi);
		// The payment step does not complete here, so the form stays open and the stored balance
		// must equal the string read before.
		waitForToast("支付失败");
		assertFalse(a.isFinishing());
		assertEquals(before, balance("13866000001"));
	}

	@Test
	public void emptyOrMismatchedInputIsRefusedOnEachForm() throws Exception {
		login("13866000001", "qianbao123");
		rules(start(OpenAccountActivity.class), R.id.btn_send, "手机号不能为空");
		// Each form is checked field by field: every click shows the toast for the first empty or
		// mismatched field, then that field is filled for the next click.
		rules(start(OpenAccountActivity.class), R.id.btn_open, "手机号不能为空", R.id.edit_phone, "13866000009",
				"验证码不能为空", R.id.edit_validateCode, "123456", "密码不能为空", R.id.edit_pwd, "1", "重复密码不能为空",
				R.id.edit_confirmpwd, "2", "密码不一致");
		rules(start(QianBaoActivity.class), R.id.btn_check, "手机号不能为空", R.id.edit_phone, "13866000001", "支付密码不能为空",
				R.id.edit_pwd, "1", "验证码不能为空");
		rules(start(YuEActivity.class), R.id.btn_chongzhi, "支付密码不能为空");
		rules(start(ChongZhiActivity.class), R.id.btn_chongzhi, "充值金额不能为空");
		rules(start(TiXianActivity.class), R.id.btn_pay, "提现金额不能为空", R.id.edit_money, "1", "手机验证码不能为空",
				R.id.edit_mobileCode, "1", "支付密码不能为空");
		rules(start(ZhiFuPWDActivity.class), R.id.btn_pay, "手机验证码不能为空", R.id.edit_mobileCode, "1", "旧密码不能为空",
				R.id.edit_oldpassword, "1", "新密码不能为空", R.id.edit_password, "2", "重复密码不能为空",
				R.id.edit_confirmPassword, "3", "新密码不一致");
		rules(start(ZhuanZhangActivity.class), R.id.btn_next, "转账账户不能为空", R.id.edit_otherPhonenum, "13866000002",
				"金额不能为空", R.id.edit_money, "1", "备注不能为空");
		rules(start(ZhuanZhangPayActivity.class), R.id.btn_pay, "手机验证码不能为空", R.id.edit_mobileCode, "1", "支付密码不能为空");
		// The same bind form is used twice: with no bank chosen the name check comes first, then
		// with a blank BankModel set the bank check passes and the later fields are checked.
		BankcardBDActivity.bankModel = null;
		BankcardBDActivity bd = start(BankcardBDActivity.class);
		rules(bd, R.id.btn_bind, "姓名不能为空", R.id.edit_cardName, "周鑫", "银行不能为空");
		BankcardBDActivity.bankModel = new BankModel();
		rules(bd, R.id.btn_bind, "开户行不能为空", R.id.edit_kaihuHang, "工商银行", "银行卡号不能为空");
	}

	@Test
	public void wrongSmsCodeOrPayPasswordIsRefusedWithTheServersMessage() throws Exception {
		login("13866000001", "qianbao123");
		String before = balance("13866000001");
		TiXianActivity a = start(TiXianActivity.class);
		String code = sendCode(a, "13866000001");
		type(a, R.id.edit_money, "10");
		// The x prefix makes a code that cannot match the issued one, while the real code is kept
		// for the second try.
		type(a, R.id.edit_mobileCode, "x" + code);
		type(a, R.id.edit_password, "135790");
		click(a, R.id.btn_pay);
		waitForToast("验证码错误");
		type(a, R.id.edit_mobileCode, code);
		type(a, R.id.edit_password, "000000");
		click(a, R.id.btn_pay);
		waitForToast("支付密码错误");
		// Neither refusal may finish the form or change the balance.
		assertFalse(a.isFinishing());
		assertEquals(before, balance("13866000001"));
	}
}
