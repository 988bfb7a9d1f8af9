// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMConversation): a conversation with one user or
// group, as the current user sees it.
package com.hyphenate.chat;

import java.util.List;

public class EMConversation {

    private final String conversationId;
    private final List<EMMessage> messages;

    EMConversation(String conversationId, List<EMMessage> messages) {
        this.conversationId = conversationId;
        this.messages = messages;
    }

    public String conversationId() {
        return conversationId;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }
}
