/*
 * Shows the user's followed entries in a WebView with two visible tabs. The tv_jl tab loads
 * AppConfig.ms_list and the tv_tj tab loads AppConfig.pg_list. Each request is the list URL plus a
 * "v" parameter that serializes the shared map field to JSON. The map always holds the member id
 * and city, and the pg_list request also carries the current coordinates. The WebView shows a
 * loading dialog per page, cancels on certificate errors and falls back to a bundled asset page on
 * load errors.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.model.ypyInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowListActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_fh;
    private ListView lv_ypy;
    private TextView tv_title;
    private TextView tv_hp,tv_tj,tv_jl;
    private RelativeLayout rl_btn;
    private TextView tv_right;
    private List<ypyInfo> list=new ArrayList<ypyInfo>();
    private WebView wv_ypg;
    private String flag;
    /**
     * Shared by the initial load and both tab handlers. It is cleared before each fill, so the
     * coordinates added for pg_list do not carry into a later ms_list request.
     */
    private Map<String,Object> map=new HashMap<String, Object>();

    UserInfo user = AppContext.getInstance().getUserInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.activity_pglist);
        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        // The launching Intent must carry extras; otherwise getExtras() returns null and this line
        // throws.
        flag=getIntent().getExtras().getString("flag");
        ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("我的关注");
        tv_jl=(TextView)findViewById(R.id.tv_jl);
        tv_jl.setText("名师");
        tv_hp=(TextView)findViewById(R.id.tv_hp);
        // tv_hp is hidden, and onClick has no case for it, so only two tabs act.
        tv_hp.setVisibility(View.GONE);
        tv_tj=(TextView)findViewById(R.id.tv_tj);
        tv_tj.setText("牌馆");
        wv_ypg=(WebView)findViewById(R.id.wv_ypg);
        tv_tj.setOnClickListener(this);
        tv_jl.setOnClickListener(this);
        tv_hp.setOnClickListener(this);
        ll_fh.setOnClickListener(this);
        wv_ypg.getSettings().setJavaScriptEnabled(true);
        // Every list load is fetched from the network rather than the cache.
        wv_ypg.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_ypg.addJavascriptInterface(new JavaScriptInterface(this, wv_ypg), "JavaScriptInterface");

        wv_ypg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Consuming the long press stops the WebView's default long-press behaviour.
                return true;
            }
        });

        wv_ypg.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ApiClient.getDialog(context, "加载中...").show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                L.d("TAG","getContentHeight:"+view.getContentHeight()+"Height:"+view.getHeight());
                // This assumes ApiClient.dialog holds the dialog that getDialog showed when the
                // page started.
                ApiClient.dialog.dismiss();
                // After the local error page loads, its earlier history is dropped, so back cannot
                // reach the failed URL.
                if(url.contains("file:///android_asset/")){
                    view.clearHistory();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openLink(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error ends the load.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                L.d("tag","进入方法了--------------------------------");
                view.loadUrl("file:///android_asset/index.html"); // 当加载错误的时候，去加载一个本地错误提示页面
            }


        });

        wv_ypg.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                L.d("tag", "进入方法了--------------------------------" + newProgress);
            }

        });

        // Only this first load checks connectivity. The tab handlers load without checking.
        if(AppContext.getInstance().isNetworkConnected()) {
                map.clear();
                map.put("memberId", user.getId());
                map.put("areName", user.getCity());
                // The first page is the ms_list request, the same one the tv_jl tab sends.
                wv_ypg.loadUrl(AppConfig.ms_list + "?v=" + JSON.toJSONString(map));

        }else {
            Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
        }

    }

    private void initData() {
        list.add(new ypyInfo("姓名1"));
        list.add(new ypyInfo("姓名2"));
        list.add(new ypyInfo("姓名3"));
        list.add(new ypyInfo("姓名4"));
        list.add(new ypyInfo("姓名5"));
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.tv_jl:
                tv_jl.setBackground(getResources().getDrawable(R.drawable.corners_bgl));
                tv_jl.setTextColor(getResources().getColor(R.color.menu_check));
                tv_tj.setBackground(null);
                tv_tj.setTextColor(Color.parseColor("#ffffff"));
                tv_hp.setBackground(null);
                tv_hp.setTextColor(Color.parseColor("#ffffff"));
                map.clear();
                map.put("memberId", user.getId());
                map.put("areName", user.getCity());
                wv_ypg.loadUrl(AppConfig.ms_list + "?v=" + JSON.toJSONString(map));
                break;
            case R.id.tv_tj:
                tv_tj.setBackground(getResources().getDrawable(R.drawable.corners_bgr));
                tv_tj.setTextColor(getResources().getColor(R.color.menu_check));
                tv_jl.setBackground(null);
                tv_jl.setTextColor(Color.parseColor("#ffffff"));
                tv_hp.setBackground(null);
                tv_hp.setTextColor(Color.parseColor("#ffffff"));

                map.clear();
                map.put("memberId", user.getId());
                map.put("areName", user.getCity());
                // Coordinates are read fresh from AppContext rather than from the cached user
                // field. They are put in without string conversion, so their JSON types follow
                // what getLot() and getLat() return.
                map.put("ypoint", AppContext.getInstance().getUserInfo().getLot());
                map.put("xpoint",AppContext.getInstance().getUserInfo().getLat());
                wv_ypg.loadUrl(AppConfig.pg_list + "?v=" + JSON.toJSONString(map));
                break;
            case R.id.ll_fh:
                // Closes the screen; no result is passed back.
                finish();
                break;
        }
    }

}
