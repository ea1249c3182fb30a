// Stand-in for the app's backend server, which can't be had here. It serves
// /api/{Controller}/{action} on 127.0.0.1 from in-memory state (Store), and it serves the
// uploaded images at /images/... . Parameters come from the query string, url-encoded bodies
// and multipart/form-data bodies (text parts and file parts) alike.
package com.tornetro.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

	interface Action {
		Object run(Req q) throws Exception;
	}

	/** An answer with an HTTP status other than 200. */
	static final class Reply {
		final int status;
		final Object body;

		Reply(int status, Object body) {
			this.status = status;
			this.body = body;
		}
	}

	static final class Req {
		final String method;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		Req(String method) {
			this.method = method;
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v;
		}

		String or(String k, String old) {
			return p.containsKey(k) ? s(k) : old;
		}

		boolean has(String k) {
			return !s(k).isEmpty();
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long l(String k, long def) {
			try {
				return Long.parseLong(s(k).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String k) {
			try {
				return Double.parseDouble(s(k).trim());
			} catch (NumberFormatException e) {
				return 1000;
			}
		}

		boolean yes(String k) {
			return s(k).equals("1") || s(k).equalsIgnoreCase("true");
		}

		<T> List<T> page(List<T> l, int size) {
			int from = (Math.max(1, i("page_index", 1)) - 1) * size;
			return from >= l.size() ? List.of() : l.subList(from, Math.min(l.size(), from + size));
		}
	}

	private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
	private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([\\w-]+)");

	private final HttpServer server;
	private final ExecutorService pool;
	private final Store store;
	private final Map<String, Action> routes = new HashMap<>();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		store = new Store("http://127.0.0.1:" + server.getAddress().getPort());
		Render j = new Render(store);
		new LoginHandler(store, j).register(routes);
		new SignUpHandler(store, j).register(routes);
		new UserHandler(store, j).register(routes);
		new ViewHandler(store, j).register(routes);
		new PhotoHandler(store, j).register(routes);
		new TrendHandler(store, j).register(routes);
		new FollowHandler(store, j).register(routes);
		new StartHandler(store).register(routes);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.createContext("/", this::handle);
	}

	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.server.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Stub API server running at http://127.0.0.1:" + s.getPort() + "/api/");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] out;
		try {
			String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/").replaceAll("(.)/$", "$1");
			if (path.startsWith("/images/")) {
				synchronized (store) {
					out = store.image(path.substring(8));
				}
				if (out == null) {
					status = 404;
					out = new byte[0];
				} else if (out.length > 3 && out[1] == 'P' && out[2] == 'N' && out[3] == 'G') {
					type = "image/png";
				} else {
					type = "image/jpeg";
				}
			} else {
				Action a = path.startsWith("/api/") ? routes.get(path.substring(5)) : null;
				Object body;
				if (a == null) {
					status = 404;
					body = Render.report(false, "Unknown action " + path, 0);
				} else {
					Req q = parse(ex);
					synchronized (store) {
						body = a.run(q);
					}
					if (body instanceof Reply) {
						status = ((Reply) body).status;
						body = ((Reply) body).body;
					}
				}
				out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = gson.toJson(Render.report(false, String.valueOf(e), 0)).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req q = new Req(ex.getRequestMethod());
		form(ex.getRequestURI().getRawQuery(), q.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
			String b = ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
			multipart(body, ("--" + b).getBytes(StandardCharsets.ISO_8859_1), q);
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), q.p);
		}
		return q;
	}

	private static void form(String s, Map<String, String> m) {
		if (s == null) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) {
				m.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
			}
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static void multipart(byte[] body, byte[] delim, Req q) {
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				return;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || head < 0 || head > next) {
				return;
			}
			String headers = new String(body, start, head - start, StandardCharsets.ISO_8859_1);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher name = NAME.matcher(headers.replaceAll("(?i)filename=\"[^\"]*\"", ""));
			Matcher file = FILENAME.matcher(headers);
			Matcher cs = CHARSET.matcher(headers);
			if (name.find()) {
				if (file.find()) {
					q.files.put(name.group(1), content);
				} else {
					q.p.put(name.group(1), new String(content, cs.find() && Charset.isSupported(cs.group(1))
							? Charset.forName(cs.group(1)) : StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int k = 0; k < b.length; k++) {
				if (a[i + k] != b[k]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The crash reports the app has sent (Start/reportErrors), oldest first: their fields, and log_file as text. */
	public List<Map<String, String>> crashReports() {
		synchronized (store) {
			return new ArrayList<>(store.crashes);
		}
	}

	/** The reports users have sent (View/report), oldest first: their fields. */
	public List<Map<String, String>> userReports() {
		synchronized (store) {
			return new ArrayList<>(store.reports);
		}
	}
}
