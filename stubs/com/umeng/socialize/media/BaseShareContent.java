// Stand-in for the Umeng share SDK's common share content; it keeps what a share is checked by: title and target url.
package com.umeng.socialize.media;

public class BaseShareContent {
    private String title, targetUrl;

    public void setShareContent(String shareContent) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
    }
}
