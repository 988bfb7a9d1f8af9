// Stand-in for the Hyphenate chat demo's screen com.hyphenate.chatuidemo.ui.AddContactActivity (needs the chat SDK):
// a plain titled screen.
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AddContactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("添加好友");
        setContentView(textView);
    }
}
