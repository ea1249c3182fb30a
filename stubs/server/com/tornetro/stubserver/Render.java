// Stand-in for the app's backend server, which can't be had here: builds the JSON objects it
// answers with (User, Photo, Comment, Tag, Scrapbook, UserNews, club news, Pennant, the generic
// result object) from the state in Store, as seen by the calling user. Field names are those of
// the app's entities.
package com.tornetro.stubserver;

import com.tornetro.stubserver.Store.Comment;
import com.tornetro.stubserver.Store.News;
import com.tornetro.stubserver.Store.Photo;
import com.tornetro.stubserver.Store.Scrapbook;
import com.tornetro.stubserver.Store.User;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

final class Render {
	private final Store s;

	Render(Store s) {
		this.s = s;
	}

	static Map<String, Object> o(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** The generic result object (ReportErrors). */
	static Map<String, Object> report(boolean ok, String message, int result) {
		return o("is_success", ok, "is_blocked", "ERR-BLOCKED".equals(message), "message", message, "result", result);
	}

	/** A flat object with a copy of itself under key. */
	static Map<String, Object> withCopy(Map<String, Object> m, String key) {
		Map<String, Object> out = new LinkedHashMap<>(m);
		out.put(key, m);
		out.put("is_success", true);
		return out;
	}

	static String enc(Object text) {
		return URLEncoder.encode(String.valueOf(text), StandardCharsets.UTF_8).replace("+", "%20");
	}

	static long ago(long time) {
		return Math.max(0, (Store.now() - time) / 1000);
	}

	String url(String key) {
		return key == null || key.isEmpty() ? "" : s.base + "/images/" + key;
	}

	Map<String, Object> user(User u, User me, boolean full) {
		String v = me == null ? "" : me.id;
		Map<String, Object> m = o("user_id", u.id, "user_name", u.name, "first_name", u.first, "last_name", u.last,
				"about", u.about, "url_image", url(u.image), "current_city", u.city, "current_country", u.country,
				"latitude", u.lat, "longitude", u.lng, "birthday", u.birthday, "public_birthday", u.pubBirthday,
				"male", u.male, "public_gender", u.pubGender, "interested", u.interested, "blood_type", u.blood,
				"is_private", u.priv, "is_following", s.follows(v, u.id),
				"is_request", s.requested(v, u.id) || s.requested(u.id, v), "is_waitting", s.requested(v, u.id),
				"is_blocked", s.blocked(u.id, v), "block_user", s.blocked(v, u.id),
				"number_post", s.photosOf(u.id).size(), "number_follower", s.related(s.follows, u.id, false).size(),
				"number_following", s.related(s.follows, u.id, true).size());
		if (u.id.equals(v)) {
			m.put("email", u.email);
			m.put("phone", u.phone);
		}
		if (full) {
			Map<String, String[]> t = s.titles();
			m.put("number_Vangard", s.titleCount(u.id, 0, t));
			m.put("number_Master", s.titleCount(u.id, 1, t));
			m.put("number_Pennant", u.pennants.size());
		}
		return m;
	}

	List<Map<String, Object>> users(List<User> us, User me) {
		return us.stream().map(u -> user(u, me, false)).collect(Collectors.toList());
	}

	/** A user with up to n of the newest photos the caller may see, under "photo". */
	Map<String, Object> userWithPhotos(User u, User me, int n) {
		Map<String, Object> m = user(u, me, false);
		m.put("photo", photos(s.list(me, p -> p.owner.equals(u.id)).stream().limit(n).collect(Collectors.toList()), me));
		return m;
	}

	/** Session answer of login and sign-up: the user, fresh tokens, and a copy under "user". */
	Map<String, Object> session(User u) {
		Map<String, Object> m = user(u, u, true);
		m.put("access_token", s.newToken(u));
		m.put("refresh_token", s.newToken(u));
		return withCopy(m, "user");
	}

	Map<String, Object> photo(Photo p, User me) {
		String v = me == null ? "" : me.id;
		List<Comment> cs = s.photoComments(p.id);
		List<Map<String, Object>> last = new ArrayList<>();
		for (int i = cs.size() - 1; i >= Math.max(0, cs.size() - 5); i--) {
			last.add(comment(cs.get(i), false));
		}
		return o("photo_id", p.id, "user", user(s.users.get(p.owner), me, false), "latitude", p.lat,
				"longitude", p.lng, "number_click", p.clicks.size(), "location_text", p.locText, "location_id", p.locId,
				"location_latitude", p.locLat, "location_longitude", p.locLng, "url_id", p.id, "url_photo", url(p.image),
				"url_thumb", url(p.image), "time_post", ago(p.time), "caption", p.caption, "number_comment", cs.size(),
				"is_clicked", p.clicks.containsKey(v), "is_commented", cs.stream().anyMatch(c -> c.user.equals(v)),
				"is_scrapbook", s.inScrapbook(v, p.id), "list_tags", String.join(",", p.tags), "button_type", p.button,
				"comment", last, "friend", p.friends.stream().map(f -> o("user_id", f[0], "user_name", f[1]))
						.collect(Collectors.toList()));
	}

	List<Map<String, Object>> photos(List<Photo> ps, User me) {
		return ps.stream().map(p -> photo(p, me)).collect(Collectors.toList());
	}

	/** A comment; a club thread's root also gets its reply count and its five newest replies, newest first. */
	Map<String, Object> comment(Comment c, boolean thread) {
		User u = s.users.get(c.user);
		Map<String, Object> m = o("comment_id", c.id, "user_id", u.id, "user_name", u.name, "first_name", u.first,
				"last_name", u.last, "url_image", url(u.image), "content", c.content, "time_post", ago(c.time));
		if (thread) {
			List<Comment> r = new ArrayList<>(s.replies(c.id));
			Collections.reverse(r);
			m.put("number_comment", r.size());
			m.put("comment_reply", r.stream().limit(5).map(x -> comment(x, false)).collect(Collectors.toList()));
		}
		return m;
	}

	Map<String, Object> tag(String tag, User me, Map<String, String[]> t) {
		String[] h = t.getOrDefault(tag, new String[2]);
		return o("tag_name", tag, "content", "", "is_offical", false, "number_Vangard", h[0] == null ? 0 : 1,
				"number_Master", h[1] == null ? 0 : 1, "my_post", me == null ? 0 : s.count(tag, me.id),
				"number_post", s.count(tag, null), "type_join", s.typeJoin(me, tag, t));
	}

	/** A tag row with up to four of the newest photos with that tag the caller may see. */
	Map<String, Object> tagWithPhotos(String tag, User me, Map<String, String[]> t) {
		Map<String, Object> m = tag(tag, me, t);
		m.put("photo", photos(s.list(me, p -> p.tags.contains(tag)).stream().limit(4).collect(Collectors.toList()), me));
		return m;
	}

	Map<String, Object> scrapbook(Scrapbook b, User me, boolean detail) {
		List<Photo> ps = b.photos.stream().map(s.photos::get).filter(Objects::nonNull).filter(p -> s.visible(p, me))
				.collect(Collectors.toList());
		return o("scrapbook_id", b.id, "scrapbook_name", b.name, "last_update", b.updated, "number_photo", ps.size(),
				"status", b.status, "photo", detail ? photos(ps.subList(0, Math.min(3, ps.size())), me) : List.of());
	}

	Map<String, Object> userNews(News n) {
		User f = n.from == null ? null : s.users.get(n.from);
		Photo p = n.type == 1 || n.type == 6 ? s.photos.get(n.object) : null;
		String img = p != null ? url(p.image) : n.type == 4 ? url("pennant" + n.object + ".png") : "";
		if (n.type == 21 || n.type == 22) {
			img = s.list(s.users.get(n.to), x -> x.owner.equals(n.to) && x.tags.contains(n.tag)).stream()
					.findFirst().map(x -> url(x.image)).orElse("");
		}
		return o("news_id", n.id, "type", n.type, "content", n.content, "object_id", n.object,
				"user_id", f == null ? null : f.id, "user_name", f == null ? "" : n.type == 11 ? f.name + ", " + n.tag : f.name,
				"url_avatar", f == null ? "" : url(f.image), "url_image", img, "tag_name", n.tag, "time", ago(n.time));
	}

	/** Club news: 3 photo (9 when it has a caption), 8 thread, 4 new master, 7 new vanguard. */
	Map<String, Object> clubNews(News n, User me) {
		Map<String, Object> m = o("news_id", n.id, "type", n.type, "tag_name", n.tag, "content", "", "object_id", n.object,
				"time", ago(n.time));
		if (n.type == 3) {
			Photo p = s.photos.get(n.object);
			m.put("object_url", url(p.image));
			if (!p.caption.isEmpty()) {
				m.put("type", 9);
				m.put("photo_object", photo(p, me));
			}
		} else if (n.type == 8) {
			m.put("comment_object", comment(s.comments.get(n.object), true));
		} else {
			User u = s.users.get(n.object);
			m.put("object_url", url(u.image));
			m.put("object_name", u.name);
		}
		return m;
	}

	Map<String, Object> pennant(Object[] pn, User u) {
		Object[] won = u == null ? null : u.pennants.get((Integer) pn[0]);
		Photo p = won == null ? null : s.photos.get((String) won[1]);
		return o("id", pn[0], "name", enc(pn[1]), "hint", enc(pn[2]), "message", enc(pn[3]), "note", pn[4],
				"url_image", url("pennant" + pn[0] + ".png"), "unlock", won != null,
				"client_time_unlock", won == null ? "" : new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date((Long) won[0])),
				"photo", p == null ? null : o("photo_id", p.id, "url_thumb", url(p.image)));
	}
}
