/*
 * Shows a dialog without a title, with a spinner and a loading message on a rounded, translucent
 * dark panel, all built in code.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载对话框：转圈 + “加载中...”
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes first;
        // made later, it would throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 16dp padding; the panel's corner radius is half of that, 8dp.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#CC000000"));
        bg.setCornerRadius(pad / 2f);
        layout.setBackground(bg);
        layout.addView(new ProgressBar(getContext()));
        TextView message = new TextView(getContext());
        message.setTextColor(Color.WHITE);
        message.setText("加载中...");
        layout.addView(message);
        // The content is set here rather than in the constructor, so the layout is built when the
        // dialog is first created.
        setContentView(layout);
    }
}
