// Stand-in for the app's own server, which can't be had: log-in, SMS codes, the unread count,
// registration, password reset and the profile.
package standin.server;

import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;

public class AccountEndpoints {

	private final Store store;

	public AccountEndpoints(Store store) {
		this.store = store;
	}

	public void register(StandInServer server) {
		server.on("LOGIN", this::login);
		server.on("GETMOBILECODE", this::mobileCode);
		server.on("informationCount", this::informationCount);
		server.on("REGISTER", this::register);
		server.on("editpwd", this::editpwd);
		server.on("updateProfile", this::updateProfile);
		server.on("updateAvatar", this::updateAvatar);
	}

	/** Checks the password; the reply is the user's row without it, plus the org's wallet account ("" if none). */
	JsonObject login(Request request) {
		JsonObject user = store.find("users", "userAccount", request.param("username"));
		if (user == null || !Store.str(user, "password").equals(request.param("password"))) {
			return Store.fail("1", "用户名或密码错误");
		}
		JsonObject model = user.deepCopy();
		model.remove("password");
		List<JsonObject> wallets = store.where("wallets", w -> Store.str(w, "orgid").equals(Store.str(user, "orgid"))
				&& Store.str(w, "orgtype").equals(Store.str(user, "type")));
		model.addProperty("account", wallets.isEmpty() ? "" : Store.str(wallets.get(0), "account"));
		return Store.ok(model);
	}

	JsonObject mobileCode(Request request) {
		String mobile = request.param("mobile").trim();
		if (mobile.isEmpty()) return Store.fail("1", "手机号码不能为空");
		store.issueCode(mobile);
		return Store.ok(null);
	}

	/** total = the org's unread messages. */
	JsonObject informationCount(Request request) {
		return Store.ok(null, store.where("messages", m -> Store.str(m, "orgid").equals(request.param("orgid"))
				&& Store.str(m, "orgtype").equals(request.param("orgtype")) && Store.str(m, "isread").equals("0")).size());
	}

	/**
	 * A new user of a new org, after the SMS code is checked. The app registers a repair shop as
	 * type "1" while its logins give repair shops type "6", so "1" is kept as "6".
	 */
	JsonObject register(Request request) {
		String mobile = request.param("username").trim();
		String type = Map.of("1", "6", "2", "2", "5", "5").get(request.param("type"));
		if (mobile.isEmpty() || request.param("password").isEmpty()) return Store.fail("1", "手机号和密码不能为空");
		if (!store.checkCode(mobile, request.param("vcode").trim())) return Store.fail("2", "验证码错误");
		if (store.find("users", "userAccount", mobile) != null) return Store.fail("3", "该手机号已注册");
		if (type == null) return Store.fail("4", "机构类型错误");
		JsonObject user = new JsonObject();
		user.addProperty("userAccount", mobile);
		user.addProperty("password", request.param("password"));
		user.addProperty("type", type);
		user.addProperty("orgname", request.param("orgname"));
		user.addProperty("manager", request.param("manager"));
		user.addProperty("mobile", mobile);
		user.addProperty("refname", request.param("refname"));
		store.insert("users", user);
		String orgid = String.valueOf(1000 + Integer.parseInt(Store.str(user, "id")));
		user.addProperty("orgid", orgid);
		user.addProperty("ogcode", Map.of("6", "XL", "2", "PJ", "5", "WL").get(type) + orgid);
		return Store.ok(null);
	}

	/** A new password for the mobile's user, with the SMS code and the password given twice. */
	JsonObject editpwd(Request request) {
		JsonObject user = store.find("users", "userAccount", request.param("mobile"));
		String password = request.param("password");
		if (user == null) return Store.fail("1", "该手机号未注册");
		if (!store.checkCode(request.param("mobile"), request.param("vcode").trim())) return Store.fail("2", "验证码错误");
		if (password.isEmpty() || !password.equals(request.param("conpassword"))) return Store.fail("3", "两次密码不一致");
		user.addProperty("password", password);
		return Store.ok(null);
	}

	/** The user's contact name (manager) and mobile. */
	JsonObject updateProfile(Request request) {
		JsonObject user = store.find("users", "id", request.param("uid"));
		if (user == null) return Store.fail("1", "用户不存在");
		if (request.param("name").isEmpty() || request.param("mobile").isEmpty()) return Store.fail("2", "联系人和电话不能为空");
		user.addProperty("manager", request.param("name"));
		user.addProperty("mobile", request.param("mobile"));
		return Store.ok(null);
	}

	/** Stores the uploaded "avatar" file; data.avatar is its address, kept as the user's avator. */
	JsonObject updateAvatar(Request request) {
		JsonObject user = store.find("users", "id", request.param("uid"));
		byte[] avatar = request.file("avatar");
		if (user == null || avatar == null) return Store.fail("1", "头像上传失败");
		user.addProperty("avator", store.putFile(request.fileName("avatar"), avatar));
		JsonObject data = new JsonObject();
		data.addProperty("avatar", Store.str(user, "avator"));
		return Store.ok(data);
	}
}
