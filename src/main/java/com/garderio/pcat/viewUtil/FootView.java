package com.garderio.pcat.viewUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * @Description 列表底部: the "加载中..." line shown under a list while more rows load.
 */
public class FootView extends LinearLayout {

	public FootView(Context context) {
		this(context, null);
	}

	public FootView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		TextView tv = new TextView(context);
		tv.setText("加载中...");
		tv.setPadding(0, 20, 0, 20);
		addView(tv);
	}
}
