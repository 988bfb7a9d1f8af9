// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMConversation): a conversation with one user or group.
package com.hyphenate.chat;

public class EMConversation {

    private final String conversationId;

    EMConversation(String conversationId) {
        this.conversationId = conversationId;
    }

    public String conversationId() {
        return conversationId;
    }
}
