/*
 * Shows another user's profile, looked up by the "loginName" extra at AppConfig.userinfo_url and
 * parsed with fastjson into user. If that user is already an Easemob contact, their cached avatar
 * and nickname are refreshed from the response. data() then fills the views and sets isFriend,
 * which decides whether the button opens a chat or sends a friend request. A friend request asks
 * for a verification message, calls EMContactManager.addContact on a new thread and reports the
 * outcome on the UI thread.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;
import com.easemob.chatuidemo.utils.UserUtils;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.Img;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity {

	private TextView tv_nc,tv_dq,tv_gxqm,tv_xhpl,tv_gender;
	private String loginName;
	private ImageView iv_tx,iv_gender;
	private ImageLoader imageLoader;
	private LinearLayout ll_fh;
	private TextView tv_title,tv_id;
	private String currImagePath;
	private LinearLayout ll_gender;
	/**
	 * Replaced by the parsed response in onSuccess; until then it is an empty object.
	 */
	UserInfo user = new UserInfo();
	private Button bt_jhy;
	Handler handler = new Handler();
	Map<String, Object> mapinfo = new HashMap<String, Object>();
	private String cityName;
	/**
	 * Holds the avatar path handed to ImgActivity; it is filled only when the profile has a head
	 * image.
	 */
	Img img = new Img();
	/**
	 * Login name of the signed-in user, set in initData and compared with loginName so that the
	 * user cannot add themselves.
	 */
	private String userId = null;
	private boolean isFriend = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		imageLoader = ImageLoader.getInstance();
		loginName = getIntent().getStringExtra("loginName");
		// context is assigned before initData because the request callbacks and dialogs use it.
		context = this;
		initView();
		initData();
	}
	private void initData() {
		userId = AppContext.getInstance().getUserInfo().getLoginName();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("loginName", loginName);
		ApiClient.requestNetHandle(this, AppConfig.userinfo_url, map,"",
				new ResultListener() {
					@Override
					public void onSuccess(String data) {
						 user = JSON.parseObject(data, UserInfo.class);
						// 环信好友资料同步
						if(((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList().containsKey(loginName)){
							  	User hxUser = UserUtils.getUserInfo(user.getLoginName());
								hxUser.setAvatar(AppConfig.mainUrl+user.getHead());
								hxUser.setNick(user.getMemberName());
							    UserUtils.saveUserInfo(hxUser);
						}
						Log.i("user", data);
					 	// data() runs only after success, so on failure the views keep their
					 	// layout defaults and isFriend stays false.
					 	data();
					}

					@Override
					public void onNullData(String code) {

					}

					@Override
					public void onFailure(String error) {
						Toast.makeText(context, error, Toast.LENGTH_LONG).show();
					}
				});

	}


	@SuppressLint("NewApi")
	private void data(){
		new User();
		if(StringUtils.isNotNull(user.getHead())){
			// The avatar listener is attached only when a head image exists, so tapping an empty
			// avatar does nothing.
			iv_tx.setOnClickListener(this);
			img.setImgUrl(user.getHead());
			imageLoader.displayImage(AppConfig.mainUrl+user.getHead(), iv_tx);
		}
		if(StringUtils.isNotNull(user.getLoginName())){
			tv_nc.setText(user.getMemberName());
		}
		// An 11-character login name is masked, keeping the first 3 and last 4 characters; for
		// example, "abcdefghijk" becomes "abc****hijk". Names of any other length leave tv_id
		// unchanged.
		if(StringUtils.isNotNull(user.getLoginName())&&user.getLoginName().length()==11){
			String id = user.getLoginName();
			id = id.substring(0, 3)+"****"+user.getLoginName().substring(id.length()-4, id.length());
			tv_id.setText("ID:" + id);
		}
		if(StringUtils.isNotNull(user.getCityName())){
			tv_dq.setText(user.getCityName());
		}
		if(StringUtils.isNotNull(user.getSigned())){
			tv_gxqm.setText(user.getSigned());
		}
		if(StringUtils.isNotNull(user.getPlayIds())){
			tv_xhpl.setText(user.getPlayIds());
		}
		if(StringUtils.isNotNull(user.getGender())){
			user.getGender();
			// "男" selects the male background and icon; any other non-null value selects the
			// female ones.
			ll_gender.setBackgroundResource(user.getGender().equals("男")?R.drawable.nan_bg:R.drawable.nv_bg);
			iv_gender.setBackgroundResource(user.getGender().equals("男")?R.drawable.nan:R.drawable.nv);
			if(StringUtils.isNotNull(user.getBirthday())){
				// Age is computed from the birthday and shown only when a gender is also present.
				tv_gender.setText(StringUtils.getAge(user.getBirthday())+"");
			}
		}
		// isFriend drives the bt_jhy branch in onClick.
		if(((DemoHXSDKHelper)HXSDKHelper.getInstance()).getContactList().containsKey(loginName)){
			bt_jhy.setText("发消息");
			isFriend = true;
		}else{
			bt_jhy.setText("加好友");
			isFriend = false;
		}

	}

	private void initView() {
		ll_fh=(LinearLayout)findViewById(R.id.ll_fh);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_id=(TextView)findViewById(R.id.tv_id);
		tv_title.setText("个人信息");
		ll_gender=(LinearLayout)findViewById(R.id.ll_gender);
		tv_nc=(TextView)findViewById(R.id.tv_nc);
		tv_dq=(TextView)findViewById(R.id.tv_dq);
		tv_gxqm=(TextView)findViewById(R.id.tv_gxqm);
		tv_xhpl=(TextView)findViewById(R.id.tv_xhpl);
		iv_tx=(ImageView)findViewById(R.id.iv_tx);
		tv_gender=(TextView)findViewById(R.id.tv_gender);
		bt_jhy=(Button)findViewById(R.id.bt_jhy);
		iv_gender =(ImageView)findViewById(R.id.iv_gender);
		bt_jhy.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_tx:
			// The single avatar is wrapped in a list because ImgActivity reads "imgList" as a
			// Serializable list.
			List<Img> imgList = new ArrayList<>();
			imgList.add(img);
			startActivity(new Intent(this, ImgActivity.class).putExtra("imgList", (Serializable)imgList));
			break;
		case R.id.ll_fh:
			finish();
			break;
		case R.id.bt_jhy:
			if(isFriend){
				// Friends go straight to chat, keyed by the profile's login name.
				startActivity(new Intent(this, ChatActivity.class).putExtra("userId", loginName));
				break;
			}
			if(loginName.equals(userId)){
				Toast.makeText(context, "不能添加自己", Toast.LENGTH_LONG).show();
				return; 
			}
			final EditText et = new EditText(this);
			et.setHint("请输入验证信息");
			et.setMinLines(5);
			new android.app.AlertDialog.Builder(this).setTitle("提示").setView(et)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Empty verification text opens an alert asking the user to write something,
					// and no request is sent.
					if(StringUtils.isNotNull(et.getText())){
						// addContact runs on a new thread, and its success or exception is shown
						// on the UI thread through runOnUiThread.
						new Thread(new Runnable() {
							public void run() {
								try {
									EMContactManager.getInstance().addContact(loginName, et.getText().toString());
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_LONG).show();
										}
									});
								} catch (final Exception e) {
									runOnUiThread(new Runnable() {
										public void run() {
											// The exception message is appended to the failure
											// text so the reason is visible.
											Toast.makeText(getApplicationContext(), getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage(), Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}).start();
					}else{
						startActivity(new Intent(context, com.easemob.chatuidemo.activity.AlertDialog.class).putExtra("msg", "说点什么呗"));
					}

				} 
			})
			.setNegativeButton("取消",null)
			.show();
			break;
		}
	}

}
