/*
 * Parses the initial text to seed a Calendar and loads its fields into a date picker and a 24-hour
 * time picker, stacked in one dialog titled with that text. On 确定 it reads both pickers back into
 * a new Calendar and formats that into the TextView; 取消 only closes the dialog.
 */
package com.garderio.pcat.util;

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
 * @Description 日期时间选择: a dialog with a date and a time picker; 确定 writes the chosen time
 * ("yyyy年MM月dd日 HH:mm", the form of the initial text) into the given view.
 */
public class DateTimePickDialogUtil {

	private final SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	private final Activity activity;
	private final String initDateTime;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public void dateTimePicKDialog(final TextView inputDate) {
		Calendar calendar = Calendar.getInstance();
		try {
			// A parse failure leaves the Calendar at the current time, so the pickers open on now.
			calendar.setTime(format.parse(initDateTime));
		} catch (ParseException e) {
			// not in the dialog's form: start from now
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		layout.addView(datePicker);
		layout.addView(timePicker);
		// Calendar and DatePicker both count months from 0, so the value passes unchanged. No date
		// listener is set, so nothing is written until 确定.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity)
				.setTitle(initDateTime)
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Calendar chosen = Calendar.getInstance();
						// Seconds are set to 0, and leftover milliseconds are dropped by the
						// minute-level format. For example, month index 2, hour 9 and minute 5
						// write "03月" and "09:05".
						chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						inputDate.setText(format.format(chosen.getTime()));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
