package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;
import java.util.UUID;

/**
 * The account endpoints of the stub server: login, logout, register, the password reset by an SMS
 * code (the code is kept in the table smsCodes and printed on the server's output), the password
 * change, and the map search host's place search over the seeded communities.
 */
class AccountApi {

	/** A user as the app sees it: the stored row without its password (nor an empty avatar: a URL or none). */
	static JSONObject visible(JSONObject user) {
		JSONObject u = (JSONObject) user.clone();
		u.remove("password");
		if ("".equals(u.getString("lavatar")))
			u.remove("lavatar");
		return u;
	}

	static void register(StubServer s) {
		// Seeded avatars are paths on this server.
		for (Object u : s.table("users"))
			BusinessApi.onHost(s, (JSONObject) u);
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
		s.post("/api/register", c -> {
			String name = c.param("userName"), password = c.param("password");
			if (name == null || name.isEmpty() || password == null || password.isEmpty())
				throw new StubServer.Fail("用户名或密码不能为空");
			if (s.find("users", "userName", name) != null)
				throw new StubServer.Fail("用户名已存在");
			JSONObject u = new JSONObject();
			u.put("userName", name);
			u.put("password", password);
			u.put("sex", c.intParam("sex", 0));
			u.put("poiUid", c.param("poiUid"));
			u.put("poiTitle", c.param("poiTitle"));
			for (String url : c.files("lavatar"))
				u.put("lavatar", url);
			s.insert("users", "userId", u);
			c.login(u);
			return visible(u);
		});
		s.post("/api/requestSMSCode", c -> {
			String phone = c.param("phone");
			if (s.find("users", "phone", phone) == null)
				throw new StubServer.Fail("该手机号未注册");
			// the row is listed once whole: a reader never sees a phone without its code
			JSONObject sms = s.find("smsCodes", "phone", phone);
			boolean isNew = sms == null;
			if (isNew)
				sms = new JSONObject();
			sms.put("phone", phone);
			sms.put("code", String.format("%06d", new Random().nextInt(1000000)));
			sms.remove("tk");
			if (isNew)
				s.table("smsCodes").add(sms);
			System.out.println("SMS code for " + phone + ": " + sms.getString("code"));
			return null;
		});
		s.post("/api/forgetpwd", c -> {
			JSONObject sms = smsCode(s, c.param("phone"), c.param("code"));
			sms.put("tk", UUID.randomUUID().toString());
			JSONObject out = new JSONObject();
			out.put("tk", sms.getString("tk"));
			return out;
		});
		s.post("/api/forgetpwd/reset", c -> {
			JSONObject sms = smsCode(s, c.param("phone"), c.param("code"));
			if (!String.valueOf(c.param("tk")).equals(sms.getString("tk")))
				throw new StubServer.Fail("验证已失效，请重新获取验证码");
			s.find("users", "phone", c.param("phone")).put("password", c.param("newPassword"));
			s.table("smsCodes").remove(sms);
			return null;
		});
		s.post("/api/user/password", c -> {
			JSONObject u = c.me();
			if (!u.getString("password").equals(c.param("oldPassword")))
				throw new StubServer.Fail("原密码错误");
			u.put("password", c.param("newPassword"));
			return null;
		});
		s.get("/place/v2/search", c -> {
			// Only query is read, while Baidu's Place API also requires ak and a region; this stub
			// neither checks them nor uses the region to narrow the seeded communities.
			String q = c.param("query");
			JSONArray results = new JSONArray();
			for (Object o : s.table("communities")) {
				JSONObject p = (JSONObject) o;
				if (q != null && p.getString("name").contains(q))
					results.add(p);
			}
			JSONObject out = new JSONObject();
			out.put("status", 0);
			out.put("message", "ok");
			out.put("total", results.size());
			out.put("results", results);
			return new StubServer.Raw(out);
		});
	}

	/** The kept SMS code of that phone, refused when it is not the one given. */
	private static JSONObject smsCode(StubServer s, String phone, String code) {
		JSONObject sms = s.find("smsCodes", "phone", phone);
		if (sms == null || !sms.getString("code").equals(code))
			throw new StubServer.Fail("验证码错误");
		return sms;
	}
}
