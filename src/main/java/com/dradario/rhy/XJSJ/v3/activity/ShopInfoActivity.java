/*
 * Shows one shop's storefront: the shop header, its goods categories on one side and the goods of
 * the selected category on the other, plus a bottom cart bar. onCreate reads a required shopId
 * extra and, if it is present, injects the views and then wires the adapters, which starts a
 * category request; its reply fills the header and categories, marks the first category and chains
 * a goods request for it. Tapping another category re-marks the rows and reloads the goods. The
 * cart bar reads counts and totals from GoodsUtils and is redrawn on start and whenever a
 * ChangeShopCarEvent reports a change. The collect button toggles the favorite on the server and
 * relabels itself from the reply status.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.GoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfoGoodsCategory;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺商品信息  商品列表  页面
 */
public class ShopInfoActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    /**
     * Tapping it opens the shop detail screen. The code makes it VISIBLE only when the category
     * reply carries a non-empty titpic, and never hides it again.
     */
    @ViewInject(R.id.shop_detail_fl)
    private FrameLayout shop_detail_fl;
    @ViewInject(R.id.shophead_iv)
    private CircleImageView shophead_iv;
    @ViewInject(R.id.shop_pic_iv)
    private ImageView shop_pic_iv;
    @ViewInject(R.id.shopname_tv)
    private TextView shopname_tv;
    @ViewInject(R.id.collect_tv)
    private TextView collect_tv;
    @ViewInject(R.id.shopping_car_des_tv)
    private TextView shopping_car_des_tv;
    @ViewInject(R.id.search_tv)
    private TextView search_tv;
    @ViewInject(R.id.search_et)
    private EditText search_et;
    /*购物车选好了按钮*/
    @ViewInject(R.id.selected_bt)
    private Button selected_bt;
    /*购物车弹框的位置*/
    @ViewInject(R.id.location_v)
    private View location_v;
    @ViewInject(R.id.shopping_car_iv)
    private ImageView shopping_car_iv;
    @ViewInject(R.id.count_tv)
    private TextView count_tv;
    /**
     * Badge attached to the cart icon in initView; refreshCartShow does not touch this field,
     * because its badge argument is count_tv.
     */
    private BadgeView badgeView;
    private BadgeView chatBadgeView;
    @ViewInject(R.id.chat_iv)
    private ImageView chat_iv;

    @ViewInject(R.id.goodscategory_lv)
    private ListView goodscategory_lv;
    @ViewInject(R.id.goodslists_lv)
    private ListView goodslists_lv;

    /**
     * Required intent extra; the screen closes without it. It is sent with every request and
     * compared with the logged-in user's own shop id to block buying from oneself.
     */
    private String shopId;
    /**
     * Filled from the category reply; until then, or if the reply has no phone, tapping
     * selected_bt with an empty cart does nothing.
     */
    private String shopphone;


    /**
     * The same list instance is handed to categoryAdapter, so it must be mutated in place
     * (clear/addAll, setIsCheck) and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<ShopInfoGoodsCategory> goodsCategoryList = new ArrayList<ShopInfoGoodsCategory>();
    /**
     * Shared in the same way with goodsAdapter; the goods reply clears or appends to this
     * instance.
     */
    private ArrayList<GoodsBean> mGoodsList = new ArrayList<GoodsBean>();
    private GoodsAdapter goodsAdapter;
    private GoodsCategoryAdapter categoryAdapter;
    /**
     * Sent as the page parameter; when it is 1 a goods reply replaces the list, otherwise the
     * reply is appended.
     */
    private int page = 1;
    /**
     * Id of the selected category; null until the category reply arrives, and it stays null if
     * that reply lists no categories.
     */
    private String goodsCategoryId;
    private String selerId = "";

    /*判断是否收藏店铺 0没收藏 1 收藏   默认设置成没收藏状态*/
    private int isFavorite = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView injects views from it.
        setContentView(R.layout.activity_shopinfo);
        shopId = getIntent().getStringExtra("shopId");
        // With no shopId the screen finishes without injecting views or sending any request.
        if (TextUtils.isEmpty(shopId)) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        // Fills every @ViewInject field from the layout; the views are null before this call, so
        // all view setup has to come after it.
        ViewUtils.inject(this);
        /*初始加载*/
        badgeView = new BadgeView(this);
        badgeView.setTargetView(shopping_car_iv);
        badgeView.setBadgeCount(0);
        badgeView.setBackground(9, getResources().getColor(R.color.theme_color));
        chatBadgeView = new BadgeView(this);
        chatBadgeView.setBackgroundResource(R.drawable.shape_ring_orange);
        chatBadgeView.setTextColor(getResources().getColor(R.color.text_red));
        chatBadgeView.setTextSize(8);
        chatBadgeView.setTargetView(chat_iv);
        chatBadgeView.setBackground(9, getResources().getColor(R.color.theme_color));
        badgeView.setBadgeCount(0);
    }

    private void initData() {
        // Draws the cart bar once from the current cart before any server reply arrives.
        refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv);
        goodsAdapter = new GoodsAdapter(this, mGoodsList, true);
        categoryAdapter = new GoodsCategoryAdapter(goodsCategoryList);
        goodscategory_lv.setAdapter(categoryAdapter);
        goodscategory_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the category that is already selected does nothing. For example, with
                // goodsCategoryId "3", a tap on a row whose id is "7" unchecks every row, checks
                // that row, stores "7" and requests its goods. A null goodsCategoryId never equals
                // the new id, so the first tap always loads.
                String newgoodsCategoryId = goodsCategoryList.get(position).getGoodsCategoryId();
                if (!(newgoodsCategoryId).equals(goodsCategoryId)) {
                    for (int i = 0; i < goodsCategoryList.size(); i++) {
                        goodsCategoryList.get(i).setIsCheck(false);
                    }
                    goodsCategoryList.get(position).setIsCheck(true);
                    categoryAdapter.notifyDataSetChanged();
                    goodsCategoryId = newgoodsCategoryId  ;
                    // page is not reset here, so with page still 1 the reply replaces the previous
                    // category's goods.
                    getGoodsListByCategory();
                }
            }
        });
        shopping_car_iv.setOnClickListener(this);
        search_et.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        shop_detail_fl.setOnClickListener(this);
        collect_tv.setOnClickListener(this);
        selected_bt.setOnClickListener(this);
        chat_iv.setOnClickListener(this);
        // Only starts the request; categories, header and goods arrive later in callbacks that use
        // both adapters.
        getCategoryList();
        goodslists_lv.setAdapter(goodsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_et:
            case R.id.search_tv:
                startActivity(new Intent(ShopInfoActivity.this, SearchGoodsActivity.class));
                break;
            case R.id.chat_iv:
                // Only a user who is not logged in gets a reaction (the re-login flow); a
                // logged-in tap does nothing here.
                if (!MyApplication.getInstance().isLogin()) {
                    PublicUtils.reLogin(this);
                }
                break;
            case R.id.shop_detail_fl:
                startActivity(new Intent(ShopInfoActivity.this, Shop2DetailActivity.class)
                        .putExtra("shopId", shopId));
                break;
            case R.id.collect_tv:
                changeCollectShop();
                break;
            case R.id.shopping_car_iv:
                //弹出弹框,显示购物车商品
                GoodsUtils.showPublicShopCarPop(this, location_v);
                break;
            case R.id.selected_bt:
                // The button has two roles: with an empty cart it offers to call the seller;
                // otherwise it goes to checkout.
                if (GoodsUtils.getShopCarGoodsCount() == 0) {
                    if (!TextUtils.isEmpty(shopphone)) {
                        DialogUtil.showCallDialog(this, "是否联系卖家？", shopphone);
                        // The call record is added as soon as the dialog is shown, before the user
                        // answers it.
                        PublicUtils.addCallHistory(shopId);  //获取电话，并添加电话记录
                    }
                } else {
                    // 去结算
                    if (!MyApplication.getInstance().isLogin()) {
                        startActivity(new Intent(this, LoginActivity.class));
                    } else if (MyApplication.getInstance().getShopInfo() != null && shopId.equals(MyApplication.getInstance().getShopInfo().getShopId())) {
                        showToast("不能购买自己店铺的商品");
                    } else {
                        GoodsUtils.submitOrder(this);
                    }
                }
                break;
        }
    }


    /**
     * 收藏
     */
    private void changeCollectShop() {
        // Sends only shopId, so the server chooses the new state: status 21 means now collected,
        // 22 means no longer collected, and -91 sends the user to log in again. Any other status
        // leaves the label unchanged and shows no message.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        HttpUtil.doPostRequest(UrlsConstant.CHANGE_COLLECT_SHOP, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("SHOPINFO", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            // The network-error text stands in when the reply has no msg.
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 21) {//收藏成功
                                isFavorite = 1;
                                collect_tv.setText("取消收藏");
                            } else if (status == 22) {
                                //取消收藏
                                isFavorite = 0;
                                collect_tv.setText("收藏");
                            }else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(ShopInfoActivity.this);
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(ShopInfoActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }


    /**
     * 获取店铺商品本地分类
     */
    private void getCategoryList() {
        // A single request brings the favorite flag, the shop header (banner, name, phone, avatar)
        // and the category list; on success it chains the goods request for the first category.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODS_CATEGORY_URL, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("商品列表分类返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                JSONObject data_json = info_json.optJSONObject("data");
                                /*判断是否收藏*/
                                isFavorite = data_json.getInt("userFav");
                                if (isFavorite == 1){
                                    collect_tv.setText("取消收藏");
                                }else{
                                    collect_tv.setText("收藏");
                                }
                                JSONObject shop_json = data_json.optJSONObject("shop");
                                String titpic = shop_json.optString("titpic");
                                // With an empty titpic no banner is loaded and shop_detail_fl
                                // keeps its layout visibility.
                                if (!TextUtils.isEmpty(titpic)) {
                                    MyApplication.getInstance().getImageLoader().displayImage(titpic,
                                            shop_pic_iv, MyApplication.option1_1);
                                    shop_detail_fl.setVisibility(View.VISIBLE);
                                }
                                shopname_tv.setText(shop_json.optString("name"));
                                shopphone = shop_json.optString("phone");
                                selerId = shop_json.optString("selerId");
                                MyApplication.getInstance().getImageLoader().displayImage(shop_json.optString("pic"),
                                        shophead_iv, MyApplication.option1_1);
                                // Refilling the same list in place keeps it attached to
                                // categoryAdapter.
                                goodsCategoryList.clear();
                                goodsCategoryList.addAll(JsonUtil.json2beans(data_json.optString("category", "[]"), ShopInfoGoodsCategory.class));
                                categoryAdapter.notifyDataSetChanged();
                                // With no categories, no goods request is sent and the goods list
                                // stays as it was.
                                if(goodsCategoryList.size()!=0){
                                    // The first category becomes selected by default, matching
                                    // what a tap on row 0 would do.
                                    goodsCategoryId = goodsCategoryList.get(0).getGoodsCategoryId();
                                    goodsCategoryList.get(0).setIsCheck(true);
                                    categoryAdapter.notifyDataSetChanged();
                                    getGoodsListByCategory();
                                }
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(ShopInfoActivity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }

    /**
     * 根据商品分类，获取商品列表
     */
    private void getGoodsListByCategory(){
        // Reads the current shopId, goodsCategoryId and page fields when it is called, so callers
        // must set goodsCategoryId first.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        map.put("categoryId", goodsCategoryId);
        map.put("page", String.valueOf(page));
        LogUtil.e("SHOPINFO:","shopId:"+shopId+"     categoryId"+goodsCategoryId+"    page"+String.valueOf(page));
        HttpUtil.doPostRequest(UrlsConstant.GOODSLIST_OF_CATEGORY, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("SHOPINFO:", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                JSONObject data_json = info_json.optJSONObject("data");
                                // The same path answers the v4 shop page, whose goods list reads
                                // "data" itself as the array of goods.
                                ArrayList<GoodsBean> goods = JsonUtil.json2beans(
                                        info_json.optString("data"),
                                        GoodsBean.class);
                                // On page 1 the previous goods are cleared first; any other page
                                // value appends to what is already shown.
                                if (page == 1) mGoodsList.clear();
                                mGoodsList.addAll(goods);
                                // The adapter holds mGoodsList itself, so notifying it is enough
                                // to redraw.
                                goodsAdapter.notifyDataSetChanged();
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(ShopInfoActivity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }

    /**
     * When the event reports a change, this redraws the cart bar and the goods rows so both
     * reflect the current cart, and it closes the soft keyboard.
     */
    public void onEventMainThread(ChangeShopCarEvent event) {
        if (event.isChange()) {
            refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv);
            goodsAdapter.notifyDataSetChanged();
            PublicUtils.hideSoftInput(this);
        }
    }

    /**
     * 更新底部状态
     */
    public void refreshCartShow(Button selected_bt,
                                TextView shopping_car_des_tv, View shopping_car_iv,
                                TextView badgeView) {
        //购物车描述
        if (GoodsUtils.getShopCarGoodsCount() == 0) {
            //"选好了"按钮
            selected_bt.setText("选好了");
            //"购物车描述"文本
            shopping_car_des_tv.setText("购物车是空的");
            shopping_car_des_tv.setTextColor(Color.parseColor("#ffffff"));
            //显示的数量
            badgeView.setText("0");
            badgeView.setVisibility(View.INVISIBLE);
            selected_bt.setVisibility(View.VISIBLE);
            ((ImageView) shopping_car_iv).setImageResource(R.mipmap.shop_car_b);
        }else{
            // Always two decimals: a total of 3 shows as "共：￥3.00", and 12.5 shows as "共：￥12.50".
            DecimalFormat df = new DecimalFormat("0.00");
            selected_bt.setText("选好了");
            selected_bt.setVisibility(View.VISIBLE);
            //数量
            badgeView.setText(GoodsUtils.getShopCarGoodsCount() + "");
            //全部商品金额
            shopping_car_des_tv.setText("共：￥" + df.format(GoodsUtils.getSqlGoodsAllMoney()));
            shopping_car_des_tv.setTextColor(Color.parseColor("#ffffff"));
            ((ImageView) shopping_car_iv).setImageResource(R.mipmap.shop_car_h);
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Renders categories from the activity's goodsCategoryList, which is passed in as beans; the
     * checked row is drawn on a white background with a visible mark and theme-colored text.
     */
    class GoodsCategoryAdapter extends BaseArrayListAdapter {
        private ArrayList<ShopInfoGoodsCategory> beans;

        public GoodsCategoryAdapter(
                ArrayList<ShopInfoGoodsCategory> beans) {
            super(ShopInfoActivity.this, beans);
            this.beans = beans;
        }

        @Override
        public int getContentView() {
            return R.layout.item_shoptype;
        }

        @Override
        public void onInitView(View view, int position) {
            // Every row is first reset to the unchecked style and then restyled only if checked,
            // so a row view bound again for another position never keeps an earlier highlight.
            ShopInfoGoodsCategory bean = beans.get(position);
            TextView mark_tv = (TextView) get(view, R.id.mark_tv);
            TextView name_tv = (TextView) get(view, R.id.name_tv);
            mark_tv.setVisibility(View.INVISIBLE);
            name_tv.setTextColor(Color.parseColor("#333333"));
            view.setBackgroundResource(R.color.scream_bg_color);
            if(bean.isCheck()){
                view.setBackgroundResource(R.color.white);
                mark_tv.setVisibility(View.VISIBLE);
                name_tv.setTextColor(getResources().getColor(R.color.theme_color));
            }

            name_tv.setText(bean.getName());
        }
    }

    /**
     * Public and taking a View, the signature Android needs for an android:onClick handler named
     * in a layout.
     */
    public void back(View view) {
        finish();
    }

    /**
     * Unlike the search_et and search_tv taps in onClick, which open the same search screen with
     * no extra, this passes fromTag "3".
     */
    public void search(View view) {
        startActivity(new Intent(ShopInfoActivity.this,
                SearchGoodsActivity.class).putExtra("fromTag", "3"));
    }

}
