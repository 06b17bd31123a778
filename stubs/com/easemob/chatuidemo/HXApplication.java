// Stand-in of the Easemob chat demo's application class (the app's AppContext extends it).
package com.easemob.chatuidemo;

import android.app.Application;

import com.easemob.chat.EMChatManager;

public class HXApplication extends Application {

    private static HXApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static HXApplication getInstance() {
        return instance;
    }

    /** The user name that is logged in to the chat service, or null. */
    public String getUserName() {
        return EMChatManager.getInstance().getCurrentUser();
    }
}
