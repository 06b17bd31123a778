package com.garderio.pcat.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.easemob.chatuidemo.HXApplication;
import com.garderio.pcat.http.HttpUtils;
import com.garderio.pcat.model.UserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * @Description 全局应用: keeps the logged-in user (as JSON in SharedPreferences, so it survives restarts)
 * and sets up the image loader.
 */
public class AppContext extends HXApplication {

    private static final String PREFS = "app_user";
    private static final String KEY_USER = "userInfo";

    private static AppContext instance;

    public DisplayImageOptions image_display_options;

    private UserInfo userInfo;
    private boolean isOpen;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HttpUtils.keepCookies(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        image_display_options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
    }

    public static AppContext getInstance() {
        return instance;
    }

    /** The logged-in user; an empty UserInfo (id null) when nobody is logged in. Never null. */
    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
            if (json != null) {
                userInfo = JSON.parseObject(json, UserInfo.class);
            }
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
        }
        return userInfo;
    }

    /** Stores the user (login, or after a change); null logs out and forgets the stored user. */
    public synchronized void saveUserInfo(UserInfo user) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        if (user == null) {
            editor.remove(KEY_USER);
        } else {
            editor.putString(KEY_USER, JSON.toJSONString(user));
        }
        editor.commit();
        userInfo = user;
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Set once the guide pages have been passed and the main screen opens. */
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
