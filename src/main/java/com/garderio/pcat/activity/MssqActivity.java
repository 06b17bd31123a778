/*
 * Runs a teacher application form. On creation it requests the skill list from the server, and
 * click handlers fill the fields through dialogs, a date picker and child screens whose results
 * come back through onActivityResult. A picture tap records which slot it is for, then offers
 * camera or gallery. The returned image is saved to a cache file, shown in its ImageView and
 * uploaded, and the server's reply is stored as that slot's value. submit checks the required
 * fields in a fixed order, builds a parameter map from view texts, stored ids and picture values,
 * posts it, and on success opens SqhzActivity and closes this screen.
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
import android.util.Log;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 名师申请
 * 
 */
public class MssqActivity extends BaseActivity {

	private ArrayList<String> Type;
	private String birthday;
	private Button bt_sub;
	private CheckBox checkBox;
	private String currImagePath;
	private TextView et_dq;
	private TextView et_dw;
	private EditText et_dzyx;
	private EditText et_grjj;
	private TextView et_jb;
	private EditText et_lxdh;
	private EditText et_lxdz;
	private TextView et_nl;
	private EditText et_pl;
	private TextView et_scxm;
	private EditText et_sfzh;
	private EditText et_wx;
	private TextView et_xb;
	private EditText et_xm;
	private String head;
	private CheckBox hyNo;
	private CheckBox hyYes;
	private ImageView iv_mstx;
	private ImageView iv_sfzfm;
	private ImageView iv_sfzzm;
	private LinearLayout ll_fh;
	/**
	 * Skill names in the same order as typeList, so dialog index i matches
	 * typeList.get(i).getId(); stays null until the skill list reply arrives.
	 */
	private String[] lxs;
	/**
	 * Which picture the current pick is for: 1001 is the front of the ID card, 1002 the back and
	 * 1003 the avatar. uploadImage keeps the value it had when the upload was sent, for its reply.
	 */
	private int reqCode;
	private TextView tv_fwxy;
	private TextView tv_title;
	private ArrayList<PlayType> typeList;
	/**
	 * Holds the id of the chosen showcase skill as its only element; set only by the skill dialog
	 * and read by submit as xhlist.get(0).
	 */
	List<String> xhlist;

	private String cityId = "";

	private List<String> scxmName = new ArrayList<>();

	private String cityName = "";
	Handler handler = new Handler();
	/**
	 * Server replies for the ID card front and back uploads; they stay empty until the matching
	 * upload succeeds.
	 */
	private String sfzzm = "";
	private String sfzfm = "";
	/**
	 * Province and city ids returned by AreaActivity; submit sends them as areProvinceId and
	 * areCityId.
	 */
	private String shengId = "";
	private String sihId = "";
	/**
	 * 1 stands for 男 and 0 for 女, matching the mapping in the gender dialog.
	 */
	private int gender = 1;
	/**
	 * Index of the chosen level in the level dialog (0, 1 or 2), used to preselect it and sent as
	 * levelId.
	 */
	private int jb = 0;
	/**
	 * Index of the last chosen skill, used to preselect it when the dialog reopens.
	 */
	private int xiangmu = 0;
	Dialog dialog = null;
	private Bitmap bitmap = null;

	private List<String> sfzList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mssq);
		context=this;
		// initData's request is asynchronous, so the skill dialog does nothing until its reply has
		// built lxs.
		initView();
		initData();
	}

	private void initData() {
		ApiClient.requestNetHandle(this, AppConfig.getskills, null, "",
				new ResultListener() {
					@Override
					public void onSuccess(String json) {
						Log.i("TAGS", json);
						typeList = (ArrayList<PlayType>) JSON.parseArray(json,
								PlayType.class);
						// Fills lxs in typeList order, so a dialog index leads to the matching
						// skill id.
						lxs = new String[typeList.size()];
						for (int i = 0; i < typeList.size(); i++) {
							lxs[i] = typeList.get(i).getSkillName();
						}
					}

					// Failures and empty replies are only logged, which leaves lxs null and the
					// skill picker inactive.
					@Override
					public void onFailure(String msg) {
						Log.i("TAGS", msg);
					}

					@Override
					public void onNullData(String msg) {
						Log.i("TAGS", msg);
					}
				});
	}

	private void initView() {
		ll_fh = (LinearLayout) this.findViewById(R.id.ll_fh);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("名师申请");
		checkBox = (CheckBox) this.findViewById(R.id.checkBox1);
		hyYes = (CheckBox) this.findViewById(R.id.cb_yes);
		hyNo = (CheckBox) this.findViewById(R.id.cb_no);
		// The two membership boxes act as a radio pair: checking one clears the other, and a click
		// on the already checked box, which unchecks it, checks it again so it stays selected.
		hyYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hyYes.isChecked()) {
					hyNo.setChecked(false);
				} else {
					hyYes.setChecked(true);
				}
			}
		});
		hyNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hyNo.isChecked()) {
					hyYes.setChecked(false);
				} else {
					hyNo.setChecked(true);
				}
			}
		});

		iv_sfzzm = (ImageView) this.findViewById(R.id.iv_sfzzm);
		iv_sfzfm = (ImageView) this.findViewById(R.id.iv_sfzfm);
		iv_mstx = (ImageView) this.findViewById(R.id.iv_mstx);
		et_xm = (EditText) this.findViewById(R.id.et_xm);
		et_xb = (TextView) this.findViewById(R.id.et_xb);
		et_nl = (TextView) this.findViewById(R.id.et_nl);
		et_dq = (TextView) this.findViewById(R.id.et_dq);
		et_pl = (EditText) this.findViewById(R.id.et_pl);
		et_jb = (TextView) this.findViewById(R.id.et_jb);
		et_dw = (TextView) this.findViewById(R.id.et_dw);
		et_scxm = (TextView) this.findViewById(R.id.et_scxm);
		et_wx = (EditText) this.findViewById(R.id.et_wx);
		et_dzyx = (EditText) this.findViewById(R.id.et_dzyx);
		et_lxdh = (EditText) this.findViewById(R.id.et_lxdh);
		et_lxdz = (EditText) this.findViewById(R.id.et_lxdz);
		et_grjj = (EditText) this.findViewById(R.id.et_grjj);
		et_sfzh = (EditText) this.findViewById(R.id.et_sfzh);

		bt_sub = (Button) this.findViewById(R.id.bt_sub);
		tv_fwxy = (TextView) this.findViewById(R.id.tv_fwxy);

		tv_fwxy.setOnClickListener(this);
		et_xb.setOnClickListener(this);
		et_nl.setOnClickListener(this);
		et_dq.setOnClickListener(this);
		et_scxm.setOnClickListener(this);
		et_jb.setOnClickListener(this);
		bt_sub.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		iv_sfzzm.setOnClickListener(this);
		iv_sfzfm.setOnClickListener(this);
		iv_mstx.setOnClickListener(this);
		et_dw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_sub:
			submit();
			break;
		case R.id.et_nl:// 出生年月
			SelfDateTimeView.selectDate(this, "选择出生日期",
					new SelfDateTimeView.OnDateTimeConfirm() {
						@Override
						public void selectedDateTime(Calendar calendar) {
							int year = calendar.get(Calendar.YEAR);
							System.out.println("YEAR is = "
									+ String.valueOf(year));
							// Calendar.MONTH is zero-based, so March comes back as 2 and becomes
							// 3; parts are not zero-padded, giving a string like 1990-3-7.
							int month = calendar.get(Calendar.MONTH) + 1;
							int day = calendar
									.get(Calendar.DAY_OF_MONTH);
							System.out.println("DAY_OF_MONTH = "
									+ String.valueOf(day));
							birthday = year + "-" + month + "-" + day;
							// The field shows the computed age, while the date string stays in
							// birthday for submit.
							et_nl.setText(StringUtils.getAge(birthday) + "");
						}
					});
			break;
		case R.id.et_xb:// 性别
			new AlertDialog.Builder(this)
					.setTitle("选择性别")
					.setSingleChoiceItems(new String[] { "男", "女" },
							gender != 1 ? 1 : 0,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									dialogInterface.dismiss();
									// Index 0 (男) stores gender 1 and index 1 (女) stores 0; the
									// preselection above reverses this, so gender 0 reopens the
									// dialog on 女.
									gender = which == 0 ? 1 : 0;
									et_xb.setText(which == 0 ? "男" : "女");
								}
							}).show();
			break;
		case R.id.et_dq:// 地区
			// Request code 3; the chosen area comes back in onActivityResult.
			startActivityForResult(new Intent(MssqActivity.this,
					AreaActivity.class).putExtra("dqcs", ""), 3);
			break;
		case R.id.et_scxm:
			if (lxs != null && lxs.length > 0) {
				final Map<String, String> map = new HashMap<String, String>();
				final boolean[] checkedItems = new boolean[lxs.length];
				for (int i = 0; i < checkedItems.length; i++) {
					checkedItems[i] = false;
				}
				new AlertDialog.Builder(this)
						.setTitle("选择展示项目")
						.setSingleChoiceItems(lxs, xiangmu,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										xiangmu = which;
										// The key is always "0", so map keeps a single entry and
										// xhlist ends up holding only the id of the latest pick.
										map.put("0", typeList.get(which).getId());
										et_scxm.setText(lxs[which]);
										xhlist = new ArrayList<String>(
												new ArrayList<String>(map.values()));
										dialog.cancel();
									}
								}).show();
			}
			break;
		case R.id.et_jb:// 级别
			final String[] xm = {"大师","专家","高手"};
			new AlertDialog.Builder(this)
					.setTitle("选择级别")
					.setSingleChoiceItems(xm, jb,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int which) {
									dialogInterface.dismiss();
									jb=which;
									et_jb.setText(xm[which]);
								}
							}).show();
			break;
		case R.id.et_dw:
			// Passes the current unit text to edit; request code 4 returns the new text under
			// "gxqm".
			startActivityForResult(
					new Intent(this, GxqmActivity.class).putExtra("gxqm",
							et_dw.getText()).putExtra("title", "机构单位"), 4);
			break;
		case R.id.iv_mstx:// 上传头像
			selectImages(1003);
			break;
		case R.id.iv_sfzzm:
			selectImages(1001);
			break;
		case R.id.iv_sfzfm:
			selectImages(1002);
			break;
		case R.id.tv_fwxy:
			startActivity(new Intent(this,FwxyActivity.class).putExtra("title", "名师入驻服务协议").putExtra("url", AppConfig.fwxy_teacher));
			break;
		case R.id.ll_fh:
			finish();
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the first failing check shows a toast, and nothing is sent. ID number, WeChat,
		// e-mail, address, unit and the pictures are not checked.
		if (!StringUtils.isNotNull(et_xm.getText())) {
			Toast.makeText(this, "请输入姓名！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_xb.getText())) {
			Toast.makeText(this, "请选择性别！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_nl.getText())) {
			Toast.makeText(this, "请选择年龄！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_dq.getText())) {
			Toast.makeText(this, "请选择地区！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_pl.getText())) {
			Toast.makeText(this, "请输入牌龄！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_jb.getText())) {
			Toast.makeText(this, "请选择级别！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_scxm.getText())) {
			Toast.makeText(this, "请选择展示项目！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_lxdh.getText())) {
			Toast.makeText(this, "请输入联系电话！", Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isNotNull(et_grjj.getText())) {
			Toast.makeText(this, "请输入个人简介！", Toast.LENGTH_SHORT).show();
		} else if (!checkBox.isChecked()) {
			Toast.makeText(this, "您还未同意服务协议", Toast.LENGTH_SHORT).show();
		} else {
			scxmName.add(et_scxm.getText().toString());
			UserInfo user = AppContext.getInstance().getUserInfo();
			map.put("name", et_xm.getText());
			// head stays null, and sfzzm and sfzfm stay empty, until their uploads succeed; these
			// values are sent as they are.
			map.put("head", head);
			map.put("cardId", et_sfzh.getText());
			map.put("cardPosi", sfzzm);
			map.put("cardSide", sfzfm);
			map.put("gender", gender);
			map.put("areProvinceId", shengId);
			map.put("areCityId", sihId);
			map.put("teacherBorn", birthday);
			map.put("levelId", jb);
			map.put("unitName", et_dw.getText());
			// Relies on the skill dialog having set xhlist; that dialog is also what fills
			// et_scxm, which the check above requires.
			map.put("teacherSkills", xhlist.get(0));
			map.put("wxNumber", et_wx.getText());
			// The email key is left out of the map entirely when the field is empty.
			if(StringUtils.isNotNull(et_dzyx.getText())){
				map.put("email", et_dzyx.getText());
			}
			map.put("mobile", et_lxdh.getText());
			map.put("address", et_lxdz.getText());
			map.put("present", et_grjj.getText());
			map.put("experience", et_pl.getText());
			// memFlag is 1 only when hyYes is checked; any other state, including neither box
			// checked, sends 0.
			if (hyYes.isChecked()) {
				map.put("memFlag", 1);
			} else {
				map.put("memFlag", 0);
			}
			map.put("seekProject", et_scxm.getText());
			map.put("memberId", user.getId());
			
			ApiClient.requestNetHandle(context, AppConfig.mssq_url, map, "", new ResultListener() {

				@Override
				public void onSuccess(String json) {
					// On success this screen is replaced by SqhzActivity; an empty reply does
					// nothing.
					Toasts.showTips(MssqActivity.this,R.drawable.yes, "提交成功,请保持手机畅通，我们会尽快联系您!");
					startActivity(new Intent(MssqActivity.this,SqhzActivity.class));
					finish();
				}

				@Override
				public void onNullData(String msg) {
					
				}

				@Override
				public void onFailure(String msg) {
					Toasts.showTips(MssqActivity.this, 0, msg);
				}
			});
		}

	}

	/**
	 * 添加照片触发事件
	 */
	public void selectImages(int code) {
		reqCode = code;
		// Each pick gets a new path in the external cache directory, named by the current time in
		// milliseconds; the chosen image is later written there.
		currImagePath = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg").getPath();
		// A LinkedHashMap keeps the camera entry listed before the gallery entry.
		final LinkedHashMap<String, View.OnClickListener> menus = new LinkedHashMap<String, View.OnClickListener>();

		menus.put("程序相机拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The launch is posted to the handler, so it runs after the menu click has
				// returned.
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MssqActivity.this, "启动相机中…", Toast.LENGTH_LONG)
								.show();
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						try {
							// Started without an output file, so the camera returns only a small
							// bitmap in the "data" extra; 65538 marks a camera result.
							startActivityForResult(intent, 65538);
						} catch (Exception e) {
							Toasts.showTips(MssqActivity.this,0,e.getMessage());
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
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						// 65537 marks a gallery result.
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
			// Cancelled results are ignored, so a picture slot keeps its previous image and value.
			if (resultCode == RESULT_OK) {

				if (requestCode == 65537 || requestCode == 65538
						|| requestCode == 65539) {
					if (requestCode == 65537) {
						// Looks up the file path through the DATA column and copies the file to
						// currImagePath. If the query returns null the copy is skipped, but the
						// thumbnail is still read from the Uri.
						Uri selectedImage = data.getData();
						String[] filePathColumns = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(selectedImage,
								filePathColumns, null, null, null);
						if (cursor != null) {
							cursor.moveToFirst();// 关键代码，禁止闪退。
							String returnImagePath = cursor.getString(cursor.getColumnIndex(filePathColumns[0]));
							cursor.close();
							BaseFileUtils
									.copyFile(returnImagePath, currImagePath);
						}
						// 获取缩略图
						bitmap = StringUtils.getThumbnail(selectedImage, 300,
								context);
					} else if (requestCode == 65538 || requestCode == 65539) {
						bitmap = (Bitmap) data.getExtras().get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
					}

					// 保存到本地
					BaseAppUtils.saveBitmapToPath(bitmap, currImagePath);
					// 保存字节数组准备上传
					byte[] bytes = Bitmap2Bytes(bitmap);
					// 显示图片
					if (reqCode == 1001) {
						iv_sfzzm.setImageBitmap(bitmap);
					} else if (reqCode == 1002) {
						iv_sfzfm.setImageBitmap(bitmap);
					} else {
						// Any reqCode other than 1001 or 1002 is treated as the avatar.
						iv_mstx.setImageBitmap(bitmap);
					}
					// saveBitmapToPath above has written the bitmap to currImagePath, which is the
					// file sent here.
					uploadImage(new File(currImagePath), bytes);
				} else if (requestCode == 3) {
					// AreaActivity returns the display name under "diqu" together with the ids.
					cityId = data.getExtras().getString("cityId");
					cityName = data.getExtras().getString("diqu");
					shengId = data.getExtras().getString("shengId");
					sihId = data.getExtras().getString("sihId");
					et_dq.setText(cityName);
				}else if(requestCode==4){
					et_dw.setText(data.getExtras().getString("gxqm"));
				}
			}
		} catch (Error error) {
			// Errors such as running out of memory while decoding, and exceptions such as a
			// missing data intent, end as a toast instead of a crash.
			Toast.makeText(this, "系统Error：" + error.getLocalizedMessage(),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, "系统Exception：" + e.getLocalizedMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	public byte[] Bitmap2Bytes(Bitmap source) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so Bitmap.compress ignores the quality value 100.
		source.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 上传照片
	 */
	public void uploadImage(File file, byte[] bytes) {
		// Copied into a final local because the anonymous listener reads it later.
		final int code = reqCode;
		if (AppContext.getInstance().isNetworkConnected()) {
			ApiClient.requestNetHandleImage(this, AppConfig.imgFile_url, file,
					"", new ResultListener() {
						@Override
						public void onSuccess(String json) {
							if (code == 1001) {
								// The whole reply string is stored as the picture's value, which
								// submit later sends as cardPosi, cardSide or head.
								sfzzm = json;
							} else if (code == 1002) {
								sfzfm = json;
							} else {
								head = json;
							}
						}

						@Override
						public void onNullData(String msg) {
							
						}

						@Override
						public void onFailure(String msg) {
							Toasts.showTips(MssqActivity.this, 0, msg);
						}
					});
		} else {
			// When offline nothing is sent, so the slot keeps its previous value even though the
			// view already shows the new picture.
			Toasts.showTips(this, 0, getResources()
					.getString(R.string.check_network));
		}
	}
}
