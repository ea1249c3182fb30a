// Stand-in for the app's backend server, which can't be had here: the Follow controller (the
// timeline of the caller and the users the caller follows, and a user's next older photos).
package com.tornetro.stubserver;

import com.tornetro.stubserver.Store.Photo;
import com.tornetro.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class FollowHandler {
	private final Store s;
	private final Render j;

	FollowHandler(Store s, Render j) {
		this.s = s;
		this.j = j;
	}

	void register(Map<String, StubServer.Action> r) {
		r.put("Follow/getTimelinePhotoOfUserFollowing", q -> {
			User me = s.me(q);
			if (me == null) {
				return Render.o("user", List.of());
			}
			List<User> us = new ArrayList<>(s.related(s.follows, me.id, true));
			us.add(me);
			Map<String, List<Photo>> ps = us.stream().collect(Collectors.toMap(u -> u.id, u -> s.list(me, p -> p.owner.equals(u.id))));
			us.removeIf(u -> ps.get(u.id).isEmpty());
			us.sort(Comparator.comparingLong((User u) -> -ps.get(u.id).get(0).time));
			return Render.o("user", q.page(us, Math.max(1, q.i("user_per_page", 16))).stream().map(u -> {
				Map<String, Object> m = j.user(u, me, false);
				m.put("photo", j.photos(ps.get(u.id).subList(0, Math.min(3, ps.get(u.id).size())), me));
				return m;
			}).collect(Collectors.toList()));
		});
		r.put("Follow/getLastestPhotoUser", q -> {
			User me = s.me(q);
			Photo last = s.photos.get(q.s("photo_id"));
			List<Photo> l = s.list(me, p -> p.owner.equals(q.s("viewed_id")) && (last == null || p.time < last.time
					|| p.time == last.time && Long.parseLong(p.id) < Long.parseLong(last.id)));
			return Render.o("photo", j.photos(l.subList(0, Math.min(l.size(), Math.max(0, q.i("number_photo", 3)))), me));
		});
	}
}
