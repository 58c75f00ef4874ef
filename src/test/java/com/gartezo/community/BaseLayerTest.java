/*
 * Checks the network layer and its helpers directly, without screens. NetworkImpl.get hands both a
 * server refusal and a failed connection to the callback's parseJson with a code. JsonUtil reads
 * the data and msg of the server's JSON envelope, and BlankViewDisplay switches the blank view
 * between hidden, empty and failed.
 */
package com.gartezo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartezo.community.domain.Cuser;
import com.gartezo.community.network.NetworkImpl;
import com.gartezo.community.util.JsonUtil;
import com.gartezo.community.widget.BlankViewDisplay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class BaseLayerTest extends AppTest {

	/**
	 * Keeps the code and body of the last reply; code stays null until one arrives, which is what
	 * the awaits poll.
	 */
	static class Reply implements NetworkImpl.Callback {
		Integer code;
		JSONObject json;

		@Override
		public void parseJson(int code, JSONObject response, String tag, int pos, Object data) {
			this.code = code;
			this.json = response;
		}

		@Override
		public boolean isAlive() {
			return true;
		}
	}

	@Test
	public void refusalAndTransportFailureReachParseJsonWithNonZeroCode() throws Exception {
		final Reply refused = new Reply();
		// No login is made in this test; the reply is expected to reach parseJson with code -1 and
		// a msg that getErrorMsg reads from the body.
		NetworkImpl.get(RuntimeEnvironment.getApplication(), server.url() + "/api/logout", refused, "t");
		await(() -> refused.code != null);
		assertEquals(-1, (int) refused.code);
		assertEquals("请先登录", JsonUtil.getErrorMsg(refused.json));

		final Reply failed = new Reply();
		// Port 1 on the loopback address has no stub server behind it, so the connection fails and
		// parseJson gets NETWORK_ERROR instead of a body code.
		NetworkImpl.get(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/api/x", failed, "t");
		await(() -> failed.code != null);
		assertEquals(NetworkImpl.NETWORK_ERROR, (int) failed.code);
	}

	@Test
	public void jsonUtilReadsDataAndMsg() throws Exception {
		JSONObject list = new JSONObject("{\"code\":0,\"msg\":\"成功\",\"data\":[{\"userId\":7,\"userName\":\"a\"}]}");
		List<Cuser> users = JsonUtil.parseArray(list, Cuser.class);
		assertEquals(Integer.valueOf(7), users.get(0).getUserId());
		assertEquals("a", JsonUtil.parseObject(new JSONObject("{\"data\":{\"userName\":\"a\"}}"), Cuser.class).getUserName());
		// A failed envelope without data yields an empty list, not null, while getErrorMsg still
		// reads its msg.
		assertTrue(JsonUtil.parseArray(new JSONObject("{\"code\":3,\"msg\":\"不行\"}"), Cuser.class).isEmpty());
		assertEquals("不行", JsonUtil.getErrorMsg(new JSONObject("{\"code\":3,\"msg\":\"不行\"}")));
	}

	@Test
	public void blankViewHasThreeStates() {
		RelativeLayout blank = (RelativeLayout) View.inflate(RuntimeEnvironment.getApplication(), R.layout.blank_view, null);
		final boolean[] retried = { false };
		View.OnClickListener retry = v -> retried[0] = true;
		// The first argument is the count shown: 3 hides the blank view and 0 shows it. The
		// boolean picks the empty or the failed text, and only the failed state calls the retry
		// listener on a click.
		BlankViewDisplay.setBlank(3, this, true, blank, retry);
		assertEquals(View.GONE, blank.getVisibility());
		BlankViewDisplay.setBlank(0, this, true, blank, retry);
		assertEquals(View.VISIBLE, blank.getVisibility());
		assertEquals("暂无数据", ((TextView) blank.findViewById(R.id.blankText)).getText().toString());
		blank.performClick();
		assertTrue(!retried[0]);
		BlankViewDisplay.setBlank(0, this, false, blank, retry);
		assertEquals("加载失败，点击重试", ((TextView) blank.findViewById(R.id.blankText)).getText().toString());
		blank.performClick();
		assertTrue(retried[0]);
	}
}
