/*
 * Tests the short-rent screens. ShortRentTimeActivity picks a date range; ShortRentListActivity
 * filters rooms through area, price and type spinners and that range; a detail shows one room and
 * opens a chat with its owner; and PublishShortRentActivity stores a new room, which then appears
 * in the list and in MyHouseActivity. pick and find are shared helpers that ServiceEventTest also
 * uses: pick drives the date-time dialog and returns the same instant computed with a local
 * Calendar, and find walks a view tree for the first view of a class.
 */
package com.gartezo.community.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gartezo.community.AppTest;
import com.gartezo.community.R;
import com.alibaba.fastjson.JSONObject;
import com.gartezo.community.chat.domain.ChatUser;
import com.gartezo.community.chat.ui.ChatActivity;
import com.gartezo.community.cuser.MyHouseActivity;
import com.gartezo.community.service.shortRent.PublishShortRentActivity;
import com.gartezo.community.service.shortRent.ShortRentDetailActivity;
import com.gartezo.community.service.shortRent.ShortRentListActivity;
import com.gartezo.community.service.shortRent.ShortRentTimeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Short rent: the list with its filters and dates, a room's detail, publishing a room (also among mine). */
public class ServiceRentTest extends AppTest {

	/** Taps a row that opens the date-time dialog and confirms the given time; returns it in ms. */
	static long pick(View row, int y, int m, int d, int h) {
		// A single UP touch makes the row open its dialog, which then becomes the latest
		// AlertDialog.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months count from zero, so month 5 is passed as 4.
		find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(y, m - 1, d);
		TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
		time.setCurrentHour(h);
		time.setCurrentMinute(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming and then idling the main looper lets the dialog's callback write the time
		// into the row before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
		Calendar c = Calendar.getInstance();
		// clear() zeroes the seconds and milliseconds, so pick(row, y, m, d, 10) gives exactly
		// 10:00:00.000 local time, matching a time set to the minute.
		c.clear();
		c.set(y, m - 1, d, h, 0);
		return c.getTimeInMillis();
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v))
			return (T) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), cls);
				if (t != null)
					return t;
			}
		return null;
	}

	@Test
	public void datesReturnTheConfirmedTimesAndRefuseAnEndBeforeTheStart() {
		ShortRentTimeActivity a = start(ShortRentTimeActivity.class, null);
		shadowOf(a).clickMenuItem(R.id.action_add);
		// With no times picked, the add item is refused with 请选择时间.
		assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
		long from = pick(a.findViewById(R.id.start), 2027, 1, 10, 12);
		// The end falls five days before the start, so the add item refuses and the screen stays
		// open.
		pick(a.findViewById(R.id.end), 2027, 1, 5, 12);
		shadowOf(a).clickMenuItem(R.id.action_add);
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// After a valid end, the result carries startTime and endTime exactly as pick computed
		// them, so the dialog times pass through unchanged.
		long to = pick(a.findViewById(R.id.end), 2027, 1, 20, 9);
		shadowOf(a).clickMenuItem(R.id.action_add);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(from, shadowOf(a).getResultIntent().getLongExtra("startTime", 0));
		assertEquals(to, shadowOf(a).getResultIntent().getLongExtra("endTime", 0));
	}

	static int rows(Activity a) {
		// Counts the rows loaded into the adapter, which is separate from the figure in tv_count.
		return ((ListView) a.findViewById(R.id.lv_item)).getAdapter().getCount();
	}

	@Test
	public void roomsByAreaTypePriceAndDatesThenADetailAndItsOwner() throws Exception {
		login("zhangsan");
		ShortRentListActivity list = start(ShortRentListActivity.class, null);
		TextView count = (TextView) list.findViewById(R.id.tv_count);
		// Waits until the unfiltered list has loaded at least five rooms before any filter is set.
		await(() -> rows(list) >= 5);
		((Spinner) list.findViewById(R.id.s_address)).setSelection(2, false);
		// Area 2 narrows the list to one room, shown as 1 in tv_count.
		await(() -> "1".equals(count.getText().toString()));
		ListView lv = (ListView) list.findViewById(R.id.lv_item);
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		ShortRentDetailActivity detail = start(ShortRentDetailActivity.class, next(list));
		TextView owner = (TextView) detail.findViewById(R.id.tv_house_name);
		// The owner line fills after the detail's request, so it is awaited before the other
		// fields are read.
		await(() -> owner.getText().toString().equals("房东：lisi"));
		assertEquals("翠湖小区朝南单间", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("独立单间", ((TextView) detail.findViewById(R.id.tv_houseType)).getText().toString());
		assertEquals("80", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
		// The first two amenity labels share one color and the third another, which shows which
		// amenities this room lists.
		assertEquals(0xff333333, ((TextView) detail.findViewById(R.id.tv_wuxian)).getCurrentTextColor());
		assertEquals(0xff333333, ((TextView) detail.findViewById(R.id.tv_tuoxie)).getCurrentTextColor());
		assertEquals(0xff999999, ((TextView) detail.findViewById(R.id.tv_kongtiao)).getCurrentTextColor());
		detail.findViewById(R.id.tv_connection).performClick();
		Intent chat = next(detail);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat intent carries a ChatUser whose user id is the owner's, as the string "2".
		assertEquals("2", ((ChatUser) chat.getSerializableExtra("easeUser")).getUserId());

		((Spinner) list.findViewById(R.id.s_address)).setSelection(1, false);
		// Area 1 holds two rooms.
		await(() -> "2".equals(count.getText().toString()));
		// The last row asks for the next page with the same filters: the list stays as it is.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			await(() -> true);
		}
		// Still two rows: the page after the last one brought nothing new.
		assertEquals(2, rows(list));
		((Spinner) list.findViewById(R.id.s_price)).setSelection(1, false);
		// Each spinner change queries again with the other filters kept: price 1 leaves one room,
		// type 2 then leaves none, and type 1 brings the room back.
		await(() -> "1".equals(count.getText().toString()));
		((Spinner) list.findViewById(R.id.s_houseType)).setSelection(2, false);
		await(() -> "0".equals(count.getText().toString()));
		((Spinner) list.findViewById(R.id.s_houseType)).setSelection(1, false);
		await(() -> "1".equals(count.getText().toString()));
		// The date row starts ShortRentTimeActivity; its reply is given directly, and with that
		// range the remaining room no longer matches, so the count drops to 0.
		list.findViewById(R.id.tv_date).performClick();
		Intent dates = next(list);
		assertEquals(ShortRentTimeActivity.class.getName(), dates.getComponent().getClassName());
		shadowOf(list).receiveResult(dates, Activity.RESULT_OK,
				new Intent().putExtra("startTime", 1802649600000L).putExtra("endTime", 1806537600000L));
		await(() -> "0".equals(count.getText().toString()));
	}

	@Test
	public void aPublishedRoomIsListed() throws Exception {
		// The publishing user is the one whose id 2 is checked on the stored room below.
		login("lisi");
		ShortRentListActivity list = start(ShortRentListActivity.class, null);
		shadowOf(list).clickMenuItem(R.id.action_more);
		PublishShortRentActivity publish = start(PublishShortRentActivity.class, next(list));
		shadowOf(publish).clickMenuItem(R.id.action_add);
		// Publishing with nothing filled in is refused with one message that covers every missing
		// field.
		assertEquals("请填写完整的房源信息", ShadowToast.getTextOfLatestToast());
		String[][] fields = { { "roomTitle", "江景小屋" }, { "roomArea", "30㎡" }, { "address", "港口路5号" },
				{ "roomDesc", "看江" }, { "rentPrice", "120" } };
		// Fields are looked up by resource name through getIdentifier, so each pair is an id name
		// and the text typed into that field.
		for (String[] f : fields)
			((TextView) publish.findViewById(publish.getResources().getIdentifier(f[0], "id", publish.getPackageName())))
					.setText(f[1]);
		((Spinner) publish.findViewById(R.id.s_address)).setSelection(17, false);
		((Spinner) publish.findViewById(R.id.s_houseType)).setSelection(2, false);
		publish.findViewById(R.id.tv_date).performClick();
		// The date row's reply supplies the range directly.
		shadowOf(publish).receiveResult(next(publish), Activity.RESULT_OK,
				new Intent().putExtra("startTime", 1798761600000L).putExtra("endTime", 1801440000000L));
		((GridView) publish.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
		// The photo is a real PNG written by ServiceEventTest.picture.
		shadowOf(publish).receiveResult(next(publish), Activity.RESULT_OK,
				new Intent().putExtra("data", ServiceEventTest.picture(publish)));
		shadowOf(publish).clickMenuItem(R.id.action_add);
		await(() -> publish.isFinishing());
		JSONObject room = server.find("rooms", "roomTitle", "江景小屋");
		// The spinner choices are stored as areaId 566 and roomCate 20, and the typed price 120 is
		// stored as "12000", a hundred times larger.
		assertEquals(2, room.getIntValue("roomOwnerId"));
		assertEquals(566, room.getIntValue("areaId"));
		assertEquals(20, room.getIntValue("roomCate"));
		assertEquals("12000", room.getString("rentPrice"));
		assertEquals(1, room.getJSONArray("roomImages").size());

		// A fresh list filtered to the same area shows the room, and MyHouseActivity lists it
		// among the user's own rooms.
		ShortRentListActivity again = start(ShortRentListActivity.class, null);
		((Spinner) again.findViewById(R.id.s_address)).setSelection(17, false);
		await(() -> texts(again.findViewById(R.id.lv_item)).contains("江景小屋"));
		MyHouseActivity mine = start(MyHouseActivity.class, null);
		await(() -> texts(mine.findViewById(R.id.lv_item)).contains("江景小屋"));
	}
}
