/*
 * Lists promotional notices passed in the intent under "notices" as a serialized ArrayList of
 * ShopNoticeBean. initData reads that list and closes the screen at once when it is missing or
 * empty; otherwise it attaches a MessageAdapter to the list view. The inner adapter reads the
 * activity's own list field. Each row shows the title, the start–end time range and a marker once
 * the end time has passed.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ShopNoticeBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Date;

/**
 * 促销信息 *
 */

public class ShopSaleInfoListActivity extends BaseFragmentActivity {
    /**
     * initData replaces this list with the one from the intent, and the adapter reads this field,
     * so it must be assigned before the adapter is built.
     */
    private ArrayList<ShopNoticeBean> shopNoticeList = new ArrayList<>();
    private MessageAdapter messageAdapter;
    @ViewInject(R.id.message_list)
    private ListViewForScrollView message_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopsaleinfolist);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("促销信息");
    }

    private void initData() {
        // getSerializableExtra returns null when the extra is absent; that case and an empty list
        // are handled just below.
        shopNoticeList = (ArrayList<ShopNoticeBean>) getIntent().getSerializableExtra("notices");
        if (shopNoticeList == null || shopNoticeList.size() == 0) {
            LogUtil.e("要返回了e");
            finish();
        } else {
            messageAdapter = new MessageAdapter(this);
            message_list.setAdapter(messageAdapter);
        }
    }

    public void onEventMainThread(KillEvent event) {
        finish();
    }

    /**
     * As an inner class, the adapter can hand the enclosing activity's shopNoticeList to its
     * superclass and read rows from it.
     */
    public class MessageAdapter extends BaseArrayListAdapter {

        public MessageAdapter(Context context) {
            super(context, shopNoticeList);
        }

        @Override
        public int getContentView() {
            return R.layout.item_salemessage;
        }

        @Override
        public void onInitView(View convertView, int position) {
            // position indexes the same list given to super in the constructor.
            ShopNoticeBean bean = shopNoticeList.get(position);
            TextView msg_content_tv = (TextView) get(convertView, R.id.msg_content_tv);
            TextView msg_time_tv = (TextView) get(convertView, R.id.msg_time_tv);
            ImageView mark_iv = (ImageView) get(convertView, R.id.mark_iv);

            msg_content_tv.setText(bean.getTitle());
            msg_time_tv.setText(bean.getEtime());
            // The time is shown as start and end joined by two dashes, for example "A--B".
            msg_time_tv.setText(bean.getStime() + "--" + bean.getEtime());

            // mark notices whose end time has passed
            if ((new Date()).getTime() > bean.getEtimer()) {
                mark_iv.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the marker's layout space in every row.
                mark_iv.setVisibility(View.INVISIBLE);
            }
        }
    }

}
