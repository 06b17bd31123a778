/*
 * Builds a share link from the "flag" extra and sends it, with a title and the launcher icon, to
 * whichever of four targets was tapped. Every click, including cancel, closes the screen.
 */
package com.garderio.pcat.activity;

import android.os.Bundle;
import android.view.View;

import com.galvavan.R;
import com.garderio.androidsharebase.util.ShareUtil;
import com.garderio.pcat.http.AppConfig;

/**
 * 分享: shares the page named by the extras "flag" and "title" to QQ, QZone, WeChat or WeChat moments.
 */
public class ShareActivity extends BaseActivity {

	private static final String QQ_ID = "YOUR_QQ_APP_ID";
	private static final String QQ_KEY = "YOUR_QQ_APP_KEY";
	private static final String WX_ID = "YOUR_WECHAT_APP_ID";
	private static final String WX_SECRET = "YOUR_WECHAT_APP_SECRET";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		findViewById(R.id.ll_qq).setOnClickListener(this);
		findViewById(R.id.ll_qzone).setOnClickListener(this);
		findViewById(R.id.ll_wx).setOnClickListener(this);
		findViewById(R.id.ll_wxq).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The extras are read on each click rather than in onCreate; a missing or empty title
		// falls back to the app name.
		String flag = getIntent().getStringExtra("flag");
		CharSequence extraTitle = getIntent().getCharSequenceExtra("title");
		String title = extraTitle == null || extraTitle.length() == 0 ? getString(R.string.app_name) : extraTitle.toString();
		String url = AppConfig.share_url + "?flag=" + flag;
		// Flag "0" shares the fixed invite sentence as the body text; any other flag uses the
		// title for both the body and the heading.
		String content = "0".equals(flag) ? "邀请你一起来约牌" : title;
		// A new ShareUtil is configured on every click, and the same id and key pair goes to both
		// the QQ and QZone targets.
		ShareUtil share = ShareUtil.shareInstance(this).configQQ(QQ_ID, QQ_KEY).configQZone(QQ_ID, QQ_KEY).configWX(WX_ID, WX_SECRET);
		switch (v.getId()) {
		case R.id.ll_qq:
			share.shareQQ(content, url, title, R.drawable.ic_launcher);
			break;
		case R.id.ll_qzone:
			share.shareQzone(content, url, title, R.drawable.ic_launcher);
			break;
		case R.id.ll_wx:
			share.shareWeiXin(content, url, title, R.drawable.ic_launcher);
			break;
		case R.id.ll_wxq:
			share.shareWeiXinQuan(content, url, title, R.drawable.ic_launcher);
			break;
		}
		// Runs after any id, matched or not, so the cancel row simply closes the screen.
		finish();
	}
}
