/*
 * Shows a loading box built entirely in code. The animation is a Runnable on a Handler that
 * reposts itself. show restarts it from the first dot, while hide and onStop remove it, so it only
 * runs while the dialog is visible.
 */
package com.dradario.rhy.XJSJ.v3.dialog.loaddialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载对话框：一排圆点依次亮起，下方“加载中...”
 */
public class SpotsDialog extends Dialog {

    private static final int SPOTS_COUNT = 5;
    private static final long STEP_MS = 200;

    private final View[] spots = new View[SPOTS_COUNT];
    /**
     * Created with the no-argument constructor, so step runs on the thread that built the dialog,
     * and that thread must have a looper.
     */
    private final Handler handler = new Handler();
    private int current;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < SPOTS_COUNT; i++) {
                spots[i].setAlpha(i == current ? 1f : 0.3f);
            }
            // Wraps current back to 0 after the last dot: with 5 spots, 4 becomes (4 + 1) % 5 = 0.
            current = (current + 1) % SPOTS_COUNT;
            // Reposts itself every 200 ms, so the loop runs until removeCallbacks is called.
            handler.postDelayed(this, STEP_MS);
        }
    };

    public SpotsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because requesting a window feature
        // after the content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Converts dp to pixels: at density 2.0, pad is 32 px and each dot is 16 px with 8 px side
        // margins.
        float density = getContext().getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        int size = (int) (8 * density);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(pad / 2f);
        layout.setBackground(bg);

        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < SPOTS_COUNT; i++) {
            View spot = new View(getContext());
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.parseColor("#E94B3C"));
            spot.setBackground(dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            row.addView(spot, lp);
            spots[i] = spot;
        }
        layout.addView(row);

        TextView message = new TextView(getContext());
        message.setText("加载中...");
        message.setTextColor(Color.parseColor("#666666"));
        message.setPadding(0, size, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }

    @Override
    public void show() {
        // super.show() runs first so that onCreate has filled spots before step reads them;
        // otherwise spots[i] would still be null.
        super.show();
        // Removing any pending step first stops a second show from starting two loops that would
        // step twice as fast.
        handler.removeCallbacks(step);
        current = 0;
        handler.post(step);
    }

    @Override
    public void hide() {
        handler.removeCallbacks(step);
        super.hide();
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(step);
        super.onStop();
    }
}
