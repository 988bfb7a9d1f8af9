/*
 * Wraps a modal loading dialog. The constructor builds it once, with no title and a content size
 * wrapped to its layout. After that it is only shown or hidden through one boolean switch.
 */
package com.dradario.rhy.XJSJ.v4.weiget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dradario.rhy.XJSJ.R;

public class ShowLoadingDialog {
    private Dialog loadingDialog;



    public ShowLoadingDialog(Activity mActivity) {
        loadingDialog = new Dialog(mActivity, R.style.LoadindDialog);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // Together with setCancelable(false), neither the back key nor an outside tap closes it,
        // so only showorhideDialog(false) hides it.
        loadingDialog.setCanceledOnTouchOutside(false);
        View convertView = View.inflate(mActivity, R.layout.dia_loading, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingDialog.setContentView(convertView,params);
    }
    public  void showorhideDialog(boolean iShow){
        if(iShow){
            loadingDialog.show();
        }else{
            loadingDialog.dismiss() ;
        }
    }

}
