// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat.EMChatManager): the messages of this run's users,
// kept in memory in place of the chat service, so what one user sends the other receives; the
// conversations of the current user are made from them.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {

    private final EMClient client;
    private final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();
    /** 服务上的全部消息，按发送先后 */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    /** 每个用户打开过但还没有消息的会话 */
    private final Map<String, Set<String>> opened = new HashMap<String, Set<String>>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /**
     * Listeners are only stored here and never called, so nothing is pushed to them; the SDK calls
     * onMessageReceived when messages arrive.
     */
    public synchronized void addMessageListener(EMMessageListener listener) {
        // 同一个监听只保留一次
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** 会话由内存中的消息得来，无须加载 */
    public void loadAllConversations() {
    }

    /** 以当前用户发出，存在服务上；收件人登录时从他的会话里看到 */
    public synchronized void sendMessage(EMMessage message) {
        message.setFrom(client.getCurrentUser());
        messages.add(message);
    }

    /**
     * Each call builds a fresh conversation from a snapshot of the stored messages, so a returned
     * object does not see later messages; the SDK hands back a cached conversation that does.
     */
    public synchronized EMConversation getConversation(String id, boolean createIfNotExists) {
        Map<String, EMConversation> all = getAllConversations();
        EMConversation conversation = all.get(id);
        if (conversation == null && createIfNotExists && id != null && client.getCurrentUser() != null) {
            Set<String> mine = opened.get(client.getCurrentUser());
            if (mine == null) {
                mine = new LinkedHashSet<String>();
                opened.put(client.getCurrentUser(), mine);
            }
            mine.add(id);
            conversation = new EMConversation(id, new ArrayList<EMMessage>());
        }
        return conversation;
    }

    /** 当前用户的会话：对方（或群）-> 与之往来的消息 */
    public synchronized Map<String, EMConversation> getAllConversations() {
        Map<String, List<EMMessage>> byId = new LinkedHashMap<String, List<EMMessage>>();
        String me = client.getCurrentUser();
        if (me == null) {
            return new LinkedHashMap<String, EMConversation>();
        }
        if (opened.containsKey(me)) {
            for (String id : opened.get(me)) {
                byId.put(id, new ArrayList<EMMessage>());
            }
        }
        for (EMMessage message : messages) {
            String id = idOf(message);
            if (id != null) {
                if (!byId.containsKey(id)) {
                    byId.put(id, new ArrayList<EMMessage>());
                }
                byId.get(id).add(message);
            }
        }
        Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
        for (Map.Entry<String, List<EMMessage>> e : byId.entrySet()) {
            conversations.put(e.getKey(), new EMConversation(e.getKey(), e.getValue()));
        }
        return conversations;
    }

    /** 消息在当前用户的哪个会话里；与他无关则 null */
    private String idOf(EMMessage message) {
        String me = client.getCurrentUser();
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = client.groupManager().getGroup(message.getTo());
            boolean member = me.equals(message.getFrom()) || group != null && group.getMembers().contains(me);
            return member ? message.getTo() : null;
        }
        if (me.equals(message.getFrom())) {
            return message.getTo();
        }
        return me.equals(message.getTo()) ? message.getFrom() : null;
    }
}
