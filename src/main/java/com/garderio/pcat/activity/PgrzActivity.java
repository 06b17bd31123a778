/*
 * A form screen that gathers a venue's details, pictures and chosen services, then posts them in
 * one request. On creation it binds the views, then fetches the venue types, which are built into
 * a pick dialog, and the service list, which is shown in a grid. Each picture slot starts a camera
 * or gallery pick; the result is previewed, written to a cache file and uploaded at once, and the
 * returned URL is kept for that slot. Area, map position, account type and opening hours come back
 * from other screens or dialogs into fields. submit checks the inputs in a fixed order and sends
 * the map only when every check passes.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.BrandService;
import com.garderio.pcat.model.PlayType;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;
import com.nostra13.universalimageloader.core.ImageLoader;

import calreno.android.base.utils.BaseAppUtils;
import calreno.android.base.utils.BaseFileUtils;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

//牌馆入驻
public class PgrzActivity extends BaseActivity {
	private CheckBox checkBox;
	private EditText et_xm;//牌馆名称
	private EditText et_lxr;//联系人
	private EditText et_sjhm;//手机号码
	private EditText et_zjhm;//座机号码
	private EditText et_dzyx;//电子邮箱
	private EditText et_zhmc;//账户名称
	private EditText et_jszh;//结算账户
	private EditText et_dz;//牌馆地址
	private TextView et_qy;//所在区域
	private TextView tv_map;//地图定位
	private EditText et_jj;//牌馆简介
	private TextView et_lx;//牌馆类型
	private TextView et_zhlx;//账户类型
	private TextView et_yysjsta;//营业时间
	private TextView et_yysjend;//营业时间
	private Button bt_sub;
	private TextView tv_title;
	private TextView tv_fwxy,tv_qp,tv_yp,tv_ktv,tv_spa,tv_bc,tv_wf,tv_kf,tv_ms,tv_zl,tv_xy;
	private EditText et_dm;//代码
	/**
	 * Picture slots; each click calls selectImages with the slot's own code, and the upload reply
	 * stores that slot's URL.
	 */
	private ImageView iv_mdzp,iv_yyzz,iv_dn1,iv_dn2,iv_dn3,iv_dn4,iv_dn5,iv_dn6,iv_sfzzm,iv_sfzfm;
	private LinearLayout ll_fh;
	private GridView gv_fwxm;
	private ServiceAdapter serviceAdapter;
	private int imgid;
	/**
	 * Set only by uploadImage's reply for codes 1002, 1003, 1004 and 1005; submit requires just
	 * the first two.
	 */
	private String iv_mdzp_url,iv_yyzz_url,iv_sfzzm_url,iv_sfzfm_url;//商家图片地址

	/**
	 * Created only in the venue-type request's success callback, so it stays null until that reply
	 * arrives, which onClick checks before showing it.
	 */
	AlertDialog dialog;
	/**
	 * Id of the chosen type, looked up through nameList by the clicked row position.
	 */
	private String pglxId;
	private ArrayAdapter<String> pglx_adapter;
	/**
	 * Filled in the same loop as pglxName and nameList, so one row position indexes all three
	 * lists.
	 */
	private List<PlayType> pglxList=new ArrayList<PlayType>();//牌馆类型
	private List<String> pglxName=new ArrayList<String>();
	/**
	 * Created while the activity is constructed, so posted menu actions run on that thread's
	 * looper.
	 */
	Handler handler = new Handler();
	/**
	 * New cache file path for each selectImages call; onActivityResult writes the picture there
	 * and uploads that file.
	 */
	private String currImagePath;
	/**
	 * Slot code from the last selectImages call: 1002–1005 or 1011–1016.
	 */
	private int reqCode;
	/**
	 * Uploaded in-store photo URLs, with at most one per slot 1011–1016 because slotUrl tracks
	 * each slot's latest URL.
	 */
	private List<String> dnList=new ArrayList<String>();
	private Map<Integer,String> slotUrl=new HashMap<Integer, String>();//各图片位最后上传的地址
	/**
	 * Text from the map screen, split on the comma by submit; null until a map pick.
	 */
	private String lnglat;//经纬度	
	/**
	 * Server code for the account type: 1, 2 and 0 for the three dialog choices in list order.
	 */
	private int zhlx=0;//账户类型
	private List<String> serviceList=new ArrayList<String>();
	/**
	 * Replaced by the parsed service list; the adapter only sees the new list through refresh.
	 */
	private List<BrandService> listFw=new ArrayList<BrandService>();
	/**
	 * Filled from the area screen's result (request 1006).
	 */
	private String shengId,sihId;//省市Id
	/**
	 * zhlx starts at 0, which is itself a valid code, so this flag is what tells submit that the
	 * user actually chose.
	 */
	private Boolean accountTypePicked=false;
	/**
	 * Last picture result, used for the slot preview and for Bitmap2Bytes.
	 */
	private Bitmap bitmap = null;
	
	//提交数据
	private void submit(){
		
		// The map is filled only in the last else branch; each earlier branch shows one toast and
		// sends nothing, so the first unmet item in this order is the one reported.
		Map<String,Object> map=new HashMap<String, Object>();
		//品牌信息
		if (!StringUtils.isNotNull(et_xm.getText())){
			Toast.makeText(this, "请输入牌馆名称！", Toast.LENGTH_SHORT).show();
		}else if (!StringUtils.isNotNull(pglxId)){
			Toast.makeText(this, "请选择牌馆类型！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_lxr.getText())){
			Toast.makeText(this, "请输入联系人姓名！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_sjhm.getText())){
			Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_zjhm.getText())){
			Toast.makeText(this, "请输入座机号码！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_dzyx.getText())){
			Toast.makeText(this, "请输入电子邮箱！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_dz.getText())){
			Toast.makeText(this, "请输入牌馆地址！", Toast.LENGTH_SHORT).show();
		}else if(!accountTypePicked){
			Toast.makeText(this, "请选择账户类型！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_jszh.getText())){
			Toast.makeText(this, "请输入结算账户！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_zhmc.getText())){
			Toast.makeText(this, "请输入账户名称！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_jj.getText())){
			Toast.makeText(this, "请输入牌馆简介！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(iv_mdzp_url)){
			Toast.makeText(this, "请上传门店照片！", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(iv_yyzz_url)){
			Toast.makeText(this, "请上传营业执照！", Toast.LENGTH_SHORT).show();
		}else if(dnList.size()==0){
			Toast.makeText(this, "请上传店内照片！", Toast.LENGTH_SHORT).show();
		}else if(dnList.size()<1){
			Toast.makeText(this, "请至少上传1张店内照片", Toast.LENGTH_SHORT).show();
		}else if(!checkBox.isChecked()){
			Toast.makeText(this, "您还未同意服务协议", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_yysjsta.getText())){
			Toast.makeText(this, "请选择营业开始时间", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_yysjend.getText())){
			Toast.makeText(this, "请选择营业结束时间", Toast.LENGTH_SHORT).show();
		}else if(!StringUtils.isNotNull(et_qy.getText())){
			Toast.makeText(this, "请选择所在区域", Toast.LENGTH_SHORT).show();
		}
		else{
			// The stored user supplies memberId and, when there is no map pick, the fallback
			// position.
			UserInfo user=AppContext.getInstance().getUserInfo();
			map.put("memberId", user.getId());
			map.put("name", et_xm.getText());//品牌名字
			map.put("proDesc", et_jj.getText());//品牌简介
			map.put("address", et_dz.getText());//品牌地址
			// The two picked labels are joined as text, e.g. "08:00" and "22:00" give
			// "08:00-22:00".
			map.put("businessTime", et_yysjsta.getText()+"-"+et_yysjend.getText());//营业时间
			map.put("brandTypeId", pglxId);//品牌类别id
			// The map pick ("lng,lat") when there is one, else the user's own stored position.
			String[] ll = lnglat == null ? null : lnglat.split(",");
			// For example, lnglat "113.26,23.13" gives xpoint "113.26" and ypoint "23.13".
			map.put("xpoint",ll == null ? user.getLot() : ll[0]);//经度
			map.put("ypoint",ll == null ? user.getLat() : ll[1]);//纬度
			map.put("mobile", et_sjhm.getText());//联系电话
			map.put("landline", et_zjhm.getText());//座机号码
			map.put("frontDoor", iv_mdzp_url);//门店照片
			// List.toString wraps the items in brackets and separates them with ", ", so cutting
			// the first and last characters turns [u1, u2] into "u1, u2"; the checks above ensure
			// the list is not empty here.
			map.put("storePhoto", dnList.toString().substring(1,dnList.toString().length()-1));//店内照片
			map.put("licence", iv_yyzz_url);//营业执照
			map.put("cardPosi", iv_sfzzm_url);//身份证正面
			map.put("cardSide", iv_sfzfm_url);//身份证反面
			map.put("email", et_dzyx.getText());//电子邮箱
			map.put("areProvinceId", shengId);//所属省份代码
			map.put("areCityId",sihId);//所在市代码
			map.put("account", et_jszh.getText());//结算账号
			map.put("accountName", et_zhmc.getText());//账户名称
			map.put("accountType", zhlx);//账户类型
			map.put("contacts", et_lxr.getText());//联系人姓名
			// A comma-joined string of quoted service ids, or an empty string when none is
			// selected.
			map.put("brandService", serviceAdapter.getFwxm());//服务项目
			if (StringUtils.isNotNull(et_dm.getText())) {
				// Sent as an int, so the text must be plain decimal digits within int range;
				// otherwise the form is not sent.
				try {
					map.put("agentCode", Integer.parseInt(et_dm.getText().toString()));//代码
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确的推荐人代码！", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			L.d("TAG","名师申请上传参数："+map.toString());
			
			// Uses the context field set in onCreate.
			ApiClient.requestNetHandle(context, AppConfig.pgsq_url, map, "", new ResultListener() {
				
				@Override
				public void onSuccess(String json) {
					// On success it opens SqhzActivity and finishes, which takes this filled form
					// off the back stack.
					Toasts.showTips(PgrzActivity.this, R.drawable.yes, "提交成功,请保持手机畅通，我们会尽快联系您!");
					startActivity(new Intent(PgrzActivity.this, SqhzActivity.class));
					finish();
				}
				
				// An empty-data reply shows nothing and leaves the form as it is.
				@Override
				public void onNullData(String msg) {
					
				}
				
				@Override
				public void onFailure(String msg) {
					// The failure message is shown and the form stays filled, so the user can
					// submit again.
					Toasts.showTips(PgrzActivity.this,R.drawable.no, msg);
				}
			});
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pgrz);
		// Assigned before initView, because the ServiceAdapter is built with this context there.
		context=this;
		// initView must run first, since initData's callbacks use serviceAdapter, et_lx and the
		// other bound views.
		initView();
		initData();
	}

	private void initView() {
		ll_fh=(LinearLayout)findViewById(R.id.ll_fh);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText("牌馆入驻");
		// Agreement box; submit refuses to send while it is unchecked.
		checkBox=(CheckBox)findViewById(R.id.checkBox1);
		et_xm=(EditText)findViewById(R.id.et_xm);//牌馆名称
		et_lxr=(EditText)findViewById(R.id.et_lxr);//联系人姓名
		et_sjhm=(EditText)findViewById(R.id.et_sjhm);//手机号码
		et_zjhm=(EditText)findViewById(R.id.et_zjhm);//座机号码
		et_dzyx=(EditText)findViewById(R.id.et_dzyx);//电子邮箱
		et_zhmc=(EditText)findViewById(R.id.et_zhmc);//账户名称
		et_jszh=(EditText)findViewById(R.id.et_jszh);//结算账户
		et_dz=(EditText)findViewById(R.id.et_dz);//牌馆地址
		et_qy=(TextView)findViewById(R.id.et_qy);//所在区域
		tv_map=(TextView)findViewById(R.id.tv_map);//地图定位
		et_jj=(EditText)findViewById(R.id.et_jj);//牌馆简介
		et_lx=(TextView)findViewById(R.id.et_lx);//牌馆类型
		et_zhlx=(TextView)findViewById(R.id.et_zhlx);//账户类型
		et_yysjsta=(TextView)findViewById(R.id.et_yysjsta);//营业时间
		et_yysjend=(TextView)findViewById(R.id.et_yysjend);
		bt_sub=(Button)findViewById(R.id.bt_sub);
		tv_fwxy=(TextView)findViewById(R.id.tv_fwxy);
		et_dm=(EditText)findViewById(R.id.et_dm);
		//图片
		iv_mdzp=(ImageView)findViewById(R.id.iv_mdzp);
		iv_yyzz=(ImageView)findViewById(R.id.iv_yyzz);
		iv_dn1=(ImageView)findViewById(R.id.iv_dn1);
		iv_dn2=(ImageView)findViewById(R.id.iv_dn2);
		iv_dn3=(ImageView)findViewById(R.id.iv_dn3);
		iv_dn4=(ImageView)findViewById(R.id.iv_dn4);
		iv_dn5=(ImageView)findViewById(R.id.iv_dn5);
		iv_dn6=(ImageView)findViewById(R.id.iv_dn6);
		iv_sfzzm=(ImageView)findViewById(R.id.iv_sfzzm);
		iv_sfzfm=(ImageView)findViewById(R.id.iv_sfzfm);
		gv_fwxm=(GridView)findViewById(R.id.gv_fwxm);
		// The adapter starts with the empty listFw; the service request's reply swaps in the real
		// list through refresh.
		serviceAdapter=new ServiceAdapter(context, listFw);
		gv_fwxm.setAdapter(serviceAdapter);
		gv_fwxm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				serviceAdapter.getItem(position);
			}
		});
		
		//设置监听事件
		et_qy.setOnClickListener(this);
		// Each of these is handled by onClick(View) in this activity, which switches on the view
		// id.
		tv_map.setOnClickListener(this);
		tv_fwxy.setOnClickListener(this);
		iv_mdzp.setOnClickListener(this);
		iv_yyzz.setOnClickListener(this);
		iv_dn1.setOnClickListener(this);
		iv_dn2.setOnClickListener(this);
		iv_dn3.setOnClickListener(this);
		iv_dn4.setOnClickListener(this);
		iv_dn5.setOnClickListener(this);
		iv_dn6.setOnClickListener(this);
		iv_sfzzm.setOnClickListener(this);
		iv_sfzfm.setOnClickListener(this);
		et_lx.setOnClickListener(this);
		et_zhlx.setOnClickListener(this);
		et_yysjend.setOnClickListener(this);
		et_yysjsta.setOnClickListener(this);
		bt_sub.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
	}

	//初始化
	private void initData() {
		// The dialog's content views are built up front; the list gets its adapter and the dialog
		// is created only once the type request succeeds.
		final ListView listView = new ListView(this);
		final LinearLayout linearLayoutMain = new LinearLayout(this);
		// One single-entry map (name to id) per type, in the same order as pglxName.
		final List<Map<String,String>> nameList=new ArrayList<Map<String,String>>();
		linearLayoutMain.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setFadingEdgeLength(0);
		listView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				et_lx.setText(pglxName.get(position));
				// Row position i reads the name at i and looks it up in the one-entry map at i, so
				// types that share a name still resolve to their own ids.
				pglxId=nameList.get(position).get(pglxName.get(position));
				//pglxId，用于上传数据
				dialog.cancel();
			}
		});
		//获取牌馆类型
		ApiClient.requestNetHandle(this,AppConfig.pglx_url, null, "", new ResultListener() {

			@Override
			public void onSuccess(String json) {
				// The parsed list replaces pglxList, and the loop below appends a name and a
				// name-to-id map per type, keeping all three lists aligned by index.
				pglxList=JSON.parseArray(json, PlayType.class);
				for (int i = 0; i < pglxList.size(); i++) {
					pglxName.add(pglxList.get(i).getName());
					Map<String,String> nameMap=new HashMap<String, String>();
					nameMap.put(pglxList.get(i).getName(), pglxList.get(i).getId());
					nameList.add(nameMap);
				}
				listView.setAdapter(new ArrayAdapter<String>(PgrzActivity.this, android.R.layout.simple_list_item_1, pglxName));
				linearLayoutMain.addView(listView);
				dialog=new AlertDialog.Builder(PgrzActivity.this)
				.setTitle("选择牌馆类型")
				.setView(linearLayoutMain)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
				// Touches outside do not close it; only the cancel button or a row pick does.
				dialog.setCanceledOnTouchOutside(false);
			}
			
			@Override
			public void onNullData(String msg) {
				
			}
			
			@Override
			public void onFailure(String msg) {
				// On failure no dialog is built, so tapping the type field does nothing.
				Toasts.showTips(PgrzActivity.this,R.drawable.no, msg);
			}
		});
		
		//所有品牌服务项目
		ApiClient.requestNetHandle(this,AppConfig.brandService_url, null, "获取牌馆服务", new ResultListener() {
			
			@Override
			public void onSuccess(String json) {
				// This new list object reaches the adapter only through the refresh call below.
				listFw=JSON.parseArray(json, BrandService.class);
				serviceAdapter.refresh(listFw);
			}
			
			@Override
			public void onNullData(String msg) {
				
			}
			
			@Override
			public void onFailure(String msg) {
				
			}
		});
		
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		
		// 25 labels from "00:00" to "24:00"; the picked index is the hour.
		final String[] sj={"00:00","01:00","02:00","03:00","04:00","05:00","06:00","07:00","08:00",
				"09:00","10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00",
				"18:00","19:00","20:00","21:00","22:00","23:00","24:00"};
		switch (v.getId()) {
		case R.id.bt_sub://提交
			submit();
			break;
		case R.id.iv_sfzzm://身份证正面
			// Codes 1004 and 1005 mark the two identity card sides; they are stored by uploadImage
			// but not required by submit.
			selectImages(1004);
			break;
		case R.id.iv_sfzfm://身份证反面
			selectImages(1005);
			break;
		case R.id.tv_fwxy://牌馆服务协议
			startActivity(new Intent(PgrzActivity.this,FwxyActivity.class)
				.putExtra("title", "牌馆入驻服务协议")
				.putExtra("url",AppConfig.fwxy_brand));//牌馆入驻服务协议
			break;
		case R.id.et_lx://选择牌馆类型
			// The dialog exists only once the type request has succeeded.
			if (dialog!=null) {
				dialog.show();
			}
			break;
		case R.id.et_qy://所在区域
			// The area screen gets the user's city under "dqcs"; its reply comes back as request
			// 1006 with a name and two ids.
			startActivityForResult(new Intent(PgrzActivity.this, AreaActivity.class).putExtra("dqcs", AppContext.getInstance().getUserInfo().getCity()), 1006);
			break;
		case R.id.tv_map://地图定位
			// The map screen's reply comes back as request 1007 with "lnglat" and "address".
			startActivityForResult(new Intent(PgrzActivity.this, MapActivity.class), 1007);
			break;
		case R.id.et_yysjsta://营业开始时间
			new AlertDialog.Builder(this)
			.setTitle("选择营业开始时间")
			.setItems(sj, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Only the label is stored; submit reads it back from the view.
					et_yysjsta.setText(sj[which]);
				}
			})
			.show();
			break;
		case R.id.et_yysjend://营业结束时间
			new AlertDialog.Builder(this)
			.setTitle("选择营业结束时间")
			.setItems(sj, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					et_yysjend.setText(sj[which]);
				}
			})
			.show();
			break;
		case R.id.et_zhlx://账户类型
			final String[] xm=new String[]{"支付宝账户","微信账户","银行账户"};
			// The stored code is mapped to its row, e.g. zhlx 0 gives (0+2)%3 = 2, the third row;
			// before the first choice row 0 is preselected.
			new AlertDialog.Builder(this)
			.setTitle("选择账户类型")
			// The stored code is turned back into its list position (code 1 is position 0).
			.setSingleChoiceItems(xm, accountTypePicked?(zhlx+2)%3:0, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog closes on the first tap, and the flag lets submit accept the
					// type.
					dialog.dismiss();
					accountTypePicked=true;
					// Rows map to codes 0→1, 1→2 and 2→0.
					if (which==0) {
						zhlx=1;
					}else if (which==1) {
						zhlx=2;
					}else if (which==2) {
						zhlx=0;
					}
					et_zhlx.setText(xm[which]);
				}
			})
			.show();
			break;
		case R.id.iv_yyzz://营业执照
			selectImages(1003);
			break;
		case R.id.iv_mdzp://门店照片
			// Code 1002 is the storefront slot and 1003 the licence slot; submit requires URLs for
			// both.
			selectImages(1002);
			break;
		case R.id.iv_dn1://店内照片
			// Codes 1011–1016, one per in-store slot; uploadImage keys slotUrl by these codes.
			selectImages(1011);
			break;
		case R.id.iv_dn2://店内照片
			selectImages(1012);
			break;
		case R.id.iv_dn3://店内照片
			selectImages(1013);
			break;
		case R.id.iv_dn4://店内照片
			selectImages(1014);
			break;
		case R.id.iv_dn5://店内照片
			selectImages(1015);
			break;
		case R.id.iv_dn6://店内照片
			selectImages(1016);
			break;
		case R.id.ll_fh://返回
			// Leaves the form without saving anything entered.
			finish();
			break;

		default:
			break;
		}		
	}
	
	//选择上传方式
	public void selectImages(int code){
		// The slot to fill is kept in this field, not in the request code. The picker result reads
		// it, and uploadImage keeps its value for the upload's reply.
		reqCode=code;
		// The file name comes from the current time in milliseconds inside the app's external
		// cache directory, so every pick gets a new path.
		currImagePath = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getPath();
		// LinkedHashMap keeps the two entries in insertion order, camera first.
		LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
		menus.put("程序相机拍照", new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						Toast.makeText(PgrzActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						try {
							// (1 << 16) + 2 = 65538 marks a camera result. Without an output
							// extra, ACTION_IMAGE_CAPTURE returns a small bitmap under "data",
							// which onActivityResult reads.
							startActivityForResult(intent, (1 << 16) + 2);
						} catch (Exception ex) {
							// A failure to start the capture, such as having no camera app, is
							// shown as a tip instead of crashing.
							Toasts.showTips(PgrzActivity.this, 0, ex.getMessage());
						}						
					}
				});
			}
		});
		menus.put("相册", new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {					
					@Override
					public void run() {
						// (1 << 16) + 1 = 65537 marks a gallery result; the slot to fill is still
						// carried by reqCode.
						startActivityForResult(new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI), (1 << 16) + 1);
					}
				});
			}
		});
		SelfOptionMenuView.showMenu(this, menus, "添加照片");	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only RESULT_OK is handled; a cancelled pick leaves every slot and field unchanged.
			if (resultCode == Activity.RESULT_OK) {						
				// Code (1 << 16) + 3 is treated the same way as a camera result.
				if (requestCode == (1 << 16) + 1 
				|| requestCode == (1 << 16) + 2 
				|| requestCode == (1 << 16) + 3) {
					if (requestCode == (1 << 16) + 1) {
						Uri selectedImage = data.getData();
					    String[] filePathColumns = {MediaStore.Images.Media.DATA};
					    // The DATA column gives the picked image's file path, which is copied to
					    // currImagePath; when the cursor is null no copy is made.
					    Cursor cursor = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
					    if (cursor != null) {
						    cursor.moveToFirst();
						    String returnImagePath = cursor.getString(cursor.getColumnIndex(filePathColumns[0]));							    
						    cursor.close();
						    BaseFileUtils.copyFile(returnImagePath, currImagePath);						    
					    }	
					    // The preview is a 200-pixel thumbnail read from the uri, while the upload
					    // sends the copied file.
					    bitmap=StringUtils.getThumbnail(selectedImage, 200,context);
					} else if (requestCode == (1 << 16) + 2 || requestCode == (1 << 16) + 3) {
						// For the camera, the returned bitmap is saved to currImagePath, so the
						// uploaded file is that bitmap.
						bitmap = (Bitmap) data.getExtras().get("data");
						BaseAppUtils.saveBitmapToPath(bitmap, currImagePath);
					}	
					byte[] bytes=Bitmap2Bytes(bitmap);
					// The preview slot is chosen by reqCode, which selectImages set before the
					// pick started.
					if (reqCode==1002) {
						iv_mdzp.setImageBitmap(bitmap);
					}else if (reqCode==1003) {
						iv_yyzz.setImageBitmap(bitmap);
					}else if (reqCode==1011) {
						iv_dn1.setImageBitmap(bitmap);
					}else if (reqCode==1012) {
						iv_dn2.setImageBitmap(bitmap);
					}else if (reqCode==1013) {
						iv_dn3.setImageBitmap(bitmap);
					}else if (reqCode==1014) {
						iv_dn4.setImageBitmap(bitmap);
					}else if (reqCode==1015) {
						iv_dn5.setImageBitmap(bitmap);
					}else if (reqCode==1016) {
						iv_dn6.setImageBitmap(bitmap);
					}else if (reqCode==1004) {
						iv_sfzzm.setImageBitmap(bitmap);
					}else if (reqCode==1005) {
						iv_sfzfm.setImageBitmap(bitmap);
					}
					// Each picture is uploaded as soon as it is picked, before submit; reqCode at
					// this moment decides which slot receives the returned URL.
					uploadImage(new File(currImagePath),bytes);
				}else if (requestCode == (1 << 16) + 4) {
					Bundle extras = data.getExtras();
					if (extras != null) {											    
					    Bitmap photo = extras.getParcelable("data");
					    Bitmap2Bytes(photo);
					    BaseAppUtils.saveBitmapToPath(photo, currImagePath);
					    if (reqCode==1004) {
							iv_sfzzm.setImageBitmap(BitmapFactory.decodeFile(currImagePath));
						}else if (reqCode==1005) {
							iv_sfzfm.setImageBitmap(BitmapFactory.decodeFile(currImagePath));
						}
					}
				}else if (requestCode == 1006) {//所在区域
					// The display name goes into the field, and the province and city ids are sent
					// by submit.
					String address=data.getStringExtra("diqu");
					shengId=data.getStringExtra("shengId");//省份id
					sihId=data.getStringExtra("sihId");//城市Id
					et_qy.setText(address);
				}else if (requestCode == 1007) {//地图定位
					// The map pick overwrites any typed address; lnglat is read later by submit.
					lnglat=data.getStringExtra("lnglat");//经纬度
					et_dz.setText(data.getStringExtra("address"));//具体定位
				}
			}
		} catch(Error e) {
			// Both Errors and Exceptions are caught, so a failed result (for example missing
			// extras) shows a toast instead of ending the activity.
			Toast.makeText(this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();				
		} catch(Exception e) {
			Toast.makeText(this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();				
		}
	}
	
	/**
	 * Encodes the whole bitmap as PNG; PNG is lossless, so the quality value of 100 has no effect.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();//bitmap转byte[]
	}

	//图片上传
	public void uploadImage(File file,byte[] bytes) {
	    // The slot code is copied now because reqCode changes on the next selectImages call, which
	    // may come before this reply.
	    final int code=reqCode;
	    // When offline it shows a tip and sends nothing; the preview is already shown, but no URL
	    // is stored, so submit still asks for that picture.
	    if (AppContext.getInstance().isNetworkConnected()) {
	    	 ApiClient.requestNetHandleImage(this,AppConfig.imgFile_url, file , "", new ResultListener() {
	    		
	    		@Override
	    		public void onSuccess(String json) {
	    			// The URL goes to the slot the upload was sent for. A slot picked again drops
	    			// its earlier in-store photo.
	    			dnList.remove(slotUrl.put(code, json));
	    			// Example: slot 1012 uploads "a": put returns null, so remove changes nothing
	    			// and "a" is added; re-uploading "b" returns "a", which is removed before "b"
	    			// is appended at the end.
	    			if (code==1002) {
	    				iv_mdzp_url = json;
					}else if (code==1003) {
						Log.i("TAGA", json);
						iv_yyzz_url= json;
					}else if (code==1011) {
						// Each successful in-store upload appends one URL, in the order the
						// uploads complete, after its slot's earlier one is dropped above.
						dnList.add(json);
					}else if (code==1012) {
						dnList.add(json);
					}else if (code==1013) {
						dnList.add(json);
					}else if (code==1014) {
						dnList.add(json);
					}else if (code==1015) {
						dnList.add(json);
					}else if (code==1016) {
						dnList.add(json);
					}else if (code==1004) {
						iv_sfzzm_url= json;
					}else if (code==1005) {
						iv_sfzfm_url=json;
					
				}
			}
			
			@Override
			public void onNullData(String msg) {
				
			}
			
			@Override
			public void onFailure(String msg) {
				// On failure the slot keeps its new preview, but its stored URL is unchanged.
				Toasts.showTips(PgrzActivity.this,R.drawable.no, msg);
			}
		});
	    } else {
	    	Toasts.showTips(this,0, getResources().getString(R.string.check_network));
	    }
	}
	
	//数据适配器
	class ServiceAdapter extends BaseAdapter{
		private Context mContext;		
		private List<BrandService> mList;
		/**
		 * Keyed by service id, with the id in single quotes as the value, so selecting the same id
		 * twice keeps one entry.
		 */
		private Map<String, String> mapFwxm=new HashMap<String, String>();//已选服务项目
		private ImageLoader imageLoader;
		/**
		 * Caches the row's views in the row's tag, so findViewById runs once per inflated row.
		 */
		class ViewHolder{
			ImageView iv_img;
			TextView tv_name;
			LinearLayout ll_xm;
		}
		
		public ServiceAdapter(Context context, List<BrandService> services) {
			mContext=context;
			mList=services;
			imageLoader = ImageLoader.getInstance();
		}
		
		/**
		 * Swaps in the new list and invalidates the grid so every row is rebuilt; the selected map
		 * is kept.
		 */
		public void refresh(List<BrandService> services){
			mList=services;
			this.notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			// Zero until the service reply arrives, so the grid is empty at first.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
    
		
		//最终服务项目 转化为字符串
		public String getFwxm() {
			// Example: selecting ids 3 and 7 gives "'3', '7'", in HashMap order rather than click
			// order; with nothing selected, "[]" is cut to "".
			List<String> list=new ArrayList<String>(new ArrayList<String>(mapFwxm.values()));
			return list.toString().substring(1, list.toString().length()-1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The BrandService object holds the check flag, so a recycled row takes its state from
			// the item rather than from the view.
			final BrandService info = (BrandService) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fwxm, null);
				holder = new ViewHolder();

				holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.ll_xm= (LinearLayout) convertView.findViewById(R.id.ll_xm);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(info.getName());
			// A row shows its item's checked state, also when recycled or refreshed.
			holder.tv_name.setTextColor(getResources().getColor(info.isCheck()?R.color.menu_check:R.color.menu_default));
			// The image URL is AppConfig.mainUrl plus the item's checked or unchecked image path.
			imageLoader.displayImage(AppConfig.mainUrl+(info.isCheck()?info.getCheckImgUrl():info.getImgUrl()),holder.iv_img);
			final ViewHolder holder2=holder;
			// The listener is set again on every bind, so it acts on the item currently bound to
			// this row.
			holder2.ll_xm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap flips the flag, the image, the text colour and the mapFwxm entry
					// together, updating this row directly without notifying the grid.
					if (info.isCheck()) {
						imageLoader.displayImage(AppConfig.mainUrl+info.getImgUrl(),holder2.iv_img);
						holder2.tv_name.setTextColor(getResources().getColor(R.color.menu_default));
						info.setCheck(false);
						mapFwxm.remove(info.getId());
					}else {
						imageLoader.displayImage(AppConfig.mainUrl+info.getCheckImgUrl(),holder2.iv_img);
						holder2.tv_name.setTextColor(getResources().getColor(R.color.menu_check));
						info.setCheck(true);
						mapFwxm.put(info.getId(),"'"+info.getId()+"'");
					}
					
				}
			});
			
			return convertView;
		}
	}

	
}
