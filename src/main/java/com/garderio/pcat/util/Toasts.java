/*
 * Inflates toast_tips, fills in its icon and message, and shows it centred for the short duration.
 */
package com.garderio.pcat.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;

/**
 * @Description 提示: a toast with an icon above the text; drawableRes 0 shows no icon.
 */
public class Toasts {

	public static void showTips(Context context, int drawableRes, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_tips, null);
		ImageView icon = (ImageView) view.findViewById(R.id.iv_tips_icon);
		// GONE takes the icon out of the layout rather than only hiding it.
		if (drawableRes == 0) {
			icon.setVisibility(View.GONE);
		} else {
			icon.setImageResource(drawableRes);
		}
		((TextView) view.findViewById(R.id.tv_tips_msg)).setText(msg);
		// Built on the application context, so the toast does not hold on to the calling activity.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
