// Stand-in of the Easemob demo's user utilities (contact profiles).
package com.easemob.chatuidemo.utils;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

public class UserUtils {
    private static DemoHXSDKHelper helper() {
        return (DemoHXSDKHelper) HXSDKHelper.getInstance();
    }

    /** The contact's profile, or a new one holding only the user name when the user is no contact. */
    public static User getUserInfo(String username) {
        User user = helper().getContactList().get(username);
        return user != null ? user : new User(username);
    }

    public static void saveUserInfo(User user) {
        helper().saveUserProfile(user);
    }
}
