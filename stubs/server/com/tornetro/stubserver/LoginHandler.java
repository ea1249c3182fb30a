// Stand-in for the app's backend server, which can't be had here: the Login controller
// (Login/login with an md5 password, answering the user and a fresh access token, and
// Login/resetPassword, which records the request).
package com.tornetro.stubserver;

import com.tornetro.stubserver.Store.User;

import java.util.Map;

final class LoginHandler {
	private final Store s;
	private final Render j;

	LoginHandler(Store s, Render j) {
		this.s = s;
		this.j = j;
	}

	void register(Map<String, StubServer.Action> r) {
		r.put("Login/login", q -> {
			User u = s.byName(q.s("user_name"));
			u = u != null ? u : s.byEmail(q.s("user_name"));
			if (u == null || !u.pass.equalsIgnoreCase(q.s("password"))) {
				return Render.report(false, "API-ERR-500", 0);
			}
			u.deviceToken = q.s("device_token");
			return j.session(u);
		});
		r.put("Login/resetPassword", q -> {
			String key = q.has("user_name") ? q.s("user_name") : q.s("email");
			User u = s.byName(key);
			u = u != null ? u : s.byEmail(key);
			if (u == null) {
				return Render.report(false, "API-ERR-500", 0);
			}
			s.resets.add(Map.of("user_id", u.id, "email", u.email, "time", String.valueOf(Store.now())));
			return Render.report(true, "API-SUCCESS-200", 0);
		});
	}
}
