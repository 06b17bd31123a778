/*
 * Shows the signed-in member's profile and lets each field be edited, with every change sent to
 * the profile-update endpoint and saved back through AppContext only after the server reports
 * success. Birthday and gender are edited in dialogs on this screen. Nickname, area, signature and
 * preferred card types come back from child screens through onActivityResult, told apart by
 * request code. Changing the avatar is a chain across several calls: selectImages picks a cache
 * file path, and the camera or gallery result is copied there. The file is then cropped in place,
 * decoded and shown, uploaded as a file, and its returned path is saved as the head. The path is
 * held in currImagePath and shared by every step, so selectImages must run first.
 */
package com.garderio.pcat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;
import com.nostra13.universalimageloader.core.ImageLoader;

import calreno.android.base.utils.BaseFileUtils;
import calreno.android.base.view.SelfAlertView;
import calreno.android.base.view.SelfDateTimeView;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *个人资料
 */
public class GrzlActivity extends BaseActivity {
	
	private TextView tv_title,tv_nc,tv_phone,tv_gender,tv_dq,tv_gxqm,tv_xhpl;
	private EditText et_nl;
	private LinearLayout ll_fh;
	private RelativeLayout rl_nl,rl_dq,rl_tx,rl_nc,rl_phone,rl_updPwd,rl_gender,rl_rcode,rl_address;
	
	/**
	 * Request code for the nickname screen. onActivityResult only accepts that reply when the
	 * result code is also 1.
	 */
	private int code=1;
	private ImageView iv_tx;
	
	/**
	 * Starts as an empty object so the field is never null before initData replaces it with the
	 * AppContext copy.
	 */
	UserInfo user=new UserInfo();
	Handler handler=new Handler();
	private ImageLoader imageLoader;
	
	/**
	 * Server gender code, 1 for 男 and 0 for 女 as sent by the gender dialog. It stays -1 until a
	 * gender is known.
	 */
	private int gender=-1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		this.setContentView(R.layout.activity_grzx);
		imageLoader=ImageLoader.getInstance();
		initView();
		initData();
	}

	private void initView() {
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人信息");
		
		tv_nc=(TextView) findViewById(R.id.tv_nc);
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		et_nl=(EditText) findViewById(R.id.et_nl);
		tv_gender=(TextView) findViewById(R.id.tv_gender);
		tv_dq=(TextView) findViewById(R.id.tv_dq);
		tv_gxqm=(TextView) findViewById(R.id.tv_gxqm);
		tv_xhpl=(TextView) findViewById(R.id.tv_xhpl);
		
		iv_tx=(ImageView) findViewById(R.id.iv_tx);
		rl_tx=(RelativeLayout) findViewById(R.id.rl_tx);
		rl_nc=(RelativeLayout) findViewById(R.id.rl_nc);
		rl_phone=(RelativeLayout) findViewById(R.id.rl_phone);
		rl_updPwd=(RelativeLayout) findViewById(R.id.rl_updPwd);
		rl_nl=(RelativeLayout) findViewById(R.id.rl_nl);
		rl_gender=(RelativeLayout) findViewById(R.id.rl_gender);
		rl_dq=(RelativeLayout) findViewById(R.id.rl_dq);
		rl_rcode=(RelativeLayout) findViewById(R.id.rl_rcode);
		rl_address=(RelativeLayout) findViewById(R.id.rl_address);
		
		// Every tappable row routes to this activity's onClick, which switches on the view id.
		tv_gxqm.setOnClickListener(this);
		tv_xhpl.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		rl_tx.setOnClickListener(this);
		rl_nc.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_updPwd.setOnClickListener(this);
		
		// The age field acts as a button: tapping it opens a date picker instead of editing the
		// number directly.
		et_nl.setOnClickListener(this);
		rl_gender.setOnClickListener(this);
		rl_dq.setOnClickListener(this);
		rl_rcode.setOnClickListener(this);
		rl_address.setOnClickListener(this);
	}

	private void initData() {
		// Each field below is filled only when it has a value, so empty profile fields keep the
		// layout's default text.
		user=AppContext.getInstance().getUserInfo();
		if(StringUtils.isNotNull(user.getHead())){
			// The stored head is a server-relative path, so the base URL is prepended before
			// loading.
			imageLoader.displayImage(AppConfig.mainUrl+user.getHead(), iv_tx);
		}
		if(StringUtils.isNotNull(user.getLoginName())){
			tv_nc.setText(user.getMemberName());
		}
		if(StringUtils.isNotNull(user.getLoginName())){
			tv_phone.setText(user.getLoginName());
		}
		if(StringUtils.isNotNull(user.getBirthday())){
			// The birthday is shown as an age computed from it, not as the date itself.
			et_nl.setText(StringUtils.getAge(user.getBirthday())+"");
		}
		if(StringUtils.isNotNull(user.getGender())){
			if(user.getGender().equals("男")){
				gender=0;
			}else{
				gender=1;
			}
			tv_gender.setText(user.getGender());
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
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tx:
			selectImages();
			break;
		case R.id.rl_nc:
			// The current nickname is passed along so the editor can prefill it; the reply arrives
			// under request code 1.
			this.startActivityForResult(new Intent(this,UpdNickNameActivity.class).putExtra("nickName", tv_nc.getText()), code);
			break;
		case R.id.rl_phone:
			this.startActivity(new Intent(this,MyPhoneActivity.class));
			break;
		case R.id.rl_updPwd:
			this.startActivity(new Intent(this,RestPwdActivity.class));
			break;
		case R.id.et_nl:
			SelfDateTimeView.selectDate(this, "选择出生日期", new SelfDateTimeView.OnDateTimeConfirm() {
				
				@Override
				public void selectedDateTime(Calendar calendar) {
					int mYear = calendar.get(Calendar.YEAR);
					System.out.println("YEAR is = " + String.valueOf(mYear));
					// Calendar.MONTH is zero-based, so one is added. For example, 5 March 1990
					// gives 1990-3-5, with no zero padding.
					int mMonth = calendar.get(Calendar.MONTH) + 1;
					int mDay = calendar.get(Calendar.DAY_OF_MONTH);
					System.out.println("DAY_OF_MONTH = " + String.valueOf(mDay));
					final String birthday=mYear+"-"+mMonth+"-"+mDay;
					if(AppContext.getInstance().isNetworkConnected()){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("memberId", AppContext.getInstance().getUserInfo().getId());
						map.put("birthday", birthday);
						// The local birthday and the shown age change only in onSuccess. A failure
						// leaves both as they were and shows the server message.
						ApiClient.requestNetHandle(context, AppConfig.updUserInfo_url, map, "", new ResultListener() {
							
							@Override
							public void onSuccess(String json) {
								Toasts.showTips(GrzlActivity.this, R.drawable.yes,"修改成功");
								UserInfo userInfo=AppContext.getInstance().getUserInfo();
								userInfo.setBirthday(birthday);
								AppContext.getInstance().saveUserInfo(userInfo);
								et_nl.setText(StringUtils.getAge(birthday)+"");
							}
							
							@Override
							public void onNullData(String msg) {
								
							}
							
							@Override
							public void onFailure(String msg) {
								Toasts.showTips(GrzlActivity.this, 0, msg);
							}
						});
					}else{
						Toasts.showTips(GrzlActivity.this, 0, getResources().getString(R.string.check_network));
					}
				}
			});
			break;
		case R.id.rl_gender:
			// The list index (0 男, 1 女) and the code sent (1 男, 0 女) are kept apart.
			int checked="女".equals(user.getGender())?1:0;
			// Resets the pending code from the preselected row, so confirming without touching the
			// list sends the current gender. For example, a stored 女 gives checked 1 and gender 0.
			gender=1-checked;
			new AlertDialog.Builder(GrzlActivity.this)
		    .setTitle("选择性别")
		    .setSingleChoiceItems(new String[] {"男","女"}, checked, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	if(which==0){
		        		gender=1;
		        	}else{
		        		gender=0;
		        	}
		        }
		    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
		    	
		    	@Override
				public void onClick(DialogInterface dialog, int which) {
		    		if(AppContext.getInstance().isNetworkConnected()){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("memberId", AppContext.getInstance().getUserInfo().getId());
						map.put("gender", gender);
						ApiClient.requestNetHandle(context, AppConfig.updUserInfo_url, map, "", new ResultListener() {
							
							@Override
							public void onSuccess(String json) {
								Toasts.showTips(GrzlActivity.this, R.drawable.yes,"修改成功");
								// Converts the sent code back to text. Code 0 is stored and shown
								// as 女, anything else as 男.
								user.setGender(gender==0?"女":"男");
								AppContext.getInstance().saveUserInfo(user);
								tv_gender.setText(gender==0?"女":"男");
							}
							
							@Override
							public void onNullData(String msg) {
								
							}
							
							@Override
							public void onFailure(String msg) {
								Toasts.showTips(GrzlActivity.this, 0, msg);
							}
						});
					}else{
						Toasts.showTips(GrzlActivity.this, 0, getResources().getString(R.string.check_network));
					}
				}
			}).setNegativeButton("取消", null).show();
			break;
		case R.id.rl_dq:
			// Passes the current city id to the area picker; its reply is handled under request
			// code 2.
			this.startActivityForResult(new Intent(this, AreaActivity.class).putExtra("dqcs", user.getCity()), 2);
			break;
		case R.id.tv_gxqm:
			// The same editor screen serves both signature (code 3) and preferred card types (code
			// 4). Only the title and prefilled text differ, and both reply under the extra "gxqm".
			this.startActivityForResult(new Intent(this, GxqmActivity.class).putExtra("gxqm", user.getSigned()).putExtra("title", "个性签名"), 3);
			break;
		case R.id.tv_xhpl:
			this.startActivityForResult(new Intent(this, GxqmActivity.class).putExtra("gxqm", user.getPlayIds()).putExtra("title", "喜好牌类"), 4);
			break;
		case R.id.rl_rcode:
			this.startActivity(new Intent(this,RvCodeActivity.class));
			break;
		case R.id.rl_address:
			this.startActivity(new Intent(this,AddAddressActivity.class));
			break;
		case R.id.ll_fh:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared across the whole avatar flow: the camera output, the gallery copy, the crop input and
	 * output, and the file that is uploaded.
	 */
	private  String currImagePath;//当前拍照图片路径
	private Uri uritempFile = null;
	/**
	 * Description:选择图片
	 */
	public void selectImages(){
		
		//获取手机拍照图片保存的临时路径
		currImagePath=new File(getExternalCacheDir(), System.currentTimeMillis()+ ".jpg").getPath();//注意地址   
        File file = new File(currImagePath);   
        if (!file.getParentFile().exists()) {   
        	file.getParentFile().mkdirs();   
        }   
		final Uri uri = Uri.fromFile(file);
		
		// menu
		LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
		menus.put("程序相机拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting through the handler defers the camera launch to the main thread's queue,
				// after the menu click has returned.
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(GrzlActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full photo straight to currImagePath, so its
						// result intent carries no image data that needs reading.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						try {
							// A failure to start the camera is reported as a tip rather than left
							// uncaught.
							startActivityForResult(intent, 0x00010002);
						} catch (Exception e) {
							Toasts.showTips(GrzlActivity.this, 0, e.getMessage());
						}
					}
				});
			}
		});
		menus.put("相册", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.post(new Runnable() {
					public void run() {
						Intent intent = new Intent(Intent.ACTION_PICK,
								android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// The gallery returns a content URI, which onActivityResult resolves to a
						// file path.
						startActivityForResult(intent, 0x00010001);
					}
				});
			}
		});
		SelfOptionMenuView.showMenu(GrzlActivity.this, menus, "更换头像");
	}

	/**
	 * Description: 处理各页面返回的结果
	 * @param requestCode 请求代码
	 * @param resultCode 结果代码
	 * @param data 数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// All three image codes end in the crop request 0x00010004; a cancelled screen changes
			// nothing. Only the gallery result needs copying first, because the camera already
			// wrote to currImagePath through EXTRA_OUTPUT.
			if((requestCode==0x00010001 || requestCode==0x00010002 || requestCode==0x00010003) && resultCode==RESULT_OK){		// 相册选择 或 手机拍照
				if(requestCode==0x00010001){
					/* 相册选择 */
					Uri selectedImage = data.getData();
					String[] filePathColumns=new String[]{MediaStore.Images.Media.DATA};       
					Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumns, null, null, null);    
					if(cursor!=null){
						cursor.moveToFirst();
						// The DATA column holds the picked image's file path. Copying it into
						// currImagePath lets the crop step read and write a file owned by this
						// app.
						String returnImagePath=cursor.getString(cursor.getColumnIndex(filePathColumns[0]));
						BaseFileUtils.copyFile(returnImagePath, currImagePath);
						cursor.close();
					}
				}
				/** Description:这里调用系统的裁切功能：Crop Image*/
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(new File(currImagePath)), "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1); // X方向上的比例
				intent.putExtra("aspectY", 1); // Y方向上的比例
				// Asks the crop screen for a square 500 by 500 output, matching the 1:1 aspect set
				// just above.
				intent.putExtra("outputX", 500); // 裁切区的宽
				intent.putExtra("outputY", 500); // 切区的高
				this.uritempFile = Uri.parse(currImagePath);
				/**Description: 裁切结果写回当前图片路径*/
				intent.putExtra("output", Uri.fromFile(new File(currImagePath)));   
				intent.putExtra("outputFormat", "JPEG");// 返回格式
				// Intent extras are keyed, so this put replaces the previous outputFormat value
				// with the enum's name, JPEG.
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				this.startActivityForResult(intent, 0x00010004);
			}else if(requestCode==0x00010004 && resultCode==RESULT_OK){									// 裁剪好图片后（无论拍照还是选择图片都需要经过此操作），进入此流程
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each side, so a 500 by 500 crop decodes to 250 by 250.
				// This smaller bitmap is only used for the byte array.
				options.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(currImagePath, options);
				if (bitmap == null) {
					FileOutputStream fos = new FileOutputStream(currImagePath);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				}
				// These PNG bytes are carried through uploadImage to updateFace, where they are
				// sent as the chat avatar.
				final byte[] imageBytes = this.Bitmap2Bytes(bitmap);
				// The preview decodes the file again at full size, separately from the sampled
				// bitmap above.
				iv_tx.setImageBitmap(BitmapFactory.decodeFile(currImagePath));
				// menu
				LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
				menus.put("立即上传", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The file on disk is what gets uploaded, while the in-memory
								// bytes ride along for the later avatar sync.
								uploadImage(new File(currImagePath), imageBytes);
							}
						});
					}
				});
				menus.put("下次再说", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Declining resets the preview to the default avatar, since the cropped
						// image was shown before any upload.
						if(dialog!=null){
							dialog.dismiss();
							iv_tx.setImageResource(R.drawable.ic_default_avatar);
						}
					}
				});
				dialog = SelfAlertView.showAlertView(GrzlActivity.this, -1, "系统提醒", "是否立即上传头像？", menus);
				// Not cancelable, so the user must pick one of the two options before the dialog
				// closes.
				dialog.setCancelable(false);
				dialog.show();
			}else if(requestCode==2){
				if(data!=null){
					// Kept in a field so the asynchronous success callback can store and show the
					// name the request was made for.
					cityName=data.getExtras().getString("cityName");
					if(AppContext.getInstance().isNetworkConnected()){
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("memberId", AppContext.getInstance().getUserInfo().getId());
						// The server is sent the city id, while the local profile keeps the city
						// name.
						map.put("areCityId", data.getExtras().getString("cityId"));
						ApiClient.requestNetHandle(context, AppConfig.updUserInfo_url, map, "", new ResultListener() {
							
							@Override
							public void onSuccess(String json) {
								Toasts.showTips(GrzlActivity.this, R.drawable.yes,"修改成功");
								user.setCityName(cityName);
								AppContext.getInstance().saveUserInfo(user);
								tv_dq.setText(cityName);
							}
							
							@Override
							public void onNullData(String msg) {
								
							}
							
							@Override
							public void onFailure(String msg) {
								Toasts.showTips(GrzlActivity.this, 0, msg);
							}
						});
					}else{
						Toasts.showTips(GrzlActivity.this, 0, getResources().getString(R.string.check_network));
					}
				}
			}else if(requestCode==code && resultCode==1){
				if(data!=null){
					String nickName=data.getExtras().getString("nc");
					tv_nc.setText(nickName);
					// The nickname is updated only in the in-memory user info here, with no
					// request and no saveUserInfo call in this branch.
					AppContext.getInstance().getUserInfo().setMemberName(nickName);
				}
			}else if(requestCode==3){
				if(data!=null){
					final String gxqm=data.getExtras().getString("gxqm");
					// GxqmActivity has already saved the signature, so the request is skipped
					// when the returned text equals the current one.
					tv_gxqm.setText(gxqm);
					if(!gxqm.equals(user.getSigned())){
						if(AppContext.getInstance().isNetworkConnected()){
							Map<String, Object> map=new HashMap<String, Object>();
							map.put("memberId", AppContext.getInstance().getUserInfo().getId());
							map.put("signed", gxqm);
							ApiClient.requestNetHandle(context, AppConfig.updUserInfo_url, map, "", new ResultListener() {
								
								@Override
								public void onSuccess(String json) {
									Toasts.showTips(GrzlActivity.this, R.drawable.yes, "修改成功");
									tv_gxqm.setText(gxqm);
									user.setSigned(gxqm);
									AppContext.getInstance().saveUserInfo(user);
								}
								
								@Override
								public void onNullData(String msg) {
									
								}
								
								@Override
								public void onFailure(String msg) {
									Toasts.showTips(GrzlActivity.this, 0, msg);
								}
							});
						}else{
							Toasts.showTips(GrzlActivity.this, 0, getResources().getString(R.string.check_network));
						}
					}
				}
			}else if(requestCode==4){
				if(data!=null){
					final String gxqm=data.getExtras().getString("gxqm");
					// Unchanged text sends nothing. Changed text is shown before the request, and
					// the field's text is what gets sent and then stored.
					if(!gxqm.equals(user.getPlayIds())){
						tv_xhpl.setText(gxqm);
						if(AppContext.getInstance().isNetworkConnected()){
							Map<String, Object> map=new HashMap<String, Object>();
							map.put("memberId", AppContext.getInstance().getUserInfo().getId());
							map.put("playIds", tv_xhpl.getText());
							ApiClient.requestNetHandle(context, AppConfig.updUserInfo_url, map, "", new ResultListener() {
								
								@Override
								public void onSuccess(String json) {
									Toasts.showTips(GrzlActivity.this, R.drawable.yes, "修改成功");
									tv_xhpl.setText(tv_xhpl.getText());
									user.setPlayIds(tv_xhpl.getText().toString());
									AppContext.getInstance().saveUserInfo(user);
								}
								
								@Override
								public void onNullData(String msg) {
									
								}
								
								@Override
								public void onFailure(String msg) {
									Toasts.showTips(GrzlActivity.this, 0, msg);
								}
							});
						}else{
							Toasts.showTips(GrzlActivity.this, 0, getResources().getString(R.string.check_network));
						}
					}
				}
			}
		} catch (Error e) {
			Toast.makeText(GrzlActivity.this, "系统Error：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(GrzlActivity.this, "系统Exception：" + e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Bitmap->Bytes[]
	 * @param bm
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 上传图片
	 */
	public void uploadImage(final File imgFile, final byte[] data) {
		if (AppContext.getInstance().isNetworkConnected()) {
			// First of two requests: the image file is uploaded, and the string returned on
			// success is treated as the new head path.
			ApiClient.requestNetHandleImage(this, AppConfig.imgFile_url, imgFile, "", new ResultListener() {
				
				@Override
				public void onSuccess(String json) {
					updateFace(json, data);
				}
				
				@Override
				public void onNullData(String msg) {
					Toasts.showTips(GrzlActivity.this, 0, msg);
				}
				
				@Override
				public void onFailure(String msg) {
					Toasts.showTips(GrzlActivity.this, 0, msg);
					// A failed upload resets the preview, because it was already showing the
					// unsaved crop.
					iv_tx.setImageResource(R.drawable.ic_default_avatar);
				}
			});
		} else {
			Toasts.showTips(GrzlActivity.this, 0, getResources().getString(R.string.check_network));
		}
	}
	
	/**
	 * Holds the upload-confirmation dialog so its 下次再说 option can dismiss it.
	 */
	Dialog dialog = null;
	/**
	 * Second step of the avatar change: it records the uploaded path as the member's head, then
	 * pushes the same image to the chat SDK's profile.
	 */
	public void updateFace(final String url, final byte[] data){
		if(AppContext.getInstance().isNetworkConnected()){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("memberId", AppContext.getInstance().getUserInfo().getId());
			map.put("head", url);
			ApiClient.requestNetHandle(context, AppConfig.updUserInfo_url, map, "", new ResultListener() {
				
				@Override
				public void onSuccess(String json) {
					Toasts.showTips(GrzlActivity.this, R.drawable.yes,"修改成功");
					UserInfo userInfo=AppContext.getInstance().getUserInfo();
					userInfo.setHead(url);
					AppContext.getInstance().saveUserInfo(userInfo);
					// The chat avatar upload runs on its own thread so the UI thread does not wait
					// on it. Its result is only logged, and the user already saw the success tip.
					new Thread(new Runnable() {
						public void run() {
							String avatarUrl = ((DemoHXSDKHelper) HXSDKHelper
									.getInstance()).getUserProfileManager().uploadUserAvatar(data);
							if (avatarUrl != null) {
								L.d("TAG", "成功");
							} else {
								L.d("TAG", "失败");
							}
						}
					}).start();
				}
				
				@Override
				public void onNullData(String msg) {
					
				}
				
				@Override
				public void onFailure(String msg) {
					Toasts.showTips(GrzlActivity.this, 0, msg);
					// On failure the profile head stays as it was and the preview returns to the
					// default avatar.
					iv_tx.setImageResource(R.drawable.ic_default_avatar);
				}
			});
		}else{
			Toasts.showTips(GrzlActivity.this, 0, getResources().getString(R.string.check_network));
		}
	}
	
	
	
	private String cityName;
	/**
	 * Set when the activity is constructed and passed as the context for the profile-update
	 * requests.
	 */
	private Context context = this;
	
}
