// Stand-in for the Hyphenate chat demo's chat screen (com.hyphenate.chatuidemo.ui.ChatActivity): a plain
// screen naming whom the chat is with (the extras its openers pass); opening it starts the conversation.
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userId = getIntent().getStringExtra("userId");
        String toUserName = getIntent().getStringExtra("toUserName");
        // chatType 2 为群聊，其他为单聊
        int chatType = getIntent().getIntExtra("chatType", 1);
        EMClient.getInstance().chatManager().getConversation(userId, true);

        TextView textView = new TextView(this);
        String name = TextUtils.isEmpty(toUserName) ? userId : toUserName;
        textView.setText((chatType == 2 ? "群聊：" : "聊天：") + name + "\n" + userId);
        setContentView(textView);
    }
}
