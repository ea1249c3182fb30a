// Stand-in for the app's backend server, which can't be had here: the Trend controller (hot and
// weekly trend tags, tag details, a user's posts with a tag, a tag's vanguard and master, and
// the tag clubs: joining, club news, comment threads and their replies).
package com.tornetro.stubserver;

import com.tornetro.stubserver.Store.Comment;
import com.tornetro.stubserver.Store.News;
import com.tornetro.stubserver.Store.Photo;
import com.tornetro.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class TrendHandler {
	private final Store s;
	private final Render j;

	TrendHandler(Store s, Render j) {
		this.s = s;
		this.j = j;
	}

	private static StubServer.Reply gone() {
		return new StubServer.Reply(410, Render.report(false, "API-ERR-506", 0));
	}

	private Comment thread(String id) {
		Comment c = s.comments.get(id);
		c = c != null && c.root != null ? s.comments.get(c.root) : c;
		return c == null || c.tag == null ? null : c;
	}

	void register(Map<String, StubServer.Action> r) {
		r.put("Trend/getListTrendTags", q -> {
			User me = s.me(q);
			long since = Store.now() - (q.yes("is_weekly") ? 7 : 1) * Store.DAY;
			Map<String, long[]> hot = new HashMap<>();
			s.published().filter(p -> p.time >= since).forEach(p -> p.tags.forEach(g -> {
				long[] c = hot.computeIfAbsent(g, k -> new long[2]);
				c[0]++;
				c[1] = Math.max(c[1], p.time);
			}));
			Map<String, String[]> t = s.titles();
			List<String> l = hot.keySet().stream().sorted(Comparator.comparingLong((String g) -> hot.get(g)[0])
					.thenComparingLong(g -> hot.get(g)[1]).reversed()).collect(Collectors.toList());
			return Render.o("tag", q.page(l, Store.PAGE).stream().map(g -> j.tagWithPhotos(g, me, t)).collect(Collectors.toList()));
		});
		r.put("Trend/getTrendTagDetail", q -> {
			String tag = q.s("tag").replaceFirst("^#", "");
			if (!s.allTags().contains(tag)) {
				Map<String, Object> m = Render.report(false, "API-ERR-502", 0);
				m.put("tag", Map.of());
				return q.method.equals("POST") ? m : new StubServer.Reply(404, m);
			}
			return Render.o("is_success", true, "tag", j.tag(tag, s.me(q), s.titles()));
		});
		r.put("Trend/getListUserPhotoByTags", q -> {
			User me = s.me(q);
			String tag = q.s("tag").replaceFirst("^#", "");
			List<Photo> l = me == null ? List.of()
					: s.list(me, s.titled(q.s("title"), tag).and(p -> p.owner.equals(me.id) && p.tags.contains(tag)));
			return Render.o("photo", j.photos(q.page(l, Store.PAGE), me));
		});
		r.put("Trend/getListUserByTitleAndTag", q -> {
			User me = s.me(q);
			String[] h = s.titles().getOrDefault(q.s("tag").replaceFirst("^#", ""), new String[2]);
			String title = q.s("title").toUpperCase();
			List<Map<String, Object>> l = new ArrayList<>();
			for (int k = 1; k >= 0; k--) {
				// "v" or "m" lists that title's user; without a title both, a user holding both once.
				if (h[k] != null && (title.isEmpty() ? k == 1 || !h[0].equals(h[1]) : title.equals(k == 1 ? "M" : "V"))) {
					Map<String, Object> u = j.user(s.users.get(h[k]), me, false);
					u.put("about", k == 1 ? "M" : "V");
					l.add(u);
				}
			}
			return Render.o("user", q.page(l, Store.PAGE));
		});
		r.put("Trend/checkJoinClub", q ->
				Render.o("is_success", true, "is_join", s.typeJoin(s.me(q), q.s("tag_name"), s.titles()) > 0));
		r.put("Trend/registerClub", q -> {
			User me = s.me(q);
			if (me == null || q.s("tag_name").isEmpty()) {
				return Render.report(false, "", 0);
			}
			me.clubs.add(q.s("tag_name"));
			return Render.report(true, "", 1);
		});
		r.put("Trend/unRegisterClub", q -> {
			User me = s.me(q);
			if (me != null) {
				me.clubs.remove(q.s("tag_name"));
			}
			return Render.report(me != null, "", 0);
		});
		r.put("Trend/getListNewsOfClub", q -> {
			User me = s.me(q);
			String tag = q.s("tag_name");
			long before = q.l("news_id", Long.MAX_VALUE);
			int per = q.i("news_per_page", Store.PAGE);
			List<Map<String, Object>> l = new ArrayList<>();
			for (int i = s.news.size() - 1; i >= 0 && l.size() < per; i--) {
				News n = s.news.get(i);
				if (n.to == null && tag.equals(n.tag) && Long.parseLong(n.id) < before && s.alive(n)
						&& (n.type != 3 || s.visible(s.photos.get(n.object), me))) {
					l.add(j.clubNews(n, me));
				}
			}
			return Render.o("news", l);
		});
		r.put("Trend/getListCommentByThread", q -> {
			Comment root = thread(q.s("comment_id"));
			if (root == null) {
				return gone();
			}
			List<Comment> replies = s.replies(root.id), l = new ArrayList<>();
			if (q.yes("newest")) {
				l.addAll(replies.subList(Math.max(0, replies.size() - 5), replies.size()));
			} else {
				l.add(root);
				l.addAll(replies);
				l = l.subList(Math.min(l.size(), Math.max(0, q.i("offset", 0))), l.size());
			}
			return Render.o("is_success", true, "number_comment", replies.size(),
					"comment", l.stream().map(c -> j.comment(c, false)).collect(Collectors.toList()));
		});
		r.put("Trend/postCommentClub", q -> {
			User me = s.me(q);
			String tag = q.s("tag_name");
			Comment root = q.has("reply_id") ? thread(q.s("reply_id")) : null;
			if (me == null || tag.isEmpty()) {
				return Render.report(false, "", 0);
			}
			if (q.has("reply_id") && root == null) {
				return gone();
			}
			if (root != null && s.blocked(root.user, me.id)) {
				return Render.report(false, "ERR-BLOCKED", 0);
			}
			Comment c = new Comment(s.id(), me.id, null, root == null ? tag : root.tag, root == null ? null : root.id, q.s("comment"));
			s.comments.put(c.id, c);
			if (root == null) {
				s.news(null, tag, 8, me.id, c.id, "");
			} else {
				s.news(root.user, root.tag, 11, me.id, root.id, c.content);
			}
			Map<String, Object> m = Render.report(true, "", 0);
			m.put("comment_id", c.id);
			return m;
		});
		r.put("Trend/deleteCommentClub", q -> {
			User me = s.me(q);
			Comment c = s.comments.get(q.s("comment_id"));
			Comment root = c == null || c.tag == null ? null : thread(c.id);
			boolean ok = root != null && me != null && (c.user.equals(me.id) || root.user.equals(me.id));
			if (ok) {
				s.comments.remove(c.id);
				if (c == root) {
					s.comments.values().removeIf(x -> c.id.equals(x.root));
				}
			}
			return Render.report(ok, "", 0);
		});
	}
}
