// Stand-in of the Easemob chat SDK's contact manager: contacts and friend invitations, kept in this process.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMContactManager {
    static EMContactManager instance;

    /** A friend invitation as sent by addContact. */
    public static class Invitation {
        public final String from;
        public final String to;
        public final String reason;

        Invitation(String from, String to, String reason) {
            this.from = from;
            this.to = to;
            this.reason = reason;
        }
    }

    private final List<Invitation> invitations = new ArrayList<Invitation>();
    private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();

    public static synchronized EMContactManager getInstance() {
        if (instance == null) {
            instance = new EMContactManager();
        }
        return instance;
    }

    private static Set<String> of(Map<String, Set<String>> map, String user) {
        Set<String> s = map.get(user);
        if (s == null) {
            s = new LinkedHashSet<String>();
            map.put(user, s);
        }
        return s;
    }

    /** Sends a friend invitation from the logged-in user to toAddUsername. */
    public void addContact(String toAddUsername, String reason) throws EaseMobException {
        String me = EMChatManager.getInstance().getCurrentUser();
        if (TextUtils.isEmpty(toAddUsername) || toAddUsername.equals(me)) {
            throw new EaseMobException("无效的用户名");
        }
        synchronized (this) {
            invitations.add(new Invitation(me, toAddUsername, reason));
        }
    }

    /** Every invitation sent so far, oldest first. */
    public synchronized List<Invitation> getInvitations() {
        return new ArrayList<Invitation>(invitations);
    }

    /** Makes a and b contacts of each other. */
    public synchronized void makeContacts(String a, String b) {
        of(contacts, a).add(b);
        of(contacts, b).add(a);
    }

    /** The logged-in user's contacts. */
    public synchronized List<String> getContactUserNames() {
        return new ArrayList<String>(of(contacts, EMChatManager.getInstance().getCurrentUser()));
    }

    /** The logged-in user's blacklist: empty, as nothing in the app blacklists anyone. */
    public List<String> getBlackListUsernames() {
        return new ArrayList<String>();
    }
}
