// Stand-in of the Easemob chat SDK's group.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one chat group: the owner becomes its first member, addMember ignores anyone already
 * listed, join requests only accumulate, and both lists are handed out as copies under the group's
 * lock.
 */
public class EMGroup {
    /** A request to join a group that needs approval. */
    public static class JoinRequest {
        public final String user;
        public final String reason;

        JoinRequest(String user, String reason) {
            this.user = user;
            this.reason = reason;
        }
    }

    private final String groupId;
    private final String groupName;
    private final String description;
    private final String owner;
    private final boolean membersOnly;
    private final List<String> members = new ArrayList<String>();
    private final List<JoinRequest> joinRequests = new ArrayList<JoinRequest>();

    EMGroup(String groupId, String groupName, String description, String owner, boolean membersOnly) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.description = description;
        this.owner = owner;
        this.membersOnly = membersOnly;
        members.add(owner);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    /** True when joining needs the owner's approval. */
    public boolean isMembersOnly() {
        return membersOnly;
    }

    public synchronized List<String> getMembers() {
        return new ArrayList<String>(members);
    }

    /** Requests to join sent by applyJoinToGroup, oldest first. */
    public synchronized List<JoinRequest> getJoinRequests() {
        return new ArrayList<JoinRequest>(joinRequests);
    }

    synchronized void addMember(String user) {
        if (!members.contains(user)) {
            members.add(user);
        }
    }

    synchronized void addJoinRequest(String user, String reason) {
        joinRequests.add(new JoinRequest(user, reason));
    }
}
