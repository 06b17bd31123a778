// Stand-in of the Easemob demo's SDK helper base class.
package com.easemob.applib.controller;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;

public class HXSDKHelper {
    private static HXSDKHelper me;

    /** The one helper (a DemoHXSDKHelper). */
    public static synchronized HXSDKHelper getInstance() {
        if (me == null) {
            me = new DemoHXSDKHelper();
        }
        return me;
    }

    /** Drops the helper and all chat state kept in this process (see EMChatManager.reset). */
    public static synchronized void reset() {
        me = null;
        EMChatManager.reset();
    }

    public boolean isLogined() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
