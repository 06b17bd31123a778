// Stand-in for the Umeng share SDK's platform handler: addToSocialSDK registers the platform (app id and key) for sharing.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public abstract class UMSsoHandler {
    private static final Map<SHARE_MEDIA, UMSsoHandler> added = new HashMap<SHARE_MEDIA, UMSsoHandler>();

    protected final Activity activity;
    public final String appId, appKey;

    protected UMSsoHandler(Activity activity, String appId, String appKey) {
        this.activity = activity;
        this.appId = appId;
        this.appKey = appKey;
    }

    protected abstract SHARE_MEDIA getMedia();

    public void addToSocialSDK() {
        synchronized (added) {
            added.put(getMedia(), this);
        }
    }

    public static boolean isAdded(SHARE_MEDIA media) {
        synchronized (added) {
            return added.containsKey(media);
        }
    }
}
