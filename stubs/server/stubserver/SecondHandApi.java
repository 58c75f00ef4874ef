package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The second-hand market endpoints of the stub server: the public feed by category (0 lists all), one
 * user's items, an item's detail, posting an item with its photos (multipart), reporting an item.
 * Prices are kept as posted, in fen, and sent out in yuan.
 */
class SecondHandApi {

	static final int PAGE = 10;

	static void register(StubServer s) {
		s.get("/api/secondHand/public", c -> {
			int handClass = c.intParam("handClass", 0);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : s.table("secondHands"))
				if (handClass == 0 || ((JSONObject) o).getIntValue("handClass") == handClass)
					rows.add((JSONObject) o);
			return out(s, StubServer.page(rows, "handId", c.intParam("lastId", Integer.MAX_VALUE), PAGE));
		});
		s.get("/api/secondHand/user/{id}", c -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (Object o : s.table("secondHands"))
				if (((JSONObject) o).getIntValue("userId") == c.pathInt("id"))
					rows.add((JSONObject) o);
			return out(s, StubServer.page(rows, "handId", c.intParam("lastId", Integer.MAX_VALUE), PAGE));
		});
		s.get("/api/secondHand/detail/{id}", c -> {
			JSONObject row = s.find("secondHands", "handId", c.path("id"));
			if (row == null)
				throw new StubServer.Fail("这件物品不存在");
			return visible(s, row);
		});
		s.post("/api/secondHand", c -> {
			JSONObject me = c.me();
			List<String> urls = c.files("secondHandImg");
			JSONArray pictures = new JSONArray();
			for (String url : urls) {
				JSONObject p = new JSONObject();
				p.put("url", url);
				pictures.add(p);
			}
			JSONObject row = new JSONObject();
			row.put("userId", me.getIntValue("userId"));
			row.put("handClass", c.intParam("handClass", 0));
			row.put("handName", c.param("handName"));
			row.put("content", c.param("content"));
			row.put("price", c.intParam("price", 0));
			row.put("poiTitle", me.getString("poiTitle"));
			row.put("createTime", System.currentTimeMillis());
			row.put("largePictures", pictures);
			return visible(s, s.insert("secondHands", "handId", row));
		});
		s.post("/api/secondHand/report", c -> {
			JSONObject me = c.me();
			if (s.find("secondHands", "handId", c.param("handId")) == null)
				throw new StubServer.Fail("这件物品不存在");
			JSONObject row = new JSONObject();
			row.put("handId", c.intParam("handId", 0));
			row.put("type", c.intParam("type", 0));
			row.put("userId", me.getIntValue("userId"));
			return s.insert("secondHandReports", "reportId", row);
		});
	}

	private static JSONArray out(StubServer s, JSONArray rows) {
		JSONArray out = new JSONArray();
		for (Object o : rows)
			out.add(visible(s, (JSONObject) o));
		return out;
	}

	/** An item as the app sees it: its seller as cuser, the price in yuan. */
	private static JSONObject visible(StubServer s, JSONObject row) {
		JSONObject v = (JSONObject) row.clone();
		JSONObject u = s.find("users", "userId", row.get("userId"));
		JSONObject cuser = new JSONObject();
		cuser.put("userId", u.getInteger("userId"));
		cuser.put("userName", u.getString("userName"));
		cuser.put("lavatar", u.getString("lavatar"));
		v.put("cuser", cuser);
		int fen = row.getIntValue("price");
		v.put("price", fen % 100 == 0 ? (Object) (fen / 100) : (Object) (fen / 100.0));
		return v;
	}
}
