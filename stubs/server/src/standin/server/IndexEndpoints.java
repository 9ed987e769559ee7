// Stand-in for the app's own server, which can't be had: the start data that the splash loads.
package standin.server;

import com.google.gson.JsonObject;
import java.util.List;

public class IndexEndpoints {

	private final Store store;

	public IndexEndpoints(Store store) {
		this.store = store;
	}

	public void register(StandInServer server) {
		server.on("index", this::index);
	}

	/** The latest version record, the banners and the first page of parts dealers (suborgtype "2"). */
	JsonObject index(Request request) {
		JsonObject data = new JsonObject();
		List<JsonObject> versions = store.table("versions");
		if (!versions.isEmpty()) data.add("ver", versions.get(versions.size() - 1));
		data.add("banner", Store.array(store.table("banners")));
		data.add("business", Store.array(Store.page(store.where("businesses", b -> Store.str(b, "suborgtype").equals("2")), 1)));
		return Store.ok(data);
	}
}
