// Stand-in for the Hyphenate chat demo's chat screen (com.hyphenate.chatuidemo.ui.ChatActivity): names whom
// the chat is with (the extras its openers pass), lists the messages of the conversation and sends a
// typed text through the chat service stand-in. Without a user to chat with it says so and closes.
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

public class ChatActivity extends Activity {

    private String userId;
    private int chatType;
    private TextView messagesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getIntent().getStringExtra("userId");
        String toUserName = getIntent().getStringExtra("toUserName");
        // chatType 2 为群聊，其他为单聊
        chatType = getIntent().getIntExtra("chatType", 1);
        if (TextUtils.isEmpty(userId) || EMClient.getInstance().getCurrentUser() == null) {
            Toast.makeText(this, "聊天对象不存在", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        EMClient.getInstance().chatManager().getConversation(userId, true);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setId(android.R.id.title);
        String name = TextUtils.isEmpty(toUserName) ? userId : toUserName;
        title.setText((chatType == 2 ? "群聊：" : "聊天：") + name);
        root.addView(title);
        messagesView = new TextView(this);
        messagesView.setId(android.R.id.text1);
        root.addView(messagesView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        final EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setHint("输入消息");
        root.addView(input);
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.isEmpty()) {
                    return;
                }
                EMMessage message = EMMessage.createTxtSendMessage(text, userId);
                if (chatType == 2) {
                    message.setChatType(EMMessage.ChatType.GroupChat);
                }
                EMClient.getInstance().chatManager().sendMessage(message);
                input.setText("");
                showMessages();
            }
        });
        root.addView(send);
        setContentView(root);
        showMessages();
    }

    private void showMessages() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(userId, true);
        StringBuilder sb = new StringBuilder();
        for (EMMessage message : conversation.getAllMessages()) {
            String from = message.getFrom().equals(EMClient.getInstance().getCurrentUser()) ? "我" : message.getFrom();
            sb.append(from).append("：").append(message.getBody().getMessage()).append('\n');
        }
        messagesView.setText(sb.toString().trim());
    }
}
