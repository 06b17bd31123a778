/*
 * Bridge that lets script in a WebView page call into the app: each @JavascriptInterface method
 * either starts an Activity with the page's values as Intent extras, sends a broadcast, or, in
 * getPosition, returns a string. Relative paths from the page are made absolute by prefixing
 * AppConfig.mainUrl before they are passed on. The activity given to the constructor is the only
 * state the shown methods read; it is the context for every Intent and broadcast. Most broadcasts
 * go through LocalBroadcastManager, but onClickPgAddress and onClickdelmsg use the activity's
 * system-wide sendBroadcast, so their receivers must be registered with the matching mechanism.
 */
package com.garderio.pcat.js;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.garderio.pcat.activity.AllPjActivity;
import com.garderio.pcat.activity.GpsActivity;
import com.garderio.pcat.activity.ImgActivity;
import com.garderio.pcat.activity.OrderDetailMsActivity;
import com.garderio.pcat.activity.OrderDetailPgActivity;
import com.garderio.pcat.activity.OrderDetailProActivity;
import com.garderio.pcat.activity.PjActivity;
import com.garderio.pcat.activity.UserInfoActivity;
import com.garderio.pcat.activity.VideoListActivity;
import com.garderio.pcat.activity.WebProductActivity;
import com.garderio.pcat.activity.WebViewActivity;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.model.Img;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;

import java.io.Serializable;
import java.util.List;

public class JavaScriptInterface {
	/**
	 * Context for every startActivity and broadcast below; each method dereferences it, so it must
	 * be non-null.
	 */
	Activity activity = null;
	
	Handler handler = new Handler();
	WebView webView = null;
	
	/**
	 * The activity and WebView are stored as given, and nothing below replaces them.
	 */
	public JavaScriptInterface(Activity activity,WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}
	
	
	//品院详情
   @JavascriptInterface
   public void onItemClickPy(String title,String url,String flag,String id,String inviteUserId) {
	   L.d("TAG", "onItemClick:" + url +"title:"+title);
	   // The page passes a relative url: a url of "/a.html" becomes AppConfig.mainUrl + "/a.html".
	   // Unlike onItemClick, this variant also forwards inviteUserId.
	   activity.startActivity(new Intent(activity, WebViewActivity.class)
		.putExtra("url", AppConfig.mainUrl+url)
		.putExtra("title", title)
		.putExtra("flag",flag)
		.putExtra("id",id)
		.putExtra("inviteUserId",inviteUserId));
   }
   
   
   //打开详情页，flag为2时从url末尾取出电话
   @JavascriptInterface
   public void onItemClick(String title,String url,String flag,String id) {
	   L.d("TAG", "onItemClick:" + url +"title:"+title);
	   // flag is compared with equals, so a null flag throws NullPointerException; only the exact
	   // string "2" takes the phone-number branch.
	   if(flag.equals("2")){
		 // The text after the last '=' is taken as the phone: "d.html?id=5&tel=123456" gives
		 // "123456". With no '=', lastIndexOf returns -1, so the whole url is used.
		 String barndTel= url.substring(url.lastIndexOf("=")+1, url.length());
	   activity.startActivity(new Intent(activity, WebViewActivity.class)
		.putExtra("url", AppConfig.mainUrl+url)
		.putExtra("title", title)
		.putExtra("flag",flag)
		.putExtra("id",id)
		.putExtra("brandTel",barndTel));
	   }else{
		   activity.startActivity(new Intent(activity, WebViewActivity.class)
			.putExtra("url", AppConfig.mainUrl+url)
			.putExtra("title", title)
			.putExtra("flag",flag)
			.putExtra("id",id));
	   }
   }
   
   //跳到品格
   @JavascriptInterface
   public void onClickPg(String prj,String name,String price ) {
	   // Local broadcast "pgPrj" carries name as tcmc and price as tcPrice; a five-argument
	   // overload of this method sends "selectPg" instead.
	   LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("pgPrj").putExtra("prj", prj).putExtra("tcmc", name).putExtra("tcPrice", price));
   }
   
   //跳到品格详情
   
   @JavascriptInterface
   public void onClickTcDetail(String id ) {
	   LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("tcDetail").putExtra("tcId", id));
   }
   
   //活动报名
    
   @JavascriptInterface
   public void onLoadIsBm(String flag,String bz,String loginName){
	   LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("hd").putExtra("isBm",flag).putExtra("bz",bz).putExtra("fbr", loginName));
   }
   
   
   //点击播放视频
   @JavascriptInterface
   public void onClickVideo(String url){
	   // The absolute URI is handed to whatever app handles video/mp4 via ACTION_VIEW; if none is
	   // installed, startActivity throws ActivityNotFoundException.
	   Uri uri = Uri.parse(AppConfig.mainUrl + url );     
	   Intent it = new Intent(Intent.ACTION_VIEW); 
	   it.setDataAndType (uri,  "video/mp4");  
	   activity.startActivity(it);
   }
   //图片赏析详情
   @JavascriptInterface
   public void onClickImg(String json){
	   // The page sends a JSON array that fastjson maps onto Img objects; the list travels as a
	   // Serializable extra that ImgActivity reads under "imgList".
	   List<Img> imgList = JSON.parseArray(json, Img.class);
	   activity.startActivity(new Intent(activity,ImgActivity.class).putExtra("imgList", (Serializable)imgList));
   }
   //跳转到品位商品
   @JavascriptInterface
   public void onClickProduct(String proId,String proName,String price){
	   // flag is put as the int 1, not a string, so the receiver must read it with getIntExtra.
	   activity.startActivity(new Intent(activity,WebProductActivity.class).putExtra("flag", 1).putExtra("proId", proId).putExtra("proName", proName).putExtra("price", price));
   }
   //名片唤起添加好友
   @JavascriptInterface
   public void onClickAddFriend(String loginName){
	   LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("addUser").putExtra("loginName", loginName));
   }
   
   //查看添加用户信息
   
   @JavascriptInterface
   public void onClickAddUser(String loginName){
	   activity.startActivity(new Intent().setClass(activity, UserInfoActivity.class).putExtra("loginName", loginName));
   }
   
   //定位导航
   @JavascriptInterface
   public void onClickGps(String brandName,String x,String y){
	   // Coordinates are joined as "x,y": x "120.1" and y "30.2" give jwd "120.1,30.2".
	   activity.startActivity(new Intent(activity,GpsActivity.class).putExtra("brandName", brandName).putExtra("jwd", new StringBuilder().append(x).append(",").append(y).toString()));
   } 
   
   
   //查看牌馆评价、名师评价
   @JavascriptInterface
   public void onClickPj(String url,String id,String tab) {
	   // tab "0" selects the title 牌馆评价 and any other value 名师评价; tab itself is also forwarded as
	   // flag, and a null tab throws.
	   activity.startActivity(new Intent(activity,AllPjActivity.class).putExtra("id", id).putExtra("flag", tab).putExtra("url", AppConfig.mainUrl+url).putExtra("title", tab.equals("0")?"牌馆评价":"名师评价"));
   }
   
   //评价订单
   @JavascriptInterface
   public void onClickOrderPj(String orderId,String orderType,String pjObj) {
	   activity.startActivity(new Intent(activity,PjActivity.class)
	   .putExtra("orderId", orderId)
	   .putExtra("orderType", orderType)
	   .putExtra("pjObj", pjObj)
	   );
   } 
   
   @JavascriptInterface
   public void onClickVideoList(String url) {
	   // Only the url is forwarded, made absolute with AppConfig.mainUrl.
	   activity.startActivity(new Intent(activity,VideoListActivity.class).putExtra("url", AppConfig.mainUrl+url));
   }
   
   @JavascriptInterface
   public void onClickPg(String id,String xpoint,String ypoint,String name,String address) {
	   // The address extra joins name and address with a hyphen: name "A" and address "B" give
	   // "A-B".
	   LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("selectPg").putExtra("id", id).putExtra("xpoint", xpoint).putExtra("ypoint", ypoint).putExtra("address", new StringBuilder().append(name).append("-").append(address).toString()));
   }
   /**
    * 跳转到订单详情
    */
   @JavascriptInterface
   public void onClickOrder(String orderId,String orderType){
	   Intent intent=new Intent();
	   // orderType "0", "1" and "2" pick the pg, ms and pro detail screens; any other value sets
	   // no class, so the intent has no target when started.
	   if(orderType.equals("0")){
		   intent.setClass(activity, OrderDetailPgActivity.class);
	   }else if(orderType.equals("1")){
		   intent.setClass(activity, OrderDetailMsActivity.class);
	   }else if(orderType.equals("2")){
		   intent.setClass(activity, OrderDetailProActivity.class);
	   }
	   // The type extra is orderType converted to a string, and the order id goes under "id".
	   intent.putExtra("id", orderId);intent.putExtra("type", new StringBuilder().append(orderType).toString());
	   activity.startActivity(intent);
   }
   
   
   /**
    * 选择品格跳转到页面返回经纬度
    * @param lnglat
    */
   @JavascriptInterface
   public void onClickPgAddress(String address,String lnglat){
	   // Sent with the activity's global sendBroadcast, not the local manager, so a
	   // LocalBroadcastManager receiver will not see "pgAddress".
	   activity.sendBroadcast(new Intent("pgAddress").putExtra("lnglat", lnglat).putExtra("address", address));
   }
   
   @JavascriptInterface
   public String getPosition(){
	   // Returns "lot,lat,address" from the shared user info: lot "120.1", lat "30.2" and address
	   // "X" give "120.1,30.2,X". A null user info throws.
	   UserInfo  userInfo=AppContext.getInstance().getUserInfo();
	   return new StringBuilder().append(userInfo.getLot()).append(",").append(userInfo.getLat()).append(",").append(userInfo.getAddress()).toString();
   }

   @JavascriptInterface
   public void delClickYy(boolean delFlag){
	   // Local broadcast "delYy" carrying the page's boolean under delFlag.
	   LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("delYy").putExtra("delFlag", delFlag));
   }
   
   @JavascriptInterface
   public void onClickdelmsg(boolean delFlag){
	   // Like the other delete callbacks, but "delSysMsg" goes out through the global
	   // sendBroadcast.
	   activity.sendBroadcast(new Intent("delSysMsg").putExtra("delFlag", delFlag));
   }
   
   @JavascriptInterface
   public void onClickDelOrder(boolean delFlag){
	   // Local broadcast "delOrder" with the delete flag.
	   LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("delOrder").putExtra("delFlag", delFlag));
   }
  
}
