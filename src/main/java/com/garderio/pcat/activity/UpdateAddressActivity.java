/*
 * Shows a form to add a delivery address, or to edit one when an AddrssInfo arrives in the
 * "addressInfo" extra. Whether addressInfo is null decides the screen title, the service name sent
 * ("add" or "upd") and the success tip. The two images act as a two-way selector whose choice is
 * kept in sex. The area text comes back from AreaActivity under request code 1. Save checks the
 * fields in a fixed order and then posts everything to AppConfig.request_address, closing the
 * screen on success.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.AddrssInfo;
import com.garderio.pcat.util.StringUtils;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class UpdateAddressActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * img_01 and img_02 form a pair: one shows img_yxz (chosen) and the other img_wxz, and the
	 * choice always matches sex.
	 */
	private ImageView img_01;
	private ImageView img_02;
	private EditText et_sh_name;
	private EditText et_sh_phones;
	private EditText et_sh_address_desc;
	private TextView tv_qu;
	private TextView tv_title;
	private LinearLayout ll_fh;
	private TextView save;

	private AddrssInfo addressInfo;
	/**
	 * Sent as "sex" on save, so an address saved without tapping either image still carries "先生".
	 */
	private String sex = "先生";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_myaddress);
		// When there are no extras, addressInfo stays null and the screen works in add mode.
		if(getIntent().getExtras() !=null){
			addressInfo = (AddrssInfo) getIntent().getExtras().get("addressInfo");
		}
		initView();
		initClick();
	}

	public void initView(){
		img_01 = (ImageView) findViewById(R.id.img_01);
		img_02 = (ImageView) findViewById(R.id.img_02);
		et_sh_name = (EditText) findViewById(R.id.et_sh_name);
		et_sh_phones = (EditText) findViewById(R.id.et_sh_phones);
		tv_qu = (TextView) findViewById(R.id.tv_qu);
		et_sh_address_desc = (EditText) findViewById(R.id.et_sh_address_desc);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
		tv_title.setText("管理收货地址");
		save = (TextView) findViewById(R.id.save);
		ll_fh.setOnClickListener(this);
		tv_qu.setOnClickListener(this);
		// initData runs after the title is set, so edit mode replaces "管理收货地址" with "修改地址".
		initData();
	}

	public void initClick(){
		img_01.setOnClickListener(this);
		img_02.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fh:
			finish();
			break;
		case R.id.img_01:
			img_01.setBackgroundResource(R.drawable.img_yxz);
			img_02.setBackgroundResource(R.drawable.img_wxz);
			sex = "先生";
			break;
		case R.id.img_02:
			img_01.setBackgroundResource(R.drawable.img_wxz);
			img_02.setBackgroundResource(R.drawable.img_yxz);
			sex = "女士";
			break;
		case R.id.tv_qu:
			// Request code 1 is the one onActivityResult checks; the current user's city goes as
			// "dqcs", along with "qu" set to "1".
			startActivityForResult(new Intent(this, AreaActivity.class).
					putExtra("dqcs", AppContext.getInstance().getUserInfo().getCity()).putExtra("qu","1"), 1);
			break;
		case R.id.save:
			requestCreateAddress();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned intent with extras under code 1 replaces the
		// area text with its "diqu" value.
		if(requestCode == 1 && data!=null && data.getExtras() !=null){
			tv_qu.setText(data.getStringExtra("diqu"));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initData(){
		if(addressInfo !=null){
			tv_title.setText("修改地址");
			// Any value other than "女士", including null, selects the first image and "先生".
			if("女士".equals(addressInfo.getSex())){
				img_01.setBackgroundResource(R.drawable.img_wxz);
				img_02.setBackgroundResource(R.drawable.img_yxz);
				sex = "女士";
			}else{
				img_01.setBackgroundResource(R.drawable.img_yxz);
				img_02.setBackgroundResource(R.drawable.img_wxz);
				sex = "先生";
			}
			// Concatenating with "" turns each field into text whatever its type; a null field
			// appears as the text "null".
			et_sh_name.setText(""+addressInfo.getReceiveName());
			et_sh_phones.setText(""+addressInfo.getReceiveTel());
			tv_qu.setText(""+addressInfo.getQu());
			et_sh_address_desc.setText(""+addressInfo.getAddress());
		}
	}

	public void requestCreateAddress(){
		String sh_name = et_sh_name.getText().toString();
		String sh_phones = et_sh_phones.getText().toString();
		String sh_address = tv_qu.getText().toString();
		String sh_address_desc = et_sh_address_desc.getText().toString();
		// The checks stop at the first failure, so each tap shows only one tip; for example, an
		// empty name together with a bad phone shows only the name tip.
		if(StringUtils.isEmpty(sh_name)){
			Toasts.showTips(this, R.drawable.tips_error, "请填写收货人姓名");
		}else if(StringUtils.isEmpty(sh_phones)){
			Toasts.showTips(this, R.drawable.tips_error, "请填写收货人手机号码");
		}else if(!StringUtils.isMobileNum(sh_phones)){
			Toasts.showTips(this, R.drawable.tips_error, "请填写正确的手机号码");
		}else if(StringUtils.isEmpty(sh_address)){
			Toasts.showTips(this, R.drawable.tips_error, "请选择收货地区");
		}else if(StringUtils.isEmpty(sh_address_desc)){
			Toasts.showTips(this, R.drawable.tips_error, "请填写具体地址");
		}else{
			// When the device is offline, no request is built and only the network tip appears.
			if(AppContext.getInstance().isNetworkConnected()){
				Map<String, Object> map = new HashMap<String, Object>();
				// Editing sends "upd" with the existing id, and adding sends "add" with no id; all
				// other fields are the same in both modes.
				if(addressInfo !=null){
					map.put("service", "upd");
					map.put("id", addressInfo.getId());
				}else{
					map.put("service", "add");
				}
				map.put("memberId", AppContext.getInstance().getUserInfo().getId());
				map.put("address", sh_address_desc);
				map.put("qu", sh_address);
				map.put("receiveName", sh_name);
				map.put("receiveTel", sh_phones);
				map.put("sex", sex);
				ApiClient.requestNetHandle(this, AppConfig.request_address, map, "提交中", 
						new ResultListener() {

					@Override
					public void onSuccess(String data) {
						if(addressInfo !=null){
							Toasts.showTips(UpdateAddressActivity.this, R.drawable.yes, "修改成功");
						}else{
							Toasts.showTips(UpdateAddressActivity.this, R.drawable.yes, "添加成功");
						}
						// Finishing returns to the previous screen without setting a result.
						finish();
					}

					@Override
					public void onNullData(String code) {

					}

					@Override
					public void onFailure(String error) {
						// The activity stays open on failure, so the user can correct the form and
						// save again.
						Toasts.showTips(UpdateAddressActivity.this, R.drawable.tips_error, error);
					}
				});
			}else{
				Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
			}
		}
	}

}
