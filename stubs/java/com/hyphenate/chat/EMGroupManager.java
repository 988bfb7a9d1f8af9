// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMGroupManager): the groups of this run's users,
// kept in memory in place of the chat service.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

    private final EMClient client;
    private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
    private long nextId = System.currentTimeMillis();

    EMGroupManager(EMClient client) {
        this.client = client;
    }

    /** 群都在内存里，无须加载 */
    public void loadAllGroups() {
    }

    /** 建群：当前用户为群主，和选中的成员一起入群 */
    public synchronized EMGroup createGroup(String groupName, String desc, String[] allMembers) {
        // The group is made in memory at once; the SDK's createGroup is a blocking server call
        // that can throw.
        List<String> members = new ArrayList<String>();
        members.add(client.getCurrentUser());
        members.addAll(Arrays.asList(allMembers));
        EMGroup group = new EMGroup(String.valueOf(nextId++), groupName, members);
        groups.put(group.getGroupId(), group);
        return group;
    }

    public synchronized EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }
}
