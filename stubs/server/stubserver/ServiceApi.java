package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The service tab's endpoints: lawyers, domestic-service providers and pet hospitals (seeded),
 * short-rent rooms (seeded and published), events with their sign-ups (created by users).
 */
class ServiceApi {

	static final int PAGE = 10;

	static void register(StubServer s) {
		// Seeded pictures are paths on this server.
		for (String t : new String[] { "laws", "providers", "petHospitals", "rooms" })
			for (Object row : s.table(t))
				BusinessApi.onHost(s, (JSONObject) row);

		s.get("/api/law/public/{type}", c -> StubServer.page(rows(s, "laws", "type", c.path("type")), "lawId",
				c.intParam("lastId", 99999999), PAGE));
		s.get("/api/law/detail/{id}", c -> found(s, "laws", "lawId", c.path("id")));
		s.get("/api/provider/public/{type}", c -> StubServer.page(rows(s, "providers", "type", c.path("type")),
				"providerId", c.intParam("lastId", 99999999), PAGE));
		s.get("/api/provider/detail/{id}", c -> found(s, "providers", "providerId", c.path("id")));
		s.get("/api/life/petHospital/list", c -> StubServer.page(rows(s, "petHospitals", null, null), "hospitalId",
				c.intParam("lastId", 99999999), PAGE));
		s.get("/api/life/petHospital/detail/{id}", c -> found(s, "petHospitals", "hospitalId", c.path("id")));

		// Rooms: filtered by owner, area, type, price band (rentPrice units) and the dates to stay,
		// which the room's free time must cover.
		s.get("/api/life/room/list", c -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			long from = c.param("roomSTime") == null ? 0 : Long.parseLong(c.param("roomSTime"));
			long to = from == 0 ? 0 : Long.parseLong(c.param("roomETime"));
			for (JSONObject r : rows(s, "rooms", null, null)) {
				long price = r.getLongValue("rentPrice");
				if (c.param("userId") != null && !c.param("userId").equals(r.getString("roomOwnerId"))
						|| c.intParam("areaId", 0) != 0 && c.intParam("areaId", 0) != r.getIntValue("areaId")
						|| c.intParam("roomCate", 0) != 0 && c.intParam("roomCate", 0) != r.getIntValue("roomCate")
						|| c.param("minPrice") != null && (price < Long.parseLong(c.param("minPrice"))
								|| price > Long.parseLong(c.param("maxPrice")))
						|| from != 0 && (r.getLongValue("roomSTime") > from || r.getLongValue("roomETime") < to))
					continue;
				out.add(r);
			}
			return StubServer.page(out, "roomId", c.intParam("lastId", 99999999), PAGE);
		});
		s.get("/api/life/room/detail/{id}", c -> found(s, "rooms", "roomId", c.path("id")));
		s.post("/api/life/room", c -> {
			JSONObject r = new JSONObject();
			for (String k : new String[] { "roomTitle", "roomArea", "areaInfo", "address", "roomDesc", "rentPrice" })
				r.put(k, need(c, k));
			for (String k : new String[] { "areaId", "roomCate" })
				r.put(k, Integer.parseInt(need(c, k)));
			for (String k : new String[] { "roomSTime", "roomETime" })
				r.put(k, Long.parseLong(need(c, k)));
			r.put("roomFacility", c.param("roomFacility") == null ? "[]" : c.param("roomFacility"));
			r.put("roomImages", pictures(c.files("roomImg")));
			if (r.getJSONArray("roomImages").isEmpty())
				throw new StubServer.Fail("请选择房源图片");
			r.put("roomOwnerId", c.myId());
			return s.insert("rooms", "roomId", r);
		});

		// Events: the community's by type (0 = all), one user's joined or published ones, detail,
		// creation and sign-up.
		s.get("/api/activity/public/{type}", c -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : rows(s, "activities", null, null))
				if (c.pathInt("type") == 0 || c.pathInt("type") == a.getIntValue("type"))
					out.add(a);
			return listed(StubServer.page(out, "activityId", c.intParam("lastId", 99999999), PAGE));
		});
		s.get("/api/activity/user/enter/{userId}", c -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : rows(s, "activities", null, null))
				if (a.getJSONArray("entrants").contains(c.pathInt("userId")))
					out.add(a);
			return listed(StubServer.page(out, "activityId", c.intParam("lastId", 99999999), Integer.MAX_VALUE));
		});
		s.get("/api/activity/user/{userId}", c -> listed(StubServer.page(rows(s, "activities", "userId", c.path("userId")),
				"activityId", c.intParam("lastId", 99999999), Integer.MAX_VALUE)));
		s.get("/api/activity/detail/{id}", c -> found(s, "activities", "activityId", c.path("id")));
		s.post("/api/activity", c -> {
			JSONObject a = new JSONObject();
			a.put("userId", c.myId());
			for (String k : new String[] { "title", "description", "poiTitle", "poiAddress", "poiUid", "longitude",
					"latitude", "parts" })
				a.put(k, c.param(k));
			a.put("isFree", c.intParam("isFree", 0));
			a.put("type", c.intParam("type", 0));
			a.put("startDate", Long.parseLong(need(c, "startDate")));
			a.put("endDate", Long.parseLong(need(c, "endDate")));
			a.put("largePictures", pictures(c.files("activityImg")));
			a.put("enters", 0);
			a.put("entrants", new JSONArray());
			return s.insert("activities", "activityId", a);
		});
		s.post("/api/activity/enter/{n}", c -> {
			JSONObject a = found(s, "activities", "activityId", need(c, "activityId"));
			JSONArray entrants = a.getJSONArray("entrants");
			if (entrants.contains(c.myId()))
				throw new StubServer.Fail("您已报名");
			entrants.add(c.myId());
			a.put("enters", entrants.size());
			return a;
		});
	}

	/** The rows of a table, those whose field key equals value when key is given. */
	static List<JSONObject> rows(StubServer s, String table, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : s.table(table))
			if (key == null || String.valueOf(((JSONObject) o).get(key)).equals(value))
				out.add((JSONObject) o);
		return out;
	}

	static JSONObject found(StubServer s, String table, String key, String value) {
		JSONObject row = s.find(table, key, value);
		if (row == null)
			throw new StubServer.Fail("没有找到");
		return row;
	}

	static String need(StubServer.Call c, String name) {
		String v = c.param(name);
		if (v == null || v.isEmpty())
			throw new StubServer.Fail("缺少" + name);
		return v;
	}

	static JSONArray pictures(List<String> urls) {
		JSONArray out = new JSONArray();
		for (String u : urls)
			out.add(new JSONObject().fluentPut("url", u));
		return out;
	}

	/** Events as their lists show them: status 0 is free, the first picture stands for the event. */
	static JSONArray listed(JSONArray events) {
		JSONArray out = new JSONArray();
		for (Object o : events) {
			JSONObject a = (JSONObject) ((JSONObject) o).clone();
			a.put("status", a.getIntValue("isFree"));
			JSONArray pics = a.getJSONArray("largePictures");
			a.put("imageInfo", pics.isEmpty() ? null : pics.get(0));
			out.add(a);
		}
		return out;
	}
}
