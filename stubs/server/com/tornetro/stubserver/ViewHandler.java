// Stand-in for the app's backend server, which can't be had here: the View controller (photo
// lists: popular, by YOU data, by tag, by user, by place, details; comments; ratings ("button
// clicks"); deleting photos; reports; blocks; profiles; follow, rating and title lists).
package com.tornetro.stubserver;

import com.tornetro.stubserver.Store.Comment;
import com.tornetro.stubserver.Store.Photo;
import com.tornetro.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ViewHandler {
	private final Store s;
	private final Render j;

	ViewHandler(Store s, Render j) {
		this.s = s;
		this.j = j;
	}

	private Predicate<Photo> tagAndTitle(StubServer.Req q) {
		String tag = q.s("tag").replaceFirst("^#", "");
		return s.titled(q.s("title"), tag).and(p -> tag.isEmpty() || p.tags.contains(tag));
	}

	/** Photos of other users matching the caller's interest who share the caller's country, city, blood type or a favourite tag. */
	private boolean matchesYou(User me, Photo p) {
		User o = s.users.get(p.owner);
		boolean gender = me.interested.isEmpty() || me.interested.equals("A")
				|| me.interested.equals("M") == o.male.equals("1");
		return !o.id.equals(me.id) && gender && (!me.country.isEmpty() && me.country.equals(o.country)
				|| !me.city.isEmpty() && me.city.equalsIgnoreCase(o.city)
				|| !me.blood.isEmpty() && !me.blood.equals("S") && me.blood.equals(o.blood)
				|| p.tags.stream().anyMatch(me.favTags::contains));
	}

	private Object photoPage(StubServer.Req q, List<Photo> l, User me) {
		return Render.o("photo", j.photos(q.page(l, Store.PAGE), me));
	}

	void register(Map<String, StubServer.Action> r) {
		r.put("View/getListPopularPhoto", q -> {
			User me = s.me(q);
			List<Photo> l = new ArrayList<>(s.list(me, tagAndTitle(q)));
			l.sort(Comparator.comparingInt((Photo p) -> -p.clicks.size()));
			return photoPage(q, l, me);
		});
		r.put("View/getListPhotoByYOU", q -> {
			User me = s.me(q);
			return photoPage(q, me == null ? List.of() : s.list(me, tagAndTitle(q).and(p -> matchesYou(me, p))), me);
		});
		r.put("View/getListPhotoByTags", q -> photoPage(q, s.list(s.me(q), tagAndTitle(q)), s.me(q)));
		r.put("View/getPhotoOfUser", q -> photoPage(q, s.list(s.me(q), p -> p.owner.equals(q.s("viewed_id"))), s.me(q)));
		r.put("View/getListPhotoByLocationID", q ->
				photoPage(q, s.list(s.me(q), p -> p.locId.equals(q.s("location_id"))), s.me(q)));
		r.put("View/getListPhotoDetail", q -> {
			User me = s.me(q);
			return Render.o("photo", j.photos(Store.split(q.s("list_photo_id")).stream().map(s.photos::get)
					.filter(p -> p != null && s.visible(p, me)).collect(Collectors.toList()), me));
		});
		r.put("View/getCommentOfPhoto", q -> {
			List<Comment> cs = s.photoComments(q.s("photo_id"));
			return Render.o("is_success", true, "number_comment", cs.size(),
					"comment", cs.stream().map(c -> j.comment(c, false)).collect(Collectors.toList()));
		});
		r.put("View/postComment", q -> {
			User me = s.me(q);
			Photo p = s.photos.get(q.s("photo_id"));
			if (me == null || p == null || !p.published) {
				return Render.report(false, "", 0);
			}
			if (s.blocked(p.owner, me.id)) {
				return Render.report(false, "ERR-BLOCKED", 0);
			}
			Comment c = new Comment(s.id(), me.id, p.id, null, null, q.s("comment"));
			s.comments.put(c.id, c);
			s.news(p.owner, null, 6, me.id, p.id, c.content);
			Map<String, Object> m = Render.report(true, "", 0);
			m.put("comment_id", c.id);
			return m;
		});
		r.put("View/deleteComment", q -> {
			User me = s.me(q);
			Comment c = s.comments.get(q.s("comment_id"));
			Photo p = c == null || c.photo == null ? null : s.photos.get(c.photo);
			boolean ok = p != null && me != null && (c.user.equals(me.id) || p.owner.equals(me.id));
			if (ok) {
				s.comments.remove(c.id);
			}
			return Render.report(ok, "", 0);
		});
		r.put("View/buttonClick", q -> {
			User me = s.me(q);
			Photo p = s.photos.get(q.s("photo_id"));
			if (me == null || p == null || !p.published) {
				return Render.report(false, "", 0);
			}
			if (s.blocked(p.owner, me.id)) {
				return Render.report(false, "ERR-BLOCKED", 0);
			}
			if (p.clicks.putIfAbsent(me.id, Store.now()) == null) {
				s.news(p.owner, null, 1, me.id, p.id, String.valueOf(p.button));
				s.award(s.users.get(p.owner), p);
			}
			return Render.report(true, "", p.clicks.size());
		});
		r.put("View/cancelLikePhoto", q -> {
			User me = s.me(q);
			Photo p = s.photos.get(q.s("photo_id"));
			return Render.report(p != null && me != null && p.clicks.remove(me.id) != null, "", 0);
		});
		r.put("View/deletePhoto", q -> {
			User me = s.me(q);
			Photo p = s.photos.get(q.s("photo_id"));
			boolean ok = p != null && me != null && p.owner.equals(me.id);
			if (ok) {
				s.deletePhoto(p);
			}
			return Render.report(ok, "", 0);
		});
		r.put("View/report", q -> {
			User me = s.me(q, "user_id_report");
			s.reports.add(Map.of("user_id_report", me == null ? q.s("user_id_report") : me.id, "report_type", q.s("report_type"),
					"report_message", q.s("report_message"), "user_id_reported", q.s("user_id_reported"),
					"user_name_reported", q.s("user_name_reported"), "photo_id_reported", q.s("photo_id_reported"),
					"time", String.valueOf(Store.now())));
			return Render.report(true, "Your report has been sent.", 0);
		});
		r.put("View/blockUser", q -> {
			User me = s.me(q, "current_user_id"), t = s.users.get(q.s("blocker_id"));
			if (me == null || t == null || me == t) {
				return Render.report(false, "", 0);
			}
			if (q.yes("is_block")) {
				s.blocks.add(Store.rel(me.id, t.id));
			} else {
				s.blocks.remove(Store.rel(me.id, t.id));
			}
			return Render.report(true, "", 0);
		});
		r.put("View/checkUserIsBlocked", q -> {
			String blocker = q.has("blocker_id") ? q.s("blocker_id") : q.s("blocker_idx"), uid = q.s("user_id");
			User me = s.byToken(q.s("access_token"));
			boolean b = blocker.equals(uid) ? me != null && s.blocked(me.id, blocker) : s.blocked(blocker, uid);
			return Render.o("is_success", true, "is_blocked", b);
		});
		r.put("View/getUserViewDetail", q -> {
			User t = s.users.get(q.s("viewed_user_id"));
			return t == null ? Render.report(false, "", 0) : Render.withCopy(j.user(t, s.me(q), true), "user");
		});
		r.put("View/getListUserFollow", q -> {
			User me = s.me(q), t = s.users.get(q.s("viewed_user_id"));
			t = t != null ? t : me;
			return Render.o("user", t == null ? List.of()
					: j.users(q.page(s.related(s.follows, t.id, q.yes("is_following")), Store.PAGE), me));
		});
		r.put("View/getListUserRatingPhoto", q -> {
			User me = s.me(q);
			Photo p = s.photos.get(q.s("photo_id"));
			List<User> l = new ArrayList<>();
			if (p != null) {
				p.clicks.keySet().forEach(id -> l.add(0, s.users.get(id)));
			}
			return Render.o("user", j.users(q.page(l, Store.PAGE), me));
		});
		r.put("View/getListUserTitleDetail", q -> {
			User me = s.me(q), u = s.users.get(q.s("user_id"));
			u = u != null ? u : me;
			String title = q.s("title");
			Map<String, String[]> t = s.titles();
			List<Map<String, Object>> l = new ArrayList<>();
			for (String tag : new TreeSet<>(t.keySet())) {
				for (int k = 1; k >= 0 && u != null; k--) {
					String tt = k == 1 ? "M" : "V";
					if (u.id.equals(t.get(tag)[k]) && (title.isEmpty() || title.equals("A") || title.equals(tt))) {
						User owner = u;
						Map<String, Object> m = j.tag(tag, u, t);
						m.put("title", tt);
						m.put("photo", j.photos(s.list(me, p -> p.owner.equals(owner.id) && p.tags.contains(tag)).stream()
								.limit(4).collect(Collectors.toList()), me));
						l.add(m);
					}
				}
			}
			return Render.o("tag", q.page(l, Store.PAGE));
		});
	}
}
