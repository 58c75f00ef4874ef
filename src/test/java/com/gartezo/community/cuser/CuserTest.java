/*
 * Tests the user-centre screens reached from the home screen's menu, against the stub server. Each
 * test logs in a seeded user, gets the Intent a menu title starts through entry, starts that
 * screen with it and polls until server data shows. Tests that add rows to orders, favorites or
 * activities remove them in finally, and the community test puts zhangsan's community back, so the
 * seeded data stays as the other tests expect. The paging tests expect a list to ask for its next
 * page when its last loaded row is reached.
 */
package com.gartezo.community.cuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartezo.community.AppTest;
import com.gartezo.community.MyApp;
import com.gartezo.community.R;
import com.gartezo.community.TabMainActivity;
import com.gartezo.community.baiduMap.LocationSearchActivity;
import com.gartezo.community.business.ClotheStoreActivity;
import com.gartezo.community.business.FoodActivity;
import com.gartezo.community.cuser.point.MyClubActivity;
import com.gartezo.community.cuser.point.PointActivity;
import com.gartezo.community.cuser.point.PointRecord;
import com.gartezo.community.cuser.point.PointRult;
import com.gartezo.community.service.service_activity.EventActivity;
import com.gartezo.community.service.shortRent.ShortRentDetailActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The user centre's screens, each reached from the home screen's menu, against the stub server. */
public class CuserTest extends AppTest {

	/** What the home screen's menu entry of this title starts. */
	static Intent entry(String title) {
		// Builds a fresh home screen, fills a RoboMenu through its own onCreateOptionsMenu,
		// selects the item whose title equals this one and returns the Intent that starts. A
		// missing title fails the test; fail throws, so the return after it only satisfies Java's
		// return rule.
		TabMainActivity home = start(TabMainActivity.class, null);
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++)
			if (menu.getItem(i).getTitle().equals(title)) {
				home.onOptionsItemSelected(menu.getItem(i));
				return next(home);
			}
		fail("no entry " + title);
		return null;
	}

	static String shown(Activity a) {
		// All texts under the window's decor view as one string; the assertions match substrings
		// of it.
		return texts(a.getWindow().getDecorView());
	}

	@Test
	public void pointsShowBalanceClubPagesHistoryAndRules() throws Exception {
		login("zhangsan");
		final PointActivity points = start(PointActivity.class, entry("我的积分"));
		final TextView balance = (TextView) points.findViewById(R.id.tv_point);
		// The balance is awaited as the text "22", the same total the history later shows as 22.0.
		await(() -> balance.getText().toString().equals("22"));
		points.findViewById(R.id.lv_my_club).performClick();
		assertEquals(MyClubActivity.class.getName(), next(points).getComponent().getClassName());
		points.findViewById(R.id.lv_point_rule).performClick();
		assertTrue(shown(start(PointRult.class, next(points))).contains("积分"));
		points.findViewById(R.id.lv_point_record).performClick();

		// the history: its rows and their sum
		final PointRecord record = start(PointRecord.class, next(points));
		// The history's sum is shown as a decimal, 22.0, and it matches the balance above.
		await(() -> ((TextView) record.findViewById(R.id.tv_point_history)).getText().toString().equals("22.0"));
		assertTrue(shown(record).contains("邀请好友"));
		assertTrue(shown(record).contains("+10"));

		// the club: 12 members, 10 a page; the footer (set up now) shows while more may come, goes at the end
		final MyClubActivity club = start(MyClubActivity.class, null);
		final ListView list = (ListView) club.findViewById(R.id.lv_point);
		// Each count holds one extra item besides the members: 10 + 1 after the first page, 12 + 1
		// after the second.
		await(() -> list.getAdapter().getCount() == 11);
		assertEquals(View.VISIBLE, club.findViewById(R.id.layoutFoot).getVisibility());
		list.getAdapter().getView(9, null, list); // drawn again before its page comes: asked for once
		// Selecting row 9, the last member of the first page, brings the second page. Awaiting
		// exactly 13 shows it was appended once, despite the redraw just before.
		list.setSelection(9);
		await(() -> list.getAdapter().getCount() == 13 && club.findViewById(R.id.layoutFoot).getVisibility() == View.GONE);
		list.setSelection(12);
		await(() -> shown(club).contains("小明"));
	}

	@Test
	public void cartDealAndBigIconShowTheirContent() throws Exception {
		login("lisi");
		// The cart screen is checked only for its heading text.
		assertTrue(shown(start(MyCartActivity.class, entry("我的购物车"))).contains("我的购物车"));
		Activity deal = start(CustomerDealActivity.class, entry("用户协议"));
		assertEquals("关于“邻见邻爱”", deal.getActionBar().getTitle());
		assertTrue(shown(deal).contains("欢迎使用"));
		// from a user's page: a tap on the avatar shows it big, a tap on that closes it
		final UserDetailActivity user = start(UserDetailActivity.class, new Intent().putExtra("userId", 1));
		await(() -> shown(user).contains("zhangsan"));
		// The avatar tap should start BigUserIconActivity, and that screen finishes itself on a
		// tap, starting nothing.
		user.findViewById(R.id.icon).performClick();
		Activity icon = start(BigUserIconActivity.class, next(user));
		icon.findViewById(R.id.icon).performClick();
		assertTrue(icon.isFinishing());
	}
	/**
	 * Sends a down event and then an up event at (0, 0), so the tap goes through the view's touch
	 * handling instead of calling its click listener directly.
	 */
	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void communityChangesThroughThePlaceSearch() throws Exception {
		login("zhangsan");
		final MyAreaActivity area = start(MyAreaActivity.class, entry("我的小区"));
		assertTrue(shown(area).contains("阳光花园"));
		// The property row is expected to give only a toast here, not a new screen.
		tap(area.findViewById(R.id.ll_property));
		assertEquals("物业暂未入住", ShadowToast.getTextOfLatestToast());

		tap(area.findViewById(R.id.ll_myarea));
		// The place search is started for a result, and the test hands the result back to the area
		// screen with receiveResult, using the same Intent.
		Intent pick = next(area);
		final Activity search = start(LocationSearchActivity.class, pick);
		((TextView) search.findViewById(R.id.editSearch)).setText("翠湖");
		search.findViewById(R.id.btnSearch).performClick();
		final ListView places = (ListView) search.findViewById(R.id.listView);
		// The search should find exactly one place, and clicking it sets the search screen's
		// result.
		await(() -> places.getCount() == 1);
		places.performItemClick(places.getChildAt(0), 0, 0);
		shadowOf(area).receiveResult(pick, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// The area screen should send the new place to the server and update MyApp.cuser; the user
		// row's poiUid is then poi2.
		await(() -> "翠湖小区".equals(MyApp.cuser.getPoiTitle()));
		assertEquals("修改小区成功", ShadowToast.getTextOfLatestToast());
		assertEquals("poi2", server.find("users", "userName", "zhangsan").getString("poiUid"));
		assertTrue(shown(area).contains("翠湖小区"));

		// its members now: wangwu and zhangsan; a tap opens the member's page
		tap(area.findViewById(R.id.ll_areamember));
		final AreaNumbersActivity members = start(AreaNumbersActivity.class, next(area));
		final ListView list = (ListView) members.findViewById(R.id.lv_areanumbers);
		await(() -> list.getAdapter() != null && shown(members).contains("wangwu"));
		assertTrue(shown(members).contains("zhangsan"));
		assertFalse(shown(members).contains("lisi"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent detail = next(members);
		assertEquals(UserDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The first member row is expected to be wangwu, user 3, and the id is passed as an int.
		assertEquals(3, detail.getIntExtra("userId", 0));
		// back to the seeded community for the other tests
		server.find("users", "userName", "zhangsan").fluentPut("poiUid", "poi1").put("poiTitle", "阳光花园");
	}
	@Test
	public void ordersPageNewestFirstAndOpenStoreAndDetail() throws Exception {
		login("zhangsan");
		// 12 orders as the shop screens place them (one or two products each)
		JSONArray mine = new JSONArray();
		for (int i = 1; i <= 12; i++) {
			JSONArray prds = new JSONArray();
			// k runs from 0 to i % 2, so odd orders get two products and even ones one. Order 12
			// has only "T恤12-0", and order 1 ends with "T恤1-1".
			for (int k = 0; k <= i % 2; k++)
				prds.add(new JSONObject().fluentPut("prdMId", 1).fluentPut("prdName", "T恤" + i + "-" + k)
						.fluentPut("specValue", "M").fluentPut("prdPrice", 1999).fluentPut("prdNum", 2));
			// orderState is 1 + i % 2, so order 12 gets 1, which its row shows as submitted. The
			// rows insert returns are kept in mine for the detail lookup and the removal in
			// finally.
			mine.add(server.insert("orders", "orderId", new JSONObject().fluentPut("userId", 1).fluentPut("storeId", 11)
					.fluentPut("storeName", "鞋履专门店").fluentPut("orderState", 1 + i % 2).fluentPut("prdMs", prds)
					.fluentPut("orderAmount", 3998).fluentPut("shippingFee", 0).fluentPut("orderSn", "sn" + i)
					.fluentPut("addTime", 1765000000000L).fluentPut("address", new JSONObject().fluentPut("memberName", "张三")
							.fluentPut("addressPhone", "13800000001").fluentPut("areaInfo", "武汉").fluentPut("addressInfo", "幸福路1号"))));
		}
		try {
			final MyOrderActivity orders = start(MyOrderActivity.class, entry("我的订单"));
			final ListView list = (ListView) orders.findViewById(R.id.listView);
			await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
			View first = list.getChildAt(0);
			// Newest first: order 12 heads the list, with price 1999 shown as 19.99 and quantity 2
			// as X2.
			assertTrue(texts(first).contains("鞋履专门店\n已提交\nT恤12-0\nM\n19.99\nX2"));
			// the next page adds the two oldest (paged by order id, earlier pages kept), asked for
			// once though the last row is drawn again before it comes
			list.getAdapter().getView(9, null, list);
			list.setSelection(9);
			await(() -> list.getAdapter().getCount() == 12);
			await(() -> {
				list.scrollListBy(200); // rows of one product and of two are recycled for each other
				// mNoMore is read straight from the activity; the loop keeps scrolling until order
				// 1's second product shows and paging has ended.
				return shown(orders).contains("T恤1-1") && orders.mNoMore;
			});
			assertEquals(12, list.getAdapter().getCount());

			// a pull to refresh starts over, and its spinner stops
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) orders.findViewById(R.id.swipeRefreshLayout);
			// setRefreshing(true) puts up the spinner a pull would show, and onRefresh is called
			// directly because no gesture is made.
			swipe.setRefreshing(true);
			orders.onRefresh();
			await(() -> !swipe.isRefreshing());
			// After starting over only the first page is loaded, so reaching row 9 must bring the
			// count back to 12.
			list.setSelection(9);
			await(() -> list.getAdapter().getCount() == 12);

			list.setSelection(0);
			await(() -> texts(list.getChildAt(0)).contains("T恤12-0"));
			// The store name in order 12's row opens that order's store, id 11, passed as a
			// String.
			list.getChildAt(0).findViewById(R.id.business_name).performClick();
			Intent store = next(orders);
			assertEquals(ClotheStoreActivity.class.getName(), store.getComponent().getClassName());
			assertEquals("11", store.getStringExtra("id"));
			((ViewGroup) list.getChildAt(0).findViewById(R.id.layout)).getChildAt(0).performClick();
			Intent detail = next(orders);
			assertEquals(MyOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(mine.getJSONObject(11).getIntValue("orderId"), detail.getIntExtra("orderId", 0));
			// placed at 14:05 with twelve products: the time, the amount and prices in yuan
			JSONObject last = mine.getJSONObject(11).fluentPut("addTime", new GregorianCalendar(2025, 11, 6, 14, 5).getTimeInMillis());
			// k from 2 to 12 adds eleven products to the existing one, twelve in all; the added
			// ones have no specValue or prdNum.
			for (int k = 2; k <= 12; k++)
				last.getJSONArray("prdMs").add(new JSONObject().fluentPut("prdMId", k).fluentPut("prdName", "T恤12-" + k).fluentPut("prdPrice", 1999));
			final Activity shown = start(MyOrderDetailActivity.class, detail);
			await(() -> shown(shown).contains("收货人：张三"));
			assertTrue(shown(shown).contains("sn12\n2025-12-06 14:05:00\n"));
			// The order amount of 3998 is shown in yuan as 39.98.
			assertEquals("39.98", ((TextView) shown.findViewById(R.id.money)).getText().toString());
			// a product row scrolled into a recycled view opens the product it shows
			final ListView prds = (ListView) shown.findViewById(R.id.lv_item);
			assertTrue(texts(prds.getChildAt(0)).contains("T恤12-0\nM\n19.99\n"));
			// The loop scrolls until position 11, the twelfth product, is the last one visible, so
			// the rows shown have gone through recycled views.
			await(() -> {
				prds.scrollListBy(100);
				return prds.getLastVisiblePosition() == 11;
			});
			prds.getChildAt(prds.getChildCount() - 1).performClick();
			// The last product added has prdMId 12, which the click should pass on as clothesId.
			assertEquals(12, next(shown).getIntExtra("clothesId", 0));
		} finally {
			server.table("orders").removeAll(mine);
		}
	}

	@Test
	public void favouritesOpenTheirStoreScreens() throws Exception {
		login("zhangsan");
		final MyCollectionActivity none = start(MyCollectionActivity.class, entry("我的收藏"));
		// With no favourites the screen shows the empty-state image. The test waits for its
		// drawable and then compares it by resource id.
		await(() -> ((ImageView) none.findViewById(R.id.iv_nocollection)).getDrawable() != null);
		assertEquals(R.drawable.nocollection,
				shadowOf(((ImageView) none.findViewById(R.id.iv_nocollection)).getDrawable()).getCreatedFromResId());

		JSONArray mine = new JSONArray();
		// Store 2 is expected to open FoodActivity and store 11 ClotheStoreActivity, each given
		// the id as a String.
		for (int id : new int[] { 2, 11 })
			mine.add(server.insert("favorites", "favoriteId", new JSONObject().fluentPut("userId", 1).fluentPut("storeId", id)));
		try {
			final MyCollectionActivity favs = start(MyCollectionActivity.class, null);
			final ListView list = (ListView) favs.findViewById(R.id.lv_mycollection);
			await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
			assertTrue(shown(favs).contains("好味餐厅\n家常湘菜，外卖到家\n"));
			// Row order is not assumed: the food row is found by its name, and the other row is 1
			// - food.
			int food = texts(list.getChildAt(0)).contains("好味餐厅") ? 0 : 1;
			list.performItemClick(list.getChildAt(food), food, 0);
			Intent open = next(favs);
			assertEquals(FoodActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("2", open.getStringExtra("id"));
			list.performItemClick(list.getChildAt(1 - food), 1 - food, 0);
			open = next(favs);
			assertEquals(ClotheStoreActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("11", open.getStringExtra("id"));
		} finally {
			server.table("favorites").removeAll(mine);
		}
	}

	@Test
	public void housesAreTheUsersRooms() throws Exception {
		login("lisi");
		final MyHouseActivity houses = start(MyHouseActivity.class, entry("我的房源"));
		// lisi's rooms should be listed and another owner's room left out. The opened room's owner
		// in the rooms table should be user 2.
		await(() -> shown(houses).contains("翠湖小区朝南单间"));
		assertTrue(shown(houses).contains("大学城床位"));
		assertFalse(shown(houses).contains("阳光花园整套两居"));
		ListView list = (ListView) houses.findViewById(R.id.lv_item);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent room = next(houses);
		assertEquals(ShortRentDetailActivity.class.getName(), room.getComponent().getClassName());
		assertEquals(2, server.find("rooms", "roomId", room.getIntExtra("roomId", 0)).getIntValue("roomOwnerId"));
	}

	@Test
	public void clubPagesAgainAfterAPullToRefresh() throws Exception {
		login("zhangsan");
		final MyClubActivity club = start(MyClubActivity.class, null);
		final ListView list = (ListView) club.findViewById(R.id.lv_point);
		// Same paging as in the points test: 11 counts after the first page, 13 after the second.
		await(() -> list.getAdapter().getCount() == 11);
		list.setSelection(9);
		await(() -> list.getAdapter().getCount() == 13 && club.findViewById(R.id.layoutFoot).getVisibility() == View.GONE);
		// the pull, at the top, shows the first page again; its last row brings the rest
		list.setSelection(0);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) club.findViewById(R.id.swipeRefreshLayout);
		swipe.setRefreshing(true);
		// The refresh is triggered directly after the spinner is set. The count must fall back to
		// 11 afterwards, showing the list was reset rather than appended to.
		club.onRefresh();
		await(() -> !swipe.isRefreshing());
		assertEquals(11, list.getAdapter().getCount());
		list.setSelection(9);
		await(() -> list.getAdapter().getCount() == 13);
	}

	@Test
	public void myEventsShowEachOnceAfterARefresh() throws Exception {
		login("wangwu");
		JSONArray mine = new JSONArray();
		// Two activities of user 3: the first is inserted now and the second only just before the
		// refresh, so the count should grow by exactly one.
		for (String title : new String[] { "茶话会", "义诊" })
			mine.add(new JSONObject().fluentPut("userId", 3).fluentPut("title", title).fluentPut("startDate", 1800000000000L)
					.fluentPut("endDate", 1800003600000L).fluentPut("entrants", new JSONArray()).fluentPut("largePictures",
							new JSONArray().fluentAdd(new JSONObject().fluentPut("url", server.url() + "/files/room1.jpg"))));
		server.insert("activities", "activityId", mine.getJSONObject(0));
		try {
			final EventActivity events = start(EventActivity.class, null);
			events.findViewById(R.id.published).performClick();
			await(() -> texts(events.findViewById(R.id.container)).contains("茶话会"));
			// The list lives in the fragment held in R.id.container, so its views are found
			// through the fragment's view.
			ActivityListFragment f = (ActivityListFragment) events.getFragmentManager().findFragmentById(R.id.container);
			ListView list = (ListView) f.getView().findViewById(R.id.listView);
			int n = list.getCount();
			server.insert("activities", "activityId", mine.getJSONObject(1));
			// the pull reaches the list, and its spinner stops
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) f.getView().findViewById(R.id.swipeRefreshLayout);
			swipe.setRefreshing(true);
			// The listener is read from SwipeRefreshLayout's private mListener field and called,
			// the same call a pull gesture would make.
			ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
			await(() -> texts(events.findViewById(R.id.container)).contains("义诊") && !swipe.isRefreshing());
			// Exactly one more row than before: a refresh that appended the old rows again would
			// fail here.
			assertEquals(n + 1, list.getCount());
		} finally {
			// Both activities are removed whether or not the test passed, so later tests see only
			// the seeded activities.
			server.table("activities").removeAll(mine);
		}
	}
}
