/*
 * Stand-in for the dealer's feed server and its mailer, which can't be had here (see README).
 * A GET serves the file at its path under a feed folder, 404 when there is none, so the app's
 * own URLs stay as written: a JVM proxy setting (http.proxyHost/http.proxyPort) sends them here.
 * /mobileappsemailer/sendemail.aspx takes a form: its query's fields, decoded, are kept as a lead
 * in `leads`, printed, and answered with a short text of what was taken.
 * Run alone: java stubs/java/stubs/DealerServer.java [port] [feed folder]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DealerServer {

	public static final List<Map<String, String>> leads = Collections.synchronizedList(new ArrayList<>());

	private final HttpServer server;

	public DealerServer(int port, Path feedFolder) throws IOException {
		Path feed = feedFolder.toAbsolutePath().normalize();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> serve(exchange, feed));
		server.createContext("/mobileappsemailer/sendemail.aspx", DealerServer::mail);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static void serve(HttpExchange exchange, Path feed) throws IOException {
		Path file = feed.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
		if (file.startsWith(feed) && Files.isRegularFile(file))
			answer(exchange, 200, Files.readAllBytes(file));
		else
			answer(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void mail(HttpExchange exchange) throws IOException {
		Map<String, String> lead = new LinkedHashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			lead.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
		leads.add(lead);
		System.out.println("mailer took lead " + lead);
		answer(exchange, 200, ("Lead received: " + lead).getBytes(StandardCharsets.UTF_8));
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18021;
		Path feed = Paths.get(args.length > 1 ? args[1] : "stubs/feed");
		new DealerServer(port, feed);
		System.out.println("dealer stand-in on 127.0.0.1:" + port + " serving " + feed);
	}
}
