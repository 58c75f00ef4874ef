package com.gartezo.community.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.gartezo.community.AppTest;
import com.gartezo.community.R;
import com.gartezo.community.service.shortRent.ShortRentTimeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Short rent: the list with its filters and dates, a room's detail, publishing a room. */
public class ServiceRentTest extends AppTest {

	/** Taps a row that opens the date-time dialog and confirms the given time; returns it in ms. */
	static long pick(View row, int y, int m, int d, int h) {
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(y, m - 1, d);
		TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
		time.setCurrentHour(h);
		time.setCurrentMinute(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Calendar c = Calendar.getInstance();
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
		long from = pick(a.findViewById(R.id.start), 2027, 1, 10, 12);
		pick(a.findViewById(R.id.end), 2027, 1, 5, 12);
		shadowOf(a).clickMenuItem(R.id.action_add);
		assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		long to = pick(a.findViewById(R.id.end), 2027, 1, 20, 9);
		shadowOf(a).clickMenuItem(R.id.action_add);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(from, shadowOf(a).getResultIntent().getLongExtra("startTime", 0));
		assertEquals(to, shadowOf(a).getResultIntent().getLongExtra("endTime", 0));
	}
}
