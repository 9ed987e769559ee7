// Stand-in for the app's own server, which can't be had: one request's params (query string,
// urlencoded body or multipart form) and its uploaded files.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Request {

	/** The path without its leading "/", e.g. "LOGIN". */
	public final String path;
	private final Map<String, String> params = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> fileNames = new HashMap<>();

	Request(HttpExchange exchange) throws IOException {
		path = exchange.getRequestURI().getPath().substring(1);
		parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (type.startsWith("multipart/") && boundary.find()) {
			parseMultipart(new String(body, ISO_8859_1), boundary.group(1));
		} else {
			parseForm(new String(body, UTF_8));
		}
	}

	/** The param's value, or "" when it was not sent. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The bytes of an uploaded file part, or null. */
	public byte[] file(String name) {
		return files.get(name);
	}

	public String fileName(String name) {
		return fileNames.get(name);
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			params.put(URLDecoder.decode(name, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** Parts are read as ISO-8859-1 so that each char is one byte of the body. */
	private void parseMultipart(String body, String boundary) {
		for (String part : body.split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			String name = head < 0 ? null : attribute(part.substring(0, head), "name");
			if (name == null) continue;
			String content = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			String fileName = attribute(part.substring(0, head), "filename");
			if (fileName != null) {
				files.put(name, content.getBytes(ISO_8859_1));
				fileNames.put(name, fileName);
			} else {
				params.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
			}
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? new String(m.group(1).getBytes(ISO_8859_1), UTF_8) : null;
	}
}
