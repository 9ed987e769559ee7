// Stand-in for the app's own server, which can't be had: the me tab's account manager, call log,
// messages, feedback questions, repair shops and their reports, favourites and app feedback.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class MeEndpoints {

	private static final String[] FEEDBACK_TYPES = { "", "脱货", "质量", "价格", "漏单", "运费", "其他" };

	private final Store store;

	public MeEndpoints(Store store) {
		this.store = store;
	}

	public void register(StandInServer server) {
		server.on("mymanager", this::mymanager);
		server.on("bindingmanager", this::bindingmanager);
		server.on("calllist", r -> calls(r, c -> Store.str(c, "uid").equals(r.param("uid"))));
		server.on("calllistV2", r -> calls(r, c -> Store.str(c, "orgid").equals(r.param("orgid"))
				&& Store.str(c, "orgtype").equals(r.param("orgtype")) && Store.str(c, "type").equals(r.param("type"))));
		server.on("information", this::information);
		server.on("informationView", this::informationView);
		server.on("myFeedbacklist", this::myFeedbacklist);
		server.on("feedview", this::feedview);
		server.on("feedbackSolve", this::feedbackSolve);
		server.on("myrepairs", this::myrepairs);
		server.on("report", this::report);
		server.on("repairReports", this::repairReports);
		server.on("getReport", this::getReport);
		server.on("reportbyid", this::reportbyid);
		server.on("favBuslist", this::favBuslist);
		server.on("addBack", this::addBack);
	}

	JsonObject mymanager(Request request) {
		JsonObject manager = store.find("managers", "orgid", request.param("orgid"));
		return manager == null ? Store.fail("1", "您还未绑定远盾管家") : Store.ok(manager);
	}

	/** Binds (or rebinds) the org's account manager. */
	JsonObject bindingmanager(Request request) {
		String name = request.param("name").trim(), mobile = request.param("mobile").trim();
		if (name.isEmpty() || mobile.isEmpty()) return Store.fail("1", "姓名和手机号不能为空");
		JsonObject manager = store.find("managers", "orgid", request.param("orgid"));
		if (manager == null) {
			manager = new JsonObject();
			manager.addProperty("orgid", request.param("orgid"));
			store.insert("managers", manager);
		}
		manager.addProperty("name", name);
		manager.addProperty("mobile", mobile);
		return Store.ok(manager);
	}

	/** Call records, newest first; page 1 unless a page is sent. */
	JsonObject calls(Request request, Predicate<JsonObject> test) {
		return list(newest(store.where("calls", test)), request);
	}

	/** The org's messages, newest first. */
	JsonObject information(Request request) {
		return list(newest(store.where("messages", m -> Store.str(m, "orgid").equals(request.param("orgid"))
				&& Store.str(m, "orgtype").equals(request.param("orgtype")))), request);
	}

	/** A message; isread=1 marks it read. */
	JsonObject informationView(Request request) {
		JsonObject message = store.find("messages", "id", request.param("id"));
		if (message == null) return Store.fail("1", "消息不存在");
		markRead(request);
		return Store.ok(message);
	}

	/** Questions the org asked or was asked, of one status (0 open, 1 handled), newest first. */
	JsonObject myFeedbacklist(Request request) {
		String orgid = request.param("orgid");
		List<JsonObject> rows = newest(store.where("feedbacks", f -> (Store.str(f, "askorgid").equals(orgid)
				|| Store.str(f, "organId").equals(orgid)) && Store.str(f, "statu").equals(request.param("statu"))));
		JsonArray data = new JsonArray();
		for (JsonObject row : Store.page(rows, request.intParam("page", 1))) data.add(readable(row));
		return Store.ok(data);
	}

	/** A question with its answer, its codes as words; opened from an unread message it marks that read. */
	JsonObject feedview(Request request) {
		JsonObject row = store.find("feedbacks", "id", request.param("id"));
		if (row == null) return Store.fail("1", "反馈不存在");
		markRead(request);
		JsonObject data = readable(row);
		data.addProperty("statu", Store.str(row, "statu").equals("0") ? "待处理" : "已处理");
		data.addProperty("solverorgtype", orgType(Store.str(row, "solverorgtype")));
		for (String field : new String[] { "solvercontent", "solverorgname", "solvertime" }) {
			data.addProperty(field, Store.str(row, field));
		}
		JsonElement pic = row.get("pic");
		data.add("pic", pic != null && pic.isJsonArray() ? pic : new JsonArray());
		return Store.ok(data);
	}

	/** The asked org (organId; orgid is its business entry) answers an open question, which becomes handled. */
	JsonObject feedbackSolve(Request request) {
		JsonObject row = store.find("feedbacks", "id", request.param("id"));
		if (row == null || !Store.str(row, "organId").equals(request.param("orgid"))) return Store.fail("1", "反馈不存在");
		if (!Store.str(row, "statu").equals("0")) return Store.fail("1", "该反馈已处理");
		if (request.param("content").trim().isEmpty()) return Store.fail("1", "解决方案不能为空");
		row.addProperty("statu", "1");
		row.addProperty("solvercontent", request.param("content"));
		row.addProperty("solveruid", request.param("uid"));
		row.addProperty("solvername", request.param("name"));
		row.addProperty("solverorgtype", request.param("orgtype"));
		row.addProperty("solverorgname", request.param("orgname"));
		row.addProperty("solvertime", Store.now());
		return Store.ok(null);
	}

	/** The user's repair shops whose name or address holds the keyword. */
	JsonObject myrepairs(Request request) {
		String kw = request.param("kw").trim();
		return list(store.where("repairs", s -> Store.str(s, "uid").equals(request.param("uid"))
				&& (Store.str(s, "name").contains(kw) || Store.str(s, "address").contains(kw))), request);
	}

	/** A new report about a repair shop, waiting for the account manager (status 1). */
	JsonObject report(Request request) {
		if (request.param("title").trim().isEmpty() || request.param("content").trim().isEmpty()) {
			return Store.fail("1", "标题和内容不能为空");
		}
		JsonObject row = new JsonObject();
		for (String field : new String[] { "orgid", "orgname", "orgtype", "uid", "uname", "title", "content" }) {
			row.addProperty(field, request.param(field));
		}
		row.addProperty("status", "1");
		row.addProperty("createtime", Store.now());
		for (String field : new String[] { "updatetime", "commentcontent", "commentuname" }) row.addProperty(field, "");
		store.insert("reports", row);
		return Store.ok(null);
	}

	JsonObject repairReports(Request request) {
		return list(newest(store.where("reports", r -> Store.str(r, "orgid").equals(request.param("orgid")))), request);
	}

	JsonObject getReport(Request request) {
		JsonObject row = store.find("reports", "id", request.param("id"));
		return row == null ? Store.fail("1", "汇报不存在") : Store.ok(row);
	}

	/** The front line's reply to a report waiting for it (status 2), which becomes handled (status 4). */
	JsonObject reportbyid(Request request) {
		JsonObject row = store.find("reports", "id", request.param("id"));
		if (row == null || !Store.str(row, "status").equals("2")) return Store.fail("1", "该汇报无需提交");
		if (request.param("content").trim().isEmpty()) return Store.fail("1", "汇报的内容不能为空");
		row.addProperty("status", "4");
		row.addProperty("replycontent", request.param("content"));
		row.addProperty("replyuid", request.param("uid"));
		row.addProperty("replyuname", request.param("uname"));
		row.addProperty("replytime", Store.now());
		return Store.ok(null);
	}

	/** The user's favourite businesses of one kind (2 parts dealers, 5 logistics) whose name holds the keyword. */
	JsonObject favBuslist(Request request) {
		String kw = request.param("kw").trim();
		return list(store.where("businesses", b -> Store.str(b, "suborgtype").equals(request.param("type"))
				&& Store.str(b, "name").contains(kw) && !store.where("favorites", f -> Store.str(f, "uid").equals(
						request.param("uid")) && Store.str(f, "busid").equals(Store.str(b, "id"))).isEmpty()), request);
	}

	/** Feedback on the app itself. */
	JsonObject addBack(Request request) {
		if (request.param("content").isEmpty()) return Store.fail("1", "内容不能为空");
		JsonObject row = new JsonObject();
		row.addProperty("uid", request.param("uid"));
		row.addProperty("content", request.param("content"));
		row.addProperty("type", request.param("type"));
		row.addProperty("createtime", Store.now());
		store.insert("backs", row);
		return Store.ok(null);
	}

	private void markRead(Request request) {
		JsonObject message = store.find("messages", "id", request.param("msgid"));
		if (message != null && request.param("isread").equals("1")) message.addProperty("isread", "1");
	}

	/** A question row for the list: its type and asker's org type as words. */
	private static JsonObject readable(JsonObject row) {
		JsonObject data = new JsonObject();
		for (String field : new String[] { "id", "content", "askorgid", "askname", "statu", "createtime" }) {
			data.addProperty(field, Store.str(row, field));
		}
		int type = Integer.parseInt("0" + Store.str(row, "type"));
		data.addProperty("type", type < FEEDBACK_TYPES.length ? FEEDBACK_TYPES[type] : "");
		data.addProperty("askorgtype", orgType(Store.str(row, "askorgtype")));
		return data;
	}

	private static String orgType(String code) {
		switch (code) {
		case "1":
		case "6":
			return "修理厂";
		case "2":
			return "配件商";
		case "3":
			return "保险公司";
		case "5":
			return "物流";
		default:
			return "";
		}
	}

	private static List<JsonObject> newest(List<JsonObject> rows) {
		rows.sort(Comparator.comparing((JsonObject r) -> Store.str(r, "createtime")).reversed());
		return rows;
	}

	private static JsonObject list(List<JsonObject> rows, Request request) {
		return Store.ok(Store.array(Store.page(rows, request.intParam("page", 1))));
	}

}
