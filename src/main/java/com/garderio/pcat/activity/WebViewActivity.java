/*
 * Shows a web page in a WebView and adds native header and bottom buttons whose labels and actions
 * depend on the "flag" extra: "1" teacher detail, "2" brand, "3" invitation, "4" activity.
 * onCreate registers a local broadcast receiver first, then initView reads the intent extras, sets
 * up the WebView and loads the page, or a bundled page when offline. The receiver fills the shared
 * fields xm, xmmc, tcPrice, fbr and isBm from four broadcast actions. onClick later reads those
 * fields to open order, chat, share or dialer screens, or to post sign-up requests whose success
 * flips isBm and the button text.
 */
package com.garderio.pcat.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.easemob.chat.EMContactManager;
import com.garderio.pcat.adapter.TcxqAdapter;
import com.garderio.pcat.application.AppContext;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.js.JavaScriptInterface;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.Toasts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * web页面
 *
 */
public class WebViewActivity extends BaseActivity {

    private WebView wv_msdetail;
    /**
     * url, title and flag come from the intent extras; flag picks one of four modes and is checked
     * again in onClick.
     */
    private String url, title, flag;
    private TextView tv_right;
    private TextView tv_title;
    /**
     * Shared by the request callbacks and the add-friend thread, each of which dismisses it.
     */
    ProgressDialog progressDialog;
    UserInfo user;
    private IntentFilter myIntentFilter;
    private LinearLayout ll_fh;
    private Button bt_yy, bt_sub;
    private String id;// 内容id
    private String subTxt;
    private String inviteUserId; // 邀约id
    private LinearLayout rl_btn;
    private View v1;

    private Map<String, String> Mapprj = new HashMap<String, String>();

    private List<String> listPrj = new ArrayList<String>();

    private Map<String, Object> paramas = new HashMap<String, Object>();

    /**
     * "1" means the next sign-up request signs up and "0" means it cancels; it is set by the "hd"
     * broadcast and flipped after each successful request.
     */
    private String isBm = "1";
    /**
     * Set by the "hd" broadcast and empty until then; sent as "fbr" with invitation sign-ups and
     * used as the chat partner.
     */
    private String fbr = "";
    /**
     * xm, xmmc and tcPrice hold the package chosen through the "pgPrj" broadcast; ypg will not
     * continue while xm is empty.
     */
    private String xm = "";
    private String xmmc = "";

    private String tcPrice = "0";
    /**
     * Read only in brand mode (flag "2") and used to fill in the dialer.
     */
    private String brandTel = "";

    @Override
    // 页面起始
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user is read once, and its id is used below in flags 1 to 4, so a logged-in user
        // must exist before this screen opens.
        user = AppContext.getInstance().getUserInfo();
        // On a new instance the filter is null, so the receiver is registered exactly once before
        // any view is built.
        if (myIntentFilter == null) {
            registerBoradcastReceiver();
        }
        context = this;
        setContentView(R.layout.acitvity_webview);
        progressDialog = new ProgressDialog(this);

        initView();
    }

    // 注册广播
    public void registerBoradcastReceiver() {
        // These four actions match the four branches in mBroadcastReceiver; actions not listed
        // here never reach it.
        myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("pgPrj"); // 评估
        myIntentFilter.addAction("hd"); // 活动
        myIntentFilter.addAction("addUser"); // 添加好友
        myIntentFilter.addAction("tcDetail"); // 套餐详情
        // 注册广播 (本应用内: JavaScriptInterface 发送)
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // This balances the registration in onCreate, so the receiver, which refers to this
        // activity, is not kept after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onDestroy();
    }

    // 初始化界面控件和webview配置
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        // getExtras() and the "flag" extra are used without checks, so the caller must supply
        // both.
        url = getIntent().getExtras().getString("url");
        title = getIntent().getExtras().getString("title");
        Log.i("TAG", title + "---------");
        flag = getIntent().getExtras().getString("flag");
        id = getIntent().getExtras().getString("id");
        inviteUserId = getIntent().getExtras().getString("inviteUserId");
        tv_right = (TextView) findViewById(R.id.tv_right);
        wv_msdetail = (WebView) findViewById(R.id.wv_detail);
        rl_btn = (LinearLayout) findViewById(R.id.rl_btn);
        // If flag is not "1" to "4", no branch runs: subTxt stays null and bt_yy is never looked
        // up.
        if (flag.equals("1")) {
            subTxt = "预约";
            tv_right.setText("分享");
            // The URL must already have a query string, for example "…/detail?id=7" becomes
            // "…/detail?id=7&memberId=42".
            url = url + "&memberId=" + user.getId(); //查询Url中添加memberId
            bt_yy = (Button) findViewById(R.id.bt_yy);
            bt_yy.setText("查看评价");
            bt_yy.setVisibility(View.VISIBLE);
            bt_yy.setOnClickListener(this);
            v1 = findViewById(R.id.v1);
            v1.setVisibility(View.VISIBLE);
        } else if (flag.equals("2")) {// 品牌
            subTxt = "拨打电话";
            tv_right.setText("分享");
            url = url + "&memberId=" + user.getId(); //品牌查询Url中添加memberId
            bt_yy = (Button) findViewById(R.id.bt_yy);
            bt_yy.setText("预订");
            bt_yy.setVisibility(View.VISIBLE);
            bt_yy.setOnClickListener(this);
            v1 = findViewById(R.id.v1);
            v1.setVisibility(View.VISIBLE);
            brandTel = getIntent().getExtras().getString("brandTel");
        } else if (flag.equals("3")) {// 邀约
            subTxt = "报名";
            bt_yy = (Button) findViewById(R.id.bt_yy);
            // When the current user is the inviter, the whole button bar is hidden, so they can
            // neither sign up nor chat with themselves.
            if (user.getId().equals(inviteUserId)) {
                rl_btn.setVisibility(View.GONE);
            } else {
                bt_yy.setText("聊一聊");
                bt_yy.setVisibility(View.VISIBLE);
                bt_yy.setOnClickListener(this);
                v1 = findViewById(R.id.v1);
                v1.setVisibility(View.VISIBLE);
            }
        } else if (flag.equals("4")) {// 活动
            tv_right.setText("分享");
            subTxt = "";
            url = url + "&memberId=" + user.getId();
        }
        ll_fh = (LinearLayout) findViewById(R.id.ll_fh);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The header title is left blank; the title extra is used only for the share and order
        // screens.
        tv_title.setText("");
        bt_sub = (Button) findViewById(R.id.bt_sub);
        bt_sub.setText(subTxt);
        ll_fh.setOnClickListener(this);
        bt_sub.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        wv_msdetail.getSettings().setJavaScriptEnabled(true);
        // Every load goes to the network, so pages reflect the current sign-up and package state.
        wv_msdetail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//无论如何都不会走缓存
        // Page scripts reach this object under the global name "JavaScriptInterface".
        wv_msdetail.addJavascriptInterface(new JavaScriptInterface(this, wv_msdetail), "JavaScriptInterface");
         wv_msdetail.getSettings().setDomStorageEnabled(true);
         wv_msdetail.getSettings().setDatabaseEnabled(true);
        // No separator is added, so a files dir of "/data/x/files" gives "/data/x/filesPcat".
        String cacheDirPath = getFilesDir().getAbsolutePath() + "Pcat";
        wv_msdetail.getSettings().setDatabasePath(cacheDirPath);
        // 取消WebView中长按弹出框
        wv_msdetail.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no context menu or
                // text selection.
                return true;
            }
        });
        wv_msdetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This shows a loading dialog for each page start; it is paired with the dismiss
                // in onPageFinished.
                ApiClient.getDialog(context, "加载中...").show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The two heights are only logged.
                int h = view.getHeight();
                int hh = view.getContentHeight();
                L.d("TAG", "getContentHeight:" + hh + "Height:" + h);
                ApiClient.dialog.dismiss();
                // Once the bundled fallback page has loaded, history is cleared so that no earlier
                // entries remain behind it.
                if (url.contains("file:///android_asset/")) {
                    view.clearHistory();
                }
            }

            // 重写此方法表明点击本应用服务器网页的链接还是在当前的webview里跳转，其他链接交给系统
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The navigation decision goes through openLink, the same call used for the first
                // load at the end of initView.
                return openLink(view, url);
            }

            /**
             * ssl证书错误时不加载页面
             */
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load; there is no path that proceeds.
                handler.cancel();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                L.d("tag", "进入方法了--------------------------------");
                // Any load error replaces the page with the bundled index.html, which then clears
                // history in onPageFinished.
                view.loadUrl("file:///android_asset/index.html");
            }
        });

        wv_msdetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                L.d("tag", "进入方法了--------------------------------" + newProgress);
            }
        });
        // When there is no network, the remote URL is skipped and the bundled page is shown
        // directly.
        if (AppContext.getInstance().isNetworkConnected()) {
            openLink(wv_msdetail, url);
        } else {
            wv_msdetail.loadUrl("file:///android_asset/index.html");
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fh:
                finish();
                break;
            case R.id.tv_right:
                // For flag "4" the full title is shared; otherwise the last two characters are
                // dropped, so "ABCDEF" becomes "ABCD", and the title needs at least two
                // characters.
                startActivity(new Intent(WebViewActivity.this, ShareActivity.class).putExtra("flag", flag).putExtra(
                        "title", flag.equals("4") ? title : title.subSequence(0, title.length() - 2)));
                break;
            case R.id.bt_sub:
                // The bottom button's action follows the same flag modes set up in initView.
                if (flag.equals("1")) {
                    yms_ms();
                } else if (flag.equals("2")) {
                    // ACTION_DIAL opens the dialer with the brand number filled in but does not
                    // place the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + brandTel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (flag.equals("3")) {
                    UserInfo user = AppContext.getInstance().getUserInfo();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("inviteId", id);
                    map.put("memberId", user.getId());
                    // isBm decides whether the server signs the user up or cancels; fbr is empty
                    // if no "hd" broadcast has arrived yet.
                    map.put("flag", isBm);
                    map.put("fbr", fbr);
                    ypy_bm(map);
                } else if (flag.equals("4")) {
                    UserInfo user = AppContext.getInstance().getUserInfo();
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("activityId", id);
                    map.put("memberId", user.getId());
                    map.put("flag", isBm);
                    acitvity(map);
                }
                break;
            case R.id.bt_yy:
                progressDialog.setMessage("正在提交...");
                if (flag.equals("1")) {
                    //教练评价
                    url = AppConfig.teacherPj_url.replace("TID", id);
                    startActivity(new Intent(this, AllPjActivity.class).putExtra("url", url).putExtra("id", id).putExtra("flag", "1"));
                } else if (flag.equals("2")) {//品牌
                    ypg();
                } else {
                    // This branch covers flag "3" and any other value; fbr is compared with the
                    // login name and then passed as the chat userId.
                    if (fbr.equals(AppContext.getInstance().getUserInfo().getLoginName())) {
                        Toasts.showTips(this, R.drawable.tips_error, "不能和自己聊天");
                    } else {
                        Intent intent = new Intent(this, ChatActivity.class);
                        intent.putExtra("userId", fbr);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Sends the invitation sign-up request with the map built in onClick; the result toggles the
     * local state rather than reading it from the response.
     */
    public void ypy_bm(Map<String, Object> params) {
        ApiClient.requestNetHandle(this, AppConfig.ypy_bm, params, "", new ResultListener() {
            String txt;

            @Override
            public void onSuccess(String json) {
                progressDialog.dismiss();
                L.d("TAG", json);
                // On success "1" becomes "0" and the button offers cancelling, or the reverse, so
                // the next tap sends the opposite request.
                if (isBm.equals("1")) {
                    txt = "报名";
                    isBm = "0";
                    bt_sub.setText("取消报名");
                    Toasts.showTips(WebViewActivity.this, R.drawable.yes, txt + "成功");
                } else {
                    isBm = "1";
                    txt = "取消报名";
                    bt_sub.setText("报名");
                    Toasts.showTips(WebViewActivity.this, R.drawable.no, txt + "成功");
                }
                // The page is reloaded so that the server-side sign-up state is shown in the web
                // content too.
                wv_msdetail.reload();
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", msg);
                progressDialog.dismiss();
                // The failure message from the request layer is shown as is, and isBm is left
                // unchanged, so a retry sends the same request.
                Toast.makeText(WebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNullData(String msg) {

            }

        });

    }

    /**
     * Opens order confirmation for the teacher whose id came with the intent.
     */
    public void yms_ms() {
        // 跳转订单确认页面
        Intent intent = new Intent();
        intent.setClass(this, OrderConfirmMsActivity.class);
        intent.putExtra("teacherId", id);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @SuppressLint("ShowToast")
    public void ypg() {
        // xm is filled only by a "pgPrj" broadcast, so ordering is blocked until the page has
        // reported a chosen package.
        if (xm.length() == 0) {
            Toast.makeText(this, "请选择套餐项目", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, OrderConfirmPgActivity.class);
            intent.putExtra("brandId", id);
            intent.putExtra("tcfw", xm);
            intent.putExtra("tcmc", xmmc);
            intent.putExtra("title", title);
            intent.putExtra("tcPrice", tcPrice);
            startActivity(intent);
        }

    }

    /**
     * Only forwards to the superclass.
     */
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    /**
     * LocalBroadcastManager delivers on the main thread, so this receiver can touch views and
     * fields directly.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("pgPrj")) {// 评估
                xm = intent.getStringExtra("prj");
                xmmc = intent.getStringExtra("tcmc");
                tcPrice = intent.getStringExtra("tcPrice");
            } else if (action.equals("hd")) {
                fbr = intent.getStringExtra("fbr");
                // A page value of "1" means already signed up, so the next request must cancel;
                // otherwise only the label is reset and isBm keeps its value.
                if (intent.getStringExtra("isBm").equals("1")) {
                    isBm = "0";
                    bt_sub.setText("取消报名");

                } else {
                    bt_sub.setText("报名");
                }
            } else if (action.equals("tcDetail")) {// 套餐详情
                tcDetail(intent.getStringExtra("tcId"));
            } else if (action.equals("addUser")) {// 添加好友
                final String loginName = intent.getStringExtra("loginName");//添加好友的用户名
                if(loginName.equals(user.getLoginName())){
                    Toast.makeText(context, "不能添加自己", Toast.LENGTH_LONG).show();
                }else{
                    // addContact is a blocking network call, so it runs on a new thread, and both
                    // outcomes return to the UI thread for the dialog and toast.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // The second argument is the reason text sent with the friend
                                // request.
                                EMContactManager.getInstance().addContact(loginName, "加个好友呗");//需异步处理
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        progressDialog.dismiss();
                                        // The exception message is appended to the failure text so
                                        // the cause is visible.
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }).start();
                }
            }
        }
    };

    /**
     * Same toggle as ypy_bm for activity sign-ups, but the page is not reloaded and the success
     * tip always uses the "yes" icon.
     */
    public void acitvity(Map<String, Object> map) {
        ApiClient.requestNetHandle(this, AppConfig.activityBm_url, map, "", new ResultListener() {
            String txt;

            @Override
            public void onSuccess(String json) {
                progressDialog.dismiss();
                L.d("TAG", json);

                if (isBm.equals("1")) {
                    txt = "报名";
                    isBm = "0";// 取消报名
                    bt_sub.setText("取消报名");
                } else {
                    isBm = "1";
                    txt = "取消报名";
                    bt_sub.setText("报名");
                }
                Toasts.showTips(context, R.drawable.yes, txt + "成功");
            }

            @Override
            public void onFailure(String msg) {
                L.d("TAG", msg);
                progressDialog.dismiss();
                Toast.makeText(WebViewActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNullData(String msg) {

            }

        });
    }

    /**
     * 请求套餐详情
     */
    private void tcDetail(String id) {

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mealId", id);
        // The non-empty text is passed to the request layer as the loading message.
        ApiClient.requestNetHandle(context, AppConfig.pgtc_detail_url, map, "查看套餐详情", new ResultListener() {

            @Override
            public void onSuccess(String json) {
                // The response is expected to be a JSON array of strings, one per package line.
                ArrayList<String> list = (ArrayList<String>) JSON.parseArray(json, String.class);
                Log.i("TAGG", json);
                String[] s = new String[list.size()];
                for (int i = 0; i < s.length; i++) {
                    s[i] = list.get(i);
                }
                // 有数据时弹出套餐详情
                if (null != list) {
                    // An empty array shows nothing; a dialog appears only when there is at least
                    // one line.
                    if (list.size() > 0) {
                        final AlertDialog alertDialog = new AlertDialog.Builder(WebViewActivity.this).create();
                        // show() must come before setContentView, because an AlertDialog installs
                        // its own layout when first shown, which would replace a view set earlier.
                        alertDialog.show();
                        Window window = alertDialog.getWindow();
                        window.setContentView(R.layout.alertdialog_msg);
                        TextView tv_title = (TextView) window.findViewById(R.id.tv_dialog_title);
                        tv_title.setText("套餐详情");
                        final ListView list_message = (ListView) window.findViewById(R.id.list_dialog_message);
                        TextView tv_dialog_cell = (TextView) window.findViewById(R.id.tv_dialog_cell);
                        tv_dialog_cell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.cancel();
                            }
                        });
                        // The parsed strings go straight to the adapter, one row per line.
                        list_message.setAdapter(new TcxqAdapter(WebViewActivity.this, list));
                    }
                }
            }

            // Failures and empty results are ignored, so tapping a package with no details does
            // nothing.
            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onNullData(String msg) {
            }
        });
    }
}
