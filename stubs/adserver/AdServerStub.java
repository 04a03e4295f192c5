/*
 * Stand-in for the ad network server, which can't be had here. A plain local HTTP server on
 * 127.0.0.1 that answers the SDK's requests from an example inventory on disk (stubs/adserver/data),
 * serves its files (with HTTP Range) and records every request it gets.
 * Standalone: java stubs/adserver/AdServerStub.java PORT DATADIR
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServerStub {

	/** One request as the server got it. */
	public static final class Hit {
		public final String method;
		public final String path;
		public final String range;
		public final String status;
		public final String data;

		Hit(String method, String path, String range, String status, String data) {
			this.method = method;
			this.path = path;
			this.range = range;
			this.status = status;
			this.data = data;
		}

		@Override
		public String toString() {
			return method + " " + path + (range != null ? " range=" + range : "")
					+ (status != null ? " status=" + status : "") + (data != null ? " data=" + data : "");
		}
	}

	private static final Pattern STATUS = Pattern.compile("\"status\"\\s*:\\s*\"?([^\",}\\s]*)");
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private static final Pattern CHARSET = Pattern.compile("charset=([\\w.-]+)", Pattern.CASE_INSENSITIVE);
	private static final String NO_AD = "{\"status\":\"204\"}";

	private final int requestedPort;
	private final File dataDir;
	private final List<Hit> hits = new ArrayList<>();
	private final Map<String, Integer> turns = new HashMap<>();
	private HttpServer server;
	private ExecutorService executor;
	private volatile boolean echo;

	public AdServerStub(int port, File dataDir) {
		this.requestedPort = port;
		this.dataDir = dataDir;
	}

	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "adserver-stub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public List<Hit> hits() {
		synchronized (hits) {
			return new ArrayList<>(hits);
		}
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String method = ex.getRequestMethod();
			URI uri = ex.getRequestURI();
			String path = uri.getPath() + (uri.getRawQuery() != null ? "?" + uri.getRawQuery() : "");
			String range = ex.getRequestHeaders().getFirst("Range");
			String status = null;
			String data = null;
			if ("POST".equals(method)) {
				Map<String, String> form = form(read(ex.getRequestBody()), charset(ex));
				data = form.get("data");
				Matcher m = STATUS.matcher(data != null ? data : "");
				status = m.find() ? m.group(1) : null;
			}
			Hit hit = new Hit(method, path, range, status, data);
			synchronized (hits) {
				hits.add(hit);
			}
			if (echo) {
				System.out.println(hit);
			}
			if ("POST".equals(method)) {
				send(ex, 200, "application/json; charset=UTF-8", answer(status).getBytes(StandardCharsets.UTF_8));
			} else if (uri.getPath().startsWith("/files/")) {
				serveFile(ex, uri.getPath().substring("/files/".length()), range);
			} else {
				send(ex, 200, "text/plain; charset=UTF-8", "ok".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private String answer(String status) throws IOException {
		switch (status == null ? "" : status) {
			case "1": return text(new File(dataDir, "config.json"));
			case "2": return next("ads");
			case "3":
			case "4": return "{\"status\":\"200\"}";
			case "5": return text(new File(dataDir, "interstitial.json"));
			case "6": return next("selfads");
			default: return "{\"status\":\"400\"}";
		}
	}

	/** The next file of an inventory directory, in name order, round-robin. */
	private String next(String dir) throws IOException {
		File[] files = new File(dataDir, dir).listFiles(f -> f.isFile() && !f.getName().startsWith("."));
		if (files == null || files.length == 0) {
			return NO_AD;
		}
		Arrays.sort(files);
		int turn;
		synchronized (turns) {
			turn = turns.merge(dir, 1, Integer::sum) - 1;
		}
		return text(files[turn % files.length]);
	}

	private String text(File file) throws IOException {
		if (!file.isFile()) {
			return NO_AD;
		}
		return withBase(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	private String withBase(String text) {
		String base = baseUrl();
		return text.replace("{base}", base.substring(0, base.length() - 1));
	}

	private void serveFile(HttpExchange ex, String name, String range) throws IOException {
		File file = new File(new File(dataDir, "files"), name);
		if (!file.isFile()) {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = contentType(name);
		byte[] body = Files.readAllBytes(file.toPath());
		if (type.startsWith("text/html")) {
			body = withBase(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		Matcher m = RANGE.matcher(range != null ? range.trim() : "");
		if (!m.matches()) {
			send(ex, 200, type, body);
			return;
		}
		long from = Long.parseLong(m.group(1));
		long to = m.group(2).isEmpty() ? body.length - 1 : Math.min(Long.parseLong(m.group(2)), body.length - 1);
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
			send(ex, 416, type, new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
		send(ex, 206, type, Arrays.copyOfRange(body, (int) from, (int) to + 1));
	}

	private static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
			case "png": return "image/png";
			case "html": return "text/html; charset=UTF-8";
			case "apk": return "application/vnd.android.package-archive";
			default: return "application/octet-stream";
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String charset(HttpExchange ex) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher m = CHARSET.matcher(type != null ? type : "");
		return m.find() ? m.group(1) : "UTF-8";
	}

	private static Map<String, String> form(String body, String charset) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), charset), URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}
		return form;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1) {
			buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	public static void main(String[] args) throws IOException {
		AdServerStub stub = new AdServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 0,
				new File(args.length > 1 ? args[1] : "stubs/adserver/data"));
		stub.echo = true;
		stub.start();
		System.out.println("ad server stand-in at " + stub.baseUrl() + " serving " + stub.dataDir);
	}
}
