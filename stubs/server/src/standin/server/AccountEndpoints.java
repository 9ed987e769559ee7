// Stand-in for the app's own server, which can't be had: log-in, SMS codes and the unread count.
package standin.server;

import com.google.gson.JsonObject;
import java.util.List;

public class AccountEndpoints {

	private final Store store;

	public AccountEndpoints(Store store) {
		this.store = store;
	}

	public void register(StandInServer server) {
		server.on("LOGIN", this::login);
		server.on("GETMOBILECODE", this::mobileCode);
		server.on("informationCount", this::informationCount);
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
}
