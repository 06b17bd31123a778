/*
 * Sets up social sharing to QQ friends, QQ Zone, WeChat friends and WeChat Moments through the
 * Umeng social SDK, behind one lazily created instance. Callers go through shareInstance, which
 * binds the current Activity, then call a config method, then a share method. The config methods
 * store the app id and key or secret in fields and register the matching SSO handlers with the
 * SDK. Each share method checks that those stored fields are set, builds platform content from
 * text, title, drawable resource id and target URL, and passes it to the shared controller. QQ and
 * QZone read the same two credential fields.
 */
package com.garderio.androidsharebase.util;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * 社会化分享
 */
public class ShareUtil {

    /**
     * Single shared instance. Each call sets the calling Activity as its context, so the handlers
     * configured and the share made after it use that Activity.
     */
    private static ShareUtil shareUtil = null;
    /**
     * One controller, obtained under a fixed descriptor, is shared by all four share methods; each
     * share sets its content on it and then shares from it.
     */
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");
    private Activity context;
    /**
     * QQ friends and QQ Zone share qqId and qqKey, so configuring one and then the other with
     * different values leaves only the later pair for both share checks.
     */
    private String qqId, qqKey, wxId, wxSecret;

    private ShareUtil() {
    }

    /**
     * Creates the instance on the first call only. Every call swaps in the given Activity, so
     * handlers and UMImage objects made afterwards use it, while handlers already registered keep
     * the Activity they were built with.
     */
    public static ShareUtil shareInstance(Activity context) {
        if (shareUtil == null) {
            shareUtil = new ShareUtil();
        }
        shareUtil.context = context;
        return shareUtil;
    }

    /**
     * 配置qq分享
     * 
     * @param qqId
     * @param qqKey
     * @return
     */
    public ShareUtil configQQ(String qqId, String qqKey) {
        // The fields are stored before initSocialQQ runs because the handler is built from them; a
        // share called without this step fails the credential check.
        this.qqId = qqId;
        this.qqKey = qqKey;
        initSocialQQ();
        return this;
    }
    
    /**
     * 配置qq空间分享
     * 
     * @param qqId
     * @param qqKey
     * @return
     */
    public ShareUtil configQZone(String qqId, String qqKey) {
        // Writes the same qqId and qqKey fields as configQQ.
        this.qqId = qqId;
        this.qqKey = qqKey;
        initSocialQZone();
        return this;
    }

    /**
     * 配置微信
     * 
     * @param wxId
     * @param wxSecret
     * @return
     */
    public ShareUtil configWX(String wxId, String wxSecret) {
        this.wxId = wxId;
        this.wxSecret = wxSecret;
        initSocialWX();
        return this;
    }

    /**
     * qq好友
     */
    private void initSocialQQ() {
        // 显示Toast提示
        mController.getConfig().openToast();
        // Built from the Activity and credentials current at the time of the call.
        new UMQQSsoHandler(context, qqId, qqKey).addToSocialSDK();
    }
    
    /**
     * qq空间
     */
    private void initSocialQZone() {
        // 显示Toast提示
        mController.getConfig().openToast();
        new QZoneSsoHandler(context, qqId, qqKey).addToSocialSDK();
    }

    /**
     * 微信好友及朋友圈
     */
    private void initSocialWX() {
        // 显示Toast提示
        mController.getConfig().openToast();
        // 添加微信平台
        new UMWXHandler(context, wxId, wxSecret).addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, wxId, wxSecret);
        // A second handler from the same id and secret, marked for Moments, so that one configWX
        // call covers both WeChat share targets.
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    public void initData() {
    }

    /**
     * qq好友分享
     * 
     * @param shareContent
     */
    public void shareQQ(String shareContent, String targetUrl, String title, int imageResId) {
        // Only the stored fields are checked, not whether a handler was registered. Null or empty
        // both throw NullPointerException; for example, configQQ("", "k") followed by shareQQ
        // fails at this first check.
        if (null == qqId || qqId.length() == 0) {
            throw new NullPointerException("请配置QQid");
        }
        if (null == qqKey || qqKey.length() == 0) {
            throw new NullPointerException("请配置QQKEY");
        }
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle(title);
        // imageResId is read as a drawable resource of the current Activity.
        qqShareContent.setShareImage(new UMImage(context, imageResId));
        qqShareContent.setTargetUrl(targetUrl);
        // The content is set on the controller before directShare, so the share sends this call's
        // content and not that of an earlier share.
        mController.setShareMedia(qqShareContent);
        mController.directShare(context, SHARE_MEDIA.QQ, mShareListener);
    }
    
    /**
     * QQ空间分享
     * 
     * @param shareContent
     */
    public void shareQzone(String shareContent, String targetUrl, String title, int imageResId) {
        if (null == qqId || qqId.length() == 0) {
            throw new NullPointerException("请配置QQid");
        }
        if (null == qqKey || qqKey.length() == 0) {
            throw new NullPointerException("请配置QQKEY");
        }
        QZoneShareContent qqShareContent = new QZoneShareContent();
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTitle(title);
        qqShareContent.setShareImage(new UMImage(context, imageResId));
        qqShareContent.setTargetUrl(targetUrl);
        mController.setShareMedia(qqShareContent);
        mController.directShare(context, SHARE_MEDIA.QZONE, mShareListener);
    }

    /**
     * 微信好友分享
     * 
     * @param shareContent
     */
    public void shareWeiXin(String shareContent, String targetUrl, String title, int imageResId) {
        // Same rule as the QQ checks, using the WeChat id and secret that configWX stored.
        if (null == wxId || wxId.length() == 0) {
            throw new NullPointerException("请配置微信id");
        }
        if (null == wxSecret || wxSecret.length() == 0) {
            throw new NullPointerException("请配置微信wxSecret");
        }
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(shareContent);
        weixinContent.setTitle(title);
        weixinContent.setTargetUrl(targetUrl);
        weixinContent.setShareImage(new UMImage(context, imageResId));
        mController.setShareMedia(weixinContent);
        mController.directShare(context, SHARE_MEDIA.WEIXIN, mShareListener);
    }

    /**
     * 微信朋友圈圈分享
     * 
     * @param shareContent
     */
    public void shareWeiXinQuan(String shareContent, String targetUrl, String title, int imageResId) {
        if (null == wxId || wxId.length() == 0) {
            throw new NullPointerException("请配置微信id");
        }
        if (null == wxSecret || wxSecret.length() == 0) {
            throw new NullPointerException("请配置微信wxSecret");
        }
        CircleShareContent circleContent = new CircleShareContent();
        circleContent.setShareContent(shareContent);
        circleContent.setTitle(title);
        circleContent.setTargetUrl(targetUrl);
        circleContent.setShareImage(new UMImage(context, imageResId));
        mController.setShareMedia(circleContent);
        // WEIXIN_CIRCLE targets the Moments handler registered with setToCircle(true).
        mController.directShare(context, SHARE_MEDIA.WEIXIN_CIRCLE,
                mShareListener);
    }

    /**
     * Both callbacks are empty, so the share result, including stCode, is not acted on here.
     */
    SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int stCode,
                SocializeEntity entity) {
        }
    };

}
