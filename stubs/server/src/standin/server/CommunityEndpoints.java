// Stand-in for the app's own server, which can't be had: the community feed (posts with their
// pictures and replies), replying, posting and deleting.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public class CommunityEndpoints {

	private final Store store;

	public CommunityEndpoints(Store store) {
		this.store = store;
	}

	public void register(StandInServer server) {
		server.on("INTERACTION", this::interaction);
		server.on("addMessage", this::addMessage);
		server.on("delMessage", this::delMessage);
		server.on("addInteraction", this::addInteraction);
	}

	/** Posts, newest first, each with the poster's orgname and its replies (newest first); uid = only that user's. */
	JsonObject interaction(Request request) {
		String uid = request.param("uid");
		List<JsonObject> posts = store.where("posts", p -> uid.isEmpty() || Store.str(p, "uid").equals(uid));
		posts.sort(Comparator.comparing((JsonObject p) -> Integer.parseInt(Store.str(p, "id"))).reversed());
		List<JsonObject> page = new ArrayList<>();
		for (JsonObject post : Store.page(posts, request.intParam("page", 1))) {
			JsonObject row = withOrgname(post);
			List<JsonObject> replies = store.where("replies", r -> Store.str(r, "pid").equals(Store.str(post, "id")));
			JsonArray sublist = new JsonArray();
			for (int i = replies.size() - 1; i >= 0; i--) sublist.add(withOrgname(replies.get(i)));
			row.add("sublist", sublist);
			page.add(row);
		}
		return Store.ok(Store.array(page), posts.size());
	}

	/** A reply (pid = the post) by the user uid. */
	JsonObject addMessage(Request request) {
		String content = request.param("content").trim();
		if (store.find("users", "id", request.param("uid")) == null) return Store.fail("1", "请先登录");
		if (store.find("posts", "id", request.param("pid")) == null) return Store.fail("1", "该互动已删除");
		if (content.isEmpty()) return Store.fail("1", "评论内容不能为空");
		JsonObject reply = new JsonObject();
		reply.addProperty("pid", request.param("pid"));
		reply.addProperty("uid", request.param("uid"));
		reply.addProperty("content", content);
		reply.addProperty("createtime", Store.now());
		return Store.ok(store.insert("replies", reply));
	}

	/** Deletes the user's own post id (with its replies), else the message id sent to the user's org. */
	JsonObject delMessage(Request request) {
		String id = request.param("id");
		JsonObject user = store.find("users", "id", request.param("uid"));
		if (user == null) return Store.fail("1", "请先登录");
		List<JsonObject> posts = store.where("posts", p -> Store.str(p, "id").equals(id) && Store.str(p, "uid").equals(Store.str(user, "id")));
		if (!posts.isEmpty()) {
			store.table("posts").removeAll(posts);
			store.table("replies").removeIf(r -> Store.str(r, "pid").equals(id));
			return Store.ok(null);
		}
		List<JsonObject> messages = store.where("messages", m -> Store.str(m, "id").equals(id)
				&& Store.str(m, "orgid").equals(Store.str(user, "orgid")) && Store.str(m, "orgtype").equals(Store.str(user, "type")));
		if (messages.isEmpty()) return Store.fail("1", "没有可删除的记录");
		store.table("messages").removeAll(messages);
		return Store.ok(null);
	}

	/** A new post; pic holds Base64 pictures joined by "|", each kept as a file whose address goes in images. */
	JsonObject addInteraction(Request request) {
		String content = request.param("content").trim();
		if (store.find("users", "id", request.param("uid")) == null) return Store.fail("1", "请先登录");
		if (content.isEmpty()) return Store.fail("1", "内容不能为空");
		List<String> images = new ArrayList<>();
		for (String pic : request.param("pic").split("\\|")) {
			if (!pic.trim().isEmpty()) images.add(store.putFile("hudong.jpg", Base64.getMimeDecoder().decode(pic)));
		}
		JsonObject post = new JsonObject();
		post.addProperty("uid", request.param("uid"));
		post.addProperty("content", content);
		post.addProperty("createtime", Store.now());
		post.addProperty("images", String.join("|", images));
		JsonObject reply = Store.ok(withOrgname(store.insert("posts", post)));
		reply.addProperty("errorMsg", "发布成功");
		return reply;
	}

	private JsonObject withOrgname(JsonObject row) {
		JsonObject copy = row.deepCopy();
		JsonObject user = store.find("users", "id", Store.str(row, "uid"));
		copy.addProperty("orgname", user == null ? "" : Store.str(user, "orgname"));
		return copy;
	}

}
