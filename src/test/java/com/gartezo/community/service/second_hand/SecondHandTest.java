package com.gartezo.community.service.second_hand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.gartezo.community.AppTest;
import com.gartezo.community.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SecondHandTest extends AppTest {

	/** Ticks a row of a report/type list and presses the confirm item. */
	private static void pick(android.app.Activity a, int listId, int row, int menuId) {
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getChildAt(row), row, row);
		shadowOf(a).clickMenuItem(menuId);
	}

	@Test
	public void reportIsStoredAndARefusedOneShowsTheMessage() throws Exception {
		login("zhangsan");
		final SecondHandReportActivity a = start(SecondHandReportActivity.class, new Intent().putExtra("handId", 2));
		pick(a, R.id.lv_report, 3, R.id.action_add_friend);
		await(() -> a.isFinishing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		assertEquals(33, server.find("secondHandReports", "handId", 2).getIntValue("type"));
		assertEquals(1, server.find("secondHandReports", "handId", 2).getIntValue("userId"));

		final SecondHandReportActivity b = start(SecondHandReportActivity.class, new Intent().putExtra("handId", 999));
		pick(b, R.id.lv_report, 0, R.id.action_add_friend);
		await(() -> "这件物品不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(b.isFinishing());
	}
}
