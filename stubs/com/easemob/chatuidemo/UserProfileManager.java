// Stand-in of the Easemob demo's user profile manager (avatar upload), kept in this process.
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;

public class UserProfileManager {
    private int uploads;

    /** Sets a new avatar url on the logged-in user's profile and returns it. */
    public synchronized String uploadUserAvatar(byte[] data) {
        String me = EMChatManager.getInstance().getCurrentUser(), url = "avatar/" + me + "/" + ++uploads;
        ((DemoHXSDKHelper) HXSDKHelper.getInstance()).profile(me).setAvatar(url);
        return url;
    }
}
