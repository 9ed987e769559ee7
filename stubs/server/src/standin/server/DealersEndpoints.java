// Stand-in for the app's own server, which can't be had: part types, parts dealers, logistics
// lines and their area contacts, provinces, cities and districts, and feedback on a dealer.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class DealersEndpoints {

	private final Store store;

	public DealersEndpoints(Store store) {
		this.store = store;
	}

	public void register(StandInServer server) {
		server.on("type", this::type);
		server.on("typeBusiness", r -> businesses("2", b -> Store.str(b, "typeid").equals(r.param("typeid")), r));
		server.on("businessByBrand", this::businessByBrand);
		server.on("shopDetail", r -> detail("2", "该配件商不存在", r));
		server.on("wuliuList", this::wuliuList);
		server.on("wuliuDetail", r -> detail("5", "该物流不存在", r));
		server.on("wuliuzonelist", r -> Store.ok(store.where("zones", z -> Store.str(z, "zid").equals(r.param("zid"))
				&& Store.str(z, "startid").equals(cityOf(r.param("startid"))))));
		server.on("area", this::area);
		server.on("CITY", r -> Store.ok(areas(r.param("id"))));
		server.on("getCityIdByname", this::cityByName);
		server.on("feedbackAdd", this::feedbackAdd);
	}

	/** The types of the kind whose name holds kw: all in list, the hot ones also in hotlist. */
	JsonObject type(Request request) {
		List<JsonObject> rows = store.where("types", t -> Store.str(t, "type").equals(request.param("type"))
				&& Store.str(t, "name").contains(request.param("kw").trim()));
		JsonObject data = new JsonObject();
		data.add("list", Store.array(rows));
		data.add("hotlist", Store.array(rows.stream().filter(t -> Store.str(t, "hot").equals("1")).collect(Collectors.toList())));
		return Store.ok(data, rows.size());
	}

	/** One page of the businesses of the suborgtype that pass the test; total counts all of them. */
	private JsonObject businesses(String suborgtype, Predicate<JsonObject> test, Request request) {
		List<JsonObject> rows = store.where("businesses", b -> Store.str(b, "suborgtype").equals(suborgtype) && test.test(b));
		return Store.ok(Store.array(Store.page(rows, request.intParam("page", 1))), rows.size());
	}

	/** id is a dealer entry of the index; the reply lists the dealers of its brand. */
	JsonObject businessByBrand(Request request) {
		JsonObject entry = store.find("businesses", "id", request.param("id"));
		String brand = entry == null ? "" : Store.str(entry, "brandid");
		return businesses("2", b -> !brand.isEmpty() && Store.str(b, "brandid").equals(brand), request);
	}

	/** Lines from the ship city to the arrival city (a district stands for its city) whose texts hold kw. */
	JsonObject wuliuList(Request request) {
		String start = cityOf(request.param("startid")), end = cityOf(request.param("endid")), kw = request.param("kw").trim();
		return businesses("5", b -> Store.str(b, "startid").equals(start) && Store.str(b, "endid").equals(end)
				&& (Store.str(b, "name") + Store.str(b, "areaTxt") + Store.str(b, "lineadd")).contains(kw), request);
	}

	/** One business by id; opened from an unread message (msgid, isread sent), the message becomes read. */
	private JsonObject detail(String suborgtype, String missing, Request request) {
		JsonObject business = store.find("businesses", "id", request.param("id"));
		if (business == null || !Store.str(business, "suborgtype").equals(suborgtype)) return Store.fail("1", missing);
		JsonObject message = store.find("messages", "id", request.param("msgid"));
		if (message != null && !request.param("isread").isEmpty()) message.addProperty("isread", "1");
		return Store.ok(business);
	}

	/** pid "0": the provinces, each with its cities as child; else the areas under pid. */
	JsonObject area(Request request) {
		List<JsonObject> rows = areas(request.param("pid"));
		if (request.param("pid").equals("0")) rows.forEach(p -> p.add("child", Store.array(areas(Store.str(p, "id")))));
		return Store.ok(rows);
	}

	/** Copies (id, name) of the areas under the parent. */
	private List<JsonObject> areas(String pid) {
		return store.where("areas", a -> Store.str(a, "pid").equals(pid)).stream().map(a -> {
			JsonObject copy = new JsonObject();
			copy.addProperty("id", Store.str(a, "id"));
			copy.addProperty("name", Store.str(a, "name"));
			return copy;
		}).collect(Collectors.toList());
	}

	private boolean isCity(JsonObject area) {
		JsonObject parent = store.find("areas", "id", Store.str(area, "pid"));
		return parent != null && Store.str(parent, "pid").equals("0");
	}

	/** The city of a district; any other id as it is. */
	private String cityOf(String id) {
		JsonObject area = store.find("areas", "id", id);
		return area == null || Store.str(area, "pid").equals("0") || isCity(area) ? id : Store.str(area, "pid");
	}

	JsonObject cityByName(Request request) {
		List<JsonObject> cities = store.where("areas", a -> Store.str(a, "name").equals(request.param("name").trim()) && isCity(a));
		return cities.isEmpty() ? Store.fail("1", "未找到该城市") : Store.ok(cities.get(0));
	}

	/** Stores the feedback, its "|"-joined Base64 pictures as files, for the dealer's org (organId). */
	JsonObject feedbackAdd(Request request) {
		JsonObject dealer = store.find("businesses", "id", request.param("orgid"));
		if (dealer == null) return Store.fail("1", "该配件商不存在");
		if (request.param("content").isEmpty()) return Store.fail("1", "反馈内容不能为空");
		JsonObject row = new JsonObject();
		for (String name : new String[] { "orgid", "orgname", "askid", "askorgid", "askorgtype", "askname", "askorgname", "type", "content" }) {
			row.addProperty(name, request.param(name));
		}
		row.addProperty("organId", Store.str(dealer, "organId"));
		JsonArray pics = new JsonArray();
		for (String pic : request.param("pic").split("\\|")) {
			if (!pic.isEmpty()) pics.add(store.putFile("feedback.jpg", Base64.getMimeDecoder().decode(pic)));
		}
		row.add("pic", pics);
		row.addProperty("statu", "0");
		row.addProperty("createtime", Store.now());
		store.insert("feedbacks", row);
		return Store.ok(null);
	}
}
