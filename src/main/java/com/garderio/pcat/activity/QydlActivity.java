/*
 * Runs an agent application form. Taps on the gender, age, area and account-type fields open
 * pickers whose results are kept in fields. Taps on the two ID-card images go through
 * selectImages, then the camera or gallery, then onActivityResult. That shows the photo and passes
 * it to uploadImage, which stores the server's reference in sfzzm or sfzfm. submit checks the form
 * in screen order and posts everything to qydl_url. On success it opens SqhzActivity and closes
 * this screen. reqCode and currImagePath are set by selectImages and must still hold when the
 * photo result arrives.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import calreno.android.base.utils.BaseAppUtils;
import calreno.android.base.utils.BaseFileUtils;
import calreno.android.base.view.SelfDateTimeView;
import calreno.android.base.view.SelfOptionMenuView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class QydlActivity extends BaseActivity
{
	private EditText et_sfzh, et_jszh, et_zhm;//证件号码,结算账号,账户名
	private EditText et_xm,et_xb,et_sjhm,et_nl,et_dzyx,et_dq;
	private ImageView iv_sfzzm, iv_sfzfm;
	private LinearLayout ll_fh;
	private Button bt_sub;
	private TextView tv_title,et_zhlx;

	private String cityId = "";//地区id
	private String shengId="";//省id
	private String cityName="";
	private String birthday;//出生年月
	private int zhlx = 0;//账户类型
	/**
	 * Set once any account type is chosen. It is needed because zhlx starts at 0, which is also
	 * the bank-account code, so zhlx alone cannot tell whether the user has picked.
	 */
	private Boolean accountTypePicked=false;
	private int gender = 1;//1:男，0:女

	/**
	 * Created with the activity on the main thread, so the runnables that selectImages posts to it
	 * run there.
	 */
	private Handler handler = new Handler();
	private String sfzzm;
	private String sfzfm; 
	/**
	 * 1001 is the front image and 1002 the back. uploadImage keeps the value it had when the upload
	 * started, for its reply.
	 */
	private int reqCode;//请求的图片（正或反）
	private String currImagePath;//拍照图片的本地路径
	
	Dialog dialog = null;
	/**
	 * Holds the image from the latest photo result; onActivityResult fills it from either source,
	 * then saves, shows and encodes this same object.
	 */
	private Bitmap bitmap = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qydl);
		context=this;
		initView();
	}
	
	private void initView()
	{
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("代理申请");
		
		iv_sfzzm = (ImageView) findViewById(R.id.iv_sfzzm);
		iv_sfzfm = (ImageView) findViewById(R.id.iv_sfzfm);
		
		et_xm = (EditText)findViewById(R.id.et_xm);
		et_xb=(EditText)findViewById(R.id.et_xb);
		et_nl=(EditText)findViewById(R.id.et_nl);
		et_dq=(EditText)findViewById(R.id.et_dq);
		et_sfzh = (EditText) findViewById(R.id.et_sfz);
		et_sjhm=(EditText)findViewById(R.id.et_sjhm);
		et_dzyx=(EditText)findViewById(R.id.et_dzyx);
		et_jszh = (EditText) findViewById(R.id.et_jszh);
		et_zhm = (EditText) findViewById(R.id.et_zhm);
		
		bt_sub = (Button) findViewById(R.id.bt_sub);
		
		et_zhlx=(TextView)findViewById(R.id.et_zhlx);
		// The activity is the one click handler for all these views; onClick dispatches on the
		// view id.
		et_xb.setOnClickListener(this);
		et_nl.setOnClickListener(this);
		et_dq.setOnClickListener(this);
		bt_sub.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		iv_sfzzm.setOnClickListener(this);
		iv_sfzfm.setOnClickListener(this);
		et_zhlx.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bt_sub:
				submit();
				break;
				case R.id.et_nl:
					//年龄
					SelfDateTimeView.selectDate(this, "选择出生日期", new SelfDateTimeView.OnDateTimeConfirm() {
						
						@Override
						public void selectedDateTime(Calendar calendar) {
							int year = calendar.get(Calendar.YEAR);
							System.out.println("YEAR is = "+String.valueOf(year));
							// Calendar months count from 0, so month index 2 becomes 3. The
							// birthday string has no zero padding, and submit sends it as born.
							int month = calendar.get(Calendar.MONTH) +1;
							int day = calendar.get(Calendar.DAY_OF_MONTH);
						
							System.out.println("DAY_OF_MONTH = "+String.valueOf(day));					
							birthday=year+"-"+month+"-"+day;
							et_nl.setText(StringUtils.getAge(birthday)+"");	
					}
				});
					break;
				case R.id.et_xb:
					//性别
					new AlertDialog.Builder(this).setTitle("选择性别")
					 .setSingleChoiceItems(new String[] { "男", "女" },gender!=1?1:0, new DialogInterface.OnClickListener()
					 {

								@Override
								public void onClick(DialogInterface dialog,int which)
								{

									// Position 0 (男) maps to gender 1 and position 1 to gender 0.
									// The dialog opens on position 0 when gender is 1 and on
									// position 1 otherwise, so it starts on the current choice.
									gender=which==0?1:0;
									et_xb.setText(which==0?"男":"女");
									dialog.cancel();

								}

						}).show();
				break;
				case R.id.et_dq:
					 // Request code 3 is matched in onActivityResult, which reads the province id,
					 // city id and area name from the returned extras.
					 startActivityForResult(new Intent(QydlActivity.this, AreaActivity.class).putExtra("dqcs",""),3); //进入选择常住地区
					break;
			case R.id.iv_sfzzm:
				selectImages(1001);
				break;
			case R.id.iv_sfzfm:
				selectImages(1002);
				break;
			case R.id.et_zhlx:
				final String[] items = { "支付宝账户","微信账户","银行账户" };
				// The stored code is turned back into its list position (code 1 is position 0).
				new AlertDialog.Builder(this).setTitle("选择账户类型")
				 .setSingleChoiceItems(items, accountTypePicked?(zhlx+2)%3:0, new DialogInterface.OnClickListener()
				 {

							@Override
							public void onClick(DialogInterface dialog,
									int which)
							{
								dialog.dismiss();

								accountTypePicked=true;
								// Position 0 is stored as code 1, position 1 as code 2 and
								// position 2 as code 0, so the bank account, last in the list, is
								// stored as 0.
								if(which==0)
							    {
									zhlx=1;
								}else if(which==1){
									zhlx=2;
								}else if(which==2){
									zhlx=0; 
								}
								et_zhlx.setText(items[which]);
							}

					}).show();
				break;
				case R.id.ll_fh:
					finish();
					break;
					default:
						break;
		}

	}
	
	
	/**
	 * [申请]代理申请
	 */
	private void submit()
	{

		Map<String, Object> map=new HashMap<String, Object>();

	    // Each check stops at the first empty field and shows only that field's toast; nothing is
	    // sent until all of them pass.
	    if(!StringUtils.isNotNull(et_xm.getText()))
	    {
	    	Toast.makeText(this, "请输入姓名！", Toast.LENGTH_SHORT).show();    	
	 }else if(!StringUtils.isNotNull(et_xb.getText()))
	 {
		 Toast.makeText(this, "请选择性别！", Toast.LENGTH_SHORT).show();
	}else if(!StringUtils.isNotNull(et_nl.getText()))
	{
		 Toast.makeText(this, "请选择年龄！", Toast.LENGTH_SHORT).show();
	}else if(!StringUtils.isNotNull(et_dq.getText()))
	{
		 Toast.makeText(this, "请选择代理地区！", Toast.LENGTH_SHORT).show();
	} else if(!StringUtils.isNotNull(et_sjhm.getText()))
	{
		 Toast.makeText(this, "请输入手机号码！", Toast.LENGTH_SHORT).show();
	}else if(!StringUtils.isNotNull(et_dzyx.getText()))
	{
		 Toast.makeText(this, "请输入电子邮箱！", Toast.LENGTH_SHORT).show();
	}else if(!accountTypePicked)
	{
		 Toast.makeText(this, "请选择账户类型！", Toast.LENGTH_SHORT).show();
	}else if(!StringUtils.isNotNull(et_jszh.getText()))
	 {
		Toast.makeText(this, "请输入结算账户！", Toast.LENGTH_SHORT).show();
	}else if(!StringUtils.isNotNull(et_zhm.getText()))
	 {
		Toast.makeText(this, "请输入账户名称！", Toast.LENGTH_SHORT).show();
	}else
	{
			// idRight gets the front-photo reference and idLeft the back one, each as the last
			// successful upload left it. Text fields go in as the objects returned by getText.
			map.put("memberId", AppContext.getInstance().getUserInfo().getId());
			map.put("areProvinceId",shengId);
			map.put("areCityId",cityId);
			map.put("areId",1+"");
			map.put("memberName",et_xm.getText());
			map.put("cardId", et_sfzh.getText());//身份证号
			map.put("idRight",sfzzm);
			map.put("idLeft",sfzfm);
			map.put("contactsMode", et_sjhm.getText());
			map.put("gender",gender);
			
			map.put("account", et_jszh.getText());
			map.put("accountType", zhlx);
			map.put("accountName", et_zhm.getText());
			map.put("email", et_dzyx.getText());
			map.put("born", birthday);
			// On success the status screen opens and this form closes; onNullData does nothing, so
			// the form stays open as it is.
			ApiClient.requestNetHandle(context, AppConfig.qydl_url, map,"", new ResultListener() {
			
				@Override
				public void onSuccess(String message) {
					
					Toasts.showTips(QydlActivity.this, R.drawable.yes, "提交成功,请保持手机畅通，我们会尽快联系您!");
					startActivity(new Intent(QydlActivity.this, SqhzActivity.class));
					finish();
				}
				
				@Override
				public void onNullData(String message) {					
				}
				
				@Override
				public void onFailure(String message) {
					// Shows the server's failure message and keeps the form contents for another
					// try.
					Toasts.showTips(QydlActivity.this, 0, message);
				}
			});
		}
	}
	
	public void selectImages(int code)
	{

		// Both values are read back in onActivityResult, so a second pick started before the first
		// result arrives replaces them.
		reqCode = code;
		// Named by the current time in milliseconds, so each pick gets its own file in the app's
		// external cache.
		currImagePath = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getPath();


		LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();
		menus.put("程序相机拍照", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Posting puts the camera launch on the main thread's queue, to run after the
				// menu's click handling returns.
				handler.post(new Runnable() {
					
					@Override
					public void run() 
					{
						Toast.makeText(QydlActivity.this, "启动相机中…", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						try 
						{
							// 65538 marks a camera result. With no output URI in the intent, the
							// camera returns only a small bitmap in the data extra. If no camera
							// app is present, the launch exception is caught and shown here.
							startActivityForResult(intent, 65538);
						} 
						catch (Exception e)
						{
							Toasts.showTips(QydlActivity.this, 0, e.getMessage());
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
					public void run() 
					{
						// 65537 marks a gallery pick; the result's data URI points at the chosen
						// image.
						startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 65537);
		    		}
				});		
			}
		});
		
		SelfOptionMenuView.showMenu(this, menus, "更换头像");
		
	}
	
	/**
	 * Handles both photo results and the area pick. Any result other than RESULT_OK, such as a
	 * cancel, is ignored. Anything thrown, including an Error, is shown as a toast instead of
	 * ending the activity.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			if(resultCode == RESULT_OK){
				if(requestCode == 65537 || requestCode == 65538 || requestCode == 65539)
				{
					if(requestCode == 65537)
					{
						Uri selectedImage = data.getData();
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						// Turns the content URI into a file path through the DATA column so the
						// original can be copied to currImagePath. If the query returns null, the
						// copy is skipped but the thumbnail is still built from the URI.
						Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
						if (cursor != null) 
						{
							cursor.moveToFirst();
							String returnImagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
							cursor.close();
							BaseFileUtils.copyFile(returnImagePath, currImagePath);
						}
						bitmap = StringUtils.getThumbnail(selectedImage, 200, context);
					}
					else if(requestCode == 65538 || requestCode == 65539)
					{
						bitmap = (Bitmap) data.getExtras().get("data");
					}
					byte image[]=Bitmap2Bytes(bitmap);
					// Writes the bitmap shown on screen to currImagePath, over any gallery copy
					// made above, so the uploaded file holds the same image as the preview.
					BaseAppUtils.saveBitmapToPath(bitmap, currImagePath);
					if(this.reqCode == 1001){
						iv_sfzzm.setImageBitmap(bitmap);
					}else if (this.reqCode == 1002) {
						iv_sfzfm.setImageBitmap(bitmap);
					}
					// The preview is set before the upload starts; uploadImage puts the default
					// image back if the upload fails.
					uploadImage(new File(currImagePath), image);
				}
				else if(requestCode==3)
				{
					
					 // The area screen returns its ids under shengId and sihId and the display
					 // name under diqu.
					 shengId=data.getExtras().getString("shengId");
					 cityId=data.getExtras().getString("sihId");
					 cityName = data.getExtras().getString("diqu");
					 et_dq.setText(cityName);
				}
			}
		} 
		catch (Error e)
		{
			Toast.makeText(this, "系统Error："+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			Toast.makeText(this, "系统Exception："+e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
		}
		
	}

	
	/**
	 * PNG is lossless, so compress ignores the quality value 100 for this format.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
	 * When offline, only a toast is shown and no upload is made. On success, the server message
	 * becomes the front or back image reference. On failure, the preview goes back to the default
	 * image. Any code other than 1002 resets the front view.
	 */
	public void uploadImage(File file,final byte[] buffer)
	{		
		final int code = reqCode;
		
		if(AppContext.getInstance().isNetworkConnected())
		{	
			
			ApiClient.requestNetHandleImage(this, AppConfig.imgFile_url, file,"", new ResultListener() {
				
				@Override
				public void onSuccess(String message) {
					// A code other than 1001 or 1002 leaves both stored references unchanged.
					if(code == 1001)
					{
						sfzzm = message;
					}
					else if(code == 1002)
					{
						sfzfm = message;
					}
				}
				
				@Override
				public void onNullData(String message) {
				}
				
				@Override
				public void onFailure(String message) {
					Toasts.showTips(QydlActivity.this, 0, message);
					if(code == 1002)
					{
						iv_sfzfm.setImageResource(R.drawable.ic_default_avatar);
					}
					else
					{
						iv_sfzzm.setImageResource(R.drawable.ic_default_avatar);
					}
				}
			});
			

			
		}
		else
		{
			Toasts.showTips(this, 0, getResources().getString(R.string.check_network));
		}
	}

}
