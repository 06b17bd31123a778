// Stand-in for the Umeng share service: no network; directShare records each share in SHARES for tests to read.
package com.umeng.socialize.controller;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {
    /** Status code of a share that went out; NOT_CONFIGURED when no handler was added for the platform. */
    public static final int SUCCESS = 200, NOT_CONFIGURED = 400;

    /** What was shared. */
    public static class Share {
        public final SHARE_MEDIA media;
        public final String title, content, targetUrl;
        public final int imageResId;

        Share(SHARE_MEDIA media, BaseShareContent c) {
            this.media = media;
            title = c.getTitle();
            content = c.getShareContent();
            targetUrl = c.getTargetUrl();
            imageResId = c.getShareImage() == null ? 0 : c.getShareImage().getResId();
        }
    }

    /** Every share made through any service, oldest first. */
    public static final List<Share> SHARES = new ArrayList<Share>();

    public static Share lastShare() {
        return SHARES.isEmpty() ? null : SHARES.get(SHARES.size() - 1);
    }

    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent media;

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent media) {
        this.media = media;
    }

    public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        int code = NOT_CONFIGURED;
        if (UMSsoHandler.isAdded(platform) && media != null) {
            SHARES.add(new Share(platform, media));
            code = SUCCESS;
        }
        if (config.isToastOpen() && context != null) {
            Toast.makeText(context, code == SUCCESS ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
        }
        if (listener != null) {
            listener.onComplete(platform, code, entity);
        }
    }
}
