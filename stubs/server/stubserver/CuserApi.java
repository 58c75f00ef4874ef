package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre's endpoints of the stub server: the user's orders and favourite stores (stored by the
 * shop endpoints), community and its members, points and club.
 */
class CuserApi {

	/** The rows of a table whose field key equals value. */
	static List<JSONObject> rows(StubServer s, String table, String key, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : s.table(table))
			if (String.valueOf(((JSONObject) o).get(key)).equals(String.valueOf(value)))
				out.add((JSONObject) o);
		return out;
	}

	static void register(StubServer s) {
		// the orders the user placed in the shops, newest first; each product carries its order's id
		s.get("/api/order/public", c -> {
			JSONArray out = StubServer.page(rows(s, "orders", "userId", c.myId()), "orderId",
					c.intParam("lastId", Integer.MAX_VALUE), 10);
			for (Object o : out)
				for (Object p : ((JSONObject) o).getJSONArray("prdMs"))
					((JSONObject) p).put("orderId", ((JSONObject) o).get("orderId"));
			return out;
		});
		// the stores the user favourited
		s.get("/api/store/favorite/public", c -> {
			JSONArray out = new JSONArray();
			for (Object f : StubServer.page(rows(s, "favorites", "userId", c.myId()), "favoriteId",
					c.intParam("lastId", Integer.MAX_VALUE), 20)) {
				JSONObject st = s.find("stores", "storeId", ((JSONObject) f).get("storeId"));
				if (st != null)
					out.add(st);
			}
			return out;
		});
		// the user's community, picked on the map search
		s.post("/api/user/updatePoi", c -> {
			JSONObject u = c.me();
			u.put("poiUid", c.param("uid"));
			u.put("poiTitle", c.param("title"));
			u.put("poiAddress", c.param("address"));
			u.put("longitude", c.param("longitude"));
			u.put("latitude", c.param("latitude"));
			return null;
		});
		// the members of the user's community
		s.get("/api/poi/member/public", c -> {
			JSONArray out = new JSONArray();
			for (Object o : StubServer.page(rows(s, "users", "poiUid", c.me().get("poiUid")), "userId",
					c.intParam("lastId", Integer.MAX_VALUE), 20))
				out.add(AccountApi.visible((JSONObject) o));
			return out;
		});
		// points: the balance is the sum of the user's history
		s.get("/v2/scores", c -> {
			int amount = 0;
			for (JSONObject h : rows(s, "scoreHistory", "userId", c.myId()))
				amount += h.getIntValue("amount");
			JSONObject o = new JSONObject();
			o.put("amount", amount);
			return o;
		});
		s.get("/v2/scores/history", c -> {
			List<JSONObject> all = rows(s, "scoreHistory", "userId", c.myId());
			all.sort((a, b) -> b.getIntValue("historyId") - a.getIntValue("historyId"));
			int size = 20, from = (c.intParam("pageNo", 1) - 1) * size;
			return new JSONArray(new ArrayList<Object>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
		});
		// the club: the members bound to the user
		s.get("/v2/members", c -> StubServer.page(rows(s, "clubMembers", "bindId", c.myId()), "userId",
				c.intParam("lastId", Integer.MAX_VALUE), 10));
	}
}
