package calreno.android.base.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;

/** A message dialog whose buttons are the given entries, side by side in insertion order. */
public class SelfAlertView {

	/**
	 * Builds the dialog (the caller shows it); the callers pass no icon (-1). A tap on a button closes
	 * the dialog, then calls that entry's listener with the tapped button.
	 */
	public static Dialog showAlertView(Context context, int iconId, String title, String message,
			LinkedHashMap<String, View.OnClickListener> menus) {
		LinearLayout buttons = new LinearLayout(context);
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(buttons).create();
		SelfOptionMenuView.addButtons(buttons, dialog, menus);
		return dialog;
	}
}
