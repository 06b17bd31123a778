package calreno.android.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/** A date picker in a dialog. */
public class SelfDateTimeView {

	/**
	 * Shows a dialog with a DatePicker set to today; 确定 hands the chosen day to the callback as a
	 * Calendar at 00:00:00.000 of that day, 取消 just closes it.
	 */
	public static void selectDate(Context context, String title, final OnDateTimeConfirm confirm) {
		final DatePicker datePicker = new DatePicker(context);
		Calendar today = Calendar.getInstance();
		datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), null);
		new AlertDialog.Builder(context).setTitle(title).setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						datePicker.clearFocus();
						Calendar calendar = Calendar.getInstance();
						calendar.clear();
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
						if (confirm != null) confirm.selectedDateTime(calendar);
					}
				}).setNegativeButton("取消", null).show();
	}

	/** Receives the confirmed date. */
	public interface OnDateTimeConfirm {
		void selectedDateTime(Calendar calendar);
	}
}
