/*
 * Lists the goods already taken into one sales activity, each row showing the first picture, name,
 * price, sales count and stock, with only a delete button visible. Tapping delete posts the goods
 * id and this adapter's salesId to the delete URL. On status 1 the bean is removed from the list
 * and the rows are redrawn, on -91 the message is shown and re-login starts, and any other status
 * only shows the message. addGoodsAsLimitSales follows the same request and response pattern but
 * posts goodsId and sales and publishes an AddSalesEvent on success. Every request shows and hides
 * the progress bar through the context cast to BaseFragmentActivity.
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
import com.dradario.rhy.XJSJ.v3.util.Event.AddSalesEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.bean.SalesActivityBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销活动带入的商品的适配器
 */

public class TakeInGoodsAdapter extends BaseListAdapter2{

    /**
     * 日志标签
     */
    private final String TAG = "TakeInGoodsAdapter";

    /**
     * Cast to BaseFragmentActivity for the progress bar and toasts, so it must be one; a plain
     * Context would throw ClassCastException when a request starts.
     */
    private final Context context;
    /**
     * The rows are read from this list by position, and a successfully deleted bean is removed
     * from it.
     */
    private List<SalesActivityBean> salesActivityBeen;
    /**
     * Sent as salesId with every delete request, so the server knows which activity the goods
     * leave.
     */
    private final String salesId;
    /**
     * 构造函数
     */
    public TakeInGoodsAdapter(Context context, List<SalesActivityBean> salesActivityBeen,String salesid) {
        super(context,salesActivityBeen);
        this.salesActivityBeen=salesActivityBeen;
        this.salesId=salesid;
        this.context = context;
    }

    @Override
    public View bindView(final int position, View convertView, ViewGroup parent) {

        /**
         * 初始化视图
         */
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_in_goods, null);
        }

        ImageView iv_in_pic = ViewHolder.get(convertView, R.id.iv_in_pic);
        TextView tv_in_shopname=ViewHolder.get(convertView,R.id.tv_in_shopname);
        TextView tv_in_shopprice=ViewHolder.get(convertView,R.id.tv_in_shopprice);
        TextView tv_in_sales=ViewHolder.get(convertView,R.id.tv_in_sales);
        TextView tv_in_stock=ViewHolder.get(convertView,R.id.tv_in_stock);
         ImageView iv_in_delete=ViewHolder.get(convertView,R.id.iv_in_delete);
        ImageView iv_in_plus=ViewHolder.get(convertView,R.id.iv_in_plus);

        // Only the first picture is loaded, so each bean needs at least one pic or get(0) throws.
        MyApplication.getInstance().getImageLoader().displayImage(salesActivityBeen.get(position).getPics().get(0).getPicUrl(), iv_in_pic, MyApplication.option1_1);
        tv_in_shopname.setText(salesActivityBeen.get(position).getName());
        tv_in_stock.setText("库存："+salesActivityBeen.get(position).getInventory());
        tv_in_sales.setText("销量："+salesActivityBeen.get(position).getSalesNum());
        // Concatenating with an empty string turns the numeric price into text before setText.
        tv_in_shopprice.setText(""+salesActivityBeen.get(position).getPrice());
        // Both buttons are set on every bind: delete shown, plus hidden, since every row here is
        // already part of the activity.
        iv_in_delete.setVisibility(View.VISIBLE);
        iv_in_plus.setVisibility(View.GONE);

        iv_in_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url=UrlsConstant.DELETE_GOOGSTO_SALES;
                // The bean is fetched by the bound position at tap time and passed as an object,
                // so the success path can remove that same object.
                handleMarketingGoods(salesActivityBeen.get(position),url);
            }
        });


        return convertView;
    }

    /**
     * 设置促销的方式和参数
     *
     * @param goodsId
     * @param sales
     */
    private void addGoodsAsLimitSales(String goodsId, String sales) {
        // 显示进度条
        ((BaseFragmentActivity) context).showProgressBar(true);

        // Only goodsId and sales are sent here, with no salesId, unlike the delete request.
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        map.put("sales", sales);

        // 发请把参数封装map,发送请求
        HttpUtil.doPostRequest(UrlsConstant.ADD_SALES_GOODS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 隐藏进度条
                ((BaseFragmentActivity) context).showProgressBar(false);

                LogUtil.e(TAG, "添加限时折扣返回信息" + responseInfo.result);

                try {
                    // 把请求结果转为jsonObject
                    JSONObject info_json = new JSONObject(responseInfo.result);

                    // optInt gives 0 when status is missing, which falls into the last branch and
                    // shows msg.
                    int status = info_json.optInt("status");
                    // The fallback text is shown only when the server sends no msg.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        ((BaseFragmentActivity) context).showToast("添加成功");

                        // 发布1个通知，通知促销活动界面刷新数据
                        EventBus.getDefault().post(new AddSalesEvent());

                    } else if (status == -91) {
                        // 需要重新登录
                        ((BaseFragmentActivity) context).showToast(msg);

                        // Status -91 shows the server message first, then hands the context to
                        // re-login.
                        PublicUtils.reLogin(context);

                    } else {
                        ((BaseFragmentActivity) context).showToast(msg);
                    }

                } catch (JSONException e) {
                    // A body that is not JSON is only printed; the progress bar was already hidden
                    // above, so the screen is not left blocked.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // 隐藏进度条
                ((BaseFragmentActivity) context).showProgressBar(false);

                ((BaseFragmentActivity) context).showToast("无法连接，请检查网络设置");
                // Network failure always shows the same fixed text; the exception code goes only
                // to the log.
                LogUtil.e(TAG, "code=" + e.getExceptionCode());

            }
        });
    }

    /**
     * 向服务器提交促销活动商品的处理请求，成功后从列表中移除该商品
     *
     * @param goodsBean 要处理的促销活动商品
     * @param url       服务器方法请求路径
     */
    private void handleMarketingGoods(final  SalesActivityBean goodsBean, String url) {
        // 显示进度条
        ((BaseFragmentActivity)context).showProgressBar(true);

        // goodsId and salesId are the only parameters; the url argument decides the server action,
        // here the delete URL chosen in the click handler.
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsBean.getGoodsId());
        map.put("salesId", salesId);


        // 发请把参数封装map,发送请求
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // 隐藏进度条
                ((BaseFragmentActivity)context).showProgressBar(false);

                LogUtil.e(TAG, "促销活动删除参与的商品返回信息" + responseInfo.result);

                try {
                    // 把请求结果转为jsonObject
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {


                        // The bean is removed by object, not by position, and notifyDataSetChanged
                        // then redraws the list so the row disappears.
                        salesActivityBeen.remove(goodsBean);
                        notifyDataSetChanged();

                    } else if (status == -91) {
                        // 需要重新登录
                        ((BaseFragmentActivity)context).showToast(msg);
                        // Same -91 handling as the add request: show the message, then start
                        // re-login.
                        PublicUtils.reLogin(context);

                    } else {
                        ((BaseFragmentActivity)context).showToast(msg);
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed, and the list is left unchanged.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // 隐藏进度条
                ((BaseFragmentActivity)context).showProgressBar(false);
                ((BaseFragmentActivity)context).showToast("无法连接，请检查网络设置");
                // On failure the list is not touched, so the row stays until a later successful
                // delete.
                LogUtil.e(TAG, "促销活动删除参与的商品返回信息code=" + e.getExceptionCode());

            }
        });
    }

}
