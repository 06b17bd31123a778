// Stand-in of the Easemob chat SDK's group manager: groups kept in this process.
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    static EMGroupManager instance;

    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private long nextId = 10001;

    public static synchronized EMGroupManager getInstance() {
        if (instance == null) {
            instance = new EMGroupManager();
        }
        return instance;
    }

    /** Creates a public group owned by owner (its first member) and returns its id. */
    public synchronized String createPublicGroup(String groupName, String desc, String owner, boolean needApproval) {
        String id = String.valueOf(nextId++);
        groups.put(id, new EMGroup(id, groupName, desc, owner, needApproval));
        return id;
    }

    /** Every public group, oldest first. */
    public synchronized List<EMGroup> getPublicGroups() {
        return new ArrayList<EMGroup>(groups.values());
    }

    public synchronized EMGroup getGroupFromServer(String groupId) throws EaseMobException {
        EMGroup g = groups.get(groupId);
        if (g == null) {
            throw new EaseMobException("群组不存在");
        }
        return g;
    }

    private String me() throws EaseMobException {
        String me = EMChatManager.getInstance().getCurrentUser();
        if (me == null) {
            throw new EaseMobException("未登录");
        }
        return me;
    }

    /** The logged-in user joins a group that needs no approval. */
    public void joinGroup(String groupId) throws EaseMobException {
        String me = me();
        EMGroup g = getGroupFromServer(groupId);
        if (g.isMembersOnly()) {
            throw new EaseMobException("该群需要申请加入");
        }
        g.addMember(me);
    }

    /** The logged-in user asks to join a group that needs approval; the request is kept on the group. */
    public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
        String me = me();
        EMGroup g = getGroupFromServer(groupId);
        if (g.getMembers().contains(me)) {
            throw new EaseMobException("已在群中");
        }
        g.addJoinRequest(me, reason);
    }
}
