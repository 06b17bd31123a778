/*
 * Collects the fields of a card-game invitation, checks them and posts them to the server, then
 * sends a chat message to each picked friend. initData loads the card types once, filling typeList
 * and pls in the same order so that plid indexes both. Taps on the form fields open choice dialogs
 * or child activities: the dialogs write codes into plid, dxid and xflx, and onActivityResult
 * fills pyList, brand and wfId. submit reads all of that shared state when the form is sent, so
 * each value is whatever the user last chose, or its field default.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.GroupPickContactsActivity;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.Brand;
import com.garderio.pcat.model.PlayType;
import com.garderio.pcat.util.DateTimePickDialogUtil;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FbyyActivity extends BaseActivity{
	
	
	/**
	 * Request codes passed to startActivityForResult; onActivityResult uses them to tell whether
	 * the result is the friend list, the venue or the play.
	 */
	private int RQUESTCODE=1;
	private int MAPCODE=2;
	private int WFCODE=3;
	private TextView et_sj;
	private TextView et_pl;
	private EditText et_dd;
	private EditText et_sm;
	private EditText et_rs;
	private TextView et_xf;
	private TextView et_wf;
	private TextView et_dx;
	private TextView tv_py;
	private Button btn_sub;
	private TextView tv_title;
	private LinearLayout ll_fh;
	private LinearLayout ll_py;
	private RelativeLayout rl_fjpy;
	private TextView tv_pg;
	private TextView[] tv_pys;
	private AlertDialog wfDialog;
	
	private int dx=0;
	private String lx="";
	
	@SuppressWarnings("unused")
	private ArrayAdapter<String> adapter2;
	private ArrayAdapter<String> arr_adapter;
	private ArrayAdapter genderAdapter;
	private List<String> wfName=new ArrayList<String>();
	private List<String> typeName=new ArrayList<String>();
	private ArrayList<String> pyList;
	
	private List<PlayType> typeList=new ArrayList<PlayType>();
	private List<PlayType> wfList=new ArrayList<PlayType>();
	private List<PlayType> filteredWfList=new ArrayList<PlayType>();
	
	/**
	 * Stays null until a play is returned from WfListActivity, and is reset to an empty string
	 * whenever a different card type is picked.
	 */
	private String wfId;//玩法
	/**
	 * Gender code sent as "gender": 2 means no limit, 1 male only, 0 female only, 3 friends only;
	 * the default 2 matches the first dialog entry.
	 */
	private int playType=0;
	private DialogAdapter wfAdapter;
	
	/**
	 * Payment code sent as "paymentType"; the default 3 matches the first dialog entry, "不限".
	 */
	private int xflx=3;
	private int dxid=2;
	/**
	 * Index into both typeList and pls, which initData fills in the same loop, so the same index
	 * names the same card type in each.
	 */
	private int plid=0;
	/**
	 * Holds the venue returned by PgListActivity; its coordinates are sent with the invitation.
	 */
	private Brand brand=new Brand();
	private String[] dxs=null;
	private String[] pls=null;
	private String[] wfs=null;
	ProgressDialog progressDialog;
	private TextView tv_spLx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fbyy);
		this.context=this;
		initView();
		initData();
	}

	private void initView() {
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("发布邀约");
	
		ll_py=(LinearLayout) findViewById(R.id.ll_py);
		et_sj=(TextView)findViewById(R.id.et_sj);
		et_dd=(EditText)findViewById(R.id.et_dd);
		et_pl=(TextView)findViewById(R.id.et_pl);
		et_dx=(TextView)findViewById(R.id.et_dx);
		et_wf=(TextView)findViewById(R.id.et_wf);
		et_sm=(EditText)findViewById(R.id.et_sm);
		et_rs=(EditText)findViewById(R.id.et_rs);
		btn_sub=(Button)findViewById(R.id.btn_sub);
		rl_fjpy=(RelativeLayout)findViewById(R.id.rl_fjpy);
		tv_pg=(TextView)findViewById(R.id.tv_pg);
		et_xf=(TextView)findViewById(R.id.et_xf);
		
		et_xf.setOnClickListener(this);
		tv_pg.setOnClickListener(this);
		btn_sub.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		et_sj.setOnClickListener(this);
		rl_fjpy.setOnClickListener(this);
		et_dd.setOnClickListener(this);
		et_dx.setOnClickListener(this);
		et_pl.setOnClickListener(this);
		et_wf.setOnClickListener(this);
	}

	private void initData() {
		// No parameters are sent; the reply is parsed as a list of PlayType, and its names feed
		// the card-type dialog.
		ApiClient.requestNetHandle(this, AppConfig.playType_url, null, "", new ResultListener() {
			
			@Override
			public void onSuccess(String json) {
				typeList = JSON.parseArray(json, PlayType.class);
				// pls stays null until this reply arrives, and the card-type dialog takes its
				// entries from it.
				pls=new String[typeList.size()];
				for(int i=0;i<typeList.size();i++){
					typeName.add(typeList.get(i).getName());
					pls[i]= typeList.get(i).getName();
				}
			}
			
			@Override
			public void onNullData(String msg) {
				
			}
			
			@Override
			public void onFailure(String msg) {
				
			}
		});
	}

	
	@Override
	@SuppressLint("SimpleDateFormat")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_sj:
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			new DateTimePickDialogUtil(this,sdf.format(new Date())).dateTimePicKDialog(et_sj);
			break;
		
		case R.id.tv_pg:
			// The picked venue comes back under MAPCODE with its coordinates, address and id.
			startActivityForResult(new Intent(this,PgListActivity.class).putExtra("inviteFlag", "1"), MAPCODE);
			break;
		case R.id.et_pl:
			new AlertDialog.Builder(this)
			.setTitle("选择牌类")
			.setSingleChoiceItems(pls, plid, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					et_pl.setText(pls[which]);
					plid=which;
					dialog.cancel();
					// A play belongs to one card type, so changing the type clears the play chosen
					// before; WfListActivity is then opened with the new type's id.
					wfId="";
					et_wf.setText("");
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.et_wf:
			// plid starts at 0, so the first play type's id is sent when none was chosen. Until
			// typeList has loaded, tapping this field does nothing.
			if (!typeList.isEmpty()) {
				startActivityForResult(new Intent(this,WfListActivity.class)
				.putExtra("id", typeList.get(plid).getId()), WFCODE);
			}
			break;
		case R.id.et_dx:
			// Rebuilt on each tap; the chosen entry's index is converted to a server code below.
			dxs= new String[] { "男女不限", "仅限男","仅限女","限好友" };
			// The checked entry undoes the swap below: dxid 2 opens at index 0, dxid 0 at index 2,
			// and codes 1 and 3 equal their index.
			new AlertDialog.Builder(this)
			.setTitle("选择邀约对象")
			.setSingleChoiceItems(dxs, dxid==2?0:dxid==0?2:dxid, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					et_dx.setText(dxs[which]);
	
					// the server codes "no limit" as 2 and "female only" as 0
					if(which==0){
						which=2;
					}else if(which==2){
						which=0;
					}
					dxid=which;
					dialog.cancel();
				}
			}).setNegativeButton("取消", null).show();
			break;
		
		case R.id.et_xf:
			final String[] xfs = new String[] {"不限", "AA制", "我请客","你请客" };
			new AlertDialog.Builder(this)
			.setTitle("选择消费类型")
			.setSingleChoiceItems(xfs, xflx==3?0:xflx+1, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Maps list index to payment code: "不限" becomes 3, "AA制" 0, "我请客" 1, "你请客" 2.
					// Reopening the dialog turns the code back into its index.
					if(which==0){
						xflx=3;
					}else{
						xflx=which-1;
					}
					et_xf.setText(xfs[which]);
					dialog.cancel();
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.rl_fjpy:
			// Emptied before the picker opens; onActivityResult then builds a new list from the
			// picker's result.
			if(pyList!=null&&pyList.size()>0){
				pyList.clear();
			}
			startActivityForResult(new Intent(this,GroupPickContactsActivity.class).putExtra("title","选择好友").putStringArrayListExtra("pyList", pyList).putExtra("requestCode", "001"), RQUESTCODE);
			break;
		case R.id.btn_sub:
			submit();
			break;
		case R.id.ll_fh:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			if(requestCode==RQUESTCODE){
				// A new empty list is made on every OK result, so a result whose first member is
				// "0" leaves no friends picked, and submit then rejects the "限好友" choice.
				pyList = new ArrayList<String>();
				if(data!=null&&!data.getStringArrayExtra("newmembers")[0].equals("0")){
					String[] newmembers = data.getStringArrayExtra("newmembers");
					for (int i = 0; i < newmembers.length; i++) {
						pyList.add(newmembers[i]);
					}
				}
			}else if(requestCode==MAPCODE){
				brand.setXpoint(data.getStringExtra("xpoint"));
				brand.setYpoint(data.getStringExtra("ypoint"));
				brand.setAddress(data.getStringExtra("address"));
				brand.setId(data.getStringExtra("id"));
				et_dd.setText(data.getStringExtra("address"));
			}else if(requestCode==WFCODE){
				// The play id and its label arrive together from WfListActivity.
				wfId=data.getStringExtra("wfId");
				et_wf.setText(data.getStringExtra("wfName"));
			}
		}
	}
	
	public void submit() {
		String sj = null;
		String dd = null;
		String sm = "";
		String rs = null;
		// Every check runs, even after one fails, so several prompts can show at once; nothing is
		// sent unless all of them pass.
		boolean valid=true;
		if (StringUtils.isNotNull(et_sj.getText())) {
			// Turns the picker's "yyyy年MM月dd日 HH:mm" text into "yyyy-MM-dd HH:mm" for the server.
			sj = et_sj.getText().toString().replace("年", "-").replace("月", "-").replace("日", "");
		}else{
			valid=false;
			Toast.makeText(this, "请输入时间！", Toast.LENGTH_SHORT).show();
		}
		if (StringUtils.isNotNull(et_dd.getText())) {
			dd = et_dd.getText().toString();
		}else{
			valid=false;
			Toast.makeText(this, "请输入地点！", Toast.LENGTH_SHORT).show();
		}
		
		if (StringUtils.isNotNull(et_sm.getText())) {
			sm = et_sm.getText().toString();
		}
		
		// The headcount is sent as the raw text the user typed.
		if (StringUtils.isNotNull(et_rs.getText())) {
			rs = et_rs.getText().toString();
		}else{
			valid=false;
			Toast.makeText(this, "请输入人数！", Toast.LENGTH_SHORT).show();
		}
		
		// Code 3 is "限好友", which needs at least one friend picked.
		if(dxid==3&&(pyList==null||pyList.size()==0)){
			valid=false;
			Toast.makeText(this, "请选择好友！", Toast.LENGTH_SHORT).show();
		}
		
		if(valid){
			progressDialog=new ProgressDialog(this);
			progressDialog.setMessage("正在提交...");
			progressDialog.show();
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("memberId",AppContext.getInstance().getUserInfo().getId());
			map.put("inviteTime", sj);
			map.put("address", dd);
			// Sends an empty id while the card types have not loaded; otherwise it sends the type
			// at plid, which is the first type when none was chosen.
			map.put("playTypeId", typeList.isEmpty()?"":typeList.get(plid).getId());
			map.put("playTypeChildId", wfId);
			map.put("gender", dxid);
			map.put("desc", sm);
			map.put("paymentType", xflx);
			map.put("memNumber", rs);
			map.put("ypoint", brand.getYpoint());
			map.put("xpoint", brand.getXpoint());
			if(pyList!=null){
				// ArrayList.toString gives "[a, b]"; cutting the first and last characters leaves
				// "a, b", a comma-and-space list, and an empty list gives "".
				map.put("friendIds", pyList.toString().substring(1,pyList.toString().length()-1));
			}
			ApiClient.requestNetHandle(this, AppConfig.ypy_fb,map, "", new ResultListener() {
				
				@Override
				public void onSuccess(String json) {
					progressDialog.dismiss();
					L.d("TAG", json);
						// Each picked friend gets the same text message; it is added to that
						// friend's conversation before it is sent so it shows in the chat history.
						if (pyList!= null) {
							for (int i = 0; i < pyList.size(); i++) {
								String username = pyList.get(i);
								EMConversation conversation = EMChatManager.getInstance().getConversation(username);
								
								// 创建一条文本消息
								EMMessage message = EMMessage
										.createSendMessage(EMMessage.Type.TXT);
								// 设置消息body
								message.addBody(new TextMessageBody("我刚发布了新牌局，点击“我的邀请”，赶快来加入吧！"));
								// 设置接收人
								message.setReceipt(username);
								conversation.addMessage(message);
								// 把消息加入到临时会话对象中
								// 发送消息
								EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

									@Override
									public void onSuccess() {

									}

									@Override
									public void onError(int code, String error) {
										Toast.makeText(FbyyActivity.this, error, Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onProgress(int progress, String status) {
										Toast.makeText(FbyyActivity.this, status, Toast.LENGTH_SHORT).show();

									}
								});
							}
						}
						// Runs right after the sends are queued, without waiting for their
						// callbacks, then opens the invitation list and closes this form.
						Toasts.showTips(context,R.drawable.yes,"发布成功");
						startActivity(new Intent(FbyyActivity.this,PyListActivity.class));
						finish();
				}
				
				@Override
				public void onNullData(String msg) {
					
				}
				
				@Override
				public void onFailure(String msg) {
					L.d("TAG", msg);
					// The form stays open with its entries, so the user can submit again.
					progressDialog.dismiss();
					Toast.makeText(FbyyActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	
	//牌局adapter
	
	class DialogAdapter extends ArrayAdapter<PlayType> {
		/**
		 * Layout inflated for each row; it must hold a TextView with the id tv_citys.
		 */
		private int resource;
		private List<PlayType> list;
		private Context context;
		public DialogAdapter(Context contexts, int resources,List<PlayType> objects) {
			super(contexts, resources, objects);
			this.context = contexts;
			this.resource = resources;
			this.list = objects;
		}
		/**
		 * Swaps in the list that getItem reads and redraws the rows.
		 */
		public void refresh(List<PlayType> lists) {
			list = lists;
	        notifyDataSetChanged();
	    }
		@Override
		public PlayType getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PlayType ptype = getItem(position);
			LinearLayout listItem = new LinearLayout(getContext());
			
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(resource, listItem, true);
			TextView tv_wf=(TextView) listItem.findViewById(R.id.tv_citys);
			tv_wf.setText(ptype.getName());
			return listItem;
		}
	}
}
