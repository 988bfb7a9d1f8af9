// Stand-in for the NetEase IM demo module (com.netease.nim.demo, built on the NetEase IM SDK and UI kit):
// the incoming whiteboard session screen, a plain screen naming the caller.
package com.netease.nim.demo.rts.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nimlib.sdk.rts.model.RTSData;

public class RTSActivity extends Activity {

    private static final String KEY_ACCOUNT = "KEY_ACCOUNT";
    private static final String KEY_SOURCE = "source";

    public static void incomingSession(Context context, RTSData data, int source) {
        Intent intent = new Intent(context, RTSActivity.class);
        intent.putExtra(KEY_ACCOUNT, data.getAccount());
        intent.putExtra(KEY_SOURCE, source);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText("白板邀请：" + getIntent().getStringExtra(KEY_ACCOUNT));
        setContentView(textView);
    }
}
