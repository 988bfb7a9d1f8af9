/*
 * Lists shop goods that can be added to the promotion whose salesId is given at construction. Each
 * row shows the first picture, name, stock, sales count and price, plus an add button. Tapping add
 * posts the goods id, its inventory and the salesId; when the reply's status is 1 the item is
 * removed from the list, so it can no longer be offered. A second request sends a goods id with a
 * sales value and, on success, posts an AddSalesEvent on the default EventBus. Both requests show
 * the host's progress bar until a reply or failure arrives, so the context must be a
 * BaseFragmentActivity.
 */
package com.dradario.rhy.XJSJ.v4.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.Shop2ManagerGoodsBean;
import com.dradario.rhy.XJSJ.v3.util.Event.AddSalesEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInGoodsAdapter extends BaseListAdapter2<Shop2ManagerGoodsBean> {
    /**
     * The same list handed to the base adapter; a successful add removes items from it.
     */
    private List<Shop2ManagerGoodsBean> goodsList;
    /**
     * Promotion id sent with every add, fixed for the adapter's lifetime.
     */
    private final String salesId;
    private final Context context;

    private final String TAG = "MyInGoodsAdapter";

    public MyInGoodsAdapter(Context context, List<Shop2ManagerGoodsBean> list, String salesid) {
        super(context, list);
        this.goodsList = list;
        this.salesId = salesid;
        this.context = context;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_in_goods, null);
        }
        ImageView iv_in_pic = ViewHolder.get(convertView, R.id.iv_in_pic);
        TextView tv_in_shopname = ViewHolder.get(convertView, R.id.tv_in_shopname);
        TextView tv_in_shopprice = ViewHolder.get(convertView, R.id.tv_in_shopprice);
        TextView tv_in_sales = ViewHolder.get(convertView, R.id.tv_in_sales);
        //库存
        TextView tv_in_stock = ViewHolder.get(convertView, R.id.tv_in_stock);
        //去掉
        ImageView iv_in_delete = ViewHolder.get(convertView, R.id.iv_in_delete);
        //加上
        ImageView iv_in_plus = ViewHolder.get(convertView, R.id.iv_in_plus);
        // Reads the first picture without a check, so each goods bean needs a non-empty picture
        // list.
        MyApplication.getInstance().getImageLoader().
                displayImage(goodsList.get(position).getPics().get(0).getPicUrl(), iv_in_pic, MyApplication.option1_1);
        tv_in_shopname.setText(goodsList.get(position).getName());
        tv_in_stock.setText("库存：" + goodsList.get(position).getInventory());
        tv_in_sales.setText("销量：" + goodsList.get(position).getSalesNum());
        // Concatenating with "" passes the price to setText as text whatever its type.
        tv_in_shopprice.setText(goodsList.get(position).getPrice() + "");

        //调保存接口的地方
        iv_in_plus.setVisibility(View.VISIBLE);
        iv_in_delete.setVisibility(View.GONE);
        iv_in_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                //添加到促销活动中
                addGoodsAsNYuan(goodsList.get(position));
            }
        });

        return convertView;
    }

    /**
     * Posts goodsId and sales to the sales-goods endpoint. On status 1 it shows a success toast
     * and posts AddSalesEvent so subscribers can refresh. Status -91 shows the message and calls
     * PublicUtils.reLogin; any other status shows the server message, or the connection text if
     * none is given.
     */
    private void addGoodsAsLimitSales(String goodsId, String sales) {
        ((BaseFragmentActivity) context).showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("sales", sales);
        HttpUtil.doPostRequest(UrlsConstant.ADD_SALES_GOODS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                LogUtil.e(TAG, "添加限时折扣返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        ((BaseFragmentActivity) context).showToast("添加成功");
                        // A new event object is posted on each success; nothing else in this
                        // adapter changes.
                        EventBus.getDefault().post(new AddSalesEvent());
                    } else if (status == -91) {
                        ((BaseFragmentActivity) context).showToast(msg);
                        PublicUtils.reLogin(context);
                    }else{
                        ((BaseFragmentActivity) context).showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                ((BaseFragmentActivity) context).showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Adds one item to the promotion. The progress bar is hidden first in both callbacks, so it
     * never stays up after a reply. On status 1 the item is removed by equality and the list
     * redraws; other statuses leave the list as it is.
     */
    private void addGoodsAsNYuan(final Shop2ManagerGoodsBean goodsBean) {
        ((BaseFragmentActivity) context).showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        //商品的ID
        map.put("goodsId", goodsBean.getGoodsId());
        // 库存:
        map.put("inventory", goodsBean.getInventory() + "");
        // 促销活动ID
        map.put("salesId", salesId);
        HttpUtil.doPostRequest(UrlsConstant.ADD_GOOGSTO_SALES, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                LogUtil.e(TAG, "添加商品到促销活动中返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // Removes the first element equal to goodsBean, so the row disappears
                        // after the redraw below.
                        goodsList.remove(goodsBean);
                        notifyDataSetChanged();
                        ((BaseFragmentActivity) context).showToast("添加成功");
                    } else if (status == -91) {
                        ((BaseFragmentActivity) context).showToast(msg);
                        PublicUtils.reLogin(context);
                    }else{
                        ((BaseFragmentActivity) context).showToast(msg);
                    }
                } catch (JSONException e) {
                    // Unparseable replies are only printed; the progress bar is already hidden,
                    // but no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ((BaseFragmentActivity) context).showProgressBar(false);
                ((BaseFragmentActivity) context).showToast("无法连接，请检查网络设置");
                // On network failure the progress bar is hidden, a connection toast is shown and
                // the xUtils code is logged.
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }
}
