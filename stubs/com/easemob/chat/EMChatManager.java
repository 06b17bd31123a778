// Stand-in of the Easemob chat SDK's chat manager: login state and conversations, kept in this process.
package com.easemob.chat;

import android.content.SharedPreferences;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.HXApplication;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final String KEY_USER = "username";

    private static EMChatManager instance;

    /** owner -> peer -> conversation */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    /** Drops all chat state kept in this process (login, conversations, contacts, invitations, groups). */
    public static synchronized void reset() {
        if (instance != null) {
            instance.logout();
        }
        instance = null;
        EMContactManager.instance = null;
        EMGroupManager.instance = null;
    }

    /** The login is kept in the Application's SharedPreferences, so it lasts across restarts. */
    private SharedPreferences prefs() {
        return HXApplication.getInstance().getSharedPreferences("chat_login", 0);
    }

    public void login(String userName, String password, EMCallBack callback) {
        prefs().edit().putString(KEY_USER, userName).commit();
        callback.onSuccess();
    }

    public void logout() {
        prefs().edit().remove(KEY_USER).commit();
    }

    /** The logged-in user name, or null. */
    public String getCurrentUser() {
        return prefs().getString(KEY_USER, null);
    }

    /** The logged-in user's conversation with the given peer, created when there is none. */
    public EMConversation getConversation(String userName) {
        return conversationOf(getCurrentUser(), userName);
    }

    private synchronized EMConversation conversationOf(String owner, String peer) {
        Map<String, EMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            conversations.put(owner, map);
        }
        EMConversation c = map.get(peer);
        if (c == null) {
            c = new EMConversation();
            map.put(peer, c);
        }
        return c;
    }

    /**
     * Delivers the message to the receiver's conversation with its sender (the message's from: the
     * logged-in user unless set otherwise). The sender adds it to their own conversation, as the app does.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        conversationOf(message.getTo(), message.getFrom()).addMessage(message);
        callback.onSuccess();
    }
}
