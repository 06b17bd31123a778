// Stand-in of the Easemob demo's user utilities (contact profiles).
package com.easemob.chatuidemo.utils;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

public class UserUtils {
    private static DemoHXSDKHelper helper() {
        return (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }

    /** The contact's profile (the app asks only for contacts). */
    public static User getUserInfo(String username) {
        return helper().getContactList().get(username);
    }

    public static void saveUserInfo(User user) {
        helper().saveUserProfile(user);
    }
}
