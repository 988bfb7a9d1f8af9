// Stand-in for the Hyphenate chat demo's screen com.hyphenate.chatuidemo.ui.NewFriendsMsgActivity (needs the chat SDK):
// a plain titled screen.
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NewFriendsMsgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("新朋友");
        setContentView(textView);
    }
}
