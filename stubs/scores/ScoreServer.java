// Stand-in for the game's score server (www.slot-scores.example, which cannot be had here): it
// keeps the submitted scores in memory. The launcher starts it on 127.0.0.1:80, and stubs/hosts
// points the server's name at this machine.
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScoreServer {
	/** The body of a kept score: seven characters, the length that smaMain takes as success. */
	public static final String ACCEPTED = "SUCCESS";

	private final HttpServer server;
	private final List<String[]> scores = new ArrayList<String[]>();

	private ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/sma/scores.asp", this::handle);
		server.start();
	}

	public static ScoreServer start(int port) throws IOException {
		return new ScoreServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String reply;
		if ("POST".equals(exchange.getRequestMethod())) {
			Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (form.get("score") == null || form.get("name") == null) {
				reply = "missing score or name";
			} else {
				synchronized (scores) {
					scores.add(new String[] {form.get("score"), form.get("name"), form.get("s"), form.get("v")});
				}
				System.out.println("score server: score=" + form.get("score") + " name=" + form.get("name")
						+ " s=" + form.get("s") + " v=" + form.get("v"));
				reply = ACCEPTED;
			}
		} else {
			StringBuilder board = new StringBuilder();
			synchronized (scores) {
				List<String[]> sorted = new ArrayList<String[]>(scores);
				sorted.sort((a, b) -> Long.compare(Long.parseLong(b[0]), Long.parseLong(a[0])));
				for (String[] entry : sorted) {
					board.append(entry[0]).append(' ').append(entry[1]).append('\n');
				}
			}
			reply = board.toString();
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
