/*
 * A dialog without a title that builds its content in code. It shows a vertical white panel with a
 * heading, three numbered rules for photographing an ID card's front, back, and a hand-held shot,
 * and a text button that dismisses it.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 认证照片示例说明：身份证正面、反面、手持身份证照的拍摄要求
 */
public class PhotoDemoDialog extends Dialog {

    public PhotoDemoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, which is why it
        // comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Converts 16dp to pixels; at density 2 this is 32px, used for panel padding and for
        // spacing around the rules text.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        layout.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(getContext());
        title.setText("照片示例");
        title.setTextSize(18);
        title.setTextColor(Color.parseColor("#333333"));
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView content = new TextView(getContext());
        content.setText("1. 身份证正面照：证件四角完整，文字清晰可辨\n"
                + "2. 身份证反面照：国徽面完整，有效期清晰\n"
                + "3. 手持身份证照：本人手持证件，面部和证件信息清晰，不遮挡");
        content.setTextColor(Color.parseColor("#666666"));
        content.setPadding(0, pad, 0, pad);
        layout.addView(content);

        TextView ok = new TextView(getContext());
        ok.setText("知道了");
        ok.setTextColor(Color.parseColor("#E94B3C"));
        ok.setGravity(Gravity.CENTER);
        // The button gets half the padding (16px at density 2) above and below, to enlarge its
        // touch area.
        ok.setPadding(0, pad / 2, 0, pad / 2);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
