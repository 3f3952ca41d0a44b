// Stand-in for the promo server that CrossPromoLogic downloads from: a small HTTP server on a
// loopback port. GET /crosspromo/{appId}/data.json serves data/{appId}.json (404 for an unknown
// app id), with {server} in it replaced by this server's own address; GET /crosspromo/icons/{name}
// serves an icon from icons/.
// Run from the project's folder: java stubs/promo-server/PromoServer.java [port] (8089 by default)
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every request reaches serve through the single root context, and serve picks a file by matching
 * the path against the two patterns, with the content type fixed by the branch taken. Data files
 * are rewritten as UTF-8 text before sending, while icons go out unchanged. start returns the
 * running server so a caller can stop it.
 */
public class PromoServer {
	/**
	 * No slash is allowed in the id, so /crosspromo/my.app/data.json maps to data/my.app.json and
	 * never to a subfolder.
	 */
	private static final Pattern DATA = Pattern.compile("/crosspromo/([\\w.-]+)/data\\.json");
	private static final Pattern ICON = Pattern.compile("/crosspromo/icons/([\\w-]+\\.png)");

	public static HttpServer start(Path root, int port) throws IOException {
		// A backlog of 0 leaves the queue length to the system default.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> serve(root, exchange));
		server.start();
		return server;
	}

	private static void serve(Path root, HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Matcher data = DATA.matcher(path);
		Matcher icon = ICON.matcher(path);
		Path file = null;
		String type = null;
		if (data.matches()) {
			file = root.resolve("data").resolve(data.group(1) + ".json");
			type = "application/json; charset=utf-8";
		} else if (icon.matches()) {
			file = root.resolve("icons").resolve(icon.group(1));
			type = "image/png";
		}
		// Unmatched paths and missing files both get 404 with no body, since -1 tells
		// sendResponseHeaders that no body follows.
		if (file == null || !Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		if (data.matches()) {
			String self = "http://" + exchange.getRequestHeaders().getFirst("Host");
			body = new String(body, StandardCharsets.UTF_8).replace("{server}", self).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(Paths.get("stubs/promo-server"), port);
		System.out.println("Promo server on http://127.0.0.1:" + port + "/crosspromo");
	}
}
