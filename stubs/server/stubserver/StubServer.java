/*
 * Stand-in for the community app's server, which can't be had here: a small working replacement on the
 * JDK's com.sun.net.httpserver, data kept in memory and seeded from stubs/server/seed.json; the pictures that
 * the seed names (/files/...) are the plain placeholder images beside it, one solid colour each. Each area of
 * the app registers its endpoints from its own class (see the list in the constructor). Replies use the
 * app's envelope {"code":0,"msg":"成功","data":...}; a failure is a non-zero code with the message to show.
 * The session is a cookie: no request of the app carries a user id.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StubServer {

	public interface Route {
		Object handle(Call call) throws Exception;
	}

	/** A refusal: the app shows msg. */
	public static class Fail extends RuntimeException {
		public final int code;

		public Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}

		public Fail(String msg) {
			this(1, msg);
		}
	}

	/** A reply sent as it is, without the envelope (the map search host's JSON). */
	public static class Raw {
		final Object json;

		public Raw(Object json) {
			this.json = json;
		}
	}

	private final HttpServer http;
	private final List<Object[]> routes = new ArrayList<Object[]>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** The stored data, table name to rows; seeded from seed.json. */
	public final JSONObject db;

	public StubServer(int port) throws Exception {
		db = JSON.parseObject(new String(Files.readAllBytes(seedFile().toPath()), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		for (File f : seedFile().getAbsoluteFile().getParentFile().listFiles((dir, name) -> name.endsWith(".jpg")))
			files.put(f.getName(), Files.readAllBytes(f.toPath()));
		get("/files/{name}", c -> new Raw(files.get(c.path("name"))));
		AccountApi.register(this);
		TweetApi.register(this);
		ChatApi.register(this);
		ServiceApi.register(this);
		SecondHandApi.register(this);
		CuserApi.register(this);
		BusinessApi.register(this);
		http.start();
	}

	private static File seedFile() {
		File f = new File("stubs/server/seed.json");
		return f.exists() ? f : new File(System.getProperty("community.seed", "seed.json"));
	}

	public static void main(String[] args) throws Exception {
		StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on " + s.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public void get(String pattern, Route r) {
		routes.add(new Object[] { "GET", pattern.split("/"), r });
	}

	public void post(String pattern, Route r) {
		routes.add(new Object[] { "POST", pattern.split("/"), r });
	}

	/** The rows of a table, created empty when the seed has none. */
	public JSONArray table(String name) {
		JSONArray t = db.getJSONArray(name);
		if (t == null) {
			t = new JSONArray();
			db.put(name, t);
		}
		return t;
	}

	/** The row whose field key equals value, or null. */
	public JSONObject find(String table, String key, Object value) {
		for (Object o : table(table)) {
			JSONObject row = (JSONObject) o;
			if (String.valueOf(row.get(key)).equals(String.valueOf(value)))
				return row;
		}
		return null;
	}

	/** Adds a row under a new id in the field idKey, one more than the largest. */
	public JSONObject insert(String table, String idKey, JSONObject row) {
		int max = 0;
		for (Object o : table(table))
			max = Math.max(max, ((JSONObject) o).getIntValue(idKey));
		row.put(idKey, max + 1);
		table(table).add(row);
		return row;
	}

	/** Keeps an uploaded file and gives the URL that serves it back. */
	public String keepFile(byte[] bytes) {
		String name = UUID.randomUUID().toString().replace("-", "") + ".jpg";
		files.put(name, bytes);
		return url() + "/files/" + name;
	}

	/** One newest-first page of rows below the cursor lastId (by the field idKey). */
	public static JSONArray page(List<JSONObject> rows, String idKey, int lastId, int size) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(rows);
		sorted.sort((a, b) -> b.getIntValue(idKey) - a.getIntValue(idKey));
		JSONArray out = new JSONArray();
		for (JSONObject r : sorted)
			if (r.getIntValue(idKey) < lastId && out.size() < size)
				out.add(r);
		return out;
	}

	/** One request. */
	public class Call {
		public final String method;
		final Map<String, String> vars = new HashMap<String, String>();
		final Map<String, String> params = new HashMap<String, String>();
		final Map<String, List<byte[]>> uploads = new HashMap<String, List<byte[]>>();
		String sid;

		Call(String method) {
			this.method = method;
		}

		public String path(String name) {
			return vars.get(name);
		}

		public int pathInt(String name) {
			return Integer.parseInt(vars.get(name));
		}

		/** A query or form parameter, or null. */
		public String param(String name) {
			return params.get(name);
		}

		public int intParam(String name, int dflt) {
			String v = params.get(name);
			return v == null || v.isEmpty() ? dflt : (int) Double.parseDouble(v);
		}

		/** The files posted under a multipart field, kept and given as URLs. */
		public List<String> files(String name) {
			List<String> urls = new ArrayList<String>();
			List<byte[]> l = uploads.get(name);
			if (l != null)
				for (byte[] b : l)
					urls.add(keepFile(b));
			return urls;
		}

		/** The logged-in user, or null. */
		public JSONObject user() {
			Integer id = sid == null ? null : sessions.get(sid);
			return id == null ? null : find("users", "userId", id);
		}

		/** The logged-in user; refuses when there is none. */
		public JSONObject me() {
			JSONObject u = user();
			if (u == null)
				throw new Fail(-1, "请先登录");
			return u;
		}

		public int myId() {
			return me().getIntValue("userId");
		}

		public void login(JSONObject user) {
			sid = UUID.randomUUID().toString();
			sessions.put(sid, user.getInteger("userId"));
		}

		public void logout() {
			sessions.remove(sid);
		}
	}

	private void serve(HttpExchange ex) {
		try {
			Call c = new Call(ex.getRequestMethod());
			String requestSid = cookie(ex);
			c.sid = requestSid;
			String q = ex.getRequestURI().getRawQuery();
			if (q != null)
				form(q, c.params);
			byte[] body = readAll(ex.getRequestBody());
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data"))
				multipart(body, type.substring(type.indexOf("boundary=") + 9), c);
			else if (body.length > 0)
				form(new String(body, StandardCharsets.UTF_8), c.params);
			Route r = match(c, ex.getRequestURI().getPath());
			Object out;
			if (r == null) {
				out = envelope(404, "没有这个接口", null);
			} else {
				try {
					Object data = r.handle(c);
					out = data instanceof Raw ? ((Raw) data).json : envelope(0, "成功", data);
				} catch (Fail f) {
					out = envelope(f.code, f.getMessage(), null);
				}
			}
			if (c.sid != null && !c.sid.equals(requestSid))
				ex.getResponseHeaders().add("Set-Cookie", "SID=" + c.sid + "; Path=/");
			byte[] bytes = out instanceof byte[] ? (byte[]) out
					: out == null ? new byte[0] : JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", out instanceof byte[] ? "image/jpeg" : "application/json; charset=utf-8");
			ex.sendResponseHeaders(out == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			OutputStream os = ex.getResponseBody();
			os.write(bytes);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static JSONObject envelope(int code, String msg, Object data) {
		JSONObject o = new JSONObject(true);
		o.put("code", code);
		o.put("msg", msg);
		o.put("data", data);
		return o;
	}

	private Route match(Call c, String path) {
		String[] segs = path.split("/");
		for (Object[] route : routes) {
			String[] pat = (String[]) route[1];
			if (!route[0].equals(c.method) || pat.length != segs.length)
				continue;
			Map<String, String> vars = new HashMap<String, String>();
			boolean ok = true;
			for (int i = 0; i < pat.length && ok; i++) {
				if (pat[i].startsWith("{"))
					vars.put(pat[i].substring(1, pat[i].length() - 1), segs[i]);
				else
					ok = pat[i].equals(segs[i]);
			}
			if (ok) {
				c.vars.putAll(vars);
				return (Route) route[2];
			}
		}
		return null;
	}

	private static String cookie(HttpExchange ex) {
		List<String> hs = ex.getRequestHeaders().get("Cookie");
		if (hs != null)
			for (String h : hs)
				for (String part : h.split(";"))
					if (part.trim().startsWith("SID="))
						return part.trim().substring(4);
		return null;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void form(String s, Map<String, String> into) throws Exception {
		for (String kv : s.split("&")) {
			if (kv.isEmpty())
				continue;
			int i = kv.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
			into.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String boundary, Call c) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			int n = headers.indexOf("name=\"");
			if (n < 0)
				continue;
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				List<byte[]> l = c.uploads.get(name);
				if (l == null)
					c.uploads.put(name, l = new ArrayList<byte[]>());
				l.add(bytes);
			} else {
				c.params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
