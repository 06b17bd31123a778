// Stand-in for the Umeng share service: no network; directShare records each share (and the screen it was made from) in SHARES for tests to read.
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
    private static final int SUCCESS = 200, NOT_CONFIGURED = 400;

    /** What was shared. */
    public static class Share {
        public final SHARE_MEDIA media;
        public final String title, targetUrl;
        public final Context from;

        Share(SHARE_MEDIA media, BaseShareContent c, Context from) {
            this.media = media;
            this.from = from;
            title = c.getTitle();
            targetUrl = c.getTargetUrl();
        }
    }

    /** Every share made, oldest first. */
    public static final List<Share> SHARES = new ArrayList<Share>();

    public static Share lastShare() {
        return SHARES.isEmpty() ? null : SHARES.get(SHARES.size() - 1);
    }

    private final SocializeConfig config = new SocializeConfig();
    private BaseShareContent media;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent media) {
        this.media = media;
    }

    /** Shares the media set last (the app sets it right before). */
    public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
        listener.onStart();
        int code = NOT_CONFIGURED;
        if (UMSsoHandler.isAdded(platform)) {
            SHARES.add(new Share(platform, media, context));
            code = SUCCESS;
        }
        if (config.isToastOpen()) {
            Toast.makeText(context, code == SUCCESS ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
        }
        listener.onComplete(platform, code, new SocializeEntity());
    }
}
