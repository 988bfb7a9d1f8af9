// Stand-in for the NetEase IM demo module (com.netease.nim.demo, built on the NetEase IM SDK and UI kit):
// the screen listing the account's other logged-in devices.
package com.netease.nim.demo.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.netease.nimlib.sdk.auth.OnlineClient;

import java.util.List;

public class MultiportActivity extends Activity {

    private static final String EXTRA_CLIENT_TYPES = "EXTRA_CLIENT_TYPES";

    public static void startActivity(Context context, List<OnlineClient> onlineClients) {
        int size = onlineClients == null ? 0 : onlineClients.size();
        int[] types = new int[size];
        for (int i = 0; i < size; i++) {
            types[i] = onlineClients.get(i).getClientType();
        }
        Intent intent = new Intent(context, MultiportActivity.class);
        intent.putExtra(EXTRA_CLIENT_TYPES, types);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int[] types = getIntent().getIntArrayExtra(EXTRA_CLIENT_TYPES);
        StringBuilder text = new StringBuilder("多端登录");
        if (types != null) {
            // Any type but 4 and 16, including the NIM SDK's Mac type 64, shows as 手机版. Unlike the
            // demo's screen, this one has no button to kick a device off.
            for (int type : types) {
                // 客户端类型: 1/2 手机, 4 电脑, 16 网页
                text.append('\n').append(type == 4 ? "电脑版" : type == 16 ? "网页版" : "手机版");
            }
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        setContentView(textView);
    }
}
