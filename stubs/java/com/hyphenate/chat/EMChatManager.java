// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMChatManager): keeps the message listeners and
// the conversations opened on this device; there is no server to load from.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

    private final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();
    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

    EMChatManager() {
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        // 同一个监听只保留一次
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /** 没有服务器，会话只来自本机打开过的聊天 */
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists && id != null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    synchronized void clear() {
        conversations.clear();
    }
}
