// Stand-in for the Hyphenate chat demo's conversation list (com.hyphenate.chatuidemo.ui.ConversationListFragment):
// lists the current user's conversations (whom with, a group by its name, and the last message) from the EMClient stand-in;
// a tap opens the chat.
package com.hyphenate.chatuidemo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    private ArrayAdapter<String> adapter;
    private final List<String> conversationIds = new ArrayList<String>();
    private final List<String> rows = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", conversationIds.get(position));
                EMGroup group = EMClient.getInstance().groupManager().getGroup(conversationIds.get(position));
                if (group != null) {
                    intent.putExtra("chatType", 2);
                    intent.putExtra("toUserName", group.getGroupName());
                }
                intent.putExtra("myId", getArguments() == null ? null : getArguments().getString("uid"));
                startActivity(intent);
            }
        });
        refresh();
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        conversationIds.clear();
        rows.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            conversationIds.add(conversation.conversationId());
            EMMessage last = conversation.getLastMessage();
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
            rows.add((group != null ? group.getGroupName() : conversation.conversationId()) + (last == null ? "" : "：" + last.getBody().getMessage()));
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
