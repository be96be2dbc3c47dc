// Stand-in for the SDK's gateway server, which can't be had here (JDK only). It answers POST
// /init.php from apps.properties, takes POSTs to /report.php and serves the promoted apps' images
// by GET, and prints every request and its reply. Run: java stubs/server/gateway/Gateway.java PORT [DATA]
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public class Gateway {
	public final Properties apps = new Properties();
	/** The parameters of every POST, with its path under "path". */
	public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
	private final File folder;
	private final HttpServer server;

	public Gateway(int port, File data) throws IOException {
		folder = data.getAbsoluteFile().getParentFile();
		try (Reader in = new InputStreamReader(new FileInputStream(data), StandardCharsets.UTF_8)) {
			apps.load(in);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		Gateway gateway = new Gateway(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/server/gateway/apps.properties"));
		System.out.println("gateway: listening on " + gateway.url());
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The first POST whose parameter key has this value, waiting up to 10 s for it; null if none came. */
	public Map<String, String> await(String key, String value) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			for (Map<String, String> request : received)
				if (value.equals(request.get(key)))
					return request;
			Thread.sleep(20);
		}
		return null;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		try {
			if (exchange.getRequestMethod().equals("GET")) {
				File image = new File(folder, path.substring(1));
				if (path.endsWith(".png") && image.getParentFile().equals(folder) && image.isFile())
					send(exchange, 200, Files.readAllBytes(image.toPath()), "image/png");
				else
					send(exchange, 404, new byte[0], "text/plain");
				return;
			}
			Map<String, String> params = form(exchange);
			params.put("path", path);
			received.add(params);
			System.out.println("gateway: POST " + path + " " + params);
			String reply = path.equals("/init.php") ? init(params, "http://" + exchange.getRequestHeaders().getFirst("Host")) : "ok";
			System.out.println("gateway: -> 200 " + reply);
			send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
		} catch (RuntimeException e) {
			System.out.println("gateway: -> 500 " + e);
			send(exchange, 500, new byte[0], "text/plain");
		}
	}

	private String init(Map<String, String> params, String base) {
		String app = params.get("p");
		String report = base + "/report.php";
		StringBuilder xml = new StringBuilder("<init report=\"" + escape(report) + "\">");
		String latest = apps.getProperty(app + ".latest");
		if (latest != null && isOlder(params.get("v"), latest)) {
			xml.append("<update title=\"" + escape(apps.getProperty(app + ".update.title")) + "\" message=\""
					+ escape(apps.getProperty(app + ".update.message")) + "\" link=\""
					+ escape(apps.getProperty(app + ".update.link")) + "\" report=\"" + escape(report) + "\"/>");
		}
		if (apps.getProperty(app + ".rate") != null)
			xml.append("<rate link=\"" + escape(apps.getProperty(app + ".rate")) + "\"/>");
		for (int i = 1; apps.getProperty(app + ".app" + i) != null; i++) {
			String[] promoted = apps.getProperty(app + ".app" + i).split(" ", 2);
			xml.append("<app image=\"" + escape(base + "/" + promoted[0]) + "\" link=\"" + escape(promoted[1]) + "\"/>");
		}
		return xml.append("</init>").toString();
	}

	/** Compares dotted version numbers part by part, a missing part counting as 0. */
	private static boolean isOlder(String version, String latest) {
		String[] a = version.split("\\.");
		String[] b = latest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	private static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> params = new TreeMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	/** Gzips the body when the client accepts it, as the SDK asks. */
	private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
		if (code == 200 && accept != null && accept.contains("gzip")) {
			exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			exchange.sendResponseHeaders(code, 0);
			try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
				out.write(body);
			}
		} else {
			exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}
}
