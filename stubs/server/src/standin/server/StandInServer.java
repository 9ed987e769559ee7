// Stand-in for the app's own server, which can't be had: a small HTTP server on this machine's
// loopback address that answers the AppConfig endpoints from an in-memory Store.
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	/** One endpoint: computes the reply envelope from the store and the request. */
	public interface Endpoint {
		JsonObject handle(Request request) throws Exception;
	}

	private static StandInServer running;

	private final Map<String, Endpoint> endpoints = new HashMap<>();
	private final Store store;
	private final HttpServer http;
	private final ExecutorService threads = Executors.newCachedThreadPool();

	/** Starts the server once per JVM on 127.0.0.1 and the port set by -Dstandin.port (default 8089). */
	public static synchronized StandInServer start() {
		if (running == null) {
			try {
				running = new StandInServer(Integer.getInteger("standin.port", 8089));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return running;
	}

	public static void main(String[] args) {
		System.out.println("stand-in server at " + start().store.base);
	}

	private StandInServer(int port) throws IOException {
		store = new Store("http://127.0.0.1:" + port + "/");
		// Each area of the app registers its endpoints here, one line each.
		new IndexEndpoints(store).register(this);
		new AccountEndpoints(store).register(this);
		new MeEndpoints(store).register(this);
		new CommunityEndpoints(store).register(this);
		new WalletEndpoints(store).register(this);
		new NewsEndpoints(store).register(this);
		new DealersEndpoints(store).register(this);
		new OrdersEndpoints(store).register(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		http.setExecutor(threads);
		http.start();
	}

	/** Registers the endpoint for the path "/" + name (the AppConfig constant's name). */
	public void on(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	public Store store() {
		return store;
	}

	public void stop() {
		synchronized (StandInServer.class) {
			http.stop(0);
			threads.shutdown();
			running = null;
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Request request = new Request(exchange);
			Endpoint endpoint = endpoints.get(request.path);
			if (request.path.startsWith("files/")) {
				body = store.file(request.path.substring(6));
				type = URLConnection.guessContentTypeFromName(request.path);
			} else if (endpoint != null) {
				synchronized (store) {
					body = endpoint.handle(request).toString().getBytes(StandardCharsets.UTF_8);
				}
			} else {
				body = null;
			}
			if (body == null) {
				status = 404;
				body = ("no such path: /" + request.path).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = e.toString().getBytes(StandardCharsets.UTF_8);
		}
		if (status != 200 || type == null) type = status == 200 ? "application/octet-stream" : "text/plain; charset=utf-8";
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
