/*
 * Shows a shop's promotions as list rows, each with its name, its start–end time range, a nested
 * list of its goods and delete and edit buttons. Delete posts the promotion's salesId to the
 * server and, when the reply's status is 1, removes that promotion from the row list and redraws.
 * Edit opens MyShopAddDiscountActivity with the promotion's fields as string extras. The context
 * must be a BaseFragmentActivity, because the reply handlers cast it to show toasts.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.SalesTypeBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.activity.MyShopAddDiscountActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketingAllAdapter extends BaseListAdapter2<SalesTypeBean> {
    /**
     * The same list handed to the base adapter; deleteHuoDong removes entries from it directly.
     */
    private final List<SalesTypeBean> list;
    private final Context context;

    private final String TAG = "MarketingAllAdapter";

    public MarketingAllAdapter(Context context, List<SalesTypeBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; a recycled view is refilled
        // below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_marketing_all, null);
        }
        final TextView tv_market_name = ViewHolder.get(convertView, R.id.tv_market_name);
        TextView tv_market_time = ViewHolder.get(convertView, R.id.tv_market_time);
        ListViewForScrollView lvs = ViewHolder.get(convertView, R.id.lvs);
        TextView tv_market_delete = ViewHolder.get(convertView, R.id.tv_market_delete);
        TextView tv_market_edit = ViewHolder.get(convertView, R.id.tv_market_edit);
        // Kept final so the click handlers can read this row's promotion when they fire.
        final SalesTypeBean bean = list.get(position);
        tv_market_name.setText(list.get(position).getName());
        // The start and end timers are read as milliseconds since the epoch, and the two formatted
        // values are joined with "-".
        SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        tv_market_time.setText(sdformat.format(new Date(list.get(position).getStimer())) + "-" + sdformat.format(new Date(list.get(position).getEtimer())));

        // Each row lists its own activity's goods; an activity without goods gets an empty list,
        // so a recycled view shows none of another row's goods.
        List<SalesTypeBean.GoodsListBean> goods = bean.getGoodsList() != null ? bean.getGoodsList() : new ArrayList<SalesTypeBean.GoodsListBean>();
        // A new nested adapter is built on every bind, so the inner list always matches the
        // promotion now shown in this row.
        MyListAdapter adapter = new MyListAdapter(context, goods);
        lvs.setAdapter(adapter);
        //删除促销活动的监听方法
        tv_market_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the promotion at this position together with its salesId; the object is
                // used to drop the row once the server confirms.
                deleteHuoDong(list.get(position), bean.getSalesId());
            }
        });
        //编辑促销活动的监听方法
        tv_market_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type is sent as "2", and the numeric fields are turned into strings with "" + so
                // the opened screen receives every value as a string extra.
                mContext.startActivity(new Intent(mContext, MyShopAddDiscountActivity.class)
                        .putExtra("type", "2")
                        .putExtra("salesType", "" + bean.getSalesType())
                        .putExtra("etimer", "" + bean.getEtimer())
                        .putExtra("stimer", "" + bean.getStimer())
                        .putExtra("value", bean.getValue())
                        .putExtra("salesId", bean.getSalesId())
                        .putExtra("name", bean.getName())
                );
            }
        });

        return convertView;
    }

    /**
     * Posts salesId to the delete endpoint. Only status 1 changes the list, by removing the first
     * element equal to typeBeanbean. Status -91 shows the server message and calls
     * PublicUtils.reLogin; any other status gives no feedback.
     */
    public void deleteHuoDong(final SalesTypeBean typeBeanbean, String salesId) {
        Map<String, String> map = new HashMap<>();
        map.put("salesId", salesId);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_GOODSLIST_TO_SALESTYPE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(TAG, "删除促销活动" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // If the reply has no "msg", the connection-failure text is used instead.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        list.remove(typeBeanbean);
                        notifyDataSetChanged();
                        LogUtil.e(TAG, "删除成功了");
                        ((BaseFragmentActivity) context).showToast("删除成功");
                        notifyDataSetChanged();
                    } else if (status == -91) {
                        ((BaseFragmentActivity) context).showToast(msg);
                        PublicUtils.reLogin(context);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed; the user sees no toast and
                    // the list is unchanged.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ((BaseFragmentActivity) context).showToast("无法连接，请检查网络设置");
                // Network failure leaves the list untouched and logs the xUtils exception code.
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }


    /**
     * Adapter for one promotion's goods, showing each item's name, its eprice as the new price and
     * its price as the old price, both prefixed with the yuan sign.
     */
    class MyListAdapter extends BaseListAdapter2<SalesTypeBean.GoodsListBean> {
        private final List<SalesTypeBean.GoodsListBean> list;
        private final Context content;

        public MyListAdapter(Context context, List<SalesTypeBean.GoodsListBean> list) {
            super(context, list);
            this.list = list;
            this.content = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_markrt_adapter, null);
            }

            TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
            TextView tv_new_price = ViewHolder.get(convertView, R.id.tv_new_price);
            TextView tv_old_price = ViewHolder.get(convertView, R.id.tv_old_price);
            SalesTypeBean.GoodsListBean bean = list.get(position);
            tv_name.setText(bean.getName());
            tv_new_price.setText("￥" + list.get(position).getEprice());
            tv_old_price.setText("￥" + list.get(position).getPrice());
            return convertView;
        }
    }

}
