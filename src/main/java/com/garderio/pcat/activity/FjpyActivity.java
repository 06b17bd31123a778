/*
 * Shows a remote web page of nearby users in a WebView and filters it with three tabs: tv_bx (flag
 * 2), tv_nan (flag 1) and tv_nv (flag 0). Every load goes through the same URL shape:
 * AppConfig.fjpy_url plus a "v" parameter holding JSON with the user's coordinates and the current
 * flag. onClick and the pull-to-refresh listener both drive the page, and both read the shared
 * flag field that select() writes. A loading dialog is shown when each page starts and dismissed
 * when it finishes. Any load error sends the WebView to a bundled asset page, and its history is
 * then cleared.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import java.util.HashMap;
import java.util.Map;

public class FjpyActivity extends BaseActivity {

    private LinearLayout ll_fh;
    private TextView tv_title;
    private WebView wv_msdetail;
    private TextView tv_nan,tv_nv,tv_bx;
    private LinearLayout ll_menu2;
    private SwipeRefreshLayout swipeRefreshLayout;
    ProgressDialog  progressDialog;

    /**
     * Read once, when the activity instance is created. Later changes to AppContext's user info do
     * not reach this screen's requests.
     */
    UserInfo user = AppContext.getInstance().getUserInfo();
    /**
     * Starts at 2, so the first load and the initial highlight go to tv_bx. After that it always
     * holds the last tab chosen, which pull-to-refresh reuses.
     */
    private int flag=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.view_webview);

        initView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        wv_msdetail=(WebView) findViewById(R.id.wv_detail);
        ll_fh=(LinearLayout) findViewById(R.id.ll_fh);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_title.setText("附近牌友");
        ll_fh.setOnClickListener(this);
        ll_menu2=(LinearLayout) findViewById(R.id.ll_menu2);
        ll_menu2.setVisibility(View.VISIBLE);
        tv_nan=(TextView)findViewById(R.id.tv_nan);
        tv_nv=(TextView)findViewById(R.id.tv_nv);
        tv_bx=(TextView)findViewById(R.id.tv_bx);
        tv_bx.setOnClickListener(this);
        tv_nan.setOnClickListener(this);
        tv_nv.setOnClickListener(this);

        wv_msdetail.getSettings().setJavaScriptEnabled(true);
        // Each load goes to the network instead of the WebView cache, so a refresh or tab switch
        // gets fresh results.
        wv_msdetail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Page scripts can call the methods of JavaScriptInterface through the global name
        // "JavaScriptInterface".
        wv_msdetail.addJavascriptInterface(new JavaScriptInterface(this, wv_msdetail), "JavaScriptInterface");

        wv_msdetail.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });

        wv_msdetail.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ApiClient.getDialog(context, "加载中...").show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                L.d("TAG","getContentHeight:"+view.getContentHeight()+"Height:"+view.getHeight());
                // This relies on ApiClient.dialog being the dialog that getDialog showed in
                // onPageStarted.
                ApiClient.dialog.dismiss();
                // Once the bundled error page has loaded, the back list is wiped, so back
                // navigation cannot return to the page that failed.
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
                // The load is cancelled on any certificate error, so the page is not shown.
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

        wv_msdetail.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                L.d("tag", "进入方法了--------------------------------" + newProgress);
            }

        });

        // Only the first load checks connectivity. When offline, a tip is shown and the WebView
        // stays empty until a tab tap or a refresh.
        if(AppContext.getInstance().isNetworkConnected()) {
            select(flag);
        }else {
            Toasts.showTips(this, R.drawable.tips_error, getResources().getString(R.string.check_network));
        }


        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorScheme(R.color.menu_check, R.color.menu_check, R.color.menu_check, R.color.menu_check);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //这里执行刷新操作
                Map<String,Object> map=new HashMap<String, Object>();
                map.put("ypoint", user.getLot()+"");
                map.put("xpoint", user.getLat()+"");
                map.put("lx", flag);
                // This builds the same request as select() with the current flag but leaves the
                // tab highlight unchanged.
                wv_msdetail.loadUrl(AppConfig.fjpy_url + "?v=" + JSON.toJSONString(map));
                // The spinner stops right away instead of waiting for the page; the loading dialog
                // shows the progress instead.
                swipeRefreshLayout.setRefreshing(false);

            }

        });

    }


    @Override
    public void onClick(View v) {
        // Each tab passes its fixed flag to select(); ll_fh closes the screen.
        switch (v.getId()){
            case R.id.ll_fh:
                finish();
                break;
            case R.id.tv_bx:
                select(2);
                break;
            case R.id.tv_nan:
                select(1);
                break;
            case R.id.tv_nv:
                select(0);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void select(int flag) {
        // The flag is stored before the request is built, so a later refresh repeats this filter.
        this.flag=flag;
        if(flag==1){
            tv_nan.setBackgroundColor(getResources().getColor(R.color.white));
            tv_nan.setTextColor(getResources().getColor(R.color.menu_check));
            tv_nv.setBackground(null);
            tv_nv.setTextColor(getResources().getColor(R.color.white));
            tv_bx.setBackground(null);
            tv_bx.setTextColor(getResources().getColor(R.color.white));
        }else if(flag==0){
            tv_nan.setBackground(null);
            tv_nan.setTextColor(getResources().getColor(R.color.white));
            tv_nv.setBackground(getResources().getDrawable(R.drawable.corners_bgr));
            tv_nv.setTextColor(getResources().getColor(R.color.menu_check));
            tv_bx.setBackground(null);
            tv_bx.setTextColor(getResources().getColor(R.color.white));
        }else{
            // Any flag other than 0 or 1 lands here and highlights tv_bx.
            tv_bx.setBackground(getResources().getDrawable(R.drawable.corners_bgl));
            tv_bx.setTextColor(getResources().getColor(R.color.menu_check));
            tv_nv.setBackground(null);
            tv_nv.setTextColor(getResources().getColor(R.color.white));
            tv_nan.setBackground(null);
            tv_nan.setTextColor(getResources().getColor(R.color.white));
        }

        // For example, tapping tv_nan gives select(1), and the URL becomes
        // fjpy_url?v={...,"lx":1}. The coordinates go in as strings through +"", while lx stays a
        // JSON number. Note that ypoint is filled from getLot() and xpoint from getLat().
        Map<String,Object> map=new HashMap<String, Object>();
        map.put("ypoint", user.getLot()+"");
        map.put("xpoint", user.getLat()+"");
        map.put("lx", flag);
        wv_msdetail.loadUrl(AppConfig.fjpy_url + "?v=" + JSON.toJSONString(map));

    }
}
