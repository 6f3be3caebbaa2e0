/*
 * Stand-in for the app's back end, which can't be had here. One HTTP server that answers every
 * endpoint the app calls by the last segment of the path, whatever the host: the app reaches it
 * through Java's HTTP proxy setting (http.proxyHost / http.proxyPort). It keeps records in memory,
 * starts with the staff-entered data of stubs/backend/data.txt, and computes each reply from them
 * and from the request as {"Success":…,"Message":…,"Data":[…]}.
 * Start: java backend.StubServer PORT (see README).
 */
package backend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

	/** One request: its path's last segment, its parameters (query and form), its uploaded file. */
	public static class Request {
		public String name;
		public Map<String, String> params = new HashMap<String, String>();
		public byte[] file;

		public String get(String key) {
			String value = params.get(key);
			return value == null ? "" : value;
		}
	}

	/** One endpoint: computes the reply from the request and the records. */
	public interface Route {
		Reply answer(Request request, StubServer server);
	}

	public static class Reply {
		boolean success;
		String message;
		List<Map<String, String>> data;
		/** Fields beside Success, Message and Data, for the readers that look for them there. */
		public Map<String, String> top = new LinkedHashMap<String, String>();

		public Reply(boolean success, String message, List<Map<String, String>> data) {
			this.success = success;
			this.message = message;
			this.data = data == null ? new ArrayList<Map<String, String>>() : data;
		}
	}

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	private final Map<String, Integer> nextIds = new HashMap<String, Integer>();
	private final Map<String, String> idKeys = new HashMap<String, String>();
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer http;

	public StubServer() throws IOException {
		Routes.register(this);
		File data = new File(System.getProperty("stub.data", "stubs/backend/data.txt"));
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			String[] cells = line.split("\t");
			if (line.trim().isEmpty() || line.startsWith("#") || cells.length < 2) {
				continue;
			}
			Map<String, String> record = new LinkedHashMap<String, String>();
			for (int i = 1; i < cells.length; i++) {
				int eq = cells[i].indexOf('=');
				record.put(cells[i].substring(0, eq), cells[i].substring(eq + 1));
			}
			insert(cells[0], record);
		}
	}

	/** Starts the stand-in on the port (0: a free one) and returns it. */
	public static StubServer start(int port) throws IOException {
		final StubServer server = new StubServer();
		server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				server.handle(exchange);
			}
		});
		server.http.start();
		return server;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void route(String name, Route route) {
		routes.put(name, route);
	}

	/** The records of a table, created empty on first use. */
	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> table = tables.get(name);
		if (table == null) {
			table = new ArrayList<Map<String, String>>();
			tables.put(name, table);
		}
		return table;
	}

	/** Names the key that holds a table's record ids ("ID" when not named). */
	public void idKey(String table, String key) {
		idKeys.put(table, key);
	}

	public String idKeyOf(String table) {
		return idKeys.containsKey(table) ? idKeys.get(table) : "ID";
	}

	/** Adds a record and gives it the table's next id when it has none. */
	public synchronized Map<String, String> insert(String table, Map<String, String> record) {
		String idKey = idKeyOf(table);
		String id = record.get(idKey);
		int next = nextIds.containsKey(table) ? nextIds.get(table) : 1;
		if (id == null || id.isEmpty()) {
			id = String.valueOf(next);
			record.put(idKey, id);
		}
		try {
			next = Math.max(next, Integer.parseInt(id) + 1);
		} catch (NumberFormatException e) {
		}
		nextIds.put(table, next);
		if (!record.containsKey("AddTime")) {
			record.put("AddTime", now());
		}
		table(table).add(record);
		return record;
	}

	/** The first record whose key holds the value, or null. */
	public synchronized Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> record : table(table)) {
			if (value != null && value.equals(record.get(key))) {
				return record;
			}
		}
		return null;
	}

	/** Keeps uploaded bytes and gives them a path that the server then serves. */
	public synchronized String saveFile(byte[] bytes) {
		String path = "/upload/" + (files.size() + 1) + ".jpg";
		files.put(path, bytes);
		return path;
	}

	public static String now() {
		return new SimpleDateFormat("yyyy/M/d H:mm:ss").format(new Date());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		byte[] image;
		synchronized (this) {
			image = files.get(path);
		}
		if (image != null) {
			exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
			send(exchange, 200, image);
			return;
		}
		Request request = new Request();
		request.name = path.substring(path.lastIndexOf('/') + 1).replace(".ashx", "");
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.substring(type.indexOf("boundary=") + 9), request);
		} else if (body.length > 0) {
			parse(new String(body, StandardCharsets.UTF_8), request.params);
		}
		Route route = routes.get(request.name);
		if (route == null) {
			send(exchange, 404, ("no endpoint " + request.name).getBytes(StandardCharsets.UTF_8));
			return;
		}
		Reply reply;
		synchronized (this) {
			reply = route.answer(request, this);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		send(exchange, 200, json(reply).getBytes(StandardCharsets.UTF_8));
	}

	/** Reads k=v pairs, form-decoded as a web server does ('+' is a space). */
	private static void parse(String query, Map<String, String> params) throws IOException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8").trim(),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** Reads the form fields and the file part of a multipart/form-data body. */
	private static void multipart(byte[] body, String boundary, Request request) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = part.substring(0, split);
			String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
			int nameAt = head.indexOf("name=\"");
			if (nameAt < 0) {
				continue;
			}
			String name = head.substring(nameAt + 6, head.indexOf('"', nameAt + 6));
			if (head.contains("filename=")) {
				request.file = content.getBytes(StandardCharsets.ISO_8859_1);
			} else {
				request.params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static String json(Reply reply) {
		StringBuilder s = new StringBuilder("{\"Success\":").append(reply.success)
				.append(",\"Message\":").append(quote(reply.message));
		for (Map.Entry<String, String> field : reply.top.entrySet()) {
			s.append(',').append(quote(field.getKey())).append(':').append(quote(field.getValue()));
		}
		s.append(",\"Data\":[");
		for (int i = 0; i < reply.data.size(); i++) {
			s.append(i == 0 ? "{" : ",{");
			boolean first = true;
			for (Map.Entry<String, String> field : reply.data.get(i).entrySet()) {
				s.append(first ? "" : ",").append(quote(field.getKey())).append(':').append(quote(field.getValue()));
				first = false;
			}
			s.append('}');
		}
		return s.append("]}").toString();
	}

	private static String quote(String value) {
		if (value == null) {
			return "\"\"";
		}
		StringBuilder s = new StringBuilder("\"");
		for (char c : value.toCharArray()) {
			if (c == '"' || c == '\\') {
				s.append('\\').append(c);
			} else if (c < 0x20) {
				s.append(String.format("\\u%04x", (int) c));
			} else {
				s.append(c);
			}
		}
		return s.append('"').toString();
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("back-end stand-in on 127.0.0.1:" + server.port());
	}
}
