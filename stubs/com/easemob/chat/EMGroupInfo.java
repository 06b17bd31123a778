// Stand-in of the Easemob chat SDK's public group summary (the demo's group list would pass one; nothing here makes one).
package com.easemob.chat;

import java.io.Serializable;

public class EMGroupInfo implements Serializable {
    private String groupId;
    private String groupName;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
