package com.tornetro.android;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tornetro.android.common.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.Executors;

/**
 * The network between the app and stubs/server, on which the replies to one action come back late, as they may on a
 * device: it passes every request on and answers with the server's reply. The app's API root points at it.
 */
final class SlowLink {
	private final HttpServer link;
	private final String apiRoot;
	/** Whether the main thread was waiting in the HTTP client while a late reply was held back. */
	volatile boolean mainThreadWaited;

	private SlowLink(String apiRoot, String slowAction, long delay) throws IOException {
		this.apiRoot = apiRoot;
		link = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		link.setExecutor(Executors.newCachedThreadPool());
		link.createContext("/", ex -> pass(ex, slowAction, delay));
		link.start();
	}

	/** Puts the link before the server the app uses now; replies to slowAction ("Controller/action") take delay ms. */
	static SlowLink start(String slowAction, long delay) throws IOException {
		SlowLink s = new SlowLink(Constant.API_ROOT, slowAction, delay);
		Constant.API_ROOT = "http://127.0.0.1:" + s.link.getAddress().getPort() + "/api/";
		return s;
	}

	/** Takes the link away: the app talks to the server directly again. */
	void stop() {
		link.stop(0);
		Constant.API_ROOT = apiRoot;
	}

	private void pass(HttpExchange ex, String slowAction, long delay) throws IOException {
		String path = ex.getRequestURI().getRawPath().replaceFirst("^/api/+", "");
		String query = ex.getRequestURI().getRawQuery();
		HttpURLConnection c = (HttpURLConnection) new URL(apiRoot + path + (query == null ? "" : "?" + query)).openConnection();
		c.setRequestMethod(ex.getRequestMethod());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null) {
			c.setRequestProperty("Content-Type", type);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0) {
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) {
				os.write(body);
			}
		}
		int status = c.getResponseCode();
		byte[] reply;
		try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
			reply = in == null ? new byte[0] : in.readAllBytes();
		}
		for (long end = System.currentTimeMillis() + delay; path.equals(slowAction) && System.currentTimeMillis() < end; ) {
			for (StackTraceElement frame : Looper.getMainLooper().getThread().getStackTrace()) {
				mainThreadWaited |= frame.getClassName().startsWith("org.apache.http.");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		ex.getResponseHeaders().set("Content-Type", c.getContentType());
		ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(reply);
		}
	}
}
