// Stand-in for the app's backend server, which can't be had here: the Photo controller
// (posting a photo in one or two steps with tags, place, tagged friends, caption, button type
// and filter, answering the tag and pennant news; caption edits; locked filters; tag lists).
package com.tornetro.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tornetro.stubserver.Store.Photo;
import com.tornetro.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class PhotoHandler {
	private final Store s;
	private final Render j;

	PhotoHandler(Store s, Render j) {
		this.s = s;
		this.j = j;
	}

	private static String field(JsonObject o, String... keys) {
		for (String k : keys) {
			if (o.has(k) && !o.get(k).isJsonNull()) {
				return o.get(k).getAsString();
			}
		}
		return "";
	}

	/** Tagged friends sent as {"friend":[…]}: known users by id or linked Facebook id, others as "-1" with their name. */
	private List<String[]> friends(String json) {
		List<String[]> l = new ArrayList<>();
		try {
			JsonElement e = JsonParser.parseString(json);
			JsonElement a = e.isJsonObject() ? e.getAsJsonObject().get("friend") : e;
			for (JsonElement f : a == null || !a.isJsonArray() ? List.<JsonElement>of() : a.getAsJsonArray().asList()) {
				JsonObject o = f.getAsJsonObject();
				String id = field(o, "user_id", "id", "facebook_id", "tag_uid"), fb = field(o, "facebook_id", "tag_uid", "id");
				User u = s.users.containsKey(id) ? s.users.get(id)
						: s.users.values().stream().filter(x -> x.fbId != null && x.fbId.equals(fb)).findFirst().orElse(null);
				l.add(u != null ? new String[] {u.id, u.name} : new String[] {"-1", field(o, "user_name", "name", "facebook_name")});
			}
		} catch (RuntimeException ignored) {
			// not JSON: no tagged friends
		}
		return l;
	}

	private Object publish(Photo p, StubServer.Req q) {
		p.button = q.i("button_type", 0);
		p.lat = q.d("latitude");
		p.lng = q.d("longitude");
		p.caption = q.s("comment");
		p.filter = q.i("filter_id", 0);
		p.locLat = q.d("location_latitude");
		p.locLng = q.d("location_longitude");
		p.locText = StubServer.decode(q.s("location_text"));
		p.locId = q.has("location_id") ? q.s("location_id") : "-1";
		p.tz = Math.max(-18, Math.min(18, q.i("timezone", 0)));
		p.tags = Store.split(q.s("list_tags"));
		p.friends = friends(q.s("friend"));
		Map<String, String[]> before = s.titles();
		p.published = true;
		p.time = Store.now();
		s.titleNews(before, p.tags);
		Map<String, String[]> after = s.titles();
		List<Map<String, Object>> news = new ArrayList<>();
		for (String tag : p.tags) {
			s.news(null, tag, 3, p.owner, p.id, "");
			String[] b = before.getOrDefault(tag, new String[2]), a = after.get(tag);
			int score = s.count(tag, p.owner), high = s.high(tag), need = high - score + 1, type;
			String msg = String.valueOf(need);
			if (p.owner.equals(a[1]) && !p.owner.equals(b[1])) {
				type = 5;
				msg = "Master";
			} else if (p.owner.equals(a[0]) && !p.owner.equals(b[0])) {
				type = 6;
				msg = "Vanguard";
			} else {
				type = p.owner.equals(a[1]) ? 2 : need <= 5 ? 3 : 1;
			}
			news.add(Render.o("type", type, "tag", tag, "name", tag, "score", score, "highscore", high, "message", msg));
		}
		for (Object[] pn : s.award(s.users.get(p.owner), p)) {
			news.add(Render.o("type", 4, "tag", pn[1], "name", pn[1], "score", 0, "highscore", 1,
					"message", j.url("pennant" + pn[0] + ".png")));
		}
		Map<String, Object> m = j.photo(p, s.users.get(p.owner));
		m.put("photo_url", j.url(p.image));
		m.put("news", news);
		m.put("is_success", true);
		return m;
	}

	private Photo upload(User me, StubServer.Req q) {
		byte[] img = q.files.get("photo_object");
		if (me == null || img == null) {
			return null;
		}
		Photo p = new Photo(s.id(), me.id, s.putImage("p" + me.id, img));
		s.photos.put(p.id, p);
		return p;
	}

	private Object tags(List<String> tags, User me) {
		Map<String, String[]> t = s.titles();
		return Render.o("tag", tags.stream().map(g -> j.tag(g, me, t)).collect(Collectors.toList()));
	}

	void register(Map<String, StubServer.Action> r) {
		r.put("Photo/postPhotoFirst", q -> {
			Photo p = upload(s.me(q), q);
			return p == null ? Render.report(false, "", 0) : Render.o("is_success", true, "photo_id", p.id);
		});
		r.put("Photo/postPhotoSecond", q -> {
			Photo p = s.photos.get(q.s("photo_id"));
			return p == null || p.published ? Render.report(false, "", 0) : publish(p, q);
		});
		r.put("Photo/postPhoto", q -> {
			Photo p = upload(s.me(q), q);
			return p == null ? Render.report(false, "", 0) : publish(p, q);
		});
		r.put("Photo/editCaption", q -> {
			User me = s.me(q);
			Photo p = s.photos.get(q.s("photo_id"));
			boolean ok = me != null && p != null && p.owner.equals(me.id);
			if (ok) {
				p.caption = q.s("caption");
			}
			return Render.o("is_success", ok);
		});
		r.put("Photo/getListFilterLocked", q -> {
			User me = s.me(q);
			return Render.o("filter_lock", Arrays.stream(Store.PENNANTS)
					.filter(pn -> (Integer) pn[5] > 0 && (me == null || !me.pennants.containsKey((Integer) pn[0])))
					.map(pn -> Render.o("filter_id", pn[5], "pennant_name", pn[1])).collect(Collectors.toList()));
		});
		r.put("Photo/getListTagsRecommend", q -> {
			String k = q.s("keyword").replaceFirst("^#", "").toLowerCase();
			return tags(s.allTags().stream().filter(g -> g.toLowerCase().startsWith(k))
					.sorted(Comparator.comparingInt(g -> -s.count(g, null))).limit(Store.PAGE).collect(Collectors.toList()), s.me(q));
		});
		r.put("Photo/getFavouristTags", q -> {
			User me = s.me(q);
			return tags(me == null ? List.of() : me.favTags, me);
		});
		r.put("Photo/getFrequentTags", q -> {
			User me = s.me(q);
			return tags(me == null ? List.of() : s.frequent(me.id), me);
		});
	}
}
