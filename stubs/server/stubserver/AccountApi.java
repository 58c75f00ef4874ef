package stubserver;

import com.alibaba.fastjson.JSONObject;

/** The account endpoints of the stub server: login, logout. */
class AccountApi {

	/** A user as the app sees it: the stored row without its password. */
	static JSONObject visible(JSONObject user) {
		JSONObject u = (JSONObject) user.clone();
		u.remove("password");
		return u;
	}

	static void register(StubServer s) {
		s.post("/api/login", c -> {
			String name = c.param("userName");
			JSONObject u = s.find("users", "userName", name);
			if (u == null)
				u = s.find("users", "phone", name);
			if (u == null || !u.getString("password").equals(c.param("password")))
				throw new StubServer.Fail(2, "用户名或密码错误");
			c.login(u);
			return visible(u);
		});
		s.get("/api/logout", c -> {
			c.me();
			c.logout();
			return null;
		});
	}
}
