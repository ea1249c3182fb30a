// Stand-in for the app's backend server, which can't be had here: its in-memory state (users,
// access tokens, follows, follow requests, blocks, reports, photos with their tags, places,
// friends, clicks and comments, club joins and threads, scrapbooks, news, pennants, uploaded
// images, password-reset requests, crash reports) and what is computed from it: visibility,
// tag counts, vanguard and master titles, club membership kinds and won pennants.
package com.tornetro.stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

final class Store {
	static final int PAGE = 32;
	static final long DAY = 86_400_000L;
	static final String[] NOTIFY = {"nof_button", "nof_comment", "nof_contact", "face_title", "twitter_title",
			"face_pennant", "twitter_pennant", "lost_title"};
	/** Pennant catalogue: id, name, hint, message, note ("1" = hidden until won), filter it unlocks (0 none). */
	static final Object[][] PENNANTS = {
			{1, "First Post", "Post your first photo.", "You posted your first photo!", "0", 0},
			{2, "Ten Posts", "Post 10 photos.", "You posted 10 photos!", "0", 14},
			{3, "Tagger", "Post a photo with 3 tags.", "You posted a photo with 3 tags!", "0", 15},
			{4, "Explorer", "Post photos from 3 places.", "You posted photos from 3 places!", "0", 13},
			{5, "Popular", "Get 10 ratings on one photo.", "One of your photos got 10 ratings!", "0", 0},
			{6, "Master", "Become master of a tag.", "You became master of a tag!", "1", 12},
	};

	static final class User {
		final String id;
		String name, email = "", phone = "", pass = "", first = "", last = "", about = "", image = "", city = "",
				country = "", birthday = "", male = "", interested = "", blood = "", pubBirthday = "", pubGender = "",
				model = "", deviceToken = "", fbId, twId;
		double lat = 1000, lng = 1000;
		boolean priv;
		final long created = System.currentTimeMillis();
		List<String> favTags = new ArrayList<>();
		final Set<String> clubs = new LinkedHashSet<>();
		final Map<String, Integer> notify = new LinkedHashMap<>();
		/** Won pennant id to {time won, id of the photo that won it}. */
		final Map<Integer, Object[]> pennants = new LinkedHashMap<>();

		User(String id, String name) {
			this.id = id;
			this.name = name;
			for (String k : NOTIFY) {
				notify.put(k, k.equals("nof_contact") || k.equals("lost_title") ? 1 : 0);
			}
		}
	}

	static final class Photo {
		final String id, owner, image;
		String caption = "", locText = "", locId = "-1";
		List<String> tags = List.of();
		List<String[]> friends = List.of();
		int button, filter, tz;
		double lat = 1000, lng = 1000, locLat = 1000, locLng = 1000;
		long time;
		boolean published;
		/** Clicking user id to click time, oldest first. */
		final Map<String, Long> clicks = new LinkedHashMap<>();

		Photo(String id, String owner, String image) {
			this.id = id;
			this.owner = owner;
			this.image = image;
		}
	}

	/** A comment on a photo (photo set) or in a club (tag set; root null for a thread's first comment). */
	static final class Comment {
		final String id, user, photo, tag, root, content;
		final long time = System.currentTimeMillis();

		Comment(String id, String user, String photo, String tag, String root, String content) {
			this.id = id;
			this.user = user;
			this.photo = photo;
			this.tag = tag;
			this.root = root;
			this.content = content;
		}
	}

	static final class Scrapbook {
		final String id, owner;
		String name;
		int status;
		long updated = System.currentTimeMillis();
		final List<String> photos = new ArrayList<>();

		Scrapbook(String id, String owner) {
			this.id = id;
			this.owner = owner;
		}
	}

	/** A user's news item (to set) or a club's news item (to null, tag set). */
	static final class News {
		final String id, to, tag, from, object, content;
		final int type;
		final long time = System.currentTimeMillis();

		News(String id, String to, String tag, int type, String from, String object, String content) {
			this.id = id;
			this.to = to;
			this.tag = tag;
			this.type = type;
			this.from = from;
			this.object = object;
			this.content = content;
		}
	}

	final String base;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, Photo> photos = new LinkedHashMap<>();
	final Map<String, Comment> comments = new LinkedHashMap<>();
	final Map<String, Scrapbook> scrapbooks = new LinkedHashMap<>();
	final List<News> news = new ArrayList<>();
	final Set<String> follows = new LinkedHashSet<>(), requests = new LinkedHashSet<>(), blocks = new LinkedHashSet<>();
	final List<Map<String, String>> reports = new ArrayList<>(), resets = new ArrayList<>(), crashes = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private long seq;

	Store(String base) {
		this.base = base;
	}

	String id() {
		return String.valueOf(++seq);
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static String rel(String a, String b) {
		return a + ">" + b;
	}

	static List<String> split(String s) {
		return Arrays.stream(s.split(",")).map(t -> t.trim().replaceFirst("^#", "")).filter(t -> !t.isEmpty())
				.distinct().collect(Collectors.toList());
	}

	User me(StubServer.Req q, String... keys) {
		User u = byToken(q.s("access_token"));
		for (String k : keys.length == 0 ? new String[] {"user_id"} : keys) {
			u = u != null ? u : users.get(q.s(k));
		}
		return u;
	}

	User byToken(String t) {
		String id = tokens.get(t);
		return id == null ? null : users.get(id);
	}

	User byName(String n) {
		return users.values().stream().filter(u -> u.name.equalsIgnoreCase(n)).findFirst().orElse(null);
	}

	User byEmail(String e) {
		return e.isEmpty() ? null : users.values().stream().filter(u -> u.email.equalsIgnoreCase(e)).findFirst().orElse(null);
	}

	/** The message telling why the e-mail or user name can't be taken by user self, or null. */
	String used(String name, String email, User self) {
		User e = byEmail(email), n = byName(name);
		return e != null && e != self ? "API-ERR-S0001" : n != null && n != self ? "API-ERR-S0002" : null;
	}

	String newToken(User u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens.put(t, u.id);
		return t;
	}

	boolean follows(String a, String b) {
		return follows.contains(rel(a, b));
	}

	boolean requested(String a, String b) {
		return requests.contains(rel(a, b));
	}

	/** Whether a has blocked b. */
	boolean blocked(String a, String b) {
		return blocks.contains(rel(a, b));
	}

	List<User> related(Set<String> edges, String id, boolean outgoing) {
		List<User> l = edges.stream().map(e -> e.split(">")).filter(e -> e[outgoing ? 0 : 1].equals(id))
				.map(e -> users.get(e[outgoing ? 1 : 0])).collect(Collectors.toList());
		java.util.Collections.reverse(l);
		return l;
	}

	String putImage(String prefix, byte[] data) {
		String key = prefix + "_" + id() + ".jpg";
		images.put(key, data);
		return key;
	}

	byte[] image(String key) {
		if (!images.containsKey(key) && key.matches("pennant\\d+\\.png")) {
			images.put(key, drawPennant(Integer.parseInt(key.replaceAll("\\D", ""))));
		}
		return images.get(key);
	}

	private static byte[] drawPennant(int id) {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor(id / 7f, 0.7f, 0.9f));
		g.fillPolygon(new int[] {12, 112, 12}, new int[] {10, 60, 110}, 3);
		g.setColor(Color.WHITE);
		for (int i = 0; i < id; i++) {
			g.fillOval(20 + (i % 3) * 14, 40 + (i / 3) * 16, 10, 10);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	Stream<Photo> published() {
		return photos.values().stream().filter(p -> p.published);
	}

	static Stream<Photo> newest(Stream<Photo> s) {
		return s.sorted(Comparator.comparingLong((Photo p) -> p.time).reversed());
	}

	List<Photo> photosOf(String uid) {
		return newest(published().filter(p -> p.owner.equals(uid))).collect(Collectors.toList());
	}

	boolean visible(Photo p, User me) {
		String v = me == null ? "" : me.id;
		return p.published && (p.owner.equals(v)
				|| !blocked(p.owner, v) && (!users.get(p.owner).priv || follows(v, p.owner)));
	}

	/** Photos the caller may see that pass f, newest first. */
	List<Photo> list(User me, Predicate<Photo> f) {
		return newest(published().filter(p -> visible(p, me) && f.test(p))).collect(Collectors.toList());
	}

	/** Keeps photos whose owner holds title "V" (vanguard) or "M" (master) of tag, or of one of their tags; other titles keep all. */
	Predicate<Photo> titled(String title, String tag) {
		if (!title.equals("V") && !title.equals("M")) {
			return p -> true;
		}
		int k = title.equals("V") ? 0 : 1;
		Map<String, String[]> t = titles();
		return p -> (tag.isEmpty() ? p.tags : List.of(tag)).stream()
				.anyMatch(g -> p.owner.equals(t.getOrDefault(g, new String[2])[k]));
	}

	/** Tag to {vanguard (first to post it), master (most posts; on a tie the first to reach that count)}. */
	Map<String, String[]> titles() {
		Map<String, String[]> t = new HashMap<>();
		Map<String, Map<String, Integer>> counts = new HashMap<>();
		published().sorted(Comparator.comparingLong(p -> p.time)).forEach(p -> {
			for (String tag : p.tags) {
				String[] h = t.computeIfAbsent(tag, k -> new String[] {p.owner, null});
				Map<String, Integer> c = counts.computeIfAbsent(tag, k -> new HashMap<>());
				int n = c.merge(p.owner, 1, Integer::sum);
				if (h[1] == null || n > c.get(h[1])) {
					h[1] = p.owner;
				}
			}
		});
		return t;
	}

	long titleCount(String uid, int k, Map<String, String[]> t) {
		return t.values().stream().filter(h -> uid.equals(h[k])).count();
	}

	/** Posts with tag, by uid, or by anyone when uid is null. */
	int count(String tag, String uid) {
		return (int) published().filter(p -> p.tags.contains(tag) && (uid == null || p.owner.equals(uid))).count();
	}

	int high(String tag) {
		return published().filter(p -> p.tags.contains(tag))
				.collect(Collectors.groupingBy(p -> p.owner, Collectors.counting())).values().stream()
				.mapToInt(Long::intValue).max().orElse(0);
	}

	/** A user's five most used tags. */
	List<String> frequent(String uid) {
		Map<String, Long> c = published().filter(p -> p.owner.equals(uid)).flatMap(p -> p.tags.stream())
				.collect(Collectors.groupingBy(g -> g, LinkedHashMap::new, Collectors.counting()));
		return c.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).limit(5)
				.map(Map.Entry::getKey).collect(Collectors.toList());
	}

	Set<String> allTags() {
		Set<String> s = new TreeSet<>();
		published().forEach(p -> s.addAll(p.tags));
		users.values().forEach(u -> {
			s.addAll(u.favTags);
			s.addAll(u.clubs);
		});
		return s;
	}

	/** 5 master, 4 vanguard, 3 favourite tag, 2 frequent tag, 1 joined club, 0 none. */
	int typeJoin(User u, String tag, Map<String, String[]> t) {
		if (u == null) {
			return 0;
		}
		String[] h = t.getOrDefault(tag, new String[2]);
		return u.id.equals(h[1]) ? 5 : u.id.equals(h[0]) ? 4 : u.favTags.contains(tag) ? 3
				: frequent(u.id).contains(tag) ? 2 : u.clubs.contains(tag) ? 1 : 0;
	}

	List<Comment> photoComments(String pid) {
		return comments.values().stream().filter(c -> pid.equals(c.photo)).collect(Collectors.toList());
	}

	List<Comment> replies(String root) {
		return comments.values().stream().filter(c -> root.equals(c.root)).collect(Collectors.toList());
	}

	boolean inScrapbook(String uid, String pid) {
		return scrapbooks.values().stream().anyMatch(b -> b.owner.equals(uid) && b.photos.contains(pid));
	}

	void news(String to, String tag, int type, String from, String object, String content) {
		if (to == null || !to.equals(from)) {
			news.add(new News(id(), to, tag, type, from, object, content));
		}
	}

	/** Whether what a news item points at still exists. */
	boolean alive(News n) {
		if (n.to == null ? n.type == 3 : n.type == 1 || n.type == 6) {
			return photos.containsKey(n.object);
		}
		return n.to == null ? n.type != 8 || comments.containsKey(n.object) : n.type != 11 || comments.containsKey(n.object);
	}

	/** Adds user and club news for every vanguard or master title of tags that changed hands since before. */
	void titleNews(Map<String, String[]> before, Collection<String> tags) {
		Map<String, String[]> after = titles();
		for (String tag : tags) {
			String[] b = before.getOrDefault(tag, new String[2]), a = after.getOrDefault(tag, new String[2]);
			for (int k = 0; k < 2; k++) {
				if (a[k] != null && !a[k].equals(b[k])) {
					news(a[k], tag, k == 0 ? 21 : 22, null, null, tag);
					news(null, tag, k == 0 ? 7 : 4, null, a[k], "");
				}
			}
		}
	}

	void deletePhoto(Photo p) {
		Map<String, String[]> before = titles();
		photos.remove(p.id);
		comments.values().removeIf(c -> p.id.equals(c.photo));
		scrapbooks.values().forEach(b -> b.photos.remove(p.id));
		titleNews(before, p.tags);
	}

	private boolean earned(User u, int id, Map<String, String[]> t) {
		List<Photo> mine = photosOf(u.id);
		switch (id) {
			case 1: return mine.size() >= 1;
			case 2: return mine.size() >= 10;
			case 3: return mine.stream().anyMatch(p -> p.tags.size() >= 3);
			case 4: return mine.stream().map(p -> p.locId).filter(l -> !l.equals("-1") && !l.isEmpty()).distinct().count() >= 3;
			case 5: return mine.stream().anyMatch(p -> p.clicks.size() >= 10);
			default: return titleCount(u.id, 1, t) > 0;
		}
	}

	/** Gives u the pennants it has newly earned through photo p; returns them. */
	List<Object[]> award(User u, Photo p) {
		Map<String, String[]> t = titles();
		List<Object[]> won = new ArrayList<>();
		for (Object[] pn : PENNANTS) {
			if (!u.pennants.containsKey((Integer) pn[0]) && earned(u, (Integer) pn[0], t)) {
				u.pennants.put((Integer) pn[0], new Object[] {now(), p.id});
				news(u.id, null, 4, null, String.valueOf(pn[0]), (String) pn[1]);
				won.add(pn);
			}
		}
		return won;
	}
}
