// Stand-in of the Easemob demo's SDK helper: the logged-in user's contact list with the profiles saved for them.
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMContactManager;
import com.easemob.chatuidemo.domain.User;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DemoHXSDKHelper extends HXSDKHelper {
    private final Map<String, User> profiles = new HashMap<String, User>();
    private final UserProfileManager userProfileManager = new UserProfileManager();

    /** The logged-in user's contacts by user name. */
    public synchronized Map<String, User> getContactList() {
        Map<String, User> list = new LinkedHashMap<String, User>();
        for (String name : EMContactManager.getInstance().getContactUserNames()) {
            list.put(name, profile(name));
        }
        return list;
    }

    synchronized User profile(String name) {
        User u = profiles.get(name);
        if (u == null) {
            u = new User(name);
            profiles.put(name, u);
        }
        return u;
    }

    /** Keeps a user's nick and avatar. */
    public synchronized void saveUserProfile(User user) {
        profiles.put(user.getUsername(), user);
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }
}
