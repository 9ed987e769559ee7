// Stand-in for the app's own server, which can't be had: its data, held in memory as tables of
// JSON rows, seeded from the data files on the class path; plus the reply envelope builders.
package standin.server;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Store {

	/**
	 * Seed files, one or more per area: each is {"about": "...", "table": [rows], ...}; "{base}"
	 * becomes the server's address.
	 */
	static final String[] SEEDS = { "users.json", "index.json", "messages.json", "community.json", "wallet.json", "news.json", "dealers.json", "orders.json", "me.json" };
	public static final int PAGE_SIZE = 10;
	private static final Gson GSON = new Gson();

	/** The server's address, ending in "/". */
	public final String base;
	private final Map<String, List<JsonObject>> tables = new HashMap<>();
	private final Map<String, Integer> lastIds = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Random random = new Random();

	Store(String base) {
		this.base = base;
		for (String seed : SEEDS) {
			try (InputStream in = Store.class.getClassLoader().getResourceAsStream(seed)) {
				if (in == null) throw new IllegalStateException("seed file not on the class path: " + seed);
				String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("{base}", base);
				for (Map.Entry<String, JsonElement> table : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
					if (!table.getValue().isJsonArray()) continue; // the "about" line
					for (JsonElement row : table.getValue().getAsJsonArray()) insert(table.getKey(), row.getAsJsonObject());
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** The table's rows (live list; an unknown table is created empty). */
	public synchronized List<JsonObject> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds the row; a row without an "id" gets the table's next one. */
	public synchronized JsonObject insert(String table, JsonObject row) {
		int last = lastIds.getOrDefault(table, 0);
		if (!row.has("id")) row.addProperty("id", String.valueOf(last + 1));
		try {
			last = Math.max(last, Integer.parseInt(str(row, "id")));
		} catch (NumberFormatException e) {
			// a non-numeric seed id leaves the counter as it is
		}
		lastIds.put(table, last);
		table(table).add(row);
		return row;
	}

	public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
		return table(table).stream().filter(test).collect(Collectors.toList());
	}

	/** The first row whose field equals the value, or null. */
	public synchronized JsonObject find(String table, String field, String value) {
		for (JsonObject row : table(table)) {
			if (str(row, field).equals(value)) return row;
		}
		return null;
	}

	/** A field as a String, "" when absent. */
	public static String str(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	/** The time now, as the app shows times. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Page 1, 2, ... of PAGE_SIZE rows; past the end it is empty. */
	public static <T> List<T> page(List<T> rows, int page) {
		int from = Math.min(Math.max(page - 1, 0) * PAGE_SIZE, rows.size());
		return new ArrayList<>(rows.subList(from, Math.min(from + PAGE_SIZE, rows.size())));
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		rows.forEach(array::add);
		return array;
	}

	/** Success; total is the size of a list, else 0. Data (a JsonElement, list or bean) may be null. */
	public static JsonObject ok(Object data) {
		JsonElement tree = GSON.toJsonTree(data);
		return ok(data, tree.isJsonArray() ? tree.getAsJsonArray().size() : 0);
	}

	public static JsonObject ok(Object data, int total) {
		JsonObject reply = envelope("0", "操作成功", total);
		if (data != null) reply.add("data", GSON.toJsonTree(data));
		return reply;
	}

	public static JsonObject fail(String code, String message) {
		return envelope(code, message, 0);
	}

	private static JsonObject envelope(String error, String message, int total) {
		JsonObject reply = new JsonObject();
		reply.addProperty("error", error);
		reply.addProperty("errorMsg", message);
		reply.addProperty("total", String.valueOf(total));
		return reply;
	}

	/** Issues a new 6-digit SMS code for the mobile; it replaces any earlier one. */
	public synchronized String issueCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		return code;
	}

	/** The code last issued for the mobile, or null. */
	public synchronized String codeFor(String mobile) {
		return codes.get(mobile);
	}

	public synchronized boolean checkCode(String mobile, String code) {
		return !code.isEmpty() && code.equals(codes.get(mobile));
	}

	/** Stores an uploaded file under a new name ending in the given one; returns its address on this server. */
	public synchronized String putFile(String name, byte[] bytes) {
		String stored = (files.size() + 1) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(stored, bytes);
		return base + "files/" + stored;
	}

	/** An uploaded file, else a seeded one from "files/" on the class path, else null. */
	public synchronized byte[] file(String name) {
		if (files.containsKey(name)) return files.get(name);
		try (InputStream in = Store.class.getClassLoader().getResourceAsStream("files/" + name)) {
			return in == null ? null : in.readAllBytes();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
