/*
 * Exercises the second-hand market. SecondHandActivity shows items by category in a ViewPager of
 * list fragments, UserSecondHandActivity shows one user's items, SecondHandReportActivity sends a
 * report, and SecondHandAddActivity posts an item whose price, category and photos come from
 * SecondHandPriceActivity, SecondHandTypeActivity and the photo picker. SecondHandDetailActivity
 * reloads its item from the server. Child screens are started from the intents their parents send,
 * and their own result codes and intents are fed back through receiveResult, so both sides of each
 * exchange run.
 */
package com.gartezo.community.service.second_hand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartezo.community.AppTest;
import com.gartezo.community.ImagePagerActivity;
import com.gartezo.community.R;
import com.gartezo.community.TabMainActivity;
import com.gartezo.community.domain.SecondHandVo;
import com.gartezo.community.photopick.ImageInfo;
import com.gartezo.community.photopick.PhotoPickActivity;
import com.gartezo.community.widget.EmojiconSpan;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Tests that add rows to the shared secondHands table or clear it restore it before they end,
 * because other tests count that table.
 */
public class SecondHandTest extends AppTest {

	/** Ticks a row of a report/type list and presses the confirm item. */
	private static void pick(Activity a, int listId, int row, int menuId) {
		// The row is clicked at its laid-out child index, so it must be on screen; the menu item
		// then sends or returns the ticked choice.
		ListView lv = (ListView) a.findViewById(listId);
		lv.performItemClick(lv.getChildAt(row), row, row);
		shadowOf(a).clickMenuItem(menuId);
	}

	private static SecondHandVo row(ListView lv, int i) {
		// Adapter items are SecondHandVo objects, so tests can check ids and names rather than row
		// text.
		return (SecondHandVo) lv.getAdapter().getItem(i);
	}

	/** The list of the pager's page i. */
	private static ListView page(SecondHandActivity a, int i) {
		// Each fragment carries a type argument equal to its page index times five, so page 1
		// holds type 5; only a fragment with a view has a list, and null means the page is not yet
		// built.
		for (Fragment f : a.getFragmentManager().getFragments())
			if (f.getArguments().getInt("type") == i * 5 && f.getView() != null)
				return (ListView) f.getView().findViewById(R.id.listView);
		return null;
	}

	/** Scrolls to the last row, so that binding it asks for the next page. */
	private static void scrollToEnd(ListView lv) throws Exception {
		// Selecting the last row and idling lays it out, which binds it and starts the request for
		// the next page.
		lv.setSelection(lv.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void clickMenu(Activity a, String title) {
		// Items are matched by their visible title; every item with that title is clicked.
		Menu menu = shadowOf(a).getOptionsMenu();
		for (int i = 0; i < menu.size(); i++)
			if (title.equals(menu.getItem(i).getTitle().toString()))
				shadowOf(a).clickMenuItem(menu.getItem(i).getItemId());
	}

	@Test
	public void browseByCategoryPagesNewestFirstAndPagesAgainAfterRefresh() throws Exception {
		login("zhangsan");
		// An extra item with ":smile:" as its content is added; as the newest it becomes the first
		// row, which is used to check emoji binding, and it is removed once paging is done.
		JSONObject smile = server.insert("secondHands", "handId", new JSONObject().fluentPut("userId", 2)
				.fluentPut("handClass", 55).fluentPut("handName", "笑脸").fluentPut("content", ":smile:").fluentPut("price", 100));
		SecondHandActivity a = start(SecondHandActivity.class, null);
		ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		// Twelve tabs: one for all items and eleven categories, with 数码产品 at index 1.
		assertEquals(12, tabs.getChildCount());
		assertEquals("数码产品", ((TextView) tabs.getChildAt(1)).getText().toString());
		// n is read after the insert, so it is the full count the unfiltered list should reach.
		final int n = server.table("secondHands").size();
		final ListView all = page(a, 0);
		await(() -> all.getCount() == 10);
		// The first page holds ten rows, newest first by falling handId.
		assertTrue(row(all, 0).getHandId() > row(all, 1).getHandId());
		scrollToEnd(all);
		// The next page brings in the rest, with the oldest item, 二手相机, last.
		await(() -> all.getCount() == n);
		assertEquals("二手相机", row(all, n - 1).getHandName());
		final SecondHandListFragment f = (SecondHandListFragment) a.getFragmentManager().getFragments().get(0);
		scrollToEnd(all);
		await(() -> f.mNoMore); // an empty page: the end
		all.setSelection(0);
		f.onRefresh(); // pull to refresh, at the top
		await(() -> all.getCount() == 10);
		// A row bound again has its description's emoji once.
		TextView described = (TextView) all.getChildAt(0).findViewById(R.id.product_describe);
		// Binding the row again must not stack spans: ":smile:" is 7 characters long and carries
		// exactly one EmojiconSpan.
		assertEquals(1, ((Spanned) described.getText()).getSpans(0, 7, EmojiconSpan.class).length);
		scrollToEnd(all);
		await(() -> all.getCount() == n);
		// A pull whose first page comes back empty empties the list.
		ArrayList<Object> kept = new ArrayList<Object>(server.table("secondHands"));
		// The table is emptied in place so the server answers with nothing; afterwards the kept
		// rows go back and the inserted emoji item is dropped.
		server.table("secondHands").clear();
		all.setSelection(0);
		f.onRefresh();
		await(() -> a.findViewById(R.id.blankLayout).isShown());
		assertEquals(0, all.getChildCount());
		server.table("secondHands").addAll(kept);
		server.table("secondHands").remove(smile);

		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) a.findViewById(R.id.pagerFragmentProgram)).getCurrentItem());
		final ListView digital = page(a, 1);
		// Tab 1 turns the pager to page 1, whose fragment lists the two items of type 5.
		await(() -> digital.getCount() == 2);
		assertEquals("平板电脑", row(digital, 0).getHandName());
		assertEquals("二手相机", row(digital, 1).getHandName());
	}

	@Test
	public void oneUsersItemsFromHomeAndByExtras() throws Exception {
		login("zhangsan");
		TabMainActivity home = start(TabMainActivity.class, null);
		// The home menu's 我的二手 item opens the signed-in user's own items; that user has none, so
		// the blank layout shows 暂无数据.
		clickMenu(home, "我的二手");
		UserSecondHandActivity mine = start(UserSecondHandActivity.class, next(home));
		assertEquals("zhangsan的二手", mine.getActionBar().getTitle().toString());
		final View blank = mine.findViewById(R.id.blankLayout);
		await(() -> blank.getVisibility() == View.VISIBLE);
		assertTrue(texts(blank).contains("暂无数据"));

		// Given PARAM_ID 3 and PARAM_NAME, the screen lists that user's four items.
		UserSecondHandActivity his = start(UserSecondHandActivity.class, new Intent()
				.putExtra(UserSecondHandActivity.PARAM_ID, 3).putExtra(UserSecondHandActivity.PARAM_NAME, "wangwu"));
		final ListView lv = (ListView) his.findViewById(R.id.listView);
		await(() -> lv.getCount() == 4);
		for (int i = 0; i < 4; i++)
			assertEquals("wangwu", row(lv, i).getCuser().getUserName());
		// The options menu of this screen has no action_more item.
		assertEquals(null, shadowOf(his).getOptionsMenu().findItem(R.id.action_more));
	}

	@Test
	public void reportIsStoredAndARefusedOneShowsTheMessage() throws Exception {
		login("zhangsan");
		final SecondHandReportActivity a = start(SecondHandReportActivity.class, new Intent().putExtra("handId", 2));
		ListView lv = (ListView) a.findViewById(R.id.lv_report);
		// Row 7 is ticked after scrolling to it, found by its child index relative to
		// getFirstVisiblePosition; row 3 is then ticked at the top, so the report must carry the
		// later choice.
		lv.setSelection(7); // the last reason, then back up to pick another
		shadowOf(Looper.getMainLooper()).idle();
		lv.performItemClick(lv.getChildAt(7 - lv.getFirstVisiblePosition()), 7, 7);
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// On this screen the confirm item is action_add_friend.
		pick(a, R.id.lv_report, 3, R.id.action_add_friend);
		await(() -> a.isFinishing());
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		JSONObject report = server.find("secondHandReports", "handId", 2);
		// Row 3 is stored as type 33, together with the signed-in user's id 1.
		assertEquals(33, report.getIntValue("type"));
		assertEquals(1, report.getIntValue("userId"));

		final SecondHandReportActivity b = start(SecondHandReportActivity.class, new Intent().putExtra("handId", 999));
		pick(b, R.id.lv_report, 0, R.id.action_add_friend);
		// A handId the server does not hold is refused with 这件物品不存在, and the screen stays open.
		await(() -> "这件物品不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(b.isFinishing());
	}

	/** Fills the post form: name, description, then price, category and a photo through their screens. */
	private static void fill(SecondHandAddActivity add, String name, String desc) throws Exception {
		((EditText) add.findViewById(R.id.et_name)).setText(name);
		((EditText) add.findViewById(R.id.comment)).setText(desc);
		add.findViewById(R.id.ll_price).performClick();
		Intent toPrice = next(add);
		// The price screen runs for real, and its own result code and intent go back to the form.
		SecondHandPriceActivity price = start(SecondHandPriceActivity.class, toPrice);
		((EditText) price.findViewById(R.id.et_price)).setText("35");
		shadowOf(price).clickMenuItem(R.id.action_add);
		shadowOf(add).receiveResult(toPrice, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
		add.findViewById(R.id.ll_type).performClick();
		Intent toType = next(add);
		SecondHandTypeActivity type = start(SecondHandTypeActivity.class, toType);
		// Category row 2 is 家居, which the server later stores as handClass 15.
		pick(type, R.id.lv_type, 2, R.id.action_add);
		shadowOf(add).receiveResult(toType, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
		add.findViewById(R.id.popPhoto).performClick();
		Intent toPick = next(add);
		// The form asks the picker for at most six photos.
		assertEquals(6, toPick.getIntExtra("EXTRA_MAX", 0));
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<ImageInfo> picked = new ArrayList<ImageInfo>();
		// The photo goes in an ImageInfo as a file URI string.
		picked.add(new ImageInfo(Uri.fromFile(photo).toString()));
		shadowOf(add).receiveResult(toPick, Activity.RESULT_OK, new Intent().putExtra("data", picked));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void postedItemIsStoredInFenAndShowsFirstInItsCategory() throws Exception {
		login("zhangsan");
		SecondHandActivity list = start(SecondHandActivity.class, null);
		shadowOf(list).clickMenuItem(R.id.action_more);
		Intent toAdd = next(list);
		final SecondHandAddActivity add = start(SecondHandAddActivity.class, toAdd);
		fill(add, "台灯", "九成新的台灯");
		assertEquals("35", text(add, R.id.tv_price));
		assertEquals("家居", text(add, R.id.tv_type));
		shadowOf(add).clickMenuItem(R.id.action_add);
		await(() -> add.isFinishing());
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = server.find("secondHands", "handName", "台灯");
		// The price typed as 35 is stored as 3500, that is, in fen.
		assertEquals(3500, stored.getIntValue("price"));
		assertEquals(15, stored.getIntValue("handClass"));
		assertEquals(1, stored.getIntValue("userId"));
		assertEquals(1, stored.getJSONArray("largePictures").size());

		shadowOf(list).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		final ListView shown = page(list, 0);
		// Passing the add screen's result to the list reloads page 0, which then holds two rows
		// with the new item first.
		await(() -> shown.getCount() == 2 && "台灯".equals(row(shown, 0).getHandName()));
		assertEquals("书架", row(shown, 1).getHandName());
		assertTrue(texts(shown).contains("￥35元"));
		String url = stored.getJSONArray("largePictures").getJSONObject(0).getString("url");
		// Reading the stored picture URL shows that the upload reached the test server.
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			assertTrue(in.read() >= 0);
		}
		shown.getChildAt(0).findViewById(R.id.imageSingle).performClick();
		// Tapping the row's image opens the image pager with that URL first in mArrayUri, and the
		// detail's image does the same.
		assertEquals(url, next(list).getStringArrayListExtra("mArrayUri").get(0));
		shown.getChildAt(0).findViewById(R.id.tweetItem).performClick();
		SecondHandDetailActivity d = start(SecondHandDetailActivity.class, next(list));
		d.findViewById(R.id.imageSingle).performClick();
		assertEquals(url, next(d).getStringArrayListExtra("mArrayUri").get(0));
		// The posted row is removed so that the table is back to its seeded size.
		server.table("secondHands").remove(stored);
	}

	@Test
	public void postingRefusesEachMissingInputInTurn() throws Exception {
		login("zhangsan");
		SecondHandAddActivity add = start(SecondHandAddActivity.class, null);
		// before is taken so the test can show that no refused attempt stored anything.
		int before = server.table("secondHands").size();
		shadowOf(add).clickMenuItem(R.id.action_add);
		assertEquals("物品名称不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_name)).setText("台灯");
		shadowOf(add).clickMenuItem(R.id.action_add);
		assertEquals("物品描述不能为空", ShadowToast.getTextOfLatestToast());
		// A name alone is offered as a draft on back.
		add.onBackPressed();
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(R.id.comment)).setText("好用");
		shadowOf(add).clickMenuItem(R.id.action_add);
		assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.tv_price)).setText("35");
		shadowOf(add).clickMenuItem(R.id.action_add);
		assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
		((TextView) add.findViewById(R.id.tv_type)).setText("家居");
		shadowOf(add).clickMenuItem(R.id.action_add);
		assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.table("secondHands").size());
		assertFalse(add.isFinishing());

		// The price field takes digits only, as the post's whole-number price needs.
		EditText price = (EditText) start(SecondHandPriceActivity.class, null).findViewById(R.id.et_price);
		// The keys 1, period and 5 leave "15": the period is not accepted.
		for (int key : new int[] { KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_5 }) {
			price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			price.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertEquals("15", price.getText().toString());
	}

	@Test
	public void leavingAFilledFormKeepsADraftThatTheNextOpenRestores() throws Exception {
		login("zhangsan");
		// Built with a controller so the form can be destroyed after its draft is kept.
		ActivityController<SecondHandAddActivity> c = Robolectric.buildActivity(SecondHandAddActivity.class).setup();
		SecondHandAddActivity add = c.get();
		fill(add, "旧台灯", "能用");
		add.onBackPressed();
		// The positive button of the back dialog keeps the draft, and idling lets the form finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(add.isFinishing());
		c.pause().stop().destroy();

		SecondHandAddActivity again = start(SecondHandAddActivity.class, null);
		assertEquals("旧台灯", text(again, R.id.et_name));
		assertEquals("能用", text(again, R.id.comment));
		assertEquals("35", text(again, R.id.tv_price));
		assertEquals("家居", text(again, R.id.tv_type));
		GridView grid = (GridView) again.findViewById(R.id.gridView);
		// Two grid cells: the restored photo and the add tile.
		assertEquals(2, grid.getAdapter().getCount());

		// The add tile opens the picker with the restored photo picked; it comes back as it went.
		grid.performItemClick(null, 1, 1);
		Intent toPick = next(again);
		PhotoPickActivity picker = start(PhotoPickActivity.class, toPick);
		shadowOf(picker).clickMenuItem(R.id.action_finish);
		shadowOf(again).receiveResult(toPick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The picker, opened from the add tile and finished without changes, returns the same
		// photo, so the grid still has two cells.
		assertEquals(2, grid.getAdapter().getCount());

		// A photo tapped opens the pager, whose delete takes it off the form.
		grid.performItemClick(null, 0, 0);
		Intent toPager = next(again);
		ImagePagerActivity pager = start(ImagePagerActivity.class, toPager);
		assertTrue(toPager.getBooleanExtra("needEdit", false));
		// Menu item 1 of the pager deletes the photo; its result leaves only the add tile, and
		// popPhoto shows again.
		shadowOf(pager).clickMenuItem(1);
		shadowOf(again).receiveResult(toPager, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, again.findViewById(R.id.popPhoto).getVisibility());
	}

	@Test
	public void cancellingThePickerKeepsThePhotosAndWithNoneTheAddControlShows() throws Exception {
		SecondHandAddActivity add = start(SecondHandAddActivity.class, null);
		fill(add, "台灯", "好用");
		GridView grid = (GridView) add.findViewById(R.id.gridView);
		grid.performItemClick(null, 1, 1);
		shadowOf(add).receiveResult(next(add), Activity.RESULT_CANCELED, null);
		// A cancelled picker changes nothing, and both cells remain.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		shadowOf(add).receiveResult(next(add), Activity.RESULT_OK, new Intent().putExtra("data", new ArrayList<ImageInfo>()));
		// An empty pick removes the photos and shows popPhoto.
		assertEquals(View.VISIBLE, add.findViewById(R.id.popPhoto).getVisibility());
	}

	/** The screen shows fewer than the 11 categories: picking after a scroll. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	public void aCategoryPickedAfterScrollingUpIsReturned() throws Exception {
		SecondHandTypeActivity a = start(SecondHandTypeActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.lv_type);
		lv.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		// Row 10, the last of 11, is ticked after scrolling, found by its child index relative to
		// the first visible row.
		lv.performItemClick(lv.getChildAt(10 - lv.getFirstVisiblePosition()), 10, 10);
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Ticking row 0 replaces the earlier choice.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		// Back down, the rows shown again carry no mark of the earlier pick.
		lv.setSelection(10);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < lv.getChildCount(); i++)
			assertEquals(View.GONE, lv.getChildAt(i).findViewById(R.id.iv_report).getVisibility());
		shadowOf(a).clickMenuItem(R.id.action_add);
		// The result carries row 0's name, 数码产品.
		assertEquals("数码产品", shadowOf(a).getResultIntent().getStringExtra("name"));
	}

	@Test
	public void detailShowsTheServersItemAndReachesSellerChatReportShare() throws Exception {
		login("zhangsan");
		SecondHandActivity list = start(SecondHandActivity.class, null);
		final ListView all = page(list, 0);
		await(() -> all.getCount() > 0);
		all.getChildAt(0).findViewById(R.id.tweetItem).performClick();
		Intent toDetail = next(list);
		SecondHandVo stale = (SecondHandVo) toDetail.getSerializableExtra("tweet");
		stale.setHandName("旧名字");
		final SecondHandDetailActivity d = start(SecondHandDetailActivity.class, toDetail);
		// The item in the intent is renamed, so a name other than 旧名字 shows that the detail
		// replaced it with the server's copy.
		await(() -> !text(d, R.id.product_name).equals("旧名字"));
		SecondHandVo fresh = com.alibaba.fastjson.JSON.parseObject(server.find("secondHands", "handId", stale.getHandId()).toJSONString(), SecondHandVo.class);
		assertEquals(fresh.getHandName(), text(d, R.id.product_name));

		d.findViewById(R.id.name).performClick();
		// The seller's name opens that user's items, passing the user id.
		assertEquals(stale.getCuser().getUserId().intValue(), next(d).getIntExtra("userId", 0));
		d.findViewById(R.id.btn_report).performClick();
		// Report passes the item's handId, and contact opens a chat with the seller as a ChatUser.
		assertEquals(stale.getHandId().intValue(), next(d).getIntExtra("handId", 0));
		d.findViewById(R.id.btn_connection).performClick();
		Intent chat = next(d);
		assertEquals(com.gartezo.community.chat.ui.ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(stale.getCuser().getUserName(), ((com.gartezo.community.chat.domain.ChatUser) chat.getSerializableExtra("easeUser")).getUsername());
		shadowOf(d).clickMenuItem(R.id.action_share);
		// Share goes through a system chooser.
		assertEquals(Intent.ACTION_CHOOSER, next(d).getAction());

		// One's own item: no contact, no report.
		login(stale.getCuser().getUserName());
		// Signed in as the seller, the same detail hides both contact and report.
		SecondHandDetailActivity own = start(SecondHandDetailActivity.class, toDetail);
		assertEquals(View.GONE, own.findViewById(R.id.btn_connection).getVisibility());
		assertEquals(View.GONE, own.findViewById(R.id.btn_report).getVisibility());
	}
}
