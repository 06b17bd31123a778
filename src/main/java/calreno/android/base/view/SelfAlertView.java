package calreno.android.base.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/** A message dialog whose buttons are the given entries, side by side in insertion order. */
public class SelfAlertView {

	/**
	 * Builds the dialog (the caller shows it). iconId is a drawable resource, or -1 for none. A tap
	 * on a button closes the dialog, then calls that entry's listener with the tapped button.
	 */
	public static Dialog showAlertView(Context context, int iconId, String title, String message,
			LinkedHashMap<String, View.OnClickListener> menus) {
		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(buttons);
		if (iconId > 0) builder.setIcon(iconId);
		final AlertDialog dialog = builder.create();
		for (Map.Entry<String, View.OnClickListener> menu : menus.entrySet()) {
			final View.OnClickListener listener = menu.getValue();
			Button button = new Button(context);
			button.setText(menu.getKey());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (listener != null) listener.onClick(v);
				}
			});
			buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return dialog;
	}
}
