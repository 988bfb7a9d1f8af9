/*
 * Lists a shop's notices, each with its title and creation date as month-day, plus edit and delete
 * buttons. Edit opens CreateOrEditSalesOfDynamicActivity in "e" mode with the notice's id, title
 * and content. Delete asks for confirmation and, on OK, has the host SalesOfDynamicActivity delete
 * the notice and sends the "action.refreshMarket" broadcast. The delete path therefore needs the
 * context to be a SalesOfDynamicActivity.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v4.activity.CreateOrEditSalesOfDynamicActivity;
import com.dradario.rhy.XJSJ.v4.activity.SalesOfDynamicActivity;
import com.dradario.rhy.XJSJ.v4.bean.ShopDynamicBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SalesOfDynamicAdapter extends BaseListAdapter2<ShopDynamicBean> {
    Context context;
    List<ShopDynamicBean> list;

    public SalesOfDynamicAdapter(Context context, List<ShopDynamicBean> list) {
        super(context, list);
        this.context = context;
        this.list = list;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_sales_dynamin, null);
        }
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_sales_write = ViewHolder.get(convertView, R.id.tv_sales_write);
        TextView tv_sales_delete = ViewHolder.get(convertView, R.id.tv_sales_delete);
        // The bound row reads from getList(), while the click handlers below read the list field
        // given to the constructor.
        ShopDynamicBean bean = getList().get(position);
        // Only month and day are shown; ctimer is read as milliseconds since the epoch, so the
        // year and time of day are dropped.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        tv_time.setText(format.format(new Date(bean.getCtimer())));
        tv_title.setText(bean.getTitle());
        tv_sales_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdeleteDialog(context, position);
            }
        });

        tv_sales_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "cOre" extra "e" opens the screen for editing; the notice id goes under the
                // key "shopNoticId".
                context.startActivity(new Intent(context, CreateOrEditSalesOfDynamicActivity.class)
                        .putExtra("cOre", "e")
                        .putExtra("shopNoticId", list.get(position).getShopNoticeId())
                        .putExtra("title", list.get(position).getTitle())
                        .putExtra("content", list.get(position).getContent())
                );
            }
        });
        return convertView;
    }

    //确定删除吗？
    public void showdeleteDialog(final Context context, final int position) {
        // The dialog needs an Activity, so the context is cast. The position is read again on OK,
        // so the notice deleted is the one at that position when the dialog is confirmed.
        DialogUtil.showPublicDialog((Activity) context, "是否删除动态？", true, new DialogUtil.DialogBack() {
            @Override
            public void clickOK() {
                // The screen showing the list deletes the notice; the broadcast below asks the
                // screens listening for "action.refreshMarket" to reload.
                ((SalesOfDynamicActivity) context).deleteShopNotice(list.get(position).getShopNoticeId());
                Intent intent = new Intent();
                intent.setAction("action.refreshMarket");
                context.sendBroadcast(intent);
            }

            @Override
            public void clickNO() {
            }
        });
    }
}
