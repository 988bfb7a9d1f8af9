// Stand-in for the Hyphenate chat demo's conversation list (com.hyphenate.chatuidemo.ui.ConversationListFragment):
// lists the conversations the EMClient stand-in holds; a tap opens the chat.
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

import java.util.ArrayList;
import java.util.List;

public class ConversationListFragment extends Fragment {

    private ArrayAdapter<String> adapter;
    private final List<String> conversationIds = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, conversationIds);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", conversationIds.get(position));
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
        conversationIds.addAll(EMClient.getInstance().chatManager().getAllConversations().keySet());
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
