package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends endpoints of the stub server: friend requests (table friends: userId asks toUserId,
 * status 1 waiting, 2 accepted), the friend lists, special friends (table specialFriends), the chat
 * partner's friend state, reports of users (table reports) and the phone contacts' sync.
 */
public class ChatApi {

	/** A user as the friend lists show it; an empty avatar is left out. */
	static JSONObject brief(JSONObject user) {
		JSONObject u = new JSONObject();
		u.put("userId", user.get("userId"));
		u.put("userName", user.get("userName"));
		String avatar = user.getString("lavatar");
		u.put("lavatar", avatar == null || avatar.isEmpty() ? null : avatar);
		return u;
	}

	/** The request between two users, whoever sent it, or null. */
	public static JSONObject relation(StubServer s, int a, int b) {
		for (Object o : s.table("friends")) {
			JSONObject r = (JSONObject) o;
			int from = r.getIntValue("userId"), to = r.getIntValue("toUserId");
			if (from == a && to == b || from == b && to == a)
				return r;
		}
		return null;
	}

	static JSONObject special(StubServer s, int me, int friend) {
		for (Object o : s.table("specialFriends")) {
			JSONObject r = (JSONObject) o;
			if (r.getIntValue("userId") == me && r.getIntValue("friendId") == friend)
				return r;
		}
		return null;
	}

	static JSONObject user(StubServer s, Object id) {
		JSONObject u = s.find("users", "userId", id);
		if (u == null)
			throw new StubServer.Fail("用户不存在");
		return u;
	}

	static boolean friends(StubServer s, int a, int b) {
		JSONObject r = relation(s, a, b);
		return r != null && r.getIntValue("status") == 2;
	}

	static void register(StubServer s) {
		s.get("/api/friend/public", c -> {
			int me = c.myId();
			JSONArray all = new JSONArray(), special = new JSONArray();
			for (Object o : s.table("users")) {
				JSONObject u = (JSONObject) o;
				int id = u.getIntValue("userId");
				if (id != me && friends(s, me, id)) {
					all.add(brief(u));
					if (special(s, me, id) != null)
						special.add(brief(u));
				}
			}
			JSONObject out = new JSONObject();
			out.put("friendVoList", all);
			out.put("specialFriendVoList", special);
			return out;
		});
		s.get("/api/friend/invite", c -> {
			int me = c.myId();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : s.table("friends"))
				if (((JSONObject) o).getIntValue("toUserId") == me)
					rows.add((JSONObject) o);
			JSONArray out = new JSONArray();
			for (Object o : StubServer.page(rows, "friendId", Integer.MAX_VALUE, Integer.MAX_VALUE)) {
				JSONObject u = brief(user(s, ((JSONObject) o).get("userId")));
				u.put("status", ((JSONObject) o).get("status"));
				out.add(u);
			}
			return out;
		});
		s.post("/api/friend/send", c -> {
			int me = c.myId();
			int to = user(s, c.param("toUserId")).getIntValue("userId");
			if (to == me)
				throw new StubServer.Fail("不能添加自己为好友");
			JSONObject r = relation(s, me, to);
			if (r != null)
				throw new StubServer.Fail(r.getIntValue("status") == 2 ? "你们已经是好友" : "已发送请求，等待验证");
			r = new JSONObject();
			r.put("userId", me);
			r.put("toUserId", to);
			r.put("status", 1);
			r.put("content", c.param("content"));
			s.insert("friends", "friendId", r);
			return null;
		});
		s.post("/api/friend/accept", c -> {
			int me = c.myId();
			JSONObject r = relation(s, me, c.intParam("toUserId", 0));
			if (r == null || r.getIntValue("toUserId") != me || r.getIntValue("status") != 1)
				throw new StubServer.Fail("没有这个好友请求");
			r.put("status", 2);
			return null;
		});
		s.get("/api/friend/delete/{userId}", c -> {
			int me = c.myId(), other = c.pathInt("userId");
			JSONObject r = relation(s, me, other);
			if (r == null)
				throw new StubServer.Fail("你们不是好友");
			s.table("friends").remove(r);
			s.table("specialFriends").remove(special(s, me, other));
			s.table("specialFriends").remove(special(s, other, me));
			return null;
		});
		s.get("/api/chat/user/{userId}", c -> {
			int me = c.myId(), other = user(s, c.path("userId")).getIntValue("userId");
			JSONObject r = relation(s, me, other);
			JSONObject out = new JSONObject();
			out.put("isFriend", r == null ? 0 : 1);
			out.put("status", r == null ? 0 : r.getIntValue("status"));
			out.put("isSpecialFriend", special(s, me, other) == null ? 0 : 1);
			return out;
		});
		s.post("/api/specialFriend/{userId}/{type}", c -> {
			int me = c.myId(), other = c.pathInt("userId");
			if (!friends(s, me, other))
				throw new StubServer.Fail("你们不是好友");
			JSONObject sp = special(s, me, other);
			if (c.pathInt("type") == 1 && sp == null) {
				sp = new JSONObject();
				sp.put("userId", me);
				sp.put("friendId", other);
				s.table("specialFriends").add(sp);
			} else if (c.pathInt("type") == 0) {
				s.table("specialFriends").remove(sp);
			}
			return null;
		});
		s.post("/api/user/report", c -> {
			JSONObject r = new JSONObject();
			r.put("reporterId", c.myId());
			r.put("userId", user(s, c.param("userId")).get("userId"));
			r.put("type", c.intParam("type", 0));
			s.insert("reports", "reportId", r);
			return null;
		});
		s.post("/api/contact/sync", c -> {
			int me = c.myId();
			JSONArray toBe = new JSONArray(), mayBe = new JSONArray();
			for (Object o : JSON.parseArray(c.param("phones"))) {
				JSONObject contact = (JSONObject) o;
				JSONObject u = s.find("users", "phone", contact.getString("phone"));
				if (u == null)
					mayBe.add(contact);
				else if (u.getIntValue("userId") != me && !friends(s, me, u.getIntValue("userId")))
					toBe.add(brief(u));
			}
			JSONObject out = new JSONObject();
			out.put("toBeList", toBe);
			out.put("mayBeList", mayBe);
			return out;
		});
	}
}
