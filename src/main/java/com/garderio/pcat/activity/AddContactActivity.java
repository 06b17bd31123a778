/*
 * Friend-adding screen for the chat module. searchContact looks up a user on the server by login
 * name and shows the name and avatar if one is found. addContact first rejects the user's own
 * name, or a name already in the contact list, with a separate message for blacklisted contacts.
 * It then asks for a verification note and sends the friend request on a worker thread.
 * toAddUsername is the state shared by search, the avatar click and addContact. Two extra rows
 * open the QR scanner for a result or the phone contact list.
 */
package com.garderio.pcat.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.HXApplication;
import com.garderio.pcat.http.ApiClient;
import com.garderio.pcat.http.AppConfig;
import com.garderio.pcat.http.ResultListener;
import com.garderio.pcat.model.UserInfo;
import com.garderio.pcat.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加好友页面
 */
public class AddContactActivity extends BaseActivity {
    private EditText editText;
    private LinearLayout searchedUserLayout;// 搜索到的好友的布局
    private LinearLayout ll_tip;// 搜索的好友为空时显示的布局
    private TextView nameText;
    private Button searchBtn;
    private ImageView avatar;
    private InputMethodManager inputMethodManager;
    private String toAddUsername;
    private ProgressDialog progressDialog;
    private ImageLoader imageLoader;
    TextView mTextView;
    private UserInfo user;
    private LinearLayout ll_contacts;
    private AlertDialog dialog;
    private RelativeLayout rl_tx1,rl_tx2;       //二维码扫描好友，手机通讯录好友

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any listener is set, since the avatar click, the lookup and the dialog
        // all use context.
        context = this;
        setContentView(R.layout.activity_add_contact);
        imageLoader = ImageLoader.getInstance();
        mTextView = (TextView) findViewById(R.id.add_list_friends);
        editText = (EditText) findViewById(R.id.edit_note);
        mTextView.setText(getResources().getString(R.string.add_friend));
        searchedUserLayout = (LinearLayout) findViewById(R.id.ll_user);
        ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
        nameText = (TextView) findViewById(R.id.name);
        searchBtn = (Button) findViewById(R.id.search);
        avatar = (ImageView) findViewById(R.id.avatar);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the profile of the last searched name; the avatar is shown only when the
                // search found that name.
                startActivity(new Intent().setClass(context, UserInfoActivity.class).putExtra("loginName",toAddUsername));
            }
        });
        
        rl_tx1 = (RelativeLayout) findViewById(R.id.rl_tx1);
        rl_tx2 = (RelativeLayout) findViewById(R.id.rl_tx2);
        // Both rows go to this Activity's onClick, which tells them apart by view id.
        rl_tx1.setOnClickListener(this);
        rl_tx2.setOnClickListener(this);
    }

    /**
     * 按登录名搜索用户
     *
     * @param v
     */
    public void searchContact(View v) {
        final String name = editText.getText().toString();
        final String saveText = searchBtn.getText().toString();

        // The search runs only while the button shows the search label; with any other label the
        // tap does nothing.
        if (getString(R.string.button_search).equals(saveText)) {
            // Set before the empty check and before the lookup; the previous result is hidden at
            // once, so addContact and the avatar click act only on a user the lookup has found.
            toAddUsername = name;
            searchedUserLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(name)) {
                // An empty name shows a prompt and sends no request; the name is still stored in
                // toAddUsername.
                startActivity(new Intent(this, com.easemob.chatuidemo.activity.AlertDialog.class).putExtra("msg", "请输入手机号"));
            } else
            {//查询用户信息是否存在 根据登录名
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("loginName", name);
                ApiClient.requestNetHandle(context, AppConfig.userinfo_url, map, "查询用户是否存在，根据登录名", new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        L.d("TAG", "查询用户信息是否存在" + result);
                        // A non-empty result is parsed as one UserInfo; an empty string shows the
                        // no-result tip instead of the user row.
                        if (result != null && !result.equals("")) {
                            user = JSON.parseObject(result, UserInfo.class);
                            searchedUserLayout.setVisibility(View.VISIBLE);
                            ll_tip.setVisibility(View.GONE);
                            nameText.setText(user.getMemberName());
                            // The image URL is mainUrl with the head path appended directly, with
                            // no separator added; for example, head "img/a.png" becomes mainUrl +
                            // "img/a.png".
                            imageLoader.displayImage(AppConfig.mainUrl + user.getHead(), avatar);
                        } else {
                            ll_tip.setVisibility(View.VISIBLE);
                            searchedUserLayout.setVisibility(View.GONE);
                        }
                    }

                    // Null data and failure are only logged; the found user stays hidden.
                    @Override
                    public void onNullData(String msg) {
                        L.d("TAG", "查询用户信息是否存在" + msg);
                    }

                    @Override
                    public void onFailure(String msg) {
                        L.d("TAG", "查询用户信息是否存在" + msg);
                    }
                });
            }
        }
    }

    /**
     * 添加好友
     * 发送好友请求
     *
     * @param view
     */
    public void addContact(View view) {
        // Until a search has run, toAddUsername is null, so this check does not match.
        if (HXApplication.getInstance().getUserName().equals(toAddUsername)) {
            startActivity(new Intent(this, com.easemob.chatuidemo.activity.AlertDialog.class).putExtra("msg", getString(R.string.not_add_myself)));
            return;
        }

        // The contact list is keyed by username. A match that is also on the blacklist gets its
        // own message pointing to the blacklist, because such a user is already a friend.
        if (((DemoHXSDKHelper) HXSDKHelper.getInstance()).getContactList().containsKey(toAddUsername)) {
            //提示已在好友列表中(在黑名单列表里)，无需添加
            if (EMContactManager.getInstance().getBlackListUsernames().contains(toAddUsername)) {
                startActivity(new Intent(this, com.easemob.chatuidemo.activity.AlertDialog.class).putExtra("msg", "此用户已是你好友(被拉黑状态)，从黑名单列表中移出即可"));
                return;
            }
            startActivity(new Intent(this, com.easemob.chatuidemo.activity.AlertDialog.class).putExtra("msg", getString(R.string.This_user_is_already_your_friend)));
            return;
        }

        // show() on the dialogs does not block. The progress dialog is shown once the request
        // is sent and dismissed when it has run.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.Is_sending_a_request));
        progressDialog.setCanceledOnTouchOutside(false);
        // Read both when the button is pressed and later on the worker thread.
        final EditText et = new EditText(this);
        et.setHint("请输入验证信息");
        et.setMinLines(5);
        new AlertDialog.Builder(this).setTitle("提示").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // With an empty note, a prompt is shown and no request is sent. The dialog still
                // closes, so the user must call addContact again.
                if (StringUtils.isNotNull(et.getText())) //验证信息为空时提示说点什么
                {
                    progressDialog.show();
                    // addContact is called off the UI thread. Every outcome is posted back with
                    // runOnUiThread, because dismiss and Toast must run on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                EMContactManager.getInstance().addContact(toAddUsername, et.getText().toString());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.send_successful), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (final Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.Request_add_buddy_failure) + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        }
                    }).start();
                } else {
                    startActivity(new Intent(context, com.easemob.chatuidemo.activity.AlertDialog.class).putExtra("msg", "说点什么呗"));
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    public void back(View v) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_tx1:
                // Opens the scanner for a result with request code 4.
                startActivityForResult(new Intent(this, ScannerActivity.class), 4);
                break;
            case R.id.rl_tx2:
                // Opens the phone contact list with no result expected.
                startActivity(new Intent(this, PhoneContactActivity.class));
                break;
        }
    }
}
