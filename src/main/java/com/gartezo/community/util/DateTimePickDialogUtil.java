/*
 * Builds a dialog with a date picker above a 24-hour time picker, both starting at initDateTime.
 * Its confirm button writes the chosen minute into the target view in DateUtil.mDateYMDHH form.
 * The dialog and getTime share target: getTime reads back whatever that view shows, so it must be
 * called after dateTimePicKDialog, and it holds the user's pick only after confirm.
 */
package com.gartezo.community.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A dialog to pick a date and a time, starting at initDateTime ("yyyy年MM月dd日 HH:mm"); its "确定"
 * writes the pick into the target view, and getTime() reads the time that view shows.
 */
public class DateTimePickDialogUtil {

	private final Activity activity;
	private final String initDateTime;
	private TextView target;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView target) {
		this.target = target;
		final Calendar c = Calendar.getInstance();
		try {
			// The start time is read in this Chinese-style form, but the pick is written in
			// DateUtil's yyyy-MM-dd HH:mm. A string that fails to parse leaves the calendar at the
			// current time.
			c.setTime(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").parse(initDateTime));
		} catch (ParseException ignored) {
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker date = new DatePicker(activity);
		// Calendar months start at 0, as DatePicker expects, so MONTH is passed unchanged.
		date.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker time = new TimePicker(activity);
		time.setIs24HourView(true);
		time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		time.setCurrentMinute(c.get(Calendar.MINUTE));
		layout.addView(date);
		layout.addView(time);
		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Seconds are set to 0 so the stored time is a whole minute, matching what
						// the text can show.
						c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(),
								time.getCurrentMinute(), 0);
						// This is the only place here that changes the target's text, so getTime
						// reflects a confirmed pick.
						target.setText(DateUtil.mDateYMDHH.format(c.getTime()));
					}
				}).setNegativeButton("取消", null).show();
	}

	/** The time the target view shows, to the minute; 0 while it shows none. */
	public long getTime() {
		try {
			// Returns milliseconds since the epoch in the device's time zone, to the minute.
			return DateUtil.mDateYMDHH.parse(target.getText().toString()).getTime();
		} catch (ParseException e) {
			// A view with no text, or with text in another form, returns 0 here.
			return 0;
		}
	}
}
