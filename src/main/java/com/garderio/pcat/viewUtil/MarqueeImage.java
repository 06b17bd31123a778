package com.garderio.pcat.viewUtil;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.garderio.pcat.adapter.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * @Description 轮播图: shows the given views as swipeable pages and moves to the next page every few
 * seconds once startAutoScroller() is called, going back to the first after the last.
 */
public class MarqueeImage extends FrameLayout {

	private static final long INTERVAL = 3000;

	private final ViewPager pager;
	private final Handler handler = new Handler();
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
			if (count > 1) {
				pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public MarqueeImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setData(ArrayList<View> views) {
		pager.setAdapter(new ViewPagerAdapter(views));
	}

	public void startAutoScroller() {
		handler.removeCallbacks(next);
		handler.postDelayed(next, INTERVAL);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(next);
		super.onDetachedFromWindow();
	}
}
