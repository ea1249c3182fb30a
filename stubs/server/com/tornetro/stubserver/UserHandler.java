// Stand-in for the app's backend server, which can't be had here: the User controller
// (profiles and YOU data, statistics, privacy, logout, notification settings, pennants, follow
// requests, notices, the user's news, clubs and scrapbooks).
package com.tornetro.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tornetro.stubserver.Store.Photo;
import com.tornetro.stubserver.Store.Scrapbook;
import com.tornetro.stubserver.Store.User;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class UserHandler {
	private static final int NOTICE_PAGE = 5;
	private final Store s;
	private final Render j;
	/** The notices (announcements) of notices.json beside this class, newest first. */
	private final List<Map<String, String>> notices = new Gson().fromJson(new InputStreamReader(
			UserHandler.class.getResourceAsStream("notices.json"), StandardCharsets.UTF_8),
			new TypeToken<List<Map<String, String>>>() {}.getType());

	UserHandler(Store s, Render j) {
		this.s = s;
		this.j = j;
	}

	/** The user named by key, else the caller. */
	private User target(StubServer.Req q, String key) {
		User u = s.users.get(q.s(key));
		return u != null ? u : s.me(q);
	}

	private Scrapbook book(StubServer.Req q, User me, boolean own) {
		Scrapbook b = s.scrapbooks.get(q.s("scrapbook_id"));
		return b == null || !(b.owner.equals(me == null ? "" : me.id) || !own && b.status == 2) ? null : b;
	}

	private boolean nameTaken(User me, Scrapbook self, String name) {
		return s.scrapbooks.values().stream().anyMatch(b -> b != self && b.owner.equals(me.id) && b.name.equalsIgnoreCase(name));
	}

	private List<Map<String, Object>> tagInfo(List<String> tags, User u) {
		return tags.stream().map(t -> Render.o("tag_name", t, "number_post", s.count(t, null), "my_post", s.count(t, u.id)))
				.collect(Collectors.toList());
	}

	private List<Map<String, Object>> ratings(List<Photo> ps, long since) {
		List<Map<String, Object>> l = new ArrayList<>();
		for (int b = 0; b < 4; b++) {
			int type = b;
			l.add(Render.o("button_type", b, "number_post", ps.stream().filter(p -> p.button == type)
					.mapToLong(p -> p.clicks.values().stream().filter(t -> t >= since).count()).sum()));
		}
		return l;
	}

	private Map<String, Object> status(User u) {
		List<Photo> ps = s.photosOf(u.id);
		long now = Store.now(), days = Math.max(1, (now - u.created) / Store.DAY + 1);
		long comments = ps.stream().mapToLong(p -> s.photoComments(p.id).size()).sum();
		long rating = ps.stream().mapToLong(p -> p.clicks.size()).sum();
		long weeks = ps.stream().mapToLong(p -> p.clicks.values().stream().filter(t -> t >= now - 14 * Store.DAY).count()).sum();
		List<Map<String, Object>> posts = new ArrayList<>();
		for (int d = 1; d <= 7; d++) {
			int day = d;
			posts.add(Render.o("dayOfWeek", d, "number_post", ps.stream().filter(p ->
					Instant.ofEpochMilli(p.time).atOffset(ZoneOffset.ofHours(p.tz)).getDayOfWeek().getValue() == day).count()));
		}
		List<String> followers = s.related(s.follows, u.id, false).stream().map(x -> x.id).collect(Collectors.toList());
		List<User> following = s.related(s.follows, u.id, true);
		return Render.o("number_photos", ps.size(), "number_follower", followers.size(), "number_following", following.size(),
				"number_follow_both", following.stream().filter(x -> followers.contains(x.id)).count(),
				"number_comment", comments, "number_comment_per_day", (double) comments / days,
				"number_rating", rating, "number_rating_per_day", (double) rating / days,
				"number_rating_weeks", weeks, "number_rating_weeks_per_day", weeks / 14.0,
				"number_photo_no_filter", ps.stream().filter(p -> p.filter == 0).count(),
				"rating_total", ratings(ps, 0), "rating_weeks", ratings(ps, now - 14 * Store.DAY),
				"favourist_tags", tagInfo(u.favTags, u), "frequent_tags", tagInfo(s.frequent(u.id), u),
				"top_photos", ps.stream().sorted(Comparator.comparingInt((Photo p) -> p.clicks.size()).reversed()).limit(5)
						.map(p -> Render.o("photo_id", p.id, "url_thumb", j.url(p.image), "button_type", String.valueOf(p.button),
								"number_clicked", p.clicks.size())).collect(Collectors.toList()),
				"filters", ps.stream().filter(p -> p.filter != 0).collect(Collectors.groupingBy(p -> p.filter, Collectors.counting()))
						.entrySet().stream().map(e -> Render.o("filter_id", e.getKey(), "number_use", e.getValue()))
						.collect(Collectors.toList()),
				"posts", posts);
	}

	void register(Map<String, StubServer.Action> r) {
		StubServer.Action profile = q -> {
			User u = target(q, "user_id");
			return u == null ? Render.report(false, "", 0) : Render.withCopy(j.user(u, s.me(q), true), "user");
		};
		r.put("User/getYOUData", profile);
		r.put("User/getUserProfile", profile);
		r.put("User/getUserStatus", q -> {
			User u = target(q, "user_id");
			return u == null ? Render.report(false, "", 0) : Render.o("is_success", true, "status", status(u));
		});
		r.put("User/updateUserProfile", q -> {
			User u = s.me(q);
			if (u == null) {
				return Render.report(false, "", 0);
			}
			String used = s.used(q.s("user_name"), q.s("email"), u);
			if (used != null) {
				return Render.report(false, used, 0);
			}
			u.first = q.or("first_name", u.first);
			u.last = q.or("last_name", u.last);
			u.email = q.or("email", u.email);
			u.name = q.has("user_name") ? q.s("user_name") : u.name;
			u.pass = q.has("password") ? q.s("password").toLowerCase() : u.pass;
			u.phone = q.or("phone", u.phone);
			u.about = q.or("about", u.about);
			return Render.report(true, "", 0);
		});
		r.put("User/registerYOUData", q -> {
			User u = s.me(q);
			if (u != null) {
				SignUpHandler.you(u, q);
			}
			return Render.report(u != null, "", 0);
		});
		r.put("User/checkPrivacy", q -> {
			User u = target(q, "user_id");
			return Render.o("is_success", u != null, "is_private", u != null && u.priv);
		});
		r.put("User/registerPrivacy", q -> {
			User u = s.me(q);
			if (u != null) {
				u.priv = q.yes("is_privacy");
			}
			return Render.o("is_success", u != null);
		});
		r.put("User/logoutAccount", q -> {
			User u = s.me(q);
			if (u != null) {
				s.tokens.values().removeIf(u.id::equals);
				u.deviceToken = "";
			}
			return Render.o("is_success", u != null);
		});
		r.put("User/getNotification", q -> {
			User u = s.me(q);
			if (u == null) {
				return Render.report(false, "", 0);
			}
			Map<String, Object> m = Render.o("user_id", u.id);
			m.putAll(u.notify);
			return Render.withCopy(m, "notification");
		});
		r.put("User/registerNotification", q -> {
			User u = s.me(q);
			if (u != null) {
				Arrays.stream(Store.NOTIFY).filter(q::has).forEach(k -> u.notify.put(k, q.i(k, u.notify.get(k))));
				u.deviceToken = q.or("device_token", u.deviceToken);
			}
			return Render.report(u != null, "", 0);
		});
		r.put("User/getAllPennants", q -> Render.o("pennant",
				Arrays.stream(Store.PENNANTS).map(pn -> j.pennant(pn, s.me(q))).collect(Collectors.toList())));
		r.put("User/getListPennantsByUser", q -> {
			User u = target(q, "user_id");
			return Render.o("pennant", Arrays.stream(Store.PENNANTS).filter(pn -> u != null && u.pennants.containsKey((Integer) pn[0]))
					.map(pn -> j.pennant(pn, u)).collect(Collectors.toList()));
		});
		r.put("User/getPennantsDetail", q -> {
			User u = target(q, "user_id");
			return Arrays.stream(Store.PENNANTS).filter(pn -> pn[0].equals(q.i("pennant_id", 0))).findFirst()
					.<Object>map(pn -> Render.withCopy(j.pennant(pn, u), "pennant")).orElse(Render.report(false, "", 0));
		});
		r.put("User/getListContactRequest", q -> {
			User u = s.me(q);
			return Render.o("user", u == null ? List.of() : j.users(s.related(s.requests, u.id, false), u));
		});
		r.put("User/approvedOrRejectRequestContact", q -> {
			User u = s.me(q);
			String k = Store.rel(q.s("requester_id"), u == null ? "" : u.id);
			if (!s.requests.remove(k)) {
				return Render.report(false, "", 0);
			}
			if (!q.yes("is_ignored")) {
				s.follows.add(k);
			}
			return Render.report(true, "", 0);
		});
		r.put("User/listNoticeNews", q -> Render.o("is_success", true, "page_index", q.i("page_index", 1),
				"has_next", q.i("page_index", 1) * NOTICE_PAGE < notices.size(), "notice", q.page(notices, NOTICE_PAGE).stream()
						.map(n -> Render.o("notice_id", n.get("notice_id"), "title", n.get("title"), "time", n.get("time")))
						.collect(Collectors.toList())));
		r.put("User/getDescriptionNewsByID", q -> notices.stream().filter(n -> n.get("notice_id").equals(q.s("notice_id")))
				.findFirst().<Object>map(n -> Render.o("is_success", true, "notice", n))
				.orElse(Render.o("is_success", false, "notice_id", q.s("notice_id"))));
		r.put("User/checkNoticeStatus", q -> Render.o("is_success", true, "number_new_notice",
				notices.stream().filter(n -> n.get("time").compareTo(q.s("last_time")) > 0).count()));
		r.put("User/getUserNewsWithToken", q -> {
			User u = s.me(q);
			long before = q.l("next_token", Long.MAX_VALUE);
			List<Store.News> l = new ArrayList<>();
			for (int i = s.news.size() - 1; i >= 0 && l.size() < Store.PAGE; i--) {
				Store.News n = s.news.get(i);
				if (u != null && u.id.equals(n.to) && Long.parseLong(n.id) < before && s.alive(n)) {
					l.add(n);
				}
			}
			return Render.o("news", l.stream().map(j::userNews).collect(Collectors.toList()),
					"next_token", l.isEmpty() ? q.s("next_token") : l.get(l.size() - 1).id);
		});
		r.put("User/getListClubUser", q -> {
			User u = q.has("viewed_username") ? s.byName(q.s("viewed_username")) : s.me(q);
			Map<String, String[]> t = s.titles();
			List<Map<String, Object>> l = u == null ? List.of() : s.allTags().stream().map(g -> Render.o("tag_name", g,
					"type_join", s.typeJoin(u, g, t))).filter(m -> (Integer) m.get("type_join") > 0)
					.sorted(Comparator.comparingInt(m -> -(Integer) m.get("type_join"))).collect(Collectors.toList());
			return Render.o("list_club", q.page(l, Store.PAGE));
		});
		r.put("User/getListScrapbook", q -> {
			User me = s.me(q), u = q.has("viewed_username") ? s.byName(q.s("viewed_username")) : me;
			boolean detail = q.yes("is_detail");
			List<Scrapbook> l = s.scrapbooks.values().stream().filter(b -> u != null && b.owner.equals(u.id)
					&& (u == me || b.status == 2)).sorted(Comparator.comparingLong((Scrapbook b) -> b.updated).reversed())
					.collect(Collectors.toList());
			return Render.o("scrapbook", (q.has("page_index") ? q.page(l, Store.PAGE) : l).stream()
					.map(b -> j.scrapbook(b, me, detail)).collect(Collectors.toList()));
		});
		r.put("User/createScrapbook", q -> {
			User me = s.me(q);
			if (me == null) {
				return Render.report(false, "", 0);
			}
			if (nameTaken(me, null, q.s("scrapbook_name"))) {
				return new StubServer.Reply(409, Render.report(false, "API-ERR-510", 0));
			}
			Scrapbook b = new Scrapbook(s.id(), me.id);
			b.name = q.s("scrapbook_name");
			b.status = q.i("status", 2);
			s.scrapbooks.put(b.id, b);
			return Render.o("is_success", true, "scrapbook", j.scrapbook(b, me, false));
		});
		r.put("User/addPhotoScrapbook", q -> {
			User me = s.me(q);
			Scrapbook b = book(q, me, true);
			Photo p = s.photos.get(q.s("photo_id"));
			if (b == null || p == null || !s.visible(p, me)) {
				return Render.report(false, "", 0);
			}
			if (!b.photos.contains(p.id)) {
				b.photos.add(0, p.id);
				b.updated = Store.now();
			}
			return Render.report(true, "", 0);
		});
		r.put("User/removePhotoScrapbook", q -> {
			User me = s.me(q);
			String pid = q.s("photo_id"), sid = q.s("scrapbook_id");
			s.scrapbooks.values().stream().filter(b -> me != null && b.owner.equals(me.id) && (sid.isEmpty() || b.id.equals(sid)))
					.filter(b -> b.photos.remove(pid)).forEach(b -> b.updated = Store.now());
			return Render.report(me != null, "", 0);
		});
		r.put("User/getListPhotoScrapbook", q -> {
			User me = s.me(q);
			Scrapbook b = book(q, me, false);
			return Render.o("photo", b == null ? List.of() : j.photos(q.page(b.photos.stream().map(s.photos::get)
					.filter(p -> p != null && s.visible(p, me)).collect(Collectors.toList()), Store.PAGE), me));
		});
		r.put("User/getScrapbookDetail", q -> {
			User me = s.me(q);
			Scrapbook b = book(q, me, false);
			return b == null ? Render.report(false, "", 0) : Render.o("is_success", true, "scrapbook", j.scrapbook(b, me, false));
		});
		r.put("User/updateScrapbook", q -> {
			User me = s.me(q);
			Scrapbook b = book(q, me, true);
			if (b == null) {
				return Render.report(false, "", 0);
			}
			if (q.has("scrapbook_name") && nameTaken(me, b, q.s("scrapbook_name"))) {
				return new StubServer.Reply(409, Render.report(false, "API-ERR-510", 0));
			}
			b.name = q.has("scrapbook_name") ? q.s("scrapbook_name") : b.name;
			b.status = q.i("status", b.status);
			b.updated = Store.now();
			Map<String, Object> m = Render.report(true, "API-SUCCESS-200", 0);
			m.put("scrapbook", j.scrapbook(b, me, false));
			return m;
		});
		r.put("User/removeScrapbook", q -> {
			Scrapbook b = book(q, s.me(q), true);
			if (b != null) {
				s.scrapbooks.remove(b.id);
			}
			return Render.report(b != null, "", 0);
		});
	}
}
