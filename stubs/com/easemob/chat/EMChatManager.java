// Stand-in of the Easemob chat SDK's chat manager: login state and conversations, kept in this process.
package com.easemob.chat;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.HXApplication;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private static final String PREFS = "chat_login";
    private static final String KEY_USER = "username";

    private static EMChatManager instance;

    /** owner -> peer -> conversation */
    private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
    private String currentUser;

    public static synchronized EMChatManager getInstance() {
        if (instance == null) {
            instance = new EMChatManager();
        }
        return instance;
    }

    /** Drops all chat state kept in this process (login, conversations, contacts, invitations, groups). */
    public static synchronized void reset() {
        if (instance != null) {
            instance.saveUser(null);
        }
        instance = null;
        EMContactManager.instance = null;
        EMGroupManager.instance = null;
    }

    private SharedPreferences prefs() {
        HXApplication app = HXApplication.getInstance();
        return app == null ? null : app.getSharedPreferences(PREFS, 0);
    }

    private synchronized void saveUser(String user) {
        currentUser = user;
        SharedPreferences sp = prefs();
        if (sp != null) {
            if (user == null) {
                sp.edit().remove(KEY_USER).commit();
            } else {
                sp.edit().putString(KEY_USER, user).commit();
            }
        }
    }

    /** Logs in; the user name is kept in the Application's SharedPreferences, so it lasts across restarts. */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(-1, "用户名或密码为空");
            return;
        }
        saveUser(userName);
        callback.onSuccess();
    }

    public void logout() {
        saveUser(null);
    }

    /** The logged-in user name, or null. */
    public synchronized String getCurrentUser() {
        SharedPreferences sp = prefs();
        return sp != null ? sp.getString(KEY_USER, null) : currentUser;
    }

    /** The logged-in user's conversation with the given peer, created when there is none. */
    public EMConversation getConversation(String userName) {
        String me = getCurrentUser();
        return conversationOf(me == null ? "" : me, userName);
    }

    private synchronized EMConversation conversationOf(String owner, String peer) {
        Map<String, EMConversation> map = conversations.get(owner);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            conversations.put(owner, map);
        }
        EMConversation c = map.get(peer);
        if (c == null) {
            c = new EMConversation(peer);
            map.put(peer, c);
        }
        return c;
    }

    /**
     * Delivers the message: it is added to the sender's conversation with the receiver and to the
     * receiver's conversation with the sender. The sender is the message's from (the logged-in user
     * unless set otherwise).
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        String from = message.getFrom();
        if (from == null) {
            from = getCurrentUser();
            message.setFrom(from);
        }
        if (from == null) {
            callback.onError(-1, "未登录");
            return;
        }
        if (TextUtils.isEmpty(message.getTo())) {
            callback.onError(-2, "没有接收人");
            return;
        }
        conversationOf(from, message.getTo()).addMessage(message);
        conversationOf(message.getTo(), from).addMessage(message);
        callback.onSuccess();
    }
}
