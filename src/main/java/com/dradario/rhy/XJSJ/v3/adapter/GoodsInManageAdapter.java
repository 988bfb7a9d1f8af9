/*
 * Backs the seller's goods-management list, where each row shows an item from goodsBeans and its
 * setting icon opens a popup with share, edit, list/unlist and delete entries. Opening the popup
 * also fires a share-info request whose result lands in shareJson, and the share entry reads that
 * field later, when tapped. The list/unlist and delete entries post the goods id to the server
 * and, on status 1, change or remove the same bean in goodsBeans; status -91 shows the message and
 * calls PublicUtils.reLogin. A single popupWindow field serves every row.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.AddGoodActivity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsManageActivity;
import com.dradario.rhy.XJSJ.v3.bean.Shop2ManagerGoodsBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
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

public class GoodsInManageAdapter extends BaseArrayListAdapter {
    private static final String TAG = "GoodsInManageAdapter";
    public DecimalFormat df = new DecimalFormat("0.00");
    private LayoutInflater inflater = LayoutInflater.from(context);
    private PopupWindow popupWindow;
    /**
     * Same list the constructor hands to the base adapter; onInitView reads rows from it by
     * position and the server callbacks change or remove entries in it.
     */
    public ArrayList<Shop2ManagerGoodsBean> goodsBeans;
    /**
     * Receives the share fields when the share entry is tapped; until setCallBackInfoListener is
     * called it is null and share taps do nothing.
     */
    private infoCallbackListener infoCallbackListener;


    /**
     * Used by the request callbacks for toasts and for PublicUtils.reLogin on status -91.
     */
    public GoodsManageActivity myactivity;

    public void setCallBackInfoListener(infoCallbackListener shareInfoListener) {
        this.infoCallbackListener = shareInfoListener;
    }

    public GoodsInManageAdapter(GoodsManageActivity activity, ArrayList<Shop2ManagerGoodsBean> goodsBeans) {
        super(activity, goodsBeans);
        this.myactivity = activity;
        this.goodsBeans = goodsBeans;
    }

    @Override
    public int getContentView() {
        return R.layout.item_goods_list;
    }

    @Override
    public void onInitView(View convertView, final int position) {
        // position indexes goodsBeans directly and is captured by the click listener, so the
        // popup's actions work on the index the row had when it was bound.
        final Shop2ManagerGoodsBean bean = this.goodsBeans.get(position);
        TextView goods_name_tv = (TextView) get(convertView, R.id.goods_name_tv);
        TextView tv_now_price = (TextView) get(convertView, R.id.tv_now_price);
        ImageView goodslogo_iv = (ImageView) get(convertView, R.id.goodslogo_iv);
        TextView goods_zhekou_tv = (TextView) get(convertView, R.id.goods_zhekou_tv);
        TextView tv_old_price = (TextView) get(convertView, R.id.tv_old_price);
        TextView tv_xiaoliang = (TextView) get(convertView, R.id.tv_xiaoliang);
        TextView tv_kucun = (TextView) get(convertView, R.id.tv_kucun);
        ImageView iv_setting = (ImageView) get(convertView, R.id.iv_setting);
        goods_name_tv.setText(bean.getName());
        tv_now_price.setText("￥"+bean.getEprice());
        // The first picture is shown only when getPics() is a non-empty list.
        if (bean.getPics() != null && !bean.getPics().isEmpty()) {
            MyApplication.getInstance().getImageLoader().displayImage(bean.getPics().get(0).getPicUrl(), goodslogo_iv,
                    MyApplication.option1_1);
        } else {
            Log.e(TAG, "getPics数据为空");
            goodslogo_iv.setImageResource(R.mipmap.ic_launcher);
        }

        // The discount label is always hidden; getPrice fills the old-price view and getEprice the
        // current-price view.
        goods_zhekou_tv.setVisibility(View.GONE);
        tv_old_price.setText("￥"+bean.getPrice());
        tv_xiaoliang.setText("销量:"+bean.getSalesNum());
        tv_kucun.setText("库存:"+bean.getInventory());
        //设置
        iv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];  //获取在屏幕上的绝对坐标
                v.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // popupWindow is shared by all rows, so while a menu is showing a tap on any row's
                // icon only closes it rather than opening a new one.
                if(popupWindow!=null&&popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPop(v,x,y,bean,position);
                }
            }
        });


    }
    //商品分享信息
    JSONObject shareJson = null;
    /**
     * Starts empty, so if the share payload has no "picUrl" the listener gets the last picture
     * kept from an earlier share.
     */
    String sharePic = "";
    /**
     * Posts the goods id to the share-info endpoint. The parsed "data" object is stored in the
     * field shareJson.
     */
    private void getShareInfo(String goodsId,String picUrl) {
        // Cleared first so that a share tap before this request answers sends empty title, url and
        // summary instead of the previous goods' data.
        shareJson = null;
        System.out.println("~~~~ goodsId="+goodsId);
        System.out.println("~~~~ sharePic="+picUrl);
        Map<String, String> map = new HashMap<>();
        map.put("goodsId",goodsId);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHAREINFO, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("GoodsInManageAdapter","获取分享信息返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // Only status 1 stores the "data" object; other statuses, a missing "data"
                    // key, parse errors and network failures all leave shareJson null, so the
                    // share entry falls back to empty strings.
                    if(status==1) {
                        shareJson = info_json.getJSONObject("data");
                        if(shareJson!=null) {
                            if (shareJson.has("title")) {
                                shareJson.optString("title");
                            }
                            if (shareJson.has("url")) {
                                shareJson.optString("url");
                            }
                            if (shareJson.has("summary")) {
                                shareJson.optString("summary");
                            }
                            if (shareJson.has("picUrl")) {
                                shareJson.optString("picUrl");
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }
    public void showPop(View v,int x , int y,final Shop2ManagerGoodsBean bean,final int position){
        View view = inflater.inflate(R.layout.item_pop_goodsmanager, null);
        // The share request starts before the popup is built and answers asynchronously; its
        // result is read only when the share entry is tapped.
        getShareInfo(bean.getGoodsId(), "");
        //实例化popupWindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        // MyApplication.sScale is truncated to an int before being multiplied by 13, so with y =
        // 500 and sScale 2.5 the popup is placed at 500 - 26 - 20 = 454; the log line below leaves
        // out the 20.
        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y - (int)MyApplication.sScale * 13-20);
        LogUtil.e(TAG,"  -----x"+x+"-------y"+y+"-------------------y-"+(y - (int)MyApplication.sScale * 13));
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);// 设置允许在外点击消失
        popupWindow.update();// 刷新状态
        LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.ll_share);
        LinearLayout ll_wirte = (LinearLayout) view.findViewById(R.id.ll_wirte);
        LinearLayout ll_pop_off = (LinearLayout) view.findViewById(R.id.ll_pop_off);
        LinearLayout ll_pop_delete = (LinearLayout) view.findViewById(R.id.ll_pop_delete);

        final TextView pop_off = (TextView) view.findViewById(R.id.pop_off_tv);

        // The label names the action that the toggle entry will perform: status 1 offers "下架", any
        // other status offers "上架".
        if(bean.getStatus()==1) {
            pop_off.setText("下架");
        } else {
            pop_off.setText("上架");
        }
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field stays empty unless shareJson holds that key; sharePic instead keeps
                // its earlier value.
                String content = "",url = "",title = "";
                if(shareJson!=null) {
                    if(shareJson.has("title")) {
                        title = shareJson.optString("title");
                    }
                    if(shareJson.has("url")) {
                        url = shareJson.optString("url");
                    }
                    if(shareJson.has("summary")) {
                        content = shareJson.optString("summary");
                    }
                    if(shareJson.has("picUrl")) {
                        sharePic = shareJson.optString("picUrl");
                    }
                }
                if (infoCallbackListener != null)
                    infoCallbackListener.infoCallBak(title, url, content, sharePic);
            }
        });

        ll_wirte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                context.startActivity(new Intent(context, AddGoodActivity.class)
                                .putExtra("tag", "2")
                                .putExtra("goodsId", bean.getGoodsId())
                );
            }
        });

        ll_pop_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Status 1 sends tag 0 (unlist); any other status, including 0, sends tag 1
                // (list).
                if(bean.getStatus()==1)
                    upOrDownGoods(0,bean.getGoodsId(),position);
                else
                    upOrDownGoods(1,bean.getGoodsId(),position);
            }
        });

        ll_pop_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
               //删除
                 DialogUtil.showPublicDialog((Activity)context, "确定删除？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickOK() {
                        deleteGoods(position, bean.getGoodsId());

                    }
                    @Override
                    public void clickNO() {}
                });

            }
        });



    }


    /**
     * 上下架接口
     * @param tag  1--上架  0--下架
     */
    public void upOrDownGoods(final int tag, String goodsId,final int pos) {
        // Called with a tag of 1 to list or 0 to unlist; pos is the index in goodsBeans whose
        // status is updated on success.
        final Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        String url = "";
        // A tag other than 0 or 1 returns here, before any request is sent.
        switch (tag){
            case 0:
                url = UrlsConstant.DOWN_SHOP2_GOODS_URL;
                break;
            case 1:
                url = UrlsConstant.UP_SHOP2_GOODS_URL;
                break;
            default:
                return;
        }
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                LogUtil.e("综合类商铺商品上下架返回信息", responseInfo.result);
                try {
                    JSONObject info_json;
                    // A malformed body is swallowed by the inner catch with no toast; the outer
                    // catch logs anything else, such as an IndexOutOfBoundsException from
                    // goodsBeans.get(pos).
                    try {
                        info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            myactivity.showToast(msg + "");
                            // Only the bean's status changes; onInitView shows no status, so the
                            // effect is seen as the flipped label the next time this row's popup
                            // opens.
                            if(tag==1){
                                goodsBeans.get(pos).setStatus(1);//商品上架
                            } else {
                                goodsBeans.get(pos).setStatus(0);//商品下架
                            }


                        } else if (status == -91) {
                            myactivity.showToast(msg);
                            PublicUtils.reLogin(myactivity);
                        } else {
                            myactivity.showToast(msg);
                        }
                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the bean is left unchanged and a fixed message is shown.
                myactivity.showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG,"上下架code=" + e.getExceptionCode());
            }
        });
    }
    //删除商品
    public void deleteGoods(final int pos, String goodsId) {
        final Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_SHOP2_GOODS_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("综合类商铺商品分类列表返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // Removes the entry at the position captured when the row was bound, then
                        // asks the list to redraw.
                        goodsBeans.remove(pos);
                        GoodsInManageAdapter.this.notifyDataSetChanged();
                        notifyAll();
                        notify();

                    } else if (status == -91) {
                        myactivity.showToast(msg);
                        PublicUtils.reLogin(myactivity);
                    } else {
                        myactivity.showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
               myactivity.showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG,"删除code=" + e.getExceptionCode());
            }
        });
    }


    /**
     * Implemented by the screen that does the actual sharing; any field missing from the server
     * data arrives as an empty string.
     */
    public interface infoCallbackListener {
        void infoCallBak(String title, String url, String summary, String picurl);
    }
}
