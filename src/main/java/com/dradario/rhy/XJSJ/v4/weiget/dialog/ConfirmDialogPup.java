/*
 * Shows a reusable confirm dialog with a message and two text buttons. It reports the tapped
 * button to a single registered listener, then closes itself. showDialog builds the Dialog and
 * caches its views in fields on the first call, and later calls reuse them. onClick routes taps by
 * view id. Each showDialog call resets the window width to the display width minus 160 pixels.
 */
package com.dradario.rhy.XJSJ.v4.weiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;

public class ConfirmDialogPup implements View.OnClickListener {
    Dialog dialog;
    Activity context;
    OnPositiveClickListener onPositiveClickListener;
    /**
     * These stay null until the first showDialog call.
     */
    TextView msg_content,btn_positive,btn_nagitive ;

    public ConfirmDialogPup(Activity context) {
        this.context = context;
    }

    /**
     * leftStr labels the cancel button and rightStr the confirm button; the order is easy to swap
     * by mistake.
     */
    public void showDialog(String titleMsg,String leftStr,String rightStr) {
         // The view is built only on the first call; each call sets its own message and button
         // texts.
         if (dialog == null) {
             dialog = new Dialog(context, R.style.FullHeightDialog);
             dialog.setCancelable(true);
             View view = View.inflate(context, R.layout.dialog_confirm, null);
             msg_content= (TextView) view.findViewById(R.id.confirm_msg);
             btn_positive= (TextView) view.findViewById(R.id.confirm_txt_enter);
             btn_nagitive= (TextView) view.findViewById(R.id.confirm_txt_exit);
             ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                     ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
             dialog.addContentView(view, params);

             btn_positive.setOnClickListener(this);
             btn_nagitive.setOnClickListener(this);
         }
         // An empty or null message keeps the text shown before (at first the layout's default).
         if(titleMsg!=null&&!titleMsg.equals(""))
         msg_content.setText(titleMsg);
         btn_positive.setText(rightStr);
         btn_nagitive.setText(leftStr);
        dialog.show();
        WindowManager windowManager = context.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The width is written to the window's attributes after show(), on every call, so a
        // changed display width is picked up.
        WindowManager.LayoutParams lp =dialog.getWindow().getAttributes();
        // For example, a 1080-pixel-wide display gives a 920-pixel dialog, leaving 80 pixels on
        // each side.
        lp.width = display.getWidth()-160;
        dialog.getWindow().setAttributes(lp);
    }

    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A click on any view other than these two ids skips the listener but still dismisses.
        if (v.getId() == R.id.confirm_txt_enter) {
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onPositiveClick();
            }
        }else if(v.getId() == R.id.confirm_txt_exit){
            if (onPositiveClickListener != null) {
                onPositiveClickListener.onCancleClick();
            }
        }
        // Both buttons close the dialog whether or not a listener is set.
        dismiss();
    }

    /**
     * Passing null leaves both buttons only closing the dialog.
     */
    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public interface OnPositiveClickListener {
        public void onPositiveClick();
        public void onCancleClick();
    }
}
