// Stand-in for the app's backend server, which can't be had here: the SignUp controller
// (name and e-mail checks, sign-up with an avatar, countries, favourite tags, links to other
// services, avatar changes, follow / unfollow / follow requests, and the user searches).
package com.tornetro.stubserver;

import com.tornetro.stubserver.Store.User;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class SignUpHandler {
	private static final String COUNTRIES = "Argentina,Australia,Austria,Bangladesh,Belgium,Brazil,Cambodia,Canada,"
			+ "Chile,China,Colombia,Czech Republic,Denmark,Egypt,Finland,France,Germany,Greece,Hong Kong,Hungary,India,"
			+ "Indonesia,Ireland,Israel,Italy,Japan,Kenya,Laos,Malaysia,Mexico,Mongolia,Myanmar,Nepal,Netherlands,"
			+ "New Zealand,Nigeria,Norway,Pakistan,Peru,Philippines,Poland,Portugal,Romania,Russia,Saudi Arabia,"
			+ "Singapore,South Africa,South Korea,Spain,Sri Lanka,Sweden,Switzerland,Taiwan,Thailand,Turkey,Ukraine,"
			+ "United Arab Emirates,United Kingdom,United States,Vietnam";

	private final Store s;
	private final Render j;

	SignUpHandler(Store s, Render j) {
		this.s = s;
		this.j = j;
	}

	static void you(User u, StubServer.Req q) {
		u.male = q.or("male", u.male);
		u.interested = q.or("interested", u.interested);
		u.city = q.or("current_city", u.city);
		u.country = q.or("current_country", u.country);
		u.blood = q.or("blood_type", u.blood);
		u.birthday = q.or("birthday", u.birthday);
		u.pubBirthday = q.or("public_birthday", u.pubBirthday);
		u.pubGender = q.or("public_gender", u.pubGender);
		u.lat = q.p.containsKey("latitude") ? q.d("latitude") : u.lat;
		u.lng = q.p.containsKey("longitude") ? q.d("longitude") : u.lng;
	}

	private static String digits(String s) {
		return s.replaceAll("\\D", "");
	}

	void register(Map<String, StubServer.Action> r) {
		r.put("SignUp/checkUserNameAndEmail", q -> {
			String used = s.used(q.s("user_name"), q.s("email"), null);
			return Render.report(used == null, used == null ? "" : used, 0);
		});
		r.put("SignUp/signUp", q -> {
			String used = s.used(q.s("user_name"), q.s("email"), null);
			if (used != null) {
				// S02 shows this refusal's message as it is.
				return Render.report(false, used.equals("API-ERR-S0001") ? "E-mail is already in use."
						: "User name is already in use.", 0);
			}
			User u = new User(s.id(), q.s("user_name"));
			s.users.put(u.id, u);
			u.email = q.s("email");
			u.pass = q.s("password").toLowerCase();
			u.phone = q.s("phone");
			u.first = q.s("first_name");
			u.last = q.s("last_name");
			u.about = q.s("about");
			u.model = q.s("model");
			you(u, q);
			if (q.files.containsKey("image")) {
				u.image = s.putImage("u" + u.id, q.files.get("image"));
			}
			return j.session(u);
		});
		r.put("SignUp/getListCountry", q -> Render.o("country",
				List.of(COUNTRIES.split(",")).stream().map(c -> Render.o("country_name", c)).collect(Collectors.toList())));
		r.put("SignUp/registerYOurTags", q -> {
			User u = s.me(q);
			if (u == null) {
				return Render.report(false, "", 0);
			}
			u.favTags = Store.split(q.s("list_tags")).stream().limit(5).collect(Collectors.toList());
			return Render.report(true, "", 0);
		});
		r.put("SignUp/registerLinkToOtherServices", q -> {
			User u = s.me(q);
			if (u == null) {
				return Render.report(false, "", 0);
			}
			String id = q.yes("is_cancel") ? null : q.s("id");
			if (q.s("type").equals("T")) {
				u.twId = id;
			} else {
				u.fbId = id;
			}
			return Render.report(true, "", 0);
		});
		r.put("SignUp/updateImageProfile", q -> {
			User u = s.me(q);
			if (u == null || !q.files.containsKey("image")) {
				return Render.report(false, "", 0);
			}
			u.image = s.putImage("u" + u.id, q.files.get("image"));
			return Render.o("is_success", true, "url_image", j.url(u.image));
		});
		r.put("SignUp/registerFollowingUser", q -> {
			User me = s.me(q), t = s.users.get(q.s("following_user_id"));
			if (me == null || t == null || me == t) {
				return Render.report(false, "", 0);
			}
			String k = Store.rel(me.id, t.id);
			if (!q.yes("is_following")) {
				s.follows.remove(k);
				s.requests.remove(k);
				return Render.report(true, "", 0);
			}
			if (s.blocked(t.id, me.id)) {
				return Render.report(false, "ERR-BLOCKED", 0);
			}
			if (s.follows.contains(k)) {
				return Render.report(true, "", 1);
			}
			if (t.priv) {
				if (s.requests.add(k)) {
					s.news(t.id, null, 9, me.id, me.id, "");
				}
				return Render.report(true, "", 2);
			}
			s.follows.add(k);
			s.news(t.id, null, 8, me.id, me.id, "");
			return Render.report(true, "", 1);
		});
		r.put("SignUp/searchUserByUserName", q -> {
			User u = s.byName(q.s("keyword"));
			return u == null ? Render.report(false, "", 0) : Render.withCopy(j.user(u, s.me(q), false), "user");
		});
		r.put("SignUp/getListUserByUserName", q -> {
			User me = s.me(q);
			String k = q.s("keyword").toLowerCase();
			return Render.o("user", j.users(q.page(s.users.values().stream()
					.filter(u -> u != me && u.name.toLowerCase().contains(k)).collect(Collectors.toList()), Store.PAGE), me));
		});
		r.put("SignUp/getListUserByContactAddress", q -> {
			User me = s.me(q);
			List<String> phones = Store.split(q.s("list_mobile_phone")).stream().map(SignUpHandler::digits)
					.filter(p -> !p.isEmpty()).collect(Collectors.toList());
			List<String> mails = Store.split(q.s("list_email").toLowerCase());
			return Render.o("user", j.users(s.users.values().stream().filter(u -> u != me
					&& (phones.contains(digits(u.phone)) || mails.contains(u.email.toLowerCase()))).collect(Collectors.toList()), me));
		});
		r.put("SignUp/searchFriendFromOtherServices", q -> {
			User me = s.me(q);
			List<String> ids = Store.split(q.s("list_id"));
			boolean tw = q.s("type").equals("T");
			return Render.o("user", j.users(s.users.values().stream()
					.filter(u -> u != me && ids.contains(tw ? u.twId : u.fbId)).collect(Collectors.toList()), me));
		});
		r.put("SignUp/searchFriendFaceFlowing", q -> {
			User me = s.me(q);
			String v = me == null ? "" : me.id, k = q.s("keyword").toLowerCase();
			List<String> ids = Store.split(q.s("list_face_id"));
			boolean face = q.s("status_face").equals("true"), mesh = q.s("status_mesh").equals("true");
			return Render.o("user", j.users(q.page(s.users.values().stream().filter(u -> u != me && u.name.toLowerCase().contains(k)
					&& ((face && ids.contains(u.fbId)) || (mesh && s.follows(v, u.id)))).collect(Collectors.toList()), Store.PAGE), me));
		});
		r.put("SignUp/getListUserRecommended", q -> {
			User me = s.me(q);
			String v = me == null ? "" : me.id;
			List<User> us = s.users.values().stream()
					.filter(u -> !u.id.equals(v) && !s.follows(v, u.id) && !s.blocked(u.id, v) && !s.blocked(v, u.id))
					.sorted(Comparator.comparingInt((User u) -> s.related(s.follows, u.id, false).size())
							.thenComparingInt(u -> s.photosOf(u.id).size()).reversed())
					.collect(Collectors.toList());
			return Render.o("user", q.page(us, Store.PAGE).stream().map(u -> j.userWithPhotos(u, me, 4))
					.collect(Collectors.toList()));
		});
	}
}
