/*
 * Lets the user pick a region by walking down a server-provided hierarchy whose entries carry
 * levels "1", "2" and "3". The same list view shows each level in turn: tapping a non-final entry
 * stores its name and id and calls data with that id to load its children. Tapping a final entry
 * returns the collected names and ids through setResult and closes the screen. A "qu" extra
 * selects three-level mode, which ends at level 3; without it, picking ends at level 2.
 * Separately, tv_dw asks for the device location, and updPosition stores it in the user info and
 * posts it to the server.
 */
package com.garderio.pcat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.galvavan.R;
import com.garderio.pcat.adapter.AreaAdapter;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.Area;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.SelfMapUtils;
import com.garderio.pcat.viewUtil.FootView;

import calreno.android.base.view.SelfPullRefreshLayout_01;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaActivity extends BaseActivity{
	private LinearLayout ll_fh;
	private ListView lv_city;
	/**
	 * Replaced as a whole on each successful load; the item click handler indexes into it, so it
	 * has to be the same list the adapter is showing.
	 */
	private  List<Area> listCity=new ArrayList<Area>();
	private AreaAdapter areaAdapter;
	private TextView tv_title,tv_dw,tv_dqcs,tv_up;
	private FootView footView;
	private SelfPullRefreshLayout_01 pullRefreshLayout;
	/**
	 * 1 when the "qu" extra is present, which selects three-level picking; 0 means picking stops
	 * at level 2.
	 */
	private int quFlag=0;
	/**
	 * Names chosen so far. They start empty so the concatenated results never contain "null", and
	 * they keep their values across loads until the next pick at the same level overwrites them.
	 */
	private String sheng="",shi="",qu="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_area);
		// initData requests the top level (no id) as soon as the layout is set.
		initView();
		initData();
		context=this;
		ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_dw=(TextView) findViewById(R.id.tv_dw);
		// The mere presence of a "qu" extra, whatever its value, turns on three-level mode.
		if (getIntent().getExtras().get("qu") == null) {
			tv_title.setText("设置所在城市");
		}else {
			quFlag=1;
			tv_title.setText("设置所在城市");
		}
		tv_dqcs=(TextView) findViewById(R.id.tv_dqcs);
		tv_up=(TextView) findViewById(R.id.tv_up);
		tv_up.setOnClickListener(this);
		ll_fh.setOnClickListener(this);
		tv_dw.setOnClickListener(this);
		tv_dqcs.setText(getIntent().getExtras().getString("dqcs"));
		lv_city=(ListView) findViewById(R.id.lv_city);
		areaAdapter=new AreaAdapter(this, listCity);
		lv_city.setAdapter(areaAdapter);
		lv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				area = listCity.get(position);
				if (quFlag==1) {
					// In three-level mode, level 1 fills in the province name and id, level 2
					// fills in the city, and any other level is taken as the district.
					if (area.getLv().equals("1")) {
						sheng=area.getName();
						shengId=area.getId();
					}else if(area.getLv().equals("2")){
						shi=area.getName();
						shiId=area.getId();
					}else{
						qu=area.getName();
					}
					if (area.getLv().equals("3")) {
						// With sheng "A", shi "B" and qu "C", "diqu" becomes "A省B市C"; the city id
						// goes out under the key "sihId".
						setResult(RESULT_OK, new Intent().
								putExtra("diqu", sheng+"省"+shi+"市"+qu).putExtra("shengId", shengId).putExtra("sihId", shiId));
					    finish();
					}else{
						// Loads the tapped entry's children into the same list and shows tv_up so
						// the user can restart from the top level.
						data(area.getId());
						tv_up.setVisibility(View.VISIBLE);
					}
				}else{
					// In two-level mode a level-2 tap ends picking, and its id is sent under both
					// "sihId" and "cityId"; any other level is treated as the province and drilled
					// into.
					if (area.getLv().equals("2")) {
						shi=area.getName();
						setResult(RESULT_OK, new Intent().putExtra("cityName", area.getName()).putExtra("sheng", sheng).
								putExtra("shengId", shengId).putExtra("sihId", area.getId()).putExtra("cityId", area.getId()).
								putExtra("diqu", sheng+"省"+shi+"市"));
						finish();
					}else{
						sheng=area.getName();
						shengId=area.getId();
						data(area.getId());
						tv_up.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}
	private void initData() {
		data(null);
	}
	private void initView() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dw:
			// The location lookup starts only when online; otherwise the tap has no effect.
			if (AppContext.getInstance().isNetworkConnected()) {
				new SelfMapUtils(AreaActivity.this).startLocation(new Handler(){
					@Override
					public void dispatchMessage(Message msg) {
						// The location result arrives as the message object and is cast to
						// AMapLocation before it is handled.
						updPosition((AMapLocation)msg.obj);
					}
				});
			}
			break;
		case R.id.tv_up:
			// Goes back to the top level; the names picked earlier are kept until later picks
			// overwrite them.
			data(null);
			tv_up.setVisibility(View.INVISIBLE);
			break;
		case R.id.ll_fh:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * A null id sends no "id" parameter, which fetches the top level; otherwise it fetches the
	 * children of that id.
	 */
	public void data(String id){
		Map<String,Object> map=new HashMap<String, Object>();
		if (id != null) {
			map.put("id", id);
		}
		ApiClient.requestNetHandle(this, AppConfig.area_url, map, "", new ResultListener() {
			@Override
			public void onSuccess(String json) {
				// The response is parsed as a JSON array of Area, and the adapter is refreshed
				// with the new list.
				listCity=JSON.parseArray(json, Area.class);
				areaAdapter.refresh(listCity);
			}
			@Override
			public void onFailure(String msg) {
				L.d("TAG", msg);
				Toast.makeText(AreaActivity.this,"加载数据失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onNullData(String msg) {
			}
		});
	}
	private Area area;
	private String cityName;
	/**
	 * Ids of the picked province and city, returned under "shengId" and "sihId".
	 */
	private String shengId;
	private String shiId;
	private void updPosition(AMapLocation apl){
		UserInfo user = AppContext.getInstance().getUserInfo();
		user.setLat(apl.getLatitude());
		user.setLot(apl.getLongitude());
		String city=apl.getCity();
		if (city != null&&!city.equals("")) {
			// Drops the last character of the city name, so "杭州市" becomes "杭州"; a null or empty
			// city leaves the stored city unchanged.
			city=city.substring(0, apl.getCity().length()-1);
			user.setCity(city);
		}
		user.setProvince(apl.getProvince());
		AppContext.getInstance().saveUserInfo(user);	
		// Shows the stored city, which is still the previous one if the location gave no city.
		tv_dqcs.setText(user.getCity());
		Map<String,Object> map = new HashMap<>();
		map.put("memberId", user.getId());
		// Latitude is sent as xpoint and longitude as ypoint.
		map.put("xpoint", apl.getLatitude());
		map.put("ypoint", apl.getLongitude());
		ApiClient.requestNetHandle(this, AppConfig.upd_position, map, "", new ResultListener() {
			@Override
			public void onSuccess(String json) {
				L.d("TAG", json);

			}
			@Override
			public void onNullData(String msg) {
			}
			@Override
			public void onFailure(String msg) {
				L.d("TAG", "msg:"+msg);
			}
		});
	}

}
