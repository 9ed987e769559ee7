// Stand-in for the app's own server, which can't be had: orders (list, filters, statistics,
// details, logistics, photos, payment orders), order notes, returns and the organisation search.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class OrdersEndpoints {

	/** The order-status codes the filter sends, with their labels. */
	static final Map<String, String> STATUS = Map.of("0", "待修理厂处理", "1", "待配件商处理", "2", "待保险公司审核", "3", "待配件商发货",
			"4", "待修理厂收货", "5", "已收货", "10", "已撤销", "13", "退回保险公司");

	private final Store store;

	public OrdersEndpoints(Store store) {
		this.store = store;
		for (JsonObject order : store.table("orders")) {
			if (order.has("daysAgo")) {
				order.addProperty("sudatetime", LocalDate.now().minusDays(order.get("daysAgo").getAsLong()) + " 09:30");
			}
		}
		store.table("orders").sort(Comparator.comparing((JsonObject o) -> Store.str(o, "sudatetime")).reversed());
	}

	public void register(StandInServer server) {
		server.on("myOrderStatistic", this::statistic);
		server.on("orderlist", this::orderlist);
		server.on("orglist", this::orglist);
		server.on("createOrderBySid", this::createOrderBySid);
		server.on("orderView", this::orderView);
		server.on("wuliuEdit", this::wuliuEdit);
		server.on("addOrderPic", r -> addPic(r, "pics"));
		server.on("addOrderWuliuPic", r -> addPic(r, "wuliupics"));
		server.on("orderNoteList", this::orderNoteList);
		server.on("orderAddNote", this::orderAddNote);
		server.on("ordernoteread", this::ordernoteread);
		server.on("myOrdernotelist", this::myOrdernotelist);
		server.on("returnlist", this::returnlist);
		server.on("returnView", this::returnView);
	}

	static boolean party(JsonObject row, String ogcode) {
		return !ogcode.isEmpty() && (ogcode.equals(Store.str(row, "ogcode")) || ogcode.equals(Store.str(row, "bsOgcode"))
				|| ogcode.equals(Store.str(row, "shipOgcode")));
	}

	private JsonObject org(String ogcode) {
		JsonObject user = store.find("users", "ogcode", ogcode);
		return user != null ? user : store.find("insurers", "ogcode", ogcode);
	}

	private String orgname(String ogcode) {
		JsonObject org = org(ogcode);
		return org == null ? "" : Store.str(org, "orgname");
	}

	/** The order, if the org is a party to it. */
	private JsonObject order(String id, String ogcode) {
		JsonObject order = store.find("orders", "id", id);
		return order != null && party(order, ogcode) ? order : null;
	}

	/** Orders of the org (code) within the period: timetype 1 today, 3 this month, 5 this year. */
	private Predicate<JsonObject> within(String code, String timetype) {
		String today = LocalDate.now().toString();
		String prefix = timetype.equals("1") ? today : timetype.equals("3") ? today.substring(0, 7)
				: timetype.equals("5") ? today.substring(0, 4) : "";
		return o -> party(o, code) && Store.str(o, "sudatetime").startsWith(prefix);
	}

	JsonObject statistic(Request request) {
		JsonObject data = new JsonObject();
		String[][] periods = { { "day", "1" }, { "month", "3" }, { "year", "5" } };
		for (String[] period : periods) {
			List<JsonObject> orders = store.where("orders", within(request.param("code"), period[1]));
			BigDecimal money = orders.stream().map(o -> new BigDecimal(Store.str(o, "bsMoney"))).reduce(BigDecimal.ZERO, BigDecimal::add);
			data.addProperty(period[0] + "count", String.valueOf(orders.size()));
			data.addProperty(period[0] + "money", money.setScale(2).toPlainString());
			// one candy per paid order of the year
			if (period[1].equals("5")) data.addProperty("coupon", String.valueOf(orders.stream().filter(o -> Store.str(o, "ispay").equals("1")).count()));
		}
		return Store.ok(data);
	}

	/** The org's orders filtered by counter-party, period, order status and pay status (1 paid, 2 unpaid), paged. */
	JsonObject orderlist(Request request) {
		String code = request.param("code");
		String pay = request.param("paystatus");
		List<JsonObject> rows = store.where("orders", within(code, request.param("timetype")).and(o ->
				(request.param("ogcode").isEmpty() || request.param("ogcode").equals(Store.str(o, "ogcode")))
				&& (request.param("bogcode").isEmpty() || request.param("bogcode").equals(Store.str(o, "bsOgcode")))
				&& (request.param("inogcode").isEmpty() || request.param("inogcode").equals(Store.str(o, "inogcode")))
				&& (request.param("sstatus").isEmpty() || request.param("sstatus").equals(Store.str(o, "sstatus")))
				&& (!pay.equals("1") || Store.str(o, "ispay").equals("1")) && (!pay.equals("2") || Store.str(o, "ispay").equals("0"))));
		JsonArray data = new JsonArray();
		for (JsonObject o : Store.page(rows, request.intParam("page", 1))) {
			JsonObject row = new JsonObject();
			for (String field : new String[] { "id", "suserial", "paystatus", "bsMoney", "sudatetime", "sucar", "supplyType" }) {
				row.addProperty(field, Store.str(o, field));
			}
			row.addProperty("ispay", o.get("ispay").getAsInt());
			row.addProperty("paystatusTxt", o.get("ispay").getAsInt() == 1 ? "已支付" : "未支付");
			row.addProperty("suStatus", STATUS.get(Store.str(o, "sstatus")));
			row.addProperty("organname", orgname(Store.str(o, code.equals(Store.str(o, "bsOgcode")) ? "ogcode" : "bsOgcode")));
			data.add(row);
		}
		return Store.ok(data, rows.size());
	}

	/** Organisations of a type (1 repair shops, 2 parts dealers, 3 insurers) whose name holds kw; id is the ogcode. */
	JsonObject orglist(Request request) {
		String type = request.param("type");
		String kw = request.param("kw").trim();
		List<JsonObject> orgs = type.equals("3") ? store.table("insurers")
				: store.where("users", u -> Store.str(u, "type").equals(type.equals("1") ? "6" : type));
		JsonArray data = new JsonArray();
		for (JsonObject org : Store.page(orgs.stream().filter(o -> Store.str(o, "orgname").contains(kw)).toList(), request.intParam("page", 1))) {
			JsonObject row = new JsonObject();
			row.addProperty("id", Store.str(org, "ogcode"));
			row.addProperty("organId", Store.str(org, "orgid"));
			row.addProperty("name", Store.str(org, "orgname"));
			row.addProperty("mobile", Store.str(org, "mobile"));
			row.addProperty("lineadd", Store.str(org, "address"));
			data.add(row);
		}
		return Store.ok(data);
	}

	/** A payment order for an unpaid order; it stays unpaid until a payment is confirmed, which never comes here. */
	JsonObject createOrderBySid(Request request) {
		JsonObject order = order(request.param("sid"), request.param("curOgcode"));
		if (order == null) return Store.fail("1", "订单不存在");
		if (order.get("ispay").getAsInt() == 1) return Store.fail("2", "该订单已支付");
		JsonObject pay = new JsonObject();
		pay.addProperty("ordersn", "PAY" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + Store.str(order, "id"));
		pay.addProperty("sid", Store.str(order, "id"));
		pay.addProperty("uid", request.param("curuid"));
		pay.addProperty("paytype", request.param("partertype"));
		pay.addProperty("price", Store.str(order, "bsMoney"));
		pay.addProperty("status", "0");
		store.insert("payorders", pay);
		return Store.ok(pay);
	}

	JsonObject orderView(Request request) {
		JsonObject order = order(request.param("id"), request.param("ogcode"));
		if (order == null) return Store.fail("1", "订单不存在");
		JsonObject message = store.find("messages", "id", request.param("msgid"));
		// opened from an unread message: it is read now
		if (message != null && request.intParam("isread", -1) > -1) message.addProperty("isread", request.param("isread"));
		JsonObject base = new JsonObject();
		for (String field : new String[] { "suserial", "sudatetime", "paystatus", "supplyType", "sucar" }) {
			base.addProperty(field, Store.str(order, field));
		}
		base.addProperty("suStatus", STATUS.get(Store.str(order, "sstatus")));
		base.addProperty("organname", orgname(Store.str(order, request.param("ogcode").equals(Store.str(order, "bsOgcode")) ? "ogcode" : "bsOgcode")));
		JsonObject data = new JsonObject();
		data.addProperty("ispay", order.get("ispay").getAsInt());
		data.add("base", base);
		data.add("car", pick(order, "vin", "sucar", "sucarcode", "factory", "carclass"));
		if (!Store.str(order, "inogcode").isEmpty()) {
			JsonObject baoxian = pick(order, "sureport", "audituser", "audittime", "referee");
			baoxian.addProperty("organname", orgname(Store.str(order, "inogcode")));
			data.add("baoxian", baoxian);
		}
		JsonObject wuliu = pick(order, "lineid", "wuliuName", "money", "expressNo", "remark");
		wuliu.addProperty("wuyueType", order.get("wuyueType").getAsInt());
		data.add("wuliu2", wuliu);
		data.add("repair", contact(Store.str(order, "ogcode")));
		data.add("business", contact(Store.str(order, "bsOgcode")));
		data.addProperty("replist", Store.array(notes(r -> Store.str(r, "sid").equals(Store.str(order, "id")))).toString());
		data.addProperty("photo", order.has("pics") ? order.get("pics").toString() : "[]");
		return Store.ok(data);
	}

	private static JsonObject pick(JsonObject row, String... fields) {
		JsonObject picked = new JsonObject();
		for (String field : fields) picked.addProperty(field, Store.str(row, field));
		return picked;
	}

	private JsonObject contact(String ogcode) {
		JsonObject org = org(ogcode);
		if (org == null) return null;
		JsonObject contact = pick(org, "orgname", "manager", "mobile", "address");
		contact.add("organname", contact.remove("orgname"));
		contact.add("phone", contact.remove("mobile"));
		return contact;
	}

	/** Sets the order's carrier (lineid: a logistics line of the businesses table), fee, tracking number, remark and payment mode. */
	JsonObject wuliuEdit(Request request) {
		JsonObject order = order(request.param("sid"), request.param("ogcode"));
		JsonObject line = store.find("businesses", "id", request.param("lineid"));
		if (order == null) return Store.fail("1", "订单不存在");
		if (line == null || !Store.str(line, "suborgtype").equals("5")) return Store.fail("2", "请选择物流公司");
		if (request.param("shipmoney").isEmpty() || request.param("expressNo").isEmpty()) return Store.fail("3", "请填写物流费和物流单号");
		JsonObject carrier = store.find("users", "orgid", Store.str(line, "organId"));
		order.addProperty("shipOgcode", carrier == null ? "" : Store.str(carrier, "ogcode"));
		order.addProperty("lineid", Store.str(line, "id"));
		order.addProperty("wuliuName", Store.str(line, "name"));
		order.addProperty("money", request.param("shipmoney"));
		order.addProperty("expressNo", request.param("expressNo"));
		order.addProperty("remark", request.param("remark"));
		order.addProperty("paytype", request.param("type"));
		return Store.ok(null);
	}

	/** Stores each "|"-joined Base64 picture as a file and adds its address to the order's list. */
	JsonObject addPic(Request request, String list) {
		JsonObject order = store.find("orders", "id", request.param("sid"));
		if (order == null) return Store.fail("1", "订单不存在");
		if (request.param("pic").trim().isEmpty()) return Store.fail("2", "请选择图片");
		if (!order.has(list)) order.add(list, new JsonArray());
		for (String pic : request.param("pic").split("\\|")) {
			order.getAsJsonArray(list).add(store.putFile("order" + Store.str(order, "id") + ".jpg", Base64.getMimeDecoder().decode(pic)));
		}
		return Store.ok(null);
	}

	private List<JsonObject> notes(Predicate<JsonObject> test) {
		List<JsonObject> notes = store.where("ordernotes", test);
		notes.sort(Comparator.comparing((JsonObject n) -> Store.str(n, "trdate")).reversed());
		return notes;
	}

	private static Predicate<JsonObject> readBy(String ogcode, int isread) {
		return n -> Arrays.asList(Store.str(n, "readers").split(",")).contains(ogcode) == (isread == 1);
	}

	JsonObject orderNoteList(Request request) {
		String ogcode = request.param("ogcode");
		if (order(request.param("sid"), ogcode) == null) return Store.fail("1", "订单不存在");
		Predicate<JsonObject> test = readBy(ogcode, request.intParam("isread", 0));
		return Store.ok(Store.array(Store.page(notes(test.and(n -> Store.str(n, "sid").equals(request.param("sid")))), request.intParam("page", 1))));
	}

	JsonObject orderAddNote(Request request) {
		String ogcode = request.param("ogcode");
		if (order(request.param("sid"), ogcode) == null) return Store.fail("1", "订单不存在");
		if (request.param("content").trim().isEmpty()) return Store.fail("2", "备注内容不能为空");
		JsonObject note = new JsonObject();
		note.addProperty("sid", request.param("sid"));
		note.addProperty("ogcode", ogcode);
		note.addProperty("createBy", orgname(ogcode));
		note.addProperty("notetype", "1");
		note.addProperty("sunote", request.param("content"));
		note.addProperty("trdate", Store.now());
		note.addProperty("readers", "");
		store.insert("ordernotes", note);
		return Store.ok(null);
	}

	JsonObject ordernoteread(Request request) {
		String ogcode = request.param("ogcode");
		JsonObject note = store.find("ordernotes", "id", request.param("id"));
		JsonObject order = note == null ? null : order(Store.str(note, "sid"), ogcode);
		if (order == null) return Store.fail("1", "备注不存在");
		if (!readBy(ogcode, 1).test(note)) note.addProperty("readers", Store.str(note, "readers") + "," + ogcode);
		return Store.ok(null);
	}

	/** The notes of every order the org is a party to, by read state. */
	JsonObject myOrdernotelist(Request request) {
		String ogcode = request.param("ogcode");
		Predicate<JsonObject> test = readBy(ogcode, request.intParam("isread", 0));
		return Store.ok(Store.array(Store.page(notes(test.and(n -> order(Store.str(n, "sid"), ogcode) != null)), request.intParam("page", 1))));
	}

	JsonObject returnlist(Request request) {
		return Store.ok(Store.array(Store.page(store.where("returns", r -> party(r, request.param("ogcode"))), request.intParam("page", 1))));
	}

	JsonObject returnView(Request request) {
		JsonObject row = store.find("returns", "id", request.param("id"));
		return row != null && party(row, request.param("ogcode")) ? Store.ok(row) : Store.fail("1", "退货单不存在");
	}
}
