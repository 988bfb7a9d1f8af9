// Stand-in for the NetEase IM demo module (com.netease.nim.demo, built on the NetEase IM SDK and UI kit):
// the incoming call screen, a plain screen naming the caller.
package com.netease.nim.demo.avchat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nim.demo.avchat.AVChatProfile;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatActivity extends Activity {

    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    private static final String KEY_EXTRA = "KEY_EXTRA";
    private static final String KEY_SOURCE = "source";

    public static void launch(Context context, AVChatData data, int source) {
        Intent intent = new Intent(context, AVChatActivity.class);
        intent.putExtra(KEY_ACCOUNT, data.getAccount());
        intent.putExtra(KEY_EXTRA, data.getExtra());
        intent.putExtra(KEY_SOURCE, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This stub only shows the caller's account; the NetEase demo's call screen also answers,
        // rejects and runs the call.
        TextView textView = new TextView(this);
        textView.setText("来电：" + getIntent().getStringExtra(KEY_ACCOUNT));
        setContentView(textView);
    }

    @Override
    protected void onDestroy() {
        AVChatProfile.getInstance().setAVChatting(false);
        super.onDestroy();
    }
}
