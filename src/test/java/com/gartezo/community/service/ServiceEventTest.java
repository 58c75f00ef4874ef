/*
 * Runs the event screens under Robolectric against the test server from AppTest. EventActivity
 * lists events by type and starts AddActivity, and each row of that form starts a screen whose
 * answer the tests hand back with receiveResult. The helpers build the inputs: tap sends a whole
 * touch, answer taps a row and replies, picture writes a real PNG, event seeds a server row, and
 * keep leaves the form through its save dialog so that its contents stay as the draft. The first
 * test saves a draft before it opens the form from the list, so its order of steps matters. Dates
 * and the types list go through ServiceRentTest.pick and ServiceRentTest.find.
 */
package com.gartezo.community.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartezo.community.AppTest;
import com.gartezo.community.R;
import com.gartezo.community.baiduMap.LocationObject;
import com.gartezo.community.photopick.ImageInfo;
import com.gartezo.community.service.service_activity.ActivityDetailActivity;
import com.gartezo.community.service.service_activity.ActivityTypesActivity;
import com.gartezo.community.service.service_activity.AddActivity;
import com.gartezo.community.service.service_activity.AddIntroduceActivity;
import com.gartezo.community.service.service_activity.EventActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Events: the list by type, creating one with its checks and draft, detail with sign-up, my events. */
public class ServiceEventTest extends AppTest {

	/**
	 * Sends a DOWN and then an UP at (0,0), both with time 0, instead of performClick, so a view
	 * that reacts through a touch listener sees a complete tap.
	 */
	static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** Taps a row of AddActivity and answers the screen it started with data. */
	static void answer(Activity a, int row, Intent data) {
		tap(a.findViewById(row));
		// Replying to the very intent the tap started lets the form match the answer to the row
		// that asked for it.
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, data);
	}

	/** A picture file, as the photo picker hands it on. */
	static ArrayList<ImageInfo> picture(Activity a) throws Exception {
		// A decodable image is written rather than an empty file, so anything that loads the
		// picked path gets real pixels; 20×20 keeps the file small.
		File png = new File(a.getCacheDir(), "p.png");
		try (FileOutputStream o = new FileOutputStream(png)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		ArrayList<ImageInfo> picked = new ArrayList<ImageInfo>();
		picked.add(new ImageInfo("file://" + png.getPath()));
		return picked;
	}

	/**
	 * The adapter's row count for the list screen, read after a reload to see how many events the
	 * current filter returned.
	 */
	static int count(Activity a) {
		return ((ListView) a.findViewById(R.id.listView)).getAdapter().getCount();
	}

	/** Leaves the form with "保存": what it holds is kept as the draft. */
	static void keep(ActivityController<AddActivity> c) {
		c.get().onBackPressed();
		// Going back from a filled form raises a dialog whose positive button keeps the contents;
		// idling the main looper then lets the dismiss and the finish run before isFinishing is
		// checked.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.get().isFinishing());
		// Taking the controller through pause, stop and destroy runs the lifecycle in which the
		// draft can be written, so the next AddActivity can read it.
		c.pause().stop().destroy();
	}

	/** An event of user 2 on the server, with one picture; its id. */
	static int event(String title, int type) {
		// The row holds every field the list and the detail read: one picture served by the test
		// server, enters 0 and no entrants so the detail starts at 0 people, and start and end
		// stamps 3 600 000 ms apart (1800003600000 − 1800000000000).
		JSONObject row = new JSONObject();
		row.put("userId", 2);
		row.put("title", title);
		row.put("description", "一起读书");
		row.put("poiTitle", "图书室");
		row.put("type", type);
		row.put("startDate", 1800000000000L);
		row.put("endDate", 1800003600000L);
		row.put("largePictures", new JSONArray().fluentAdd(new JSONObject().fluentPut("url", server.url() + "/files/a.jpg")));
		row.put("enters", 0);
		row.put("entrants", new JSONArray());
		// insert is told the key column, and the id the server assigned is read back from the
		// returned row.
		return server.insert("activities", "activityId", row).getIntValue("activityId");
	}

	@Test
	public void createAnEventWithItsChecksThenItIsListedUnderItsType() throws Exception {
		login("zhangsan");
		// The title was kept as a draft: the form opens with it.
		ActivityController<AddActivity> first = Robolectric.buildActivity(AddActivity.class).setup();
		((TextView) first.get().findViewById(R.id.edit_activityname)).setText("周末烧烤");
		// Saved and destroyed before the list opens, so the form started from the list's add item
		// later opens with this title.
		keep(first);
		EventActivity events = start(EventActivity.class, null);
		shadowOf(events).clickMenuItem(R.id.action_add);
		Intent addIntent = next(events);
		AddActivity add = start(AddActivity.class, addIntent);
		shadowOf(add).clickMenuItem(R.id.action_finish);
		// A form holding only the kept title is refused first on the missing description.
		assertEquals("活动描述不能为空！", ShadowToast.getTextOfLatestToast());

		// The introduction and its picture come from AddIntroduceActivity.
		tap(add.findViewById(R.id.intro));
		Intent introIntent = next(add);
		AddIntroduceActivity intro = start(AddIntroduceActivity.class, introIntent);
		((TextView) intro.findViewById(R.id.introduce)).setText("带上食材");
		((GridView) intro.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// The intro screen runs for real: its grid's first cell asks for a photo, and that request
		// is answered with a picture list.
		shadowOf(intro).receiveResult(next(intro), Activity.RESULT_OK, new Intent().putExtra("data", picture(intro)));
		shadowOf(intro).clickMenuItem(R.id.action_finish);
		// Handing back the intro screen's own result intent checks the whole round trip rather
		// than a reply built by hand.
		shadowOf(add).receiveResult(introIntent, Activity.RESULT_OK, shadowOf(intro).getResultIntent());
		// Once a picture has come back, the form's grid turns visible.
		assertEquals(View.VISIBLE, add.findViewById(R.id.gridView).getVisibility());

		// pick returns the start in ms, computed with the local calendar, so it can be compared
		// with the stored startDate later.
		long from = ServiceRentTest.pick(add.findViewById(R.id.start), 2027, 5, 1, 10);
		// The end is set to 8:00 on the same day as the 10:00 start, so the first publish below
		// fails on the time check.
		ServiceRentTest.pick(add.findViewById(R.id.end), 2027, 5, 1, 8);
		// The place fields are filled by hand as the map screen returns them, and answer sends the
		// object as the "data" extra of the addr row's reply.
		LocationObject place = new LocationObject();
		place.name = "社区广场";
		place.address = "中心路1号";
		place.id = "p1";
		place.longitude = "118.1";
		place.latitude = "24.5";
		answer(add, R.id.addr, new Intent().putExtra("data", place));
		tap(add.findViewById(R.id.types));
		Intent typesIntent = next(add);
		ActivityTypesActivity types = start(ActivityTypesActivity.class, typesIntent);
		// Row 2 of the types list is chosen; the form then shows 亲子, and the server row later
		// holds type 15 for it.
		ServiceRentTest.find(types.getWindow().getDecorView(), ListView.class).performItemClick(null, 2, 2);
		shadowOf(add).receiveResult(typesIntent, Activity.RESULT_OK, shadowOf(types).getResultIntent());
		assertEquals("亲子", ((TextView) add.findViewById(R.id.type)).getText().toString());
		((TextView) add.findViewById(R.id.person)).setText("20");
		tap(add.findViewById(R.id.charges));
		// Item 1 of the charge dialog shows 收费 on the form and is recorded on the server as isFree
		// 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("收费", ((TextView) add.findViewById(R.id.charge)).getText().toString());

		shadowOf(add).clickMenuItem(R.id.action_finish);
		// Every other check passes, so this publish is refused only because the start is later
		// than the end.
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		// Moving the end to 18:00 puts the times in order, so the second publish reaches the
		// server and finishes the form with result code 180.
		ServiceRentTest.pick(add.findViewById(R.id.end), 2027, 5, 1, 18);
		shadowOf(add).clickMenuItem(R.id.action_finish);
		await(() -> add.isFinishing());
		assertEquals(180, shadowOf(add).getResultCode());
		// The row is found by the title that came from the draft, which shows that the kept title
		// went into the publish; the person count is stored as the string "20" under parts.
		JSONObject stored = server.find("activities", "title", "周末烧烤");
		assertEquals("带上食材", stored.getString("description"));
		assertEquals(15, stored.getIntValue("type"));
		assertEquals("20", stored.getString("parts"));
		assertEquals(1, stored.getIntValue("isFree"));
		assertEquals(1, stored.getJSONArray("largePictures").size());
		// The stored startDate equals the ms that pick computed, so the time chosen in the dialog
		// reaches the server unchanged.
		assertEquals(from, stored.getLongValue("startDate"));
		// Published, the draft is dropped: the next form opens empty.
		assertEquals("", ((TextView) start(AddActivity.class, null).findViewById(R.id.edit_activityname)).getText().toString());

		// Back on the list, the new event's type is shown; and it is among my published ones.
		shadowOf(events).receiveResult(addIntent, 180, shadowOf(add).getResultIntent());
		// Replaying code 180 to the list makes it reload for the published event's type, where the
		// new event is the only row.
		await(() -> count(events) == 1);
		// The published tab shows the user's own events in the container fragment.
		events.findViewById(R.id.published).performClick();
		await(() -> texts(events.findViewById(R.id.container)).contains("周末烧烤"));
	}

	@Test
	public void signUpRaisesTheCountAndListsTheEventAmongMine() throws Exception {
		// The seeded event belongs to user 2, not to the user who logs in next, so that user can
		// sign up for it.
		int id = event("读书会", 10);
		login("zhangsan");
		EventActivity events = start(EventActivity.class, null);
		await(() -> texts(events.findViewById(R.id.listView)).contains("读书会"));
		ListView lv = (ListView) events.findViewById(R.id.listView);
		// The rows are scanned for the title because other seeded events may come before it; the
		// loop expects that row to be among the laid-out children.
		int pos = 0;
		while (!((TextView) lv.getChildAt(pos).findViewById(R.id.title)).getText().toString().equals("读书会"))
			pos++;
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		Intent in = next(events);
		// The list passes only the event id to the detail.
		assertEquals(id, in.getIntExtra("id", 0));
		ActivityDetailActivity detail = start(ActivityDetailActivity.class, in);
		TextView person = (TextView) detail.findViewById(R.id.person);
		// The detail fills in after its request returns, showing the seeded enters of 0 as 0
		// people.
		await(() -> person.getText().toString().equals("【参与人数】:0人"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("【活动费用】:免费"));
		// The detail's picture list holds the one seeded picture.
		assertEquals(1, ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount());
		detail.findViewById(R.id.collection).performClick();
		// The collection button shares through a system chooser.
		assertEquals(Intent.ACTION_CHOOSER, next(detail).getAction());
		// An event without pictures is listed and shared too.
		server.find("activities", "activityId", id).put("largePictures", new JSONArray());
		// With the stored picture list now empty, a fresh list and a fresh detail must still show
		// the event and share it.
		EventActivity bareList = start(EventActivity.class, null);
		await(() -> texts(bareList.findViewById(R.id.listView)).contains("读书会"));
		ActivityDetailActivity bare = start(ActivityDetailActivity.class, in);
		// Any text in the person field means the detail has loaded; its value is not checked here.
		await(() -> ((TextView) bare.findViewById(R.id.person)).getText().length() > 0);
		bare.findViewById(R.id.collection).performClick();
		assertEquals(Intent.ACTION_CHOOSER, next(bare).getAction());

		// The entry tap goes to the first detail, whose person view is still watched; the count
		// there and the server's enters both reach 1.
		tap(detail.findViewById(R.id.entry));
		await(() -> person.getText().toString().equals("【参与人数】:1人"));
		assertEquals(1, server.find("activities", "activityId", id).getIntValue("enters"));
		tap(detail.findViewById(R.id.entry));
		// A second entry is refused with 您已报名, so one user is counted once.
		await(() -> "您已报名".equals(ShadowToast.getTextOfLatestToast()));

		// The joined tab lists the events the user signed up for, with the entrant count as 1人报名.
		events.findViewById(R.id.joined).performClick();
		await(() -> texts(events.findViewById(R.id.container)).contains("读书会"));
		assertTrue(texts(events.findViewById(R.id.container)).contains("1人报名"));
		// This list belongs to the fragment in R.id.container, so its ListView is found through
		// the fragment manager and not through the activity's own listView.
		ListView mine = (ListView) events.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.listView);
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		// Opening a joined event starts the detail with the same id.
		assertEquals(id, next(events).getIntExtra("id", 0));
	}

	@Test
	public void allEventsListsEveryTypeAgainAfterAPublish() throws Exception {
		// Seeded with type 20 and opened without logging in.
		event("合唱团", 20);
		EventActivity events = start(EventActivity.class, null);
		await(() -> texts(events.findViewById(R.id.listView)).contains("合唱团"));
		shadowOf(events).clickMenuItem(R.id.action_add);
		// A 180 result whose type extra is 25 makes the list reload for type 25, which has no
		// events, so the list empties.
		shadowOf(events).receiveResult(next(events), 180, new Intent().putExtra("type", 25));
		await(() -> count(events) == 0);
		// The all button drops the type filter, and the type 20 event shows again.
		events.findViewById(R.id.all).performClick();
		await(() -> texts(events.findViewById(R.id.listView)).contains("合唱团"));
	}

	@Test
	public void aFilledFormIsKeptAsADraftOnLeaving() throws Exception {
		// Built through a controller so that keep can destroy it once the draft is saved.
		ActivityController<AddActivity> c = Robolectric.buildActivity(AddActivity.class).setup();
		((TextView) c.get().findViewById(R.id.edit_activityname)).setText("跳蚤市场");
		((TextView) c.get().findViewById(R.id.person)).setText("8");
		// One reply carries both the introduce text and the picture list, the way the intro screen
		// returns them.
		answer(c.get(), R.id.intro, new Intent().putExtra("introduce", "旧物交换").putExtra("data", picture(c.get())));
		keep(c);
		// A new form, opened with no intent, reads the saved draft.
		AddActivity again = start(AddActivity.class, null);
		assertEquals("跳蚤市场", ((TextView) again.findViewById(R.id.edit_activityname)).getText().toString());
		assertEquals("8", ((TextView) again.findViewById(R.id.person)).getText().toString());
		// The kept picture shows, and goes with the introduction when it is opened again.
		assertEquals(View.VISIBLE, again.findViewById(R.id.gridView).getVisibility());
		tap(again.findViewById(R.id.intro));
		// Reopening the intro passes the kept picture list on as its data extra, with one entry.
		assertEquals(1, ((ArrayList<?>) next(again).getSerializableExtra("data")).size());
	}
}
