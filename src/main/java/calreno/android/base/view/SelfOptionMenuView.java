package calreno.android.base.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/** An option menu in a dialog: one button per entry, in insertion order, and a 取消 button. */
public class SelfOptionMenuView {

	/** Shows the menu; a tap on an entry closes the dialog, then calls the entry's listener with the tapped button. */
	public static void showMenu(Context context, LinkedHashMap<String, View.OnClickListener> menus, String title) {
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(list)
				.setNegativeButton("取消", null).create();
		addButtons(list, dialog, menus);
		dialog.show();
	}

	/** One button per entry in box; a tap closes the dialog, then calls the entry's listener with the tapped button. */
	static void addButtons(LinearLayout box, final Dialog dialog, LinkedHashMap<String, View.OnClickListener> menus) {
		for (Map.Entry<String, View.OnClickListener> menu : menus.entrySet()) {
			final View.OnClickListener listener = menu.getValue();
			Button button = new Button(box.getContext());
			button.setText(menu.getKey());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					listener.onClick(v);
				}
			});
			box.addView(button);
		}
	}
}
