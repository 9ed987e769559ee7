// Stand-in for the app's own server, which can't be had: the wallet. Accounts (table wallets, one
// per org, the account being its phone number), pay passwords, balances, bound bank cards and the
// statement rows that every movement of money records.
package standin.server;

import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

public class WalletEndpoints {

	private final Store store;

	public WalletEndpoints(Store store) {
		this.store = store;
	}

	public void register(StandInServer server) {
		server.on("wallet", this::wallet);
		server.on("walletOpen", this::walletOpen);
		server.on("walletBank", this::walletBank);
		server.on("walletBankList", r -> Store.ok(Store.array(store.table("banks"))));
		server.on("walletBankBind", this::walletBankBind);
		server.on("walletBalance", this::walletBalance);
		server.on("blance", this::blance);
		server.on("WalletTransaction", this::walletTransaction);
		server.on("withdraw", this::withdraw);
		server.on("walletPassword", this::walletPassword);
		server.on("walletTransfer", this::walletTransfer);
	}

	/** The wallet of the org that organId and orgtype name, or null. */
	private JsonObject walletOf(Request request) {
		List<JsonObject> wallets = store.where("wallets", w -> Store.str(w, "orgid").equals(request.param("organId"))
				&& Store.str(w, "orgtype").equals(request.param("orgtype")));
		return wallets.isEmpty() ? null : wallets.get(0);
	}

	private JsonObject cardOf(JsonObject wallet) {
		List<JsonObject> cards = store.where("bankcards", c -> Store.str(c, "orgid").equals(Store.str(wallet, "orgid"))
				&& Store.str(c, "orgtype").equals(Store.str(wallet, "orgtype")));
		return cards.isEmpty() ? null : cards.get(0);
	}

	private static JsonObject msg(String text) {
		JsonObject data = new JsonObject();
		data.addProperty("msg", text);
		return data;
	}

	/** A positive amount with at most 2 decimals, or null. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal money = new BigDecimal(text.trim()).setScale(2, RoundingMode.UNNECESSARY);
			return money.signum() > 0 ? money : null;
		} catch (ArithmeticException | NumberFormatException e) {
			return null;
		}
	}

	/** Checks the SMS code sent to the wallet's account and the pay password; null when both hold. */
	private JsonObject refused(JsonObject wallet, Request request, boolean withCode) {
		if (wallet == null) return Store.fail("1", "您还未开通钱包");
		if (withCode && !store.checkCode(Store.str(wallet, "account"), request.param("mobileCode"))) {
			return Store.fail("2", "验证码错误");
		}
		if (!Store.str(wallet, "paypwd").equals(request.param("password"))) return Store.fail("3", "支付密码错误");
		return null;
	}

	/** Adds the amount (negative: takes it) to the balance and records a statement row. */
	private void move(JsonObject wallet, BigDecimal money, String transactionType, String details) {
		BigDecimal balance = new BigDecimal(Store.str(wallet, "balance")).add(money).setScale(2);
		wallet.addProperty("balance", balance.toPlainString());
		JsonObject row = new JsonObject();
		row.addProperty("account", Store.str(wallet, "account"));
		row.addProperty("addtime", Store.now());
		row.addProperty("transactionType", transactionType);
		row.addProperty("type", money.signum() > 0 ? "1" : "0");
		row.addProperty("price", money.abs().toPlainString());
		row.addProperty("isfreeze", "0");
		row.addProperty("balance", balance.toPlainString());
		row.addProperty("details", details);
		store.insert("transactions", row);
	}

	/** Whether the org has a wallet: its account, or an error. */
	JsonObject wallet(Request request) {
		JsonObject wallet = walletOf(request);
		if (wallet == null) return Store.fail("1", "您还未开通钱包，请先开通");
		JsonObject data = new JsonObject();
		data.addProperty("account", Store.str(wallet, "account"));
		return Store.ok(data);
	}

	JsonObject walletOpen(Request request) {
		String mobile = request.param("mobile").trim();
		if (mobile.isEmpty()) return Store.fail("1", "手机号不能为空");
		if (!store.checkCode(mobile, request.param("mobileCode"))) return Store.fail("2", "验证码错误");
		if (request.param("password").isEmpty()) return Store.fail("1", "密码不能为空");
		if (!request.param("password").equals(request.param("conPassword"))) return Store.fail("1", "两次密码不一致");
		if (walletOf(request) != null) return Store.fail("4", "钱包已开通");
		if (store.find("wallets", "account", mobile) != null) return Store.fail("4", "该手机号已开通钱包");
		JsonObject wallet = new JsonObject();
		wallet.addProperty("orgid", request.param("organId"));
		wallet.addProperty("orgtype", request.param("orgtype"));
		wallet.addProperty("account", mobile);
		wallet.addProperty("paypwd", request.param("password"));
		wallet.addProperty("balance", "0.00");
		store.insert("wallets", wallet);
		JsonObject data = msg("开通成功");
		data.addProperty("account", mobile);
		return Store.ok(data);
	}

	/** The bound card; banktype is the bank's name. */
	JsonObject walletBank(Request request) {
		JsonObject wallet = walletOf(request);
		if (wallet == null) return Store.fail("1", "您还未开通钱包");
		JsonObject card = cardOf(wallet);
		return card == null ? Store.fail("5", "您还未绑定银行卡") : Store.ok(card);
	}

	/** Binds the card (banktype: the bank's id), replacing a card bound before. */
	JsonObject walletBankBind(Request request) {
		JsonObject wallet = walletOf(request);
		if (wallet == null) return Store.fail("1", "您还未开通钱包");
		JsonObject bank = store.find("banks", "id", request.param("banktype"));
		if (bank == null) return Store.fail("1", "请选择银行");
		for (String field : new String[] { "realName", "bankBranchName", "bankNo" }) {
			if (request.param(field).trim().isEmpty()) return Store.fail("1", "请填写完整的银行卡信息");
		}
		JsonObject card = cardOf(wallet);
		if (card == null) {
			card = new JsonObject();
			card.addProperty("orgid", Store.str(wallet, "orgid"));
			card.addProperty("orgtype", Store.str(wallet, "orgtype"));
			store.insert("bankcards", card);
		}
		card.addProperty("realName", request.param("realName"));
		card.addProperty("banktype", Store.str(bank, "name"));
		card.addProperty("bankBranchName", request.param("bankBranchName"));
		card.addProperty("bankNo", request.param("bankNo"));
		return Store.ok(msg("绑定成功"));
	}

	/** The balance of the account, given its pay password. */
	JsonObject walletBalance(Request request) {
		JsonObject wallet = store.find("wallets", "account", request.param("account"));
		JsonObject refused = refused(wallet, request, false);
		if (refused != null) return refused;
		return Store.ok(msg("您的账户余额为：" + Store.str(wallet, "balance") + "元"));
	}

	/** As walletBalance, with an SMS code sent to the account. */
	JsonObject blance(Request request) {
		JsonObject wallet = store.find("wallets", "account", request.param("account"));
		JsonObject refused = refused(wallet, request, true);
		return refused != null ? refused : walletBalance(request);
	}

	/** The org's statement, newest first, paged. */
	JsonObject walletTransaction(Request request) {
		JsonObject wallet = walletOf(request);
		if (wallet == null) return Store.fail("1", "您还未开通钱包");
		List<JsonObject> rows = store.where("transactions", t -> Store.str(t, "account").equals(Store.str(wallet, "account")));
		Collections.reverse(rows);
		return Store.ok(Store.array(Store.page(rows, request.intParam("page", 1))), rows.size());
	}

	/** Takes the money from the balance to the bound card. */
	JsonObject withdraw(Request request) {
		JsonObject wallet = walletOf(request);
		JsonObject refused = refused(wallet, request, true);
		if (refused != null) return refused;
		BigDecimal money = amount(request.param("money"));
		if (money == null) return Store.fail("1", "金额格式不正确");
		JsonObject card = cardOf(wallet);
		if (card == null) return Store.fail("5", "请先绑定银行卡");
		if (new BigDecimal(Store.str(wallet, "balance")).compareTo(money) < 0) return Store.fail("6", "余额不足");
		String bankNo = Store.str(card, "bankNo");
		move(wallet, money.negate(), "提现",
				"提现到" + Store.str(card, "banktype") + "尾号" + bankNo.substring(Math.max(0, bankNo.length() - 4)));
		return Store.ok(msg("提现成功，请等待银行到账"));
	}

	JsonObject walletPassword(Request request) {
		JsonObject wallet = store.find("wallets", "account", request.param("account"));
		if (wallet == null) return Store.fail("1", "您还未开通钱包");
		if (!store.checkCode(Store.str(wallet, "account"), request.param("mobileCode"))) return Store.fail("2", "验证码错误");
		if (!Store.str(wallet, "paypwd").equals(request.param("oldpassword"))) return Store.fail("3", "旧密码错误");
		if (request.param("password").isEmpty()) return Store.fail("1", "新密码不能为空");
		if (!request.param("password").equals(request.param("conPassword"))) return Store.fail("1", "两次密码不一致");
		wallet.addProperty("paypwd", request.param("password"));
		return Store.ok(msg("支付密码修改成功"));
	}

	/** Moves the money to the wallet whose account is otherPhonenum; both statements record it. */
	JsonObject walletTransfer(Request request) {
		JsonObject wallet = walletOf(request);
		JsonObject refused = refused(wallet, request, true);
		if (refused != null) return refused;
		JsonObject other = store.find("wallets", "account", request.param("otherPhonenum").trim());
		if (other == null) return Store.fail("7", "对方账户不存在");
		if (other == wallet) return Store.fail("7", "不能转账给自己");
		BigDecimal money = amount(request.param("money"));
		if (money == null) return Store.fail("1", "金额格式不正确");
		if (new BigDecimal(Store.str(wallet, "balance")).compareTo(money) < 0) return Store.fail("6", "余额不足");
		String remark = request.param("remark");
		move(wallet, money.negate(), "转账", "转账给" + Store.str(other, "account") + "：" + remark);
		move(other, money, "转账", "来自" + Store.str(wallet, "account") + "的转账：" + remark);
		return Store.ok(msg("转账成功"));
	}
}
