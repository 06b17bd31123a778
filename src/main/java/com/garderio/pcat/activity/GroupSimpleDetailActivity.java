/*
 * Shows a chat group's name, description and owner, and lets the user join it or apply to join.
 * onCreate takes the group either from a "groupinfo" extra, which carries only an id and a name,
 * or from the search screen's static searchedGroup. In the first case the full group is fetched
 * from the server on a background thread and shown through runOnUiThread. addToGroup asks for a
 * message, then applies (members-only groups) or joins directly on a worker thread and reports the
 * result in a toast.
 */
package com.garderio.pcat.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.chatuidemo.activity.PublicGroupsSeachActivity;
import com.easemob.exceptions.EaseMobException;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.UserUtil;

/**
 * 群组简单信息界面
 * 
 */
public class GroupSimpleDetailActivity extends BaseActivity{
	private TextView tv_name;
	private Button btn_add_group;
	/**
	 * Set in both branches of onCreate and used by the fetch and the join calls.
	 */
	private String groupid;
	/**
	 * Stays null until a search result is used or the server fetch succeeds; addToGroup does
	 * nothing while it is null.
	 */
	private EMGroup group;
	private TextView tv_introduction;
	private TextView tv_admin;
	private ProgressBar progressBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_group_simle_details);
		tv_name = (TextView) this.findViewById(R.id.name);
		tv_admin = (TextView) this.findViewById(R.id.tv_admin);
		btn_add_group = (Button) this.findViewById(R.id.btn_add_to_group);
		tv_introduction = (TextView) this.findViewById(R.id.tv_introduction);
		progressBar = (ProgressBar) findViewById(R.id.loading);
		EMGroupInfo groupinfo=(EMGroupInfo) getIntent().getSerializableExtra("groupinfo");
		String groupName;
		if(groupinfo!=null){
			groupName = groupinfo.getGroupName();
			groupid=groupinfo.getGroupId();
		}else{
			group = PublicGroupsSeachActivity.searchedGroup;
			if(group==null){
				// With neither source present, the screen stays empty with its progress bar still
				// visible.
				return;
			}
			groupName = group.getGroupName();
			groupid=group.getGroupId();
			
			
		}
		tv_name.setText(groupName);

		// Only the search branch sets group here, so the groupinfo branch always takes the server
		// fetch.
		if(group!=null){
			showGroupDetail();
		}else{	
			new Thread(new Runnable() {
				public void run() {
					try {
						// The network call runs off the UI thread; the view update is posted back,
						// since views may only be touched on the UI thread.
						group=EMGroupManager.getInstance().getGroupFromServer(groupid);
						runOnUiThread(new Runnable() {
							public void run() {
								showGroupDetail();
							}
						});
					} catch (final EaseMobException e) {
						e.printStackTrace();
						// The message is read before posting so the UI runnable only has to
						// display it.
						final String loadFailed = getResources().getString(R.string.Failed_to_get_group_chat_information);
						runOnUiThread(new Runnable() {
							public void run() {
								// group stays null after a failure, so a later addToGroup call
								// returns at once.
								progressBar.setVisibility(View.INVISIBLE);
								Toast.makeText(GroupSimpleDetailActivity.this, loadFailed + e.getMessage(), Toast.LENGTH_LONG).show();
								
							}
						});
					}
				}
			}).start();

		}
	}
	/**
	 * 加群申请
	 * @param view
	 */
	public void addToGroup(View view){
		// No group until it has been loaded (or when loading it failed): nothing to join.
		if(group==null){
			return;
		}
		final String sendingRequest = getResources().getString(R.string.Is_sending_a_request);
		final String requestToJoin = getResources().getString(R.string.Request_to_join);
		final String requestSent = getResources().getString(R.string.send_the_request_is);
		final String joinedGroup = getResources().getString(R.string.Join_the_group_chat);
		final String joinFailed = getResources().getString(R.string.Failed_to_join_the_group_chat);
		final ProgressDialog pd = new ProgressDialog(this);
		// 如果是membersOnly的群，需要申请加入，不能直接join
		
		if(group.getMembers().contains(EMChatManager.getInstance().getCurrentUser())){
			Toast.makeText(this, "您已经加入该群，请勿重复添加", Toast.LENGTH_LONG).show();
		}else{
			pd.setMessage(sendingRequest);
			pd.setCanceledOnTouchOutside(false);
			final EditText et=new EditText(this);
			et.setHint("请输入验证信息");
			et.setMinLines(5);
			new android.app.AlertDialog.Builder(this).setTitle("提示").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// An empty message sends nothing and opens an alert screen asking the user to
					// write something.
					if (StringUtils.isNotNull(et.getText())) {
						pd.show();
						new Thread(new Runnable() {
							public void run() {
								try {
									String reason=requestToJoin;
									// Checked again on the worker thread; the default reason is
									// used only if the text is empty by then.
									if(StringUtils.isNotNull(et.getText())){
										reason=et.getText().toString();
									}
									// Members-only groups get an application carrying the reason;
									// open groups are joined directly and the reason is dropped.
									if(group.isMembersOnly()){
									    EMGroupManager.getInstance().applyJoinToGroup(groupid, reason);
									}else{
									    EMGroupManager.getInstance().joinGroup(groupid);
									}
									runOnUiThread(new Runnable() {
										public void run() {
											pd.dismiss();
											
											// The toast repeats the same branch, so its text
											// matches the call that was made.
											if(group.isMembersOnly()){
											    Toast.makeText(GroupSimpleDetailActivity.this, requestSent, Toast.LENGTH_SHORT).show();										
											}else{
												Toast.makeText(GroupSimpleDetailActivity.this, joinedGroup, Toast.LENGTH_SHORT).show(); 
											}
											
										}
									});
								} catch (final EaseMobException e) {
									e.printStackTrace();
									runOnUiThread(new Runnable() {
										public void run() {
											// The progress dialog is dismissed on failure as on
											// success.
											pd.dismiss();
											Toast.makeText(GroupSimpleDetailActivity.this, joinFailed + e.getMessage(), Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						}).start();
					}else{
						startActivity(new Intent(context,AlertDialog.class).putExtra("msg", "说点什么呗"));
					}
					
				}
			}).setNegativeButton("取消", null).show();
			
			
			
			
		}
	}
	
	private void showGroupDetail(){
		progressBar.setVisibility(View.INVISIBLE);
		tv_name.setText(group.getGroupName());
		tv_introduction.setText(group.getDescription());
		// The owner's login name is looked up locally; when there is no match, the raw login name
		// is shown instead.
		UserInfo owner = UserUtil.getUserByLoginName(context, group.getOwner());
		String qzname;
		if (owner!=null)
		{
			qzname=owner.getMemberName();
		}
		else
		{
			qzname=group.getOwner();
		}
		tv_admin.setText(qzname);
	}
	
	@Override
	public void back(View view){
		finish();
	}
}
