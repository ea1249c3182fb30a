// Stand-in for the app's backend server, which can't be had here: the Start controller (crash
// reports sent by the app's error dialog, kept in memory).
package com.tornetro.stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class StartHandler {
	private final Store s;

	StartHandler(Store s) {
		this.s = s;
	}

	void register(Map<String, StubServer.Action> r) {
		r.put("Start/reportErrors", q -> {
			Map<String, String> m = new HashMap<>(q.p);
			m.put("log_file", new String(q.files.getOrDefault("log_file", new byte[0]), StandardCharsets.UTF_8));
			s.crashes.add(m);
			return Render.o("is_success", true);
		});
	}
}
