package stubserver;

/**
 * The tweet endpoints of the stub server: the feeds (public, friends', special friends', a user's, a
 * topic's), the detail with comments and likers, likes, comments and replies, deleting, posting with
 * pictures (multipart), topics, reports; and a user's details.
 */
class TweetApi {

	static void register(StubServer s) {
		s.get("/api/user/key/{id}", c -> {
			com.alibaba.fastjson.JSONObject u = s.find("users", "userId", c.pathInt("id"));
			if (u == null)
				throw new StubServer.Fail("用户不存在");
			return AccountApi.visible(u);
		});
	}
}
