// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMGroupManager): no server, so no groups to load.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
