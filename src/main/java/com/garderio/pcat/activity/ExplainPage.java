/*
 * Shows a three-page introduction in a ViewPager and then leaves for the main or login screen.
 * There are three ways out: tapping tv_next, tapping the last page's image, or swiping past the
 * last page. Each sets the "first_open" preference to true and sends a message to handler. The
 * handler then opens MainActivity when the chat SDK reports a login, after marking the app open,
 * or LoginActivity otherwise.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavan.R;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.garderio.pcat.adapter.Preference;
import com.garderio.pcat.adapter.ViewPagerAdapter;
import com.garderio.pcat.application.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用说明
 */
public class ExplainPage extends BaseActivity implements View.OnClickListener {

	private ViewPager mViewPager;
	private ViewPagerAdapter mPagerAdapter;
	private TextView tv_next;
	/**
	 * Tells whether the last gesture actually moved the pager. Starting a drag sets it to false
	 * and settling sets it to true. So if the pager reaches idle while it is still false, the user
	 * dragged without changing page, which on the last page means swiping past the end.
	 */
	private boolean misScrolled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explain_page);
		initUI();
		initData();
		initClick();
	}

	public void initUI() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		tv_next = (TextView) findViewById(R.id.tv_next);
	}

	public void initData() {
	}

	public void initClick() {
		List<View> mViewPagerList = new ArrayList<View>();
		mViewPagerList.add(getImageView(R.drawable.tip1, 0));
		mViewPagerList.add(getImageView(R.drawable.tip2, 1));
		mViewPagerList.add(getImageView(R.drawable.tip3, 2));
		mPagerAdapter = new ViewPagerAdapter(mViewPagerList);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new OnPageChangeImpl());

		tv_next.setOnClickListener(this);
	}

	private ImageView getImageView(int id, int position) {
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setBackgroundResource(id);
		// Only the last page (index 2) gets a tap-to-continue listener.
		if (position == 2) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Preference.saveBoolPreferences(ExplainPage.this, "first_open", true);
					handler.sendEmptyMessage(0);
				}
			});
		}
		return imageView;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The login check and the screen switch run on a new thread that the handler starts
			// for each message it receives.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (DemoHXSDKHelper.getInstance().isLogined()){
						AppContext.getInstance().setIsOpen(true);
						startActivity(new Intent(ExplainPage.this, MainActivity.class));
						finish();
					}else {
						startActivity(new Intent(ExplainPage.this, LoginActivity.class));
						finish();
					}
				}
			}).start();
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_next:
				Preference.saveBoolPreferences(this, "first_open", true);
				handler.sendEmptyMessage(0);
				break;
			default:
				break;
		}
	}

	protected class OnPageChangeImpl implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
			switch (state) {
				case ViewPager.SCROLL_STATE_IDLE:
					// Example: on the last page a leftward drag sends DRAGGING (false) and then
					// IDLE with no SETTLING, so the screen exits. Arriving from page 1 goes
					// through SETTLING (true) first, so it does not exit.
					if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !misScrolled) {
						Preference.saveBoolPreferences(ExplainPage.this, "first_open", true);
						handler.sendEmptyMessage(0);
						finish();
					}
					misScrolled = true;
					break;

				case ViewPager.SCROLL_STATE_DRAGGING:
					misScrolled = false;
					break;

				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				default:
					break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// On the last page tv_next is hidden, leaving the image tap and the end swipe as the
			// ways to continue.
			if (position == 2) {
				tv_next.setVisibility(View.INVISIBLE);
			}
		}
	}
}
