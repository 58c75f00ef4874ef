package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The shop endpoints of the stub server: the map search host's nearby search over the seeded shops,
 * the shops with their goods or menus, a product, the favourites, the addresses and the orders.
 * Amounts come in cents when an order is placed and are kept so, as the order screens read them.
 */
class BusinessApi {

	static void register(StubServer s) {
		for (String t : new String[] { "stores", "products", "foodMenus" })
			for (Object o : s.table(t))
				onHost(s, (JSONObject) o);

		// the map search host: the shops within radius metres of location (lng,lat) that carry the tag
		// ("" for all), nearest first, page by page
		s.get("/geosearch/v3/nearby", c -> {
			// The ak and geotable_id that Baidu's geosearch service requires are not read here,
			// and every call searches the seeded stores.
			String[] at = c.param("location").split(",");
			double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
			String tag = c.param("tags") == null ? "" : c.param("tags").trim();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (Object o : s.table("stores")) {
				JSONObject st = (JSONObject) o;
				JSONArray loc = st.getJSONArray("location");
				int d = (int) Math.round(distance(lat, lng, loc.getDoubleValue(1), loc.getDoubleValue(0)));
				if (d <= c.intParam("radius", 1000) && (tag.isEmpty() || st.getString("tags").contains(tag))) {
					JSONObject e = new JSONObject();
					e.put("storeId", st.get("storeId"));
					e.put("cateFlag", st.get("cateFlag"));
					e.put("title", st.get("storeName"));
					e.put("storeDesc", st.get("storeDesc"));
					e.put("address", st.get("address"));
					e.put("location", loc);
					e.put("tags", st.get("tags"));
					e.put("distance", d);
					e.put("storeImage", new JSONObject().fluentPut("mid", st.get("image")));
					found.add(e);
				}
			}
			found.sort((a, b) -> a.getIntValue("distance") - b.getIntValue("distance"));
			int size = c.intParam("page_size", 10), from = c.intParam("page_index", 0) * size;
			JSONArray contents = new JSONArray();
			for (int i = from; i < Math.min(found.size(), from + size); i++)
				contents.add(found.get(i));
			JSONObject out = new JSONObject(true);
			out.put("status", 0);
			out.put("total", found.size());
			out.put("size", contents.size());
			out.put("contents", contents);
			return new StubServer.Raw(out);
		});
		s.get("/api/store/clothes/{id}", c -> {
			JSONObject out = new JSONObject();
			out.put("store", store(s, c));
			out.put("hyPrdPrdMList", StubServer.page(rows(s, "products", c.pathInt("id")), "prdMId",
					c.intParam("lastId", Integer.MAX_VALUE), 20));
			return out;
		});
		s.get("/api/store/food/{id}", c -> {
			JSONObject out = new JSONObject();
			out.put("store", store(s, c));
			out.put("fbFoodCateVoList", rows(s, "foodMenus", c.pathInt("id")));
			return out;
		});
		s.get("/api/store/other/{id}", c -> store(s, c));
		// the product with its shop
		s.get("/api/product/{id}", c -> {
			JSONObject p = s.find("products", "prdMId", c.pathInt("id"));
			if (p == null)
				throw new StubServer.Fail("商品不存在");
			JSONObject out = (JSONObject) p.clone();
			JSONObject st = s.find("stores", "storeId", p.get("storeId"));
			out.put("store", new JSONObject().fluentPut("storeId", st.get("storeId")).fluentPut("storeName",
					st.get("storeName")));
			return out;
		});
		// a tap on the favourite button: the shop goes into the user's favourites, or out if it was
		// in. The last number is the state the clothes and food screens want and the state the other
		// shops' screen holds; the server goes by what it keeps.
		s.get("/api/store/favorite/{id}/{state}", c -> {
			int me = c.myId(), id = c.pathInt("id");
			JSONObject f = favorite(s, me, id);
			if (f != null) {
				s.table("favorites").remove(f);
			} else {
				if (s.find("stores", "storeId", id) == null)
					throw new StubServer.Fail("商家不存在");
				s.insert("favorites", "favoriteId", new JSONObject().fluentPut("userId", me).fluentPut("storeId", id));
			}
			return null;
		});
		s.get("/api/address/public", c -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (Object o : s.table("addresses"))
				if (((JSONObject) o).getIntValue("userId") == c.myId())
					mine.add((JSONObject) o);
			return StubServer.page(mine, "addressId", c.intParam("lastId", Integer.MAX_VALUE), 20);
		});
		s.post("/api/address", c -> {
			JSONObject a = new JSONObject();
			a.put("userId", c.myId());
			for (String k : new String[] { "memberName", "areaInfo", "addressInfo", "addressPhone" })
				a.put(k, c.param(k));
			a.put("areaId", c.intParam("areaId", 0));
			a.put("cityId", c.intParam("cityId", 0));
			return s.insert("addresses", "addressId", a);
		});
		// an order: "v" is the order as JSON, amounts in cents
		s.post("/api/order/submit", c -> {
			int me = c.myId();
			JSONObject v = JSON.parseObject(c.param("v"));
			if (v == null || s.find("stores", "storeId", v.get("storeId")) == null)
				throw new StubServer.Fail("商家不存在");
			JSONObject addr = s.find("addresses", "addressId", v.get("addressId"));
			if (addr == null || addr.getIntValue("userId") != me)
				throw new StubServer.Fail("请选择收货地址");
			JSONObject o = new JSONObject();
			o.put("userId", me);
			for (String k : new String[] { "storeId", "storeName", "paymentCode", "addressId", "orderMessage", "orderFrom",
					"goodsAmount", "orderAmount", "shippingFee", "prdMs" })
				o.put(k, v.get(k));
			o.put("address", addr);
			o.put("orderState", 1);
			o.put("addTime", System.currentTimeMillis());
			s.insert("orders", "orderId", o);
			o.put("orderSn", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", o.getIntValue("orderId")));
			return new JSONObject().fluentPut("orderId", o.get("orderId"));
		});
		s.get("/api/order/detail/{id}", c -> {
			JSONObject o = s.find("orders", "orderId", c.pathInt("id"));
			if (o == null || o.getIntValue("userId") != c.myId())
				throw new StubServer.Fail("订单不存在");
			return o;
		});
	}

	/** The shop of the path's id as the user sees it: isFavorite is 1 when it is among the favourites. */
	private static JSONObject store(StubServer s, StubServer.Call c) {
		JSONObject st = s.find("stores", "storeId", c.pathInt("id"));
		if (st == null)
			throw new StubServer.Fail("商家不存在");
		JSONObject out = (JSONObject) st.clone();
		JSONObject u = c.user();
		out.put("isFavorite", u != null && favorite(s, u.getIntValue("userId"), st.getIntValue("storeId")) != null ? 1 : 0);
		return out;
	}

	private static JSONObject favorite(StubServer s, int userId, int storeId) {
		for (Object o : s.table("favorites")) {
			JSONObject f = (JSONObject) o;
			if (f.getIntValue("userId") == userId && f.getIntValue("storeId") == storeId)
				return f;
		}
		return null;
	}

	private static List<JSONObject> rows(StubServer s, String table, int storeId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (Object o : s.table(table))
			if (((JSONObject) o).getIntValue("storeId") == storeId)
				out.add((JSONObject) o);
		return out;
	}

	/** Metres between two points on the earth. */
	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Seeded pictures are named by path on this server. */
	static void onHost(StubServer s, JSONObject row) {
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (e.getValue() instanceof String && ((String) e.getValue()).startsWith("/files/"))
				e.setValue(s.url() + e.getValue());
			else if (e.getValue() instanceof JSONArray)
				for (Object o : (JSONArray) e.getValue())
					if (o instanceof JSONObject)
						onHost(s, (JSONObject) o);
		}
	}
}
