// Stand-in of the Easemob demo's user profile manager (avatar upload), kept in this process.
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;

import java.util.HashMap;
import java.util.Map;

public class UserProfileManager {
    private final Map<String, byte[]> avatars = new HashMap<String, byte[]>();

    /** Stores the logged-in user's avatar, sets it on their profile and returns its url; null when not logged in. */
    public String uploadUserAvatar(byte[] data) {
        String me = EMChatManager.getInstance().getCurrentUser();
        if (me == null || data == null) {
            return null;
        }
        String url;
        synchronized (this) {
            url = "avatar/" + me + "/" + (avatars.size() + 1);
            avatars.put(url, data.clone());
        }
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).profile(me).setAvatar(url);
        return url;
    }

    /** The image stored under a url that uploadUserAvatar returned, or null. */
    public synchronized byte[] getAvatarData(String url) {
        return avatars.get(url);
    }
}
