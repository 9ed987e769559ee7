// Stand-in for the app's own server, which can't be had: news articles, their likes and comments,
// and marking a message read.
package standin.server;

import com.google.gson.JsonObject;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

public class NewsEndpoints {

	private final Store store;

	public NewsEndpoints(Store store) {
		this.store = store;
	}

	public void register(StandInServer server) {
		server.on("zixunList", this::list);
		server.on("zixunSupport", this::support);
		server.on("zixunView", this::view);
		server.on("zixunComment", this::comments);
		server.on("informationRead", this::informationRead);
	}

	/** The article with its comment count, as the list and the article show it. */
	private JsonObject counted(JsonObject article) {
		JsonObject row = article.deepCopy();
		row.addProperty("comments", String.valueOf(commentsOf(Store.str(article, "id")).size()));
		return row;
	}

	private List<JsonObject> commentsOf(String id) {
		return store.where("zixuncomments", c -> Store.str(c, "zid").equals(id));
	}

	/** A page of articles, newest first, without their content. */
	JsonObject list(Request request) {
		List<JsonObject> rows = store.table("zixun").stream()
				.sorted(Comparator.comparing((JsonObject a) -> Store.str(a, "inputtime")).reversed())
				.map(this::counted).collect(Collectors.toList());
		rows = Store.page(rows, request.intParam("page", 1));
		rows.forEach(r -> r.remove("content"));
		return Store.ok(Store.array(rows));
	}

	/** One more like for the article. */
	JsonObject support(Request request) {
		JsonObject article = store.find("zixun", "id", request.param("id"));
		if (article == null) return Store.fail("1", "资讯不存在");
		article.addProperty("supports", String.valueOf(Integer.parseInt(Store.str(article, "supports")) + 1));
		return Store.ok(null);
	}

	JsonObject view(Request request) {
		JsonObject article = store.find("zixun", "id", request.param("id"));
		return article == null ? Store.fail("1", "资讯不存在") : Store.ok(counted(article));
	}

	/** The article's comments, oldest first. */
	JsonObject comments(Request request) {
		return Store.ok(Store.array(commentsOf(request.param("id"))));
	}

	/** Sets the message "msgid" to the sent isread. */
	JsonObject informationRead(Request request) {
		JsonObject message = store.find("messages", "id", request.param("msgid"));
		if (message == null) return Store.fail("1", "消息不存在");
		message.addProperty("isread", request.param("isread"));
		return Store.ok(null);
	}
}
