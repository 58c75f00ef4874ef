/*
 * End-to-end tests of the shopping screens against the stub server: the nearby-shops tab pages and
 * filters its list, and the map places markers around a fixed position. Store screens list goods,
 * call and toggle favourites, product options land in the local cart database, and checkout
 * creates an address and an order. Each test logs in as a seeded user, builds activities, and
 * follows the intents they start through next. It waits for server replies with await and compares
 * visible texts or server tables. Rows a test adds to the shared server tables are removed before
 * it ends, so later tests see the seeded data.
 */
package com.gartezo.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.gartezo.community.business.AddAdrActivity;
import com.gartezo.community.business.BaiduMapActivity;
import com.gartezo.community.business.BusinessListFragment;
import com.gartezo.community.business.CartActivity;
import com.gartezo.community.business.ClotheDetailActivity;
import com.gartezo.community.business.ClotheStoreActivity;
import com.gartezo.community.business.ConfirmActivity;
import com.gartezo.community.business.FoodActivity;
import com.gartezo.community.business.FoodDetailActivity;
import com.gartezo.community.business.OptionActivity;
import com.gartezo.community.business.OtherStoreActivity;
import com.gartezo.community.business.SelectAddressActivity;
import com.gartezo.community.business.SuccessActivity;
import com.gartezo.community.cuser.MyOrderDetailActivity;
import com.gartezo.community.domain.Cart;
import com.gartezo.community.domain.HyPrdPrdMVo;
import com.gartezo.community.domain.StoreInfo;
import com.gartezo.community.util.DateBaseDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

public class BusinessTest extends AppTest {

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Lets the screen lay out again. */
	private static void settle() {
		// Advances the main looper's clock by 100 ms and runs everything due in that time, such as
		// layout passes and posted runnables.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void touch(View v, int action) {
		// One event at coordinates (0, 0) with zero times; only the action differs, so a DOWN
		// followed by an UP makes a tap at the corner.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	/** The picture that a store screen's favourite button shows. */
	private static int likeIcon(Activity a) {
		// Settling first lets the action bar menu be built and laid out before the item is looked
		// up in the decor view.
		settle();
		TextView like = (TextView) a.getWindow().getDecorView().findViewById(R.id.action_like);
		// Index 0 is the left drawable; Robolectric reports the resource id it was created from,
		// so callers compare it with R.drawable values.
		return shadowOf(like.getCompoundDrawables()[0]).getCreatedFromResId();
	}

	@Test
	public void nearbyShopsTabPagesFiltersRefreshesAndOpensStore() throws Exception {
		login("zhangsan");
		TabMainActivity home = start(TabMainActivity.class, null);
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tabs);
		// Clicks the tab whose text is 商圈; every child of the tab bar is taken to be a TextView.
		for (int i = 0; i < tabs.getChildCount(); i++)
			if ("商圈".equals(((TextView) tabs.getChildAt(i)).getText().toString()))
				tabs.getChildAt(i).performClick();
		settle();
		ListView lv = list(home, R.id.lv_business);
		// The first page holds 15 shops.
		await(() -> lv.getAdapter().getCount() == 15);
		assertTrue(texts(lv.getChildAt(0)).startsWith("潮流服饰\n当季新款男女装\n距离：1"));
		// the last row drawn asks for the next page: the two other shops within 2 km
		lv.setSelection(14);
		// The list keeps the first 15 rows and grows to 17.
		await(() -> lv.getAdapter().getCount() == 17);
		shadowOf(home).clickMenuItem(R.id.food);
		// Picking the food category replaces the list with that category's two shops rather than
		// appending to it.
		await(() -> lv.getAdapter().getCount() == 2);
		// The food filter's rows carry cateFlag 20; the later await relies on the same value.
		assertEquals(20, ((StoreInfo) lv.getAdapter().getItem(1)).getCateFlag());
		// No view is passed here, only position 1 and id 1.
		lv.performItemClick(null, 1, 1);
		Intent food = next(home);
		assertEquals(FoodActivity.class.getName(), food.getComponent().getClassName());
		FoodActivity store = start(FoodActivity.class, food);
		// The title is set once the store's details have come back from the server.
		await(() -> "早点铺".equals(store.getActionBar().getTitle()));
		// a pick starts its category from the first page: 全部 pages on to all 17 again
		shadowOf(home).clickMenuItem(R.id.all);
		await(() -> lv.getAdapter().getCount() == 15);
		lv.setSelection(14);
		await(() -> lv.getAdapter().getCount() == 17);
		shadowOf(home).clickMenuItem(R.id.map);
		// The map item starts BaiduMapActivity, checked through the intent it leaves.
		assertEquals(BaiduMapActivity.class.getName(), next(home).getComponent().getClassName());
		// pull to refresh, at the top of the list: a new fix, the first page of all shops again
		lv.setSelection(0);
		settle();
		// onRefresh is called directly on the fragment's static instance instead of through a
		// swipe gesture; the list falls back to the first 15 shops.
		BusinessListFragment.getInstance().onRefresh();
		await(() -> lv.getAdapter().getCount() == 15);
		// with 15 more food shops the food category fills a page, and its next page keeps to food
		for (int k = 0; k < 15; k++)
			server.insert("stores", "storeId", (JSONObject) server.find("stores", "storeId", 2).clone());
		shadowOf(home).clickMenuItem(R.id.food);
		// A food shop in the first row shows that the category list has replaced the all-shops
		// list.
		await(() -> ((StoreInfo) lv.getAdapter().getItem(0)).getCateFlag() == 20);
		lv.setSelection(14);
		// 2 seeded food shops plus 15 copies make 17: a first page of 15 and a second page of 2,
		// all food.
		await(() -> lv.getAdapter().getCount() == 17);
		// Removes the 15 entries from index 18 on, the copies just added, so later tests see the
		// seeded shops.
		server.table("stores").subList(18, 33).clear();
	}

	@Test
	public void mapShowsShopsFromTheSettingsPositionAndOpensTappedShop() throws Exception {
		// A fixed position comes from the settings property; it is cleared in finally so it does
		// not reach other tests.
		System.setProperty("community.location", "30.506,114.305");
		try {
			login("zhangsan");
			ActivityController<BaiduMapActivity> c = Robolectric.buildActivity(BaiduMapActivity.class).setup();
			BaiduMapActivity a = c.get();
			MapView map = (MapView) a.findViewById(R.id.bmapView);
			// the own marker and one for each of the 17 shops within 2 km
			await(() -> map.getChildCount() == 18);
			// The map is centred on the property's latitude.
			assertEquals(30.506, map.getMap().getMapStatus().target.latitude, 1e-9);
			a.findViewById(R.id.ib_mapcategory).performClick();
			// The category list appears in a popup window, found as Robolectric's latest one. Item
			// 1 leaves the own marker plus two shops, 3 children.
			ListView categories = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			categories.performItemClick(null, 1, 1);
			await(() -> map.getChildCount() == 3);
			// the compass turns the map back north, my position centres it again
			map.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder(map.getMap().getMapStatus()).rotate(40).build()));
			a.findViewById(R.id.ib_compass).performClick();
			assertEquals(0, map.getMap().getMapStatus().rotate, 0);
			// Moving the target to (0, 0) first makes the re-centring on longitude 114.305
			// observable.
			map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(0, 0)));
			a.findViewById(R.id.ib_myposition).performClick();
			assertEquals(114.305, map.getMap().getMapStatus().target.longitude, 1e-9);
			View shop = null, me = null;
			for (int i = 0; i < map.getChildCount(); i++) {
				// Each marker view carries its Marker as the tag. The own marker has no extra
				// info, and a shop's marker holds its StoreInfo under "info"; store 11 is the one
				// picked.
				Marker m = (Marker) map.getChildAt(i).getTag();
				if (m.getExtraInfo() == null)
					me = map.getChildAt(i);
				else if (((StoreInfo) m.getExtraInfo().get("info")).getStoreId() == 11)
					shop = map.getChildAt(i);
			}
			// the own marker is no shop: no panel
			me.performClick();
			View panel = a.findViewById(R.id.layer);
			assertFalse(panel.isShown());
			shop.performClick();
			assertTrue(panel.isShown());
			// The panel shows only the shop's name and address.
			assertEquals("鞋履专门店\n幸福路110号\n", texts(panel));
			// The panel reacts to raw touch events: a DOWN then an UP opens the shop's screen.
			touch(panel, MotionEvent.ACTION_DOWN);
			touch(panel, MotionEvent.ACTION_UP);
			Intent store = next(a);
			assertEquals(ClotheStoreActivity.class.getName(), store.getComponent().getClassName());
			ClotheStoreActivity clothes = start(ClotheStoreActivity.class, store);
			await(() -> "鞋履专门店".equals(clothes.getActionBar().getTitle()));
			// An UP on the map itself hides the panel again.
			touch(map, MotionEvent.ACTION_UP);
			assertFalse(panel.isShown());
			// a turned screen gets its one map back
			c.recreate();
			// After recreate the frame holds exactly one child, so the map is not added a second
			// time.
			assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.framelayout)).getChildCount());
		} finally {
			System.clearProperty("community.location");
		}
	}

	@Test
	public void storeScreensListGoodsCallAndKeepFavourites() throws Exception {
		// The user id is kept to check whose favourites the server records.
		int me = login("lisi").getUserId();
		// Here the store id travels as a String extra; the food and other stores below get an int.
		Intent i = new Intent().putExtra("id", "1");
		ActivityController<ClotheStoreActivity> shown = Robolectric.buildActivity(ClotheStoreActivity.class, i).setup();
		ClotheStoreActivity clothes = shown.get();
		await(() -> "潮流服饰".equals(clothes.getActionBar().getTitle()));
		ViewGroup grid = (ViewGroup) clothes.findViewById(R.id.gv_clothes);
		// The first grid cell shows the item's name and price.
		assertEquals("连衣裙\n￥199\n", texts(grid.getChildAt(0)));
		((android.widget.GridView) grid).performItemClick(null, 1, 1);
		// Opening the second item passes clothesId 2 as an int extra.
		assertEquals(2, next(clothes).getIntExtra("clothesId", 0));
		shadowOf(clothes).clickMenuItem(R.id.action_call);
		// Calling starts an intent whose data is a tel: URI holding the store's number.
		assertEquals("tel:13900000001", next(clothes).getData().toString());
		shadowOf(clothes).clickMenuItem(R.id.action_like);
		// The toast comes only after the server's reply, hence the await.
		await(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(me, server.find("favorites", "storeId", 1).getIntValue("userId"));
		// back on the screen, its button still shows the favourite
		shown.pause().resume();
		assertEquals(R.drawable.product_like, likeIcon(clothes));
		// A second press removes the server row again.
		shadowOf(clothes).clickMenuItem(R.id.action_like);
		await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(server.find("favorites", "storeId", 1));

		// the food shop gets its id as a number, as the list and the map put it; a favourite shows so
		JSONObject liked = server.insert("favorites", "favoriteId", new JSONObject().fluentPut("userId", me).fluentPut("storeId", 2));
		FoodActivity food = start(FoodActivity.class, new Intent().putExtra("id", 2));
		await(() -> "好味餐厅".equals(food.getActionBar().getTitle()));
		assertEquals(R.drawable.product_like, likeIcon(food));
		// Removed at once so the rest of the test and later tests start without it.
		server.table("favorites").remove(liked);
		ListView side = list(food, R.id.lv_side), foods = list(food, R.id.lv_foods);
		// Two side categories and two dishes load for store 2.
		assertEquals(2, side.getAdapter().getCount());
		assertEquals(2, foods.getAdapter().getCount());
		side.performItemClick(null, 1, 1);
		settle();
		// Choosing side item 1 brings 米饭 to the first visible row of the dish list.
		assertEquals("米饭\n￥2元/份\n", texts(foods.getChildAt(0)));
		foods.performItemClick(foods.getChildAt(0), 0, 0);
		FoodDetailActivity dish = start(FoodDetailActivity.class, next(food));
		// The detail screen shows the same name and price line as the row.
		assertTrue(texts(dish.getWindow().getDecorView()).contains("米饭\n￥2元/份\n"));

		OtherStoreActivity other = start(OtherStoreActivity.class, new Intent().putExtra("id", 3));
		await(() -> texts(other.getWindow().getDecorView()).contains("便民洗衣\n干洗、熨烫、改衣\n"));
		shadowOf(other).clickMenuItem(R.id.action_like);
		// The like is awaited through the server row itself rather than through a toast.
		await(() -> server.find("favorites", "storeId", 3) != null);
		assertEquals(me, server.find("favorites", "storeId", 3).getIntValue("userId"));
		// opened again, the favourite shows; a shop that fails to load calls and keeps nothing
		OtherStoreActivity again = start(OtherStoreActivity.class, new Intent().putExtra("id", 3));
		await(() -> texts(again.getWindow().getDecorView()).contains("便民洗衣\n"));
		assertEquals(R.drawable.product_like, likeIcon(again));
		server.table("favorites").remove(server.find("favorites", "storeId", 3));
		// Store 99 does not exist on the server, so the screen shows an error toast.
		OtherStoreActivity none = start(OtherStoreActivity.class, new Intent().putExtra("id", 99));
		await(() -> "商家不存在".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(none).clickMenuItem(R.id.action_call);
		// With nothing loaded, both the call and the like items are expected to do nothing.
		shadowOf(none).clickMenuItem(R.id.action_like);
		// no call: the newest start is still the login's
		assertEquals(TabMainActivity.class.getName(), next(none).getComponent().getClassName());
	}

	@Test
	public void productGoesThroughOptionsIntoTheCart() throws Exception {
		login("lisi");
		// a product that did not load has nothing to pick: no options screen
		ClotheDetailActivity none = start(ClotheDetailActivity.class, new Intent().putExtra("clothesId", 99));
		await(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
		none.findViewById(R.id.bt_join_cart).performClick();
		assertEquals(TabMainActivity.class.getName(), next(none).getComponent().getClassName());
		// Products 1 and 2 share a shop; product 4 is the shoes of another shop.
		for (int id : new int[] { 1, 2, 4 }) {
			ClotheDetailActivity detail = start(ClotheDetailActivity.class, new Intent().putExtra("clothesId", id));
			await(() -> ((TextView) detail.findViewById(R.id.tv_clothename)).length() > 0);
			detail.findViewById(R.id.bt_join_cart).performClick();
			OptionActivity option = start(OptionActivity.class, next(detail));
			if (id < 4) {
				// tv2 picks the second size and plus raises the count from 1 to 2, so the shirt
				// goes in as M × 2 and the jeans as 30 × 2.
				option.findViewById(R.id.tv2).performClick();
				option.findViewById(R.id.list_item_plus).performClick();
			} else {
				// the shoes, of another shop: the first size kept, an empty slot picks nothing, an emptied count is 0
				option.findViewById(R.id.tv5).performClick();
				((EditText) option.findViewById(R.id.et_option_num)).setText("");
			}
			// Confirming finishes the options screen and writes the pick to the local database.
			option.findViewById(R.id.bt_pop_sure).performClick();
			assertTrue(option.isFinishing());
			if (id == 1) {
				// For the shirt, the product popup on the detail screen lists its name, price and
				// the sizes S, M, L.
				assertEquals("加入购物车\n立即购买\n纯棉T恤\n39\nS\nM\nL\n", texts(detail.findViewById(R.id.rlt_pop)));
				shadowOf(detail).clickMenuItem(R.id.action_join_cart);
				assertEquals(CartActivity.class.getName(), next(detail).getComponent().getClassName());
			}
		}
		// Reads the local table clothe directly: the jeans were stored with spec 30.
		Cursor c = new DateBaseDAO(RuntimeEnvironment.getApplication()).query("clothe", null, "prdmname=?",
				new String[] { "牛仔裤" }, null, null, null);
		assertTrue(c.moveToFirst());
		assertEquals("30", c.getString(c.getColumnIndex("prdspec")));

		CartActivity cart = start(CartActivity.class, null);
		// Row 0 is the first shop, with its goods inside the layout view.
		ViewGroup row = (ViewGroup) list(cart, R.id.lv_cart).getChildAt(0);
		ViewGroup goods = (ViewGroup) row.findViewById(R.id.layout);
		assertTrue(texts(row).startsWith("潮流服饰\n纯棉T恤\nM\n39\n2\n牛仔裤\n30\n129\n2\n"));
		// each box follows its own item
		goods.getChildAt(0).findViewById(R.id.ib_list_select_goods).performClick();
		goods.getChildAt(1).findViewById(R.id.ib_list_select_goods).performClick();
		goods.getChildAt(1).findViewById(R.id.list_item_subtraction).performClick();
		settle();
		// The list redraws its rows after a change, so the row and its goods are fetched again
		// after settling.
		row = (ViewGroup) list(cart, R.id.lv_cart).getChildAt(0);
		goods = (ViewGroup) row.findViewById(R.id.layout);
		assertTrue(goods.getChildAt(1).findViewById(R.id.ib_list_select_goods).isSelected());
		assertEquals("207.0", ((TextView) row.findViewById(R.id.list_item_sum)).getText().toString());
		// Unchecking the shirt leaves only the jeans: 129 × 1 = 129.
		goods.getChildAt(0).findViewById(R.id.ib_list_select_goods).performClick();
		settle();
		row = (ViewGroup) list(cart, R.id.lv_cart).getChildAt(0);
		assertEquals("129.0", ((TextView) row.findViewById(R.id.list_item_sum)).getText().toString());
		// the shop's box checks all its goods
		row.findViewById(R.id.ib_list_select_shop).performClick();
		settle();
		row = (ViewGroup) list(cart, R.id.lv_cart).getChildAt(0);
		assertEquals("207.0", ((TextView) row.findViewById(R.id.list_item_sum)).getText().toString());
		row.findViewById(R.id.list_item_confirm).performClick();
		assertEquals(ConfirmActivity.class.getName(), next(cart).getComponent().getClassName());
		ListView lv = list(cart, R.id.lv_cart);
		ViewGroup shoes = (ViewGroup) lv.getChildAt(1);
		// The second row holds the shoes: size 39, price 299, and count 0 after the emptied field.
		assertTrue(texts(shoes).startsWith("鞋履专门店\n跑步鞋\n39\n299\n0\n"));
		// the other shop's box checks its own goods
		shoes.findViewById(R.id.ib_list_select_shop).performClick();
		settle();
		assertTrue(lv.getChildAt(1).findViewById(R.id.ib_list_select_shop).isSelected());
		// a row drawn again for a shop with more or fewer goods holds that shop's goods
		assertEquals(2, ((ViewGroup) lv.getAdapter().getView(0, lv.getChildAt(1), lv).findViewById(R.id.layout)).getChildCount());
		assertEquals(1, ((ViewGroup) lv.getAdapter().getView(1, lv.getChildAt(0), lv).findViewById(R.id.layout)).getChildCount());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void cartRowShowsTheGoodBesideItsCountOnANarrowScreen() throws Exception {
		login("lisi");
		ClotheDetailActivity detail = start(ClotheDetailActivity.class, new Intent().putExtra("clothesId", 2));
		await(() -> ((TextView) detail.findViewById(R.id.tv_clothename)).length() > 0);
		detail.findViewById(R.id.bt_join_cart).performClick();
		// Confirms without touching the options.
		start(OptionActivity.class, next(detail)).findViewById(R.id.bt_pop_sure).performClick();
		CartActivity cart = start(CartActivity.class, null);
		shot(cart, "cart.png");
		View name = list(cart, R.id.lv_cart).getChildAt(0).findViewById(R.id.list_item_goodsname);
		// The goods name must be shown and must have a nonzero width on the narrow screen.
		assertTrue(name.isShown() && name.getWidth() > 0);
	}

	@Test
	public void orderWithANewAddressEndsInItsDetail() throws Exception {
		login("wangwu");
		// The cart is built by hand instead of through the options: the shirt at 39.5 × 2 = 79 is
		// checked, the jeans at 129 × 3 are not, and the total is 79.
		HyPrdPrdMVo shirt = new HyPrdPrdMVo();
		shirt.setPrdMId(1);
		shirt.setPrdMName("纯棉T恤");
		shirt.setPrdMPrice("39.5");
		shirt.setCount(2);
		shirt.setSpecVo("M");
		shirt.setIsClotheCheck(true);
		HyPrdPrdMVo jeans = new HyPrdPrdMVo();
		jeans.setPrdMId(2);
		jeans.setPrdMName("牛仔裤");
		jeans.setPrdMPrice("129");
		jeans.setCount(3);
		jeans.setIsClotheCheck(false);
		Cart cart = new Cart();
		cart.setStoreId(1);
		cart.setStoreName("潮流服饰");
		cart.setTotal_price(79f);
		cart.setmHyPrdPrdMVos(Arrays.asList(shirt, jeans));
		// The cart travels in the intent under "cart", and the sum shown is its total_price.
		ConfirmActivity confirm = start(ConfirmActivity.class, new Intent().putExtra("cart", cart));
		assertEquals("79.0", ((TextView) confirm.findViewById(R.id.tv_confirm_sum)).getText().toString());
		// a back from the picker leaves the placeholder alone, and the order is refused without an address
		confirm.findViewById(R.id.ib_confirm_addadr).performClick();
		Intent open = next(confirm);
		SelectAddressActivity backed = start(SelectAddressActivity.class, open);
		backed.onBackPressed();
		// The picker's result is handed back by hand, as the system would deliver it to
		// onActivityResult.
		shadowOf(confirm).receiveResult(open, shadowOf(backed).getResultCode(), shadowOf(backed).getResultIntent());
		assertEquals("请选择收货地址", ((TextView) confirm.findViewById(R.id.address)).getText().toString());
		confirm.findViewById(R.id.bt_confirm).performClick();
		await(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
		// no success screen: the newest start is still the login's
		assertEquals(TabMainActivity.class.getName(), shadowOf(confirm).peekNextStartedActivity().getComponent().getClassName());
		// No order exists for user id 3, the id by which this test later reads wangwu's order and
		// address.
		assertNull(server.find("orders", "userId", 3));
		confirm.findViewById(R.id.ib_confirm_addadr).performClick();
		Intent pick = next(confirm);
		ActivityController<SelectAddressActivity> picker = Robolectric.buildActivity(SelectAddressActivity.class, pick).setup();
		SelectAddressActivity select = picker.get();
		// action_more opens the add-address screen; the picker is paused and stopped as it would
		// be when covered.
		shadowOf(select).clickMenuItem(R.id.action_more);
		picker.pause().stop();
		AddAdrActivity add = start(AddAdrActivity.class, next(select));
		((EditText) add.findViewById(R.id.et_addadr_recipient)).setText("王五");
		((EditText) add.findViewById(R.id.et_addadr_tel)).setText("13800000003");
		((EditText) add.findViewById(R.id.et_addadr_adr)).setText("湖北省武汉市");
		((EditText) add.findViewById(R.id.et_addadr_detail)).setText("幸福路8号");
		// Saving sends the address, and the screen finishes once the server accepts it.
		shadowOf(add).clickMenuItem(R.id.action_finish);
		await(() -> add.isFinishing());
		assertEquals("地址创建成功！", ShadowToast.getTextOfLatestToast());

		// back from adding, the picker lists the new address
		picker.restart().start().resume();
		ListView addresses = list(select, R.id.lv_select_address);
		// Calling settle inside the condition lets the list lay out its rows on each round.
		await(() -> { settle(); return addresses.getChildCount() == 1; });
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		// The chosen address comes back as the picker's result and fills the address line as area,
		// detail, name and phone.
		shadowOf(confirm).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals("湖北省武汉市 幸福路8号 王五 13800000003",
				((TextView) confirm.findViewById(R.id.address)).getText().toString());
		confirm.findViewById(R.id.bt_confirm).performClick();
		// The success screen's start is only peeked, so next can still take it below.
		await(() -> shadowOf(confirm).peekNextStartedActivity().getComponent().getClassName()
				.equals(SuccessActivity.class.getName()));
		JSONObject order = server.find("orders", "userId", 3);
		// amounts in cents, a price with its fraction
		assertEquals(7900, order.getIntValue("orderAmount"));
		assertEquals(3950, order.getJSONArray("prdMs").getJSONObject(0).getIntValue("prdPrice"));
		// only the checked goods that the screen lists go with the order
		assertEquals(1, order.getJSONArray("prdMs").size());
		// The address travels with the order, with the recipient under memberName.
		assertEquals("王五", order.getJSONObject("address").getString("memberName"));

		SuccessActivity success = start(SuccessActivity.class, next(confirm));
		// The success screen repeats the recipient, phone, address and total.
		assertEquals("收货人：王五 13800000003\n收货地址：湖北省武汉市 幸福路8号\n79.0\n查看订单\n返回首页\n",
				texts(success.findViewById(android.R.id.content)));
		success.findViewById(R.id.tv_success_back).performClick();
		assertEquals(TabMainActivity.class.getName(), next(success).getComponent().getClassName());
		success.findViewById(R.id.tv_success_check).performClick();
		// Checking the order opens its detail screen.
		MyOrderDetailActivity detail = start(MyOrderDetailActivity.class, next(success));
		await(() -> texts(detail.findViewById(android.R.id.content)).startsWith("收货人：王五\n13800000003\n"));
		settle();
		// The detail lists the shop, name, size, unit price 39.5, quantity X2 and the total 79.
		assertTrue(texts(detail.findViewById(android.R.id.content)).contains("潮流服饰\n纯棉T恤\nM\n39.5\nX2\n0\n79\n"));
		// Both rows this test created are removed for later tests.
		server.table("orders").remove(order);
		server.table("addresses").remove(server.find("addresses", "userId", 3));
	}

	@Test
	public void pickedAddressGivesTheNumberItsRowShows() throws Exception {
		int me = login("wangwu").getUserId();
		// Seeds an address whose number sits only in addressMobile.
		JSONObject mobileOnly = server.insert("addresses", "addressId", new JSONObject().fluentPut("userId", me)
				.fluentPut("memberName", "王五").fluentPut("areaInfo", "湖北省武汉市").fluentPut("addressMobile", "13800000003"));
		SelectAddressActivity select = start(SelectAddressActivity.class, null);
		ListView addresses = list(select, R.id.lv_select_address);
		await(() -> { settle(); return addresses.getChildCount() == 1; });
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		// The picked result's phone extra carries that same number.
		assertEquals("13800000003", shadowOf(select).getResultIntent().getStringExtra("phone"));
		server.table("addresses").remove(mobileOnly);
	}

	@Test
	public void addressWithoutRecipientIsRefusedBeforeSending() {
		// No login happens first, because the check runs before anything is sent.
		AddAdrActivity add = start(AddAdrActivity.class, null);
		((EditText) add.findViewById(R.id.et_addadr_tel)).setText("13800000003");
		((EditText) add.findViewById(R.id.et_addadr_adr)).setText("湖北省武汉市");
		((EditText) add.findViewById(R.id.et_addadr_detail)).setText("幸福路8号");
		// Comparing the table size before and after shows that nothing reached the server.
		int before = server.table("addresses").size();
		shadowOf(add).clickMenuItem(R.id.action_finish);
		// The toast is read without waiting, so the refusal comes straight from the screen's own
		// check.
		assertEquals("收件人不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(before, server.table("addresses").size());
	}
}
