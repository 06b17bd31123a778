/*
 * Full-screen picture pager. onCreate builds one ImageView per Img from the serialized "imgList"
 * extra, loads each from the server address plus its path, and hands the views to a ViewPager. The
 * title shows the page position over the total.
 */
package com.garderio.pcat.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.adapter.ViewPagerAdapter;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.model.Img;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: pages through the pictures of the extra "imgList".
 */
public class ImgActivity extends BaseActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img);
		final List<Img> imgList = (List<Img>) getIntent().getSerializableExtra("imgList");
		final TextView tv_title = (TextView) findViewById(R.id.tv_title);
		List<View> views = new ArrayList<View>();
		for (Img img : imgList) {
			ImageView imageView = new ImageView(this);
			// Each path is joined to AppConfig.mainUrl by plain concatenation, and the loader
			// fills the view asynchronously.
			ImageLoader.getInstance().displayImage(AppConfig.mainUrl + img.getImgUrl(), imageView);
			views.add(imageView);
		}
		ViewPager viewPager = (ViewPager) findViewById(R.id.vp_img);
		viewPager.setAdapter(new ViewPagerAdapter(views));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// position is 0-based, so the third of five pictures shows 3/5.
				tv_title.setText((position + 1) + "/" + imgList.size());
			}
		});
		// The ViewPager does not report the initial page through onPageSelected, so the counter is
		// set here, for example 1/5.
		tv_title.setText("1/" + imgList.size());
	}
}
