/*
 * Binds each goods bean in the list into a service-management row showing picture, name, price,
 * creation time, format and category, with three actions. The list/delist action asks for
 * confirmation in a dialog, then hands the new status and goods id to the owning
 * ServerManagerActivity's upOrDownGoods. The edit action opens AlertServerActivity with the bean's
 * fields as extras. The share action posts the goods id to the share-info URL and passes the
 * parsed title, url, summary and picture to the listener set through setCallBackInfoListener.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.AlertServerActivity;
import com.dradario.rhy.XJSJ.v3.activity.ServerManagerActivity;
import com.dradario.rhy.XJSJ.v3.bean.Shop2ManagerGoodsBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理中添加的服务
 */

public class ServersInManageAdapter extends BaseArrayListAdapter {
    /**
     * Typed as ServerManagerActivity rather than a plain Context because the click handlers call
     * its upOrDownGoods, and it also hosts the dialogs and starts the edit screen.
     */
    public ServerManagerActivity myactivity;
    /**
     * Receives share results; while it is null, a successful share response is parsed and then
     * dropped.
     */
    private infoCallbackListener infoCallbackListener;
    /**
     * The same list reference is handed to the base adapter, and onInitView reads rows from it by
     * position, so both must stay in step.
     */
    public ArrayList<Shop2ManagerGoodsBean> goodsBeans;
    /**
     * "0.00" always prints two decimals, e.g. 12.5 shows as "12.50" and 3 as "3.00".
     */
    public DecimalFormat df = new DecimalFormat("0.00");//保留两位小数

    /**
     * The only way share info leaves this adapter; any of the four strings is "" when the server
     * response lacks that field.
     */
    public interface infoCallbackListener {
        void infoCallBak(String title, String url,
                         String content, String sharePic);
    }

    public ServersInManageAdapter(ServerManagerActivity context,
                                  ArrayList<Shop2ManagerGoodsBean> goodsBeans) {
        super(context, goodsBeans);
        this.myactivity = context;
        this.goodsBeans = goodsBeans;
    }

    public void setCallBackInfoListener(infoCallbackListener infoCallbackListener) {
        this.infoCallbackListener = infoCallbackListener;
    }

    @Override
    public int getContentView() {
        return R.layout.item_goods_list_for_server;
    }

    @Override
    public void onInitView(final View view, final int position) {
        // Every row reads bean.getPics().get(0) for the image, the share call and the edit extras,
        // so each bean needs at least one picture or binding and clicks throw.
        final Shop2ManagerGoodsBean bean = goodsBeans.get(position);
        ImageView goodslogo_iv = get(view, R.id.goodslogo_iv);
        TextView goods_name_tv = get(view, R.id.goods_name_tv);
        TextView goods_price_tv = get(view, R.id.goods_price_tv);
        TextView goods_time_tv = get(view, R.id.goods_time_tv);
        final TextView altergoods_tv = get(view, R.id.altergoods_tv);
        TextView sharegoods_tv = get(view, R.id.sharegoods_tv);
        TextView selloutgoods_tv = get(view, R.id.selloutgoods_tv);
        TextView goods_category_tv = get(view, R.id.goods_category_tv);
        TextView format_tv = get(view, R.id.format_tv);
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPics().get(0).getPicUrl(), goodslogo_iv, MyApplication.option1_1);
        goods_name_tv.setText(bean.getName());
        goods_price_tv.setText(df.format(bean.getPrice()));
        goods_time_tv.setText(bean.getCtime());
        // The format is shown as a unit suffix after the price, e.g. "/" followed by the bean's
        // format text.
        format_tv.setText("/" + bean.getFormat());
        goods_category_tv.setText(bean.getGoodsCategoryName());
        sharegoods_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareInfo(bean.getGoodsId(),bean.getPics().get(0).getPicUrl());
            }
        });
        // Concatenating with "" makes the comparison work whether getStatus returns a number or a
        // string; "1" labels the button delist, and every other value labels it list.
        if (("" + bean.getStatus()).equals("1")) {//当前为上架
            selloutgoods_tv.setText("下架");
        } else {
            selloutgoods_tv.setText("上架");
        }
        selloutgoods_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status is read again at click time; only "1" and "2" open a dialog, so any other
                // status, e.g. 0, makes the click do nothing although the label reads list.
                if (("" + bean.getStatus()).equals("1")) {//当前为上架
                    //下架 status：0：为不上架，1：为上架
                    DialogUtil.showPublicDialog(myactivity, "是否将商品下架？", true, new DialogUtil.DialogBack() {
                        @Override
                        public void clickOK() {
                            // The activity performs the change; this bean's status is not updated
                            // here, so the label changes only after the row is bound again with
                            // new data.
                            myactivity.upOrDownGoods(0, bean.getGoodsId());
                        }

                        @Override
                        public void clickNO() {

                        }
                    });
                } else if (("" + bean.getStatus()).equals("2")) {//当前为下架
                    DialogUtil.showPublicDialog(myactivity, "是否将商品上架？", true, new DialogUtil.DialogBack() {
                        @Override
                        public void clickOK() {
                            // Passes 1 to list the goods again, mirroring the 0 sent for delisting
                            // above.
                            myactivity.upOrDownGoods(1, bean.getGoodsId());
                        }

                        @Override
                        public void clickNO() {

                        }
                    });
                }
            }
        });
        // Edit screen receives the bean's id, price, name, category id and name, first picture and
        // inventory; the description extra is fixed text, not a bean field.
        altergoods_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至修改界面
                myactivity.startActivity(new Intent(myactivity, AlertServerActivity.class)
                        .putExtra("goodsId", bean.getGoodsId())
                        .putExtra("goodsprice", bean.getPrice())
                        .putExtra("goodsName", bean.getName())
                        .putExtra("goodsCategoryid", bean.getGoodsCategoryId())
                        .putExtra("goodsCategoryName", bean.getGoodsCategoryName())
                        .putExtra("goodspics", bean.getPics().get(0).getPicUrl())
                        .putExtra("goodsInventory", bean.getInventory())
                        .putExtra("goodsDes","服务没给")
                );
            }
        });
    }

    /**
     * 获得商品的分享信息
     *
     * @param goodsId
     */
    private void getShareInfo(String goodsId,String pic) {
        // Request body carries the goods id as "id" and always sends "type" as "2".
        Map<String, String> map = new HashMap<>();
        map.put("id", goodsId);
        map.put("type", "2");
        HttpUtil.doPostRequest(UrlsConstant.GET_SHAREINFO, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("ME", "获取分享信息返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt yields 0 when "status" is missing, so such a response takes the same
                    // silent path as any non-1 status.
                    int status = info_json.optInt("status");
                    if (status == 1) {
                        // getJSONObject throws when "data" is absent or not an object; the catch
                        // below swallows it, so no callback fires.
                        JSONObject shareJson = info_json.getJSONObject("data");
                        // Each field defaults to "" so the listener never gets null; e.g. data
                        // holding only a title yields url, content and sharePic as "".
                        String title = "", url = "", sharePic = "", content = "";
                        if (shareJson != null) {
                            if (shareJson.has("title")) {
                                title = shareJson.optString("title");
                            }
                            if (shareJson.has("url")) {
                                url = shareJson.optString("url");
                            }
                            // The server's "summary" key becomes the content argument of the
                            // callback.
                            if (shareJson.has("summary")) {
                                content = shareJson.optString("summary");
                            }
                            if (shareJson.has("picUrl")) {
                                sharePic = shareJson.optString("picUrl");
                            }
                        }
                        if (infoCallbackListener != null) {
                            infoCallbackListener.infoCallBak(title,
                                    url, content,sharePic);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failures are only logged; the user gets no message and the listener is
                // not called.
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }
}
