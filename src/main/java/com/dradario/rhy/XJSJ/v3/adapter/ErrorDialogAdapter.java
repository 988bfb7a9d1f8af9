/*
 * Fills a dialog's list with one text row per ErrorBean, showing its title in error_name_tv.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.ErrorBean;

import java.util.ArrayList;

public class ErrorDialogAdapter extends BaseArrayListAdapter {

    private ArrayList<ErrorBean> beans;
    private Context context;

    public ErrorDialogAdapter(Context context, ArrayList<ErrorBean> beans) {
        super(context, beans);
        this.beans = beans;
        this.context = context;
    }

    @Override
    public int getContentView() {
        return R.layout.item_error_dialog;
    }

    @Override
    public void onInitView(View view, int position) {
        // The position indexes the same list passed to the base adapter, so the row count and the
        // beans read here come from one source.
        ErrorBean bean = beans.get(position);
        TextView error_name_tv = get(view, R.id.error_name_tv);
        error_name_tv.setText(bean.getTitle());

    }
}
