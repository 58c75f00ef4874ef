package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * The tweet endpoints of the stub server: the feeds (public, friends', special friends', a user's, a
 * topic's), the detail with comments and likers, likes, comments and replies, deleting, posting with
 * pictures (multipart "tweetImg"), topics, reports; and a user's details. Tables: tweets, tweetLikes,
 * tweetComments, tweetTopics, tweetReports; the friendships are ChatApi's.
 */
class TweetApi {

	static final int PAGE = 5;

	static void register(StubServer s) {
		s.get("/api/user/key/{id}", c -> {
			JSONObject u = s.find("users", "userId", c.pathInt("id"));
			if (u == null)
				throw new StubServer.Fail("用户不存在");
			return AccountApi.visible(u);
		});
		s.get("/api/tweet/public", c -> feed(s, c, t -> true));
		s.get("/api/tweet/user/{id}", c -> feed(s, c, t -> t.getIntValue("userId") == c.pathInt("id")));
		s.get("/api/tweet/friend/public", c -> feed(s, c, t -> ChatApi.friends(s, c.myId(), t.getIntValue("userId"))));
		s.get("/api/tweet/specialFriend/public", c -> feed(s, c, t -> ChatApi.special(s, c.myId(), t.getIntValue("userId")) != null));
		s.get("/api/tweet/topic/public", c -> s.table("tweetTopics"));
		s.get("/api/tweet/topic/{name}", c -> feed(s, c, t -> c.path("name").equals(t.getString("topic"))));
		s.get("/api/tweet/detail/{id}", c -> {
			tweet(s, c.pathInt("id"));
			JSONArray comments = new JSONArray();
			for (JSONObject r : rows(s, "tweetComments", "tweetId", c.pathInt("id"))) {
				JSONObject o = (JSONObject) r.clone();
				o.put("user", user(s, r.getIntValue("userId")));
				o.put("replyUser", r.get("replyUserId") == null ? null : user(s, r.getIntValue("replyUserId")));
				comments.add(o);
			}
			JSONArray likers = new JSONArray();
			for (JSONObject r : rows(s, "tweetLikes", "tweetId", c.pathInt("id")))
				likers.add(0, user(s, r.getIntValue("userId")));
			JSONObject d = new JSONObject();
			d.put("commentList", comments);
			d.put("likeUsersList", likers);
			return d;
		});
		s.post("/api/tweet", c -> {
			JSONObject t = new JSONObject();
			t.put("userId", c.myId());
			t.put("content", c.param("content") == null ? "" : c.param("content"));
			t.put("createTime", System.currentTimeMillis());
			t.put("device", c.param("device"));
			t.put("address", c.param("address"));
			t.put("location", c.param("location"));
			t.put("topic", c.param("topic"));
			JSONArray pictures = new JSONArray();
			for (String url : c.files("tweetImg")) {
				JSONObject p = new JSONObject();
				p.put("url", url);
				pictures.add(p);
			}
			t.put("largePictures", pictures.isEmpty() ? null : pictures);
			return out(s, s.insert("tweets", "tweetId", t), c.myId());
		});
		s.post("/api/tweet/report", c -> {
			tweet(s, c.intParam("tweetId", 0));
			JSONObject r = new JSONObject();
			r.put("tweetId", c.intParam("tweetId", 0));
			r.put("userId", c.myId());
			r.put("reason", c.param("reason"));
			return s.insert("tweetReports", "reportId", r);
		});
		s.post("/api/tweet/{id}/comment", c -> comment(s, c, null));
		s.post("/api/tweet/{id}/reply/{commentId}", c -> {
			JSONObject to = s.find("tweetComments", "commentId", c.pathInt("commentId"));
			if (to == null)
				throw new StubServer.Fail("评论不存在");
			return comment(s, c, to.getIntValue("userId"));
		});
		s.post("/api/tweet/{id}/{like}", c -> {
			int me = c.myId();
			tweet(s, c.pathInt("id"));
			JSONObject mine = null;
			for (JSONObject r : rows(s, "tweetLikes", "tweetId", c.pathInt("id")))
				if (r.getIntValue("userId") == me)
					mine = r;
			if (c.pathInt("like") == 1 && mine == null) {
				JSONObject r = new JSONObject();
				r.put("tweetId", c.pathInt("id"));
				r.put("userId", me);
				s.insert("tweetLikes", "likeId", r);
			} else if (c.pathInt("like") == 0 && mine != null) {
				s.table("tweetLikes").remove(mine);
			}
			return null;
		});
		s.get("/api/tweet/delete/{id}", c -> {
			JSONObject t = tweet(s, c.pathInt("id"));
			if (t.getIntValue("userId") != c.myId())
				throw new StubServer.Fail("只能删除自己的动态");
			s.table("tweets").remove(t);
			return null;
		});
		s.get("/api/tweet/comment/delete/{id}", c -> {
			JSONObject r = s.find("tweetComments", "commentId", c.pathInt("id"));
			if (r == null || r.getIntValue("userId") != c.myId())
				throw new StubServer.Fail("只能删除自己的评论");
			s.table("tweetComments").remove(r);
			return null;
		});
	}

	private static JSONArray feed(StubServer s, StubServer.Call c, Predicate<JSONObject> which) {
		int me = c.myId();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Object o : s.table("tweets"))
			if (which.test((JSONObject) o))
				rows.add((JSONObject) o);
		JSONArray page = new JSONArray();
		for (Object o : StubServer.page(rows, "tweetId", c.intParam("lastId", Integer.MAX_VALUE), PAGE))
			page.add(out(s, (JSONObject) o, me));
		return page;
	}

	/** A tweet as the app reads it: its author, counts, and whether the asking user liked it. */
	private static JSONObject out(StubServer s, JSONObject t, int me) {
		JSONObject o = (JSONObject) t.clone();
		o.put("cuser", user(s, t.getIntValue("userId")));
		List<JSONObject> likes = rows(s, "tweetLikes", "tweetId", t.get("tweetId"));
		o.put("likes", likes.size());
		int liked = 0;
		for (JSONObject r : likes)
			if (r.getIntValue("userId") == me)
				liked = 1;
		o.put("liked", liked);
		o.put("comments", rows(s, "tweetComments", "tweetId", t.get("tweetId")).size());
		return o;
	}

	private static JSONObject comment(StubServer s, StubServer.Call c, Integer replyUserId) {
		tweet(s, c.pathInt("id"));
		String content = c.param("content");
		if (content == null || content.trim().isEmpty())
			throw new StubServer.Fail("评论不能为空");
		JSONObject r = new JSONObject();
		r.put("tweetId", c.pathInt("id"));
		r.put("userId", c.myId());
		r.put("replyUserId", replyUserId);
		r.put("content", content);
		r.put("createTime", System.currentTimeMillis());
		return s.insert("tweetComments", "commentId", r);
	}

	private static JSONObject tweet(StubServer s, int id) {
		JSONObject t = s.find("tweets", "tweetId", id);
		if (t == null)
			throw new StubServer.Fail("动态不存在");
		return t;
	}

	private static JSONObject user(StubServer s, int id) {
		JSONObject u = s.find("users", "userId", id);
		JSONObject o = new JSONObject();
		o.put("userId", id);
		o.put("userName", u == null ? null : u.getString("userName"));
		o.put("lavatar", u == null ? null : u.getString("lavatar"));
		return o;
	}

	private static List<JSONObject> rows(StubServer s, String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : s.table(table))
			if (String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(value)))
				out.add((JSONObject) o);
		return out;
	}
}
