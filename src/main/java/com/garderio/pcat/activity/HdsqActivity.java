/*
 * Collects an activity application form, uploads poster images as they are picked and submits
 * everything to the server. onCreate routes every control to onClick and calls initData, which
 * fills typeList and lxs for the type picker. For images, selectImages records the target slot in
 * reqCode and a new file path, then opens the camera or gallery. onActivityResult turns the
 * returned image into a bitmap, writes it to that path, shows it and uploads it, and the reply is
 * kept in hdhb_url or hbfm_url. The area picker's result (1006) fills the province and city ids.
 * submit checks the fields in a fixed order and posts the form only when all checks pass.
 */
package com.garderio.pcat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.PlayType;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import calreno.android.base.utils.BaseAppUtils;
import calreno.android.base.utils.BaseFileUtils;
import calreno.android.base.view.SelfDateTimeView;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 
 * 功能：活动申请
 */
public class HdsqActivity extends BaseActivity {

	private LinearLayout ll_fh;
	private TextView tv_title,tv_fwxy,et_hdlx,et_hdfw;
	private EditText et_hdmc,et_hddz,et_sqdw,et_lxr,et_sjhm,et_dzyx;
	private TextView et_bmsj,et_jzsj,et_qy;
	private ImageView iv_hdhb,iv_hbfm;
	private String shengId,shiId;
	private Button bt_sub;
	private CheckBox checkBox;
	/**
	 * hdfw is an index into the scope list built in onClick (0 本地, 1 本省, 2 全国) and is sent as
	 * faceFlag; starting at 0 preselects the first entry.
	 */
	private int hdfw=0,hdlx=0;
	/**
	 * lxs holds the type names at the same indexes as typeList, so a dialog position picks both
	 * the label and the id.
	 */
	private String[] lxs;
	/**
	 * Server id of the chosen activity type, sent as skillId; it stays null until a type is
	 * picked.
	 */
	private String hdlxIdStr;
	private AlertDialog.Builder hdlxDialog;
	private int hdlxId;
	/**
	 * Image slot the pending pick is for: 1001 poster, 1002 cover. The camera and gallery request
	 * codes do not carry the slot, so onActivityResult and uploadImage read it from here.
	 */
	int reqCode;
	private List<PlayType> typeList = new ArrayList<>();
	Handler handler = new Handler();
	/**
	 * New path for each selectImages call; the picked or captured image is written here and this
	 * file is what gets uploaded.
	 */
	private String currImagePath;
	Dialog dialog = null;
	private Bitmap bitmap = null;
	/**
	 * Filled only when an upload succeeds; submit requires hdhb_url, but hbfm_url may still be
	 * empty when the form is sent.
	 */
	String hdhb_url = "";
	String hbfm_url = "";
	
	/**
	 * Chosen sign-up start, kept so the deadline picker can force a later date; it stays null
	 * until a start date is picked.
	 */
	private Calendar calendarBm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sqhd);
		context = this;
		
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("活动申请");
		tv_fwxy = (TextView) findViewById(R.id.tv_fwxy);
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		et_hdmc = (EditText) findViewById(R.id.et_hdmc);
		et_hddz = (EditText) findViewById(R.id.et_hddz);
		et_sqdw = (EditText) findViewById(R.id.et_sqdw);
		et_lxr = (EditText) findViewById(R.id.et_lxr);
		et_sjhm = (EditText) findViewById(R.id.et_sjhm);
		et_dzyx = (EditText) findViewById(R.id.et_dzyx);
		
		et_hdlx = (TextView) findViewById(R.id.et_hdlx);
		et_hdfw = (TextView) findViewById(R.id.et_hdfw);
		et_bmsj = (TextView) findViewById(R.id.et_bmsj);
		et_jzsj = (TextView) findViewById(R.id.et_jzsj);
		et_qy = (TextView) findViewById(R.id.et_qy);
		
		iv_hdhb = (ImageView) findViewById(R.id.iv_hdhb);
		iv_hbfm = (ImageView) findViewById(R.id.iv_hbfm);
		bt_sub = (Button) findViewById(R.id.bt_sub);
		
		bt_sub.setOnClickListener(this);
		tv_fwxy.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		et_hdlx.setOnClickListener(this);
		et_hdfw.setOnClickListener(this);
		et_bmsj.setOnClickListener(this);
		et_jzsj.setOnClickListener(this);
		iv_hdhb.setOnClickListener(this);
		iv_hbfm.setOnClickListener(this);
		checkBox.setOnClickListener(this);
		et_qy.setOnClickListener(this);
		
		initData();
	}

	//获取擅长列表
	private void initData() {
		//请求接口
		ApiClient.requestNetHandle(this, AppConfig.getskills, null, "", new ResultListener() {
			@Override
			public void onSuccess(String json) {
				// If the request fails or returns no data, lxs stays null and the type picker at
				// et_hdlx does not open.
				typeList = JSON.parseArray(json, PlayType.class);
				lxs = new String[typeList.size()];
				for (int i=0;i<typeList.size();i++) {
					lxs[i] = typeList.get(i).getSkillName();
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
	
	/**
	 * Returns whichever is later, DATE1 or the current time formatted as "yyyy年MM月dd日 HH:mm". If
	 * DATE1 cannot be parsed, DATE2 has not been set yet, so the method returns an empty string.
	 */
	public String compare_date(String DATE1){
		SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
	        Calendar c1 = Calendar.getInstance();
	        Calendar c2 = Calendar.getInstance();
	        String DATE2 = "";
	        try
	        {
	            Date dt1 = df.parse(DATE1);
	            Date dt2 = new Date();
	            DATE2 = df.format(dt2);
	            c1.setTime(dt1);
	            c2.setTime(dt2);
	            if (c1.compareTo(c2) == 0){
		          	//日期相等
	            	return DATE1;
	            } else if (c1.compareTo(c2) < 0){
			//1<2
			return DATE2;
	            }else{
	            	//1>2
	            	return DATE1;
	            }
	        }
	        catch (Exception exception)
	        {
	            exception.printStackTrace();
	            DATE1 = DATE2;
	        }
	        return DATE1;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub:
			submit();
			break;
		case R.id.tv_fwxy:
			startActivity(new Intent(this,FwxyActivity.class)
				.putExtra("title", "活动赛事申请须知")
				.putExtra("url", AppConfig.fwxy_activity));
			break;
		case R.id.et_qy:
			startActivityForResult(new Intent(this,AreaActivity.class)
			.putExtra("dqcs", AppContext.getInstance().getUserInfo().getCity()),1006
			);
			break;
		case R.id.ll_fh:
			finish();
			break;
		case R.id.et_hdlx:
			if (null!=lxs&&lxs.length>0) {
				// The selection is reset to 0 on every open, so the dialog always starts on the
				// first type rather than on the last choice.
				hdlxId=0;
				new AlertDialog.Builder(this)
				.setTitle("选择活动类型").setSingleChoiceItems(lxs, hdlxId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						hdlxId = which;
						// Works because typeList and lxs were filled in the same loop with
						// matching indexes.
						hdlxIdStr = typeList.get(which).getId();
						et_hdlx.setText(lxs[which]);
					}
				}).show();
			}
			break;
		case R.id.et_hdfw:
			final String[] fw= {"本地","本省","全国"};
			new AlertDialog.Builder(this)
				.setTitle("选择活动类型").setSingleChoiceItems(fw, hdfw, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						hdfw = which;
						et_hdfw.setText(fw[which]);
					}
				}).show();
			break;
		case R.id.et_bmsj:
			SelfDateTimeView.selectDate(this, "选择报名时间", new SelfDateTimeView.OnDateTimeConfirm() {
				@Override
				public void selectedDateTime(Calendar calendar) {
					Calendar date=Calendar.getInstance();  
					date.setTime(new Date()); 
						// The comparison is to the millisecond, so a date earlier than now is
						// replaced by the current time; for example, picking yesterday shows
						// today's date.
						if (calendar.compareTo(date)==0){
						//日期相等
						} else if (calendar.compareTo(date) < 0){
						//早于今天则取今天
						calendar = date;
						}
					// Stored before the text is shown so the deadline picker can compare against
					// it; a start date picked after the deadline does not recheck the deadline.
					calendarBm = calendar;	
					int year = calendar.get(Calendar.YEAR);
					// Calendar.MONTH counts from 0, so 1 is added; the text is unpadded, so the
					// third month shows as "3", not "03".
					int month = calendar.get(Calendar.MONTH)+1;
					int day = calendar.get(Calendar.DATE);
					et_bmsj.setText(year + "-" + month + "-" + day);
				}
			});
			break;
		case R.id.et_jzsj:
			SelfDateTimeView.selectDate(this, "选择报名截止时间", new SelfDateTimeView.OnDateTimeConfirm() {
				@Override
				public void selectedDateTime(Calendar calendar) {	
					//未选择报名时间时不做比较
					if (calendarBm != null) {
						// Keeps the deadline at least one day after the start: an equal time moves
						// one day later, and an earlier one becomes the start plus one day. The
						// clone stops add() from changing calendarBm.
						if (calendar.compareTo(calendarBm)==0){
							//日期相等
							calendar.add(Calendar.DAY_OF_MONTH, 1);
						} else if (calendar.compareTo(calendarBm) < 0){
							//早于报名时间则取报名时间的后一天
							calendar = (Calendar) calendarBm.clone();
							calendar.add(Calendar.DAY_OF_MONTH, 1);
						}
					}
					
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH)+1;
					int day = calendar.get(Calendar.DATE);
					et_jzsj.setText(year + "-" + month + "-" + day);
				}
			});
			break;
		case R.id.iv_hdhb:
			selectImages(1001);
			break;
		case R.id.iv_hbfm:
			selectImages(1002);
			break;
		default:
			break;
		}
	}
	public void selectImages(int code) {
		// Must be set before the picker opens, because the result callback only knows the camera
		// or gallery request code.
		reqCode= code;
		// 图片文件路径
		currImagePath = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getPath();
		LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
		menus.put("程序相机拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting to the handler launches the picker after the menu's click handling has
				// returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(HdsqActivity.this,"启动相机中…",Toast.LENGTH_LONG).show();
						// 激活相机
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// 开启一个带有返回值的Activity
						try {
							// A capture intent without an output URI returns a small bitmap in the
							// "data" extra, which is read under 65538.
							startActivityForResult(intent, 65538);
						} catch (Exception e) {
							Toasts.showTips(HdsqActivity.this, 0, e.getMessage());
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
						// 激活系统图库，选择一张图片
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// 开启一个带有返回值的Activity
						startActivityForResult(intent, 65537);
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
			// A cancelled picker changes nothing.
			if (resultCode == RESULT_OK) {
				if (requestCode == 65537
						|| requestCode == 65538||requestCode == 65539) {
		
					// 相册选择的图片
					if (requestCode == 65537) {
						Uri originalUri = data.getData(); // 获得图片的uri
						String[] projection = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(originalUri, projection,
								null, null, null);
						if (cursor != null) {
							cursor.moveToFirst();
							// The MediaStore DATA column gives the file path, and the file is
							// copied to currImagePath before the bitmap is built.
							String returnImagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
							cursor.close();
							BaseFileUtils.copyFile(returnImagePath, currImagePath);
						}
						// The displayed and uploaded image is this bitmap, which is written back
						// to currImagePath just below.
						bitmap = StringUtils.getThumbnail(originalUri, 200, context);
						
					} else if (requestCode == 65538 || requestCode == 65539) {
						bitmap = (Bitmap) data.getExtras().get("data");
					}
					byte[] bytes= Bitmap2Bytes(bitmap);
					BaseAppUtils.saveBitmapToPath(bitmap, currImagePath);
					
					// reqCode decides which ImageView shows the bitmap; any other value shows
					// nothing but still uploads.
					if (reqCode==1001) {
						iv_hdhb.setImageBitmap(bitmap);
					} else if (reqCode==1002) {
						iv_hbfm.setImageBitmap(bitmap);
					}
					//上传图片
					uploadImage(new File(currImagePath),bytes);
				} else if (requestCode == 1006) {
					//更新地区
					String address = data.getStringExtra("diqu");
					// The province and city ids are what submit checks and sends; the address text
					// is only displayed.
					shengId=data.getStringExtra("shengId");
					shiId=data.getStringExtra("sihId");
					et_qy.setText(address);
					
				}
			}
		} catch (Error e) {
			Toast.makeText(this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	// 上传图片
	public void uploadImage(File file,byte[] bt) {
		// The slot is copied now, so a later selectImages that changes reqCode before the reply
		// arrives cannot send this URL to the wrong field.
		final int code = reqCode;
		if (AppContext.getInstance().isNetworkConnected()) {
			ApiClient.requestNetHandleImage(HdsqActivity.this, AppConfig.imgFile_url, file, "", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					// The reply body itself is stored as the image URL, for the slot the upload
					// was sent for.
					if (code==1001) {
						hdhb_url=json;
					} else if (code==1002) {
						hbfm_url=json;
					}	
				}
				@Override
				public void onNullData(String msg) {
				}
				@Override
				public void onFailure(String msg) {
					Toasts.showTips(HdsqActivity.this, 0, msg);
				}
			});
		} else {
			// When offline nothing is sent, and the slot keeps its earlier URL, which may be
			// empty.
			Toasts.showTips(HdsqActivity.this, 0, getResources().getString(R.string.check_network));
		}
	}
	
	//提交
	private void submit() {
		//请求接口
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the first missing field in this order gets a toast, and nothing is sent until every
		// check passes.
		if (!StringUtils.isNotNull(et_hdmc.getText())) {
			Toast.makeText(this, "请输入活动名称！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_hdlx.getText())) {
			Toast.makeText(this, "请选择活动类型！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_hddz.getText())) {
			Toast.makeText(this, "请输入活动地址！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_hddz.getText())) {
			Toast.makeText(this, "请输入活动地址！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(shengId)&&!StringUtils.isNotNull(shiId)) {
			Toast.makeText(this, "请选择活动所在区域！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_hdfw.getText())) {
			Toast.makeText(this, "请输入活动范围！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_sqdw.getText())) {
			Toast.makeText(this, "请输入申请单位！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_bmsj.getText())) {
				Toast.makeText(this, "请选择报名时间！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_lxr.getText())) {
			Toast.makeText(this, "请输入联系人！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_sjhm.getText())) {
			Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_dzyx.getText())) {
			Toast.makeText(this, "请输入电子邮箱！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(hdhb_url)) {
			Toast.makeText(this, "请上传活动海报！", Toast.LENGTH_SHORT).show();
		} else if (!checkBox.isChecked()) {
			Toast.makeText(this, "您还未同意服务协议！", Toast.LENGTH_SHORT).show();
		} else {
			UserInfo user = AppContext.getInstance().getUserInfo();

			map.put("name", et_hdmc.getText());
			map.put("address", et_hddz.getText());
			map.put("skillId", hdlxIdStr);
			// Sent as the index 0, 1 or 2 of the scope list, not as its text.
			map.put("faceFlag", hdfw);
			map.put("beginSignTime", et_bmsj.getText());
			map.put("endSignTime", et_jzsj.getText());
			map.put("areProvinceId", shengId);
			map.put("areCityId", shiId);
			map.put("applyUnitName", et_sqdw.getText());
			map.put("contacts", et_lxr.getText());
			map.put("contactsMode", et_sjhm.getText());
			map.put("memberId", user.getId());
			
			// hbfm_url may still be empty here, because a cover image is not required.
			map.put("posterUrl", hdhb_url);
			map.put("headUrl", hbfm_url);
			map.put("email", et_dzyx.getText());
			
			ApiClient.requestNetHandle(context, AppConfig.hdsq_url, map, "", new ResultListener() {
				@Override
				public void onSuccess(String json) {
					//成功
					Toasts.showTips(HdsqActivity.this, R.drawable.yes, "提交成功,请保持手机畅通，我们会尽快联系您!");
					// On success the summary screen opens and this form closes, so Back does not
					// return to a form that was already sent.
					startActivity(new Intent(HdsqActivity.this,SqhzActivity.class));
					finish();
				}
				@Override
				public void onNullData(String msg) {
				}
				@Override
				public void onFailure(String msg) {
					Toasts.showTips(HdsqActivity.this, 0, msg);
				}
			});
		}
	}
}
