// Stand-in for the Umeng share SDK's platform handler: addToSocialSDK registers its platform for sharing.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashSet;
import java.util.Set;

public abstract class UMSsoHandler {
    private static final Set<SHARE_MEDIA> added = new HashSet<SHARE_MEDIA>();

    protected SHARE_MEDIA media;

    protected UMSsoHandler(SHARE_MEDIA media) {
        this.media = media;
    }

    public void addToSocialSDK() {
        synchronized (added) {
            added.add(media);
        }
    }

    public static boolean isAdded(SHARE_MEDIA media) {
        synchronized (added) {
            return added.contains(media);
        }
    }
}
