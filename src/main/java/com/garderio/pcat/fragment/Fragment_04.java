/*
 * Shows the signed-in user's name and avatar and opens another screen when one of its rows is
 * tapped. onCreateView only inflates the layout, and onActivityCreated then gets the shared image
 * loader and wires the views, because the views are looked up through the activity once the layout
 * is attached. onResume reads the user from AppContext each time the screen becomes visible, so
 * changes made elsewhere show on return. onClick picks the screen to start from the id of the
 * tapped view.
 */
package com.garderio.pcat.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.activity.FollowListActivity;
import com.garderio.pcat.activity.GrzlActivity;
import com.garderio.pcat.activity.HdListActivity;
import com.garderio.pcat.activity.OrderActivity;
import com.garderio.pcat.activity.SettingsActivity;
import com.garderio.pcat.activity.SqhzActivity;
import com.garderio.pcat.activity.WdyyListActivity;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description 个人中心页
 */
public class Fragment_04 extends Fragment implements View.OnClickListener {

	/**
	 * Found in initView, so these stay null until onActivityCreated has run; each one routes to
	 * onClick by its view id.
	 */
	private RelativeLayout rl_zl, rl_gz, rl_hd, rl_dd, rl_yy, rl_hz, rl_tc;
	private TextView tv_name;
	private ImageView iv_tx;
	private ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching to the container, because the fragment manager attaches the
		// returned view itself.
		return inflater.inflate(R.layout.fragment_04, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before onResume calls displayImage; the lifecycle runs onActivityCreated
		// first, so this holds.
		imageLoader = ImageLoader.getInstance();
		initView();
	}

	private void initView() {
		// Lookups search the whole activity's view tree, not just this fragment's view, so these
		// ids must not be reused by other views in the same activity.
		rl_zl = (RelativeLayout) getActivity().findViewById(R.id.rl_zl);
		rl_gz = (RelativeLayout) getActivity().findViewById(R.id.rl_gz);
		rl_hd = (RelativeLayout) getActivity().findViewById(R.id.rl_hd);
		rl_dd = (RelativeLayout) getActivity().findViewById(R.id.rl_dd);
		rl_yy = (RelativeLayout) getActivity().findViewById(R.id.rl_yy);
		rl_yy.setVisibility(View.GONE);// 屏蔽我的预约
		rl_hz = (RelativeLayout) getActivity().findViewById(R.id.rl_hz);
		rl_tc = (RelativeLayout) getActivity().findViewById(R.id.rl_tc);
		tv_name = (TextView) getActivity().findViewById(R.id.tv_name);
		iv_tx = (ImageView) getActivity().findViewById(R.id.iv_tx);
		rl_zl.setOnClickListener(this);
		rl_gz.setOnClickListener(this);
		rl_hd.setOnClickListener(this);
		rl_dd.setOnClickListener(this);
		rl_yy.setOnClickListener(this);
		rl_tc.setOnClickListener(this);
		rl_hz.setOnClickListener(this);
		iv_tx.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		UserInfo user = AppContext.getInstance().getUserInfo();
		// The user from AppContext must be non-null here, or this line throws when the screen
		// resumes.
		tv_name.setText(user.getMemberName());
		// The head value is appended to AppConfig.mainUrl as is, so it must be a path relative to
		// that base.
		imageLoader.displayImage(AppConfig.mainUrl + user.getHead(), iv_tx);
	}

	@Override
	public void onClick(View v) {
		// A clicked id with no case here, such as the avatar image's, falls through and starts
		// nothing.
		switch (v.getId()) {
		case R.id.rl_zl:// 我的资料
			startActivity(new Intent(getActivity(), GrzlActivity.class));
			break;
		case R.id.rl_gz:// 我的关注
			startActivity(new Intent(getActivity(), FollowListActivity.class)
					.putExtra("flag", "1"));
			break;
		case R.id.rl_yy:// 我的预约
			startActivity(new Intent(getActivity(), WdyyListActivity.class));
			break;
		case R.id.rl_hd:// 我的活动
			startActivity(new Intent(getActivity(), HdListActivity.class)
					.putExtra("memberId", AppContext.getInstance().getUserInfo().getId()));
			break;
		case R.id.rl_dd:// 我的订单
			startActivity(new Intent(getActivity(), OrderActivity.class));
			break;
		case R.id.rl_hz:// 申请合作
			startActivity(new Intent(getActivity(), SqhzActivity.class));
			break;
		case R.id.rl_tc:// 设置
			startActivity(new Intent(getActivity(), SettingsActivity.class));
			break;
		}
	}
}
