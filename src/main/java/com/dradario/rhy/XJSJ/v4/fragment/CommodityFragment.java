/*
 * Shows one shop's goods as a column of categories beside a list of goods. After the view is
 * created, the views are injected and the shop's categories are fetched by shopId. The first
 * category decides whether goods are queried by goods category id or by sales id, and that choice
 * is kept in the shared type, goodsCategoryId and salesId fields. Picking a category rewrites
 * those fields and reloads the goods, and onResume reloads them again once a mode is set. Each
 * goods row reads its cart count from GoodsUtils and adds or removes the item there.
 */
package com.dradario.rhy.XJSJ.v4.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfoGoodsCategory;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.adapter.categary.StairCategaryAdapter;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackEditCategoryListener;
import com.dradario.rhy.XJSJ.v4.weiget.NestListView;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityFragment extends BaseFragment {
    @ViewInject(R.id.goodscategory_lv)
    private NestListView goodscategory_lv;

    @ViewInject(R.id.goodslists_lv)
    private ListViewForScrollView goodslists_lv;

    @ViewInject(R.id.item_tv_bian)
    private TextView item_tv_bian;
    private BadgeView chatBadgeView;
    private View view;
    String TAG = "CommodityFragment";
    int b = 1;
    private mGoodsAdapter mgoodsAdapter;//物品列表适配器

    private String selerId = "";
    public BadgeView badgeView;
    private myGoodsCategoryAdapter leftAdapter;//左半边分类
    private ArrayList<ShopInfoGoodsCategory> goodsCategoryList = new ArrayList<>();
    /**
     * Backing list shared with mGoodsAdapter, which keeps this same reference. A response for page
     * 1 replaces its contents, and a response for any other page appends to it.
     */
    private ArrayList<GoodsBean> mGoodsList = new ArrayList<>();
    /**
     * Sent as the page parameter. It starts at 1 and decides whether a response clears mGoodsList
     * first.
     */
    private int page = 1;
    private int isFavorite = 0;
    private String goodsCategoryId = "";
    private String salesId = "";
    /**
     * Endpoint picked from type by getGoodsListByCategory on each request.
     */
    private String urls = "";
    boolean isExist = false;
    /**
     * Captured in onCreateView so the HTTP callbacks have a context for the adapter and for
     * reLogin.
     */
    private Activity myActivity;

    /**
     * Copied once from PublicUtils.shopid and sent with both requests.
     */
    private String shopId;
    private String shopphone;
    /**
     * Query mode: 0 until the category response or a selection sets it. 2 means query by
     * goodsCategoryId, and any other value means query by salesId.
     */
    private int type = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        myActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_commodity, container, false);
        PublicUtils.getInstance();
        // Read once per view creation, so a later change to PublicUtils.shopid is not seen until
        // the view is recreated.
        shopId = PublicUtils.shopid;


        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        initData();
        // initViews runs after the view exists because it injects fields from it and starts the
        // first request.
        initViews();

    }
    private void initViews() {

        // Injection has to come before getCategoryList, because its callback writes to
        // goodscategory_lv and item_tv_bian, which stay null until xUtils fills the @ViewInject
        // fields.
        ViewUtils.inject(this, view);
        getCategoryList();

    }


    private void initData() {


    }

    /*物品列表模式请求数据*/
    private void getGoodsListByCategory() {
        // Both callbacks below hide the progress bar again, whether the request succeeds or fails.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();

        map.put("shopId", shopId);
        // page stays at its current value, so with page 1 each call reloads the first page.
        map.put("page", String.valueOf(page));
        Log.e("type",type+"");
        // type 为 2 时按商品分类查询，否则按 salesId 查询
       if(type==2){
            map.put("categoryId", goodsCategoryId);
            urls = UrlsConstant.GOODSLIST_OF_CATEGORY;
        }else{
            map.put("salesId", salesId);
            urls = UrlsConstant.GOODSLIST_OF_CATEGORYS;
        }
        Log.e("map",map.toString()+"");
        HttpUtil.doPostRequest(urls, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("SHOPINFO:", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // If the response has no msg, the network error text is used instead.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        ArrayList<GoodsBean> goods = JsonUtil.json2beans(info_json.optString("data"), GoodsBean.class);
                        LogUtil.e("goods 右半边", "-----" + goods.size());
                        // Page 1 means a fresh load, so old rows are dropped before the new ones
                        // are added.
                        if (page == 1) {
                            mGoodsList.clear();
                        }

                        mGoodsList.addAll(goods);
                        LogUtil.e("mGoodsList 右半边",
                                "-----" + mGoodsList.size());

                        // A new adapter is set on each response. It wraps the same mGoodsList, so
                        // the rows always show the full accumulated list.
                        mgoodsAdapter = new mGoodsAdapter(myActivity, mGoodsList, true);
                        goodslists_lv.setAdapter(mgoodsAdapter);
                    } else if (status == -91) {
                        showToast(msg);
                        // 被挤下线的
                        PublicUtils.reLogin(myActivity);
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


    /*分类请求数据*/
    private void getCategoryList() {
        // Hidden again in both callbacks, before any parsing starts.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_DETAIL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("店铺详情里的商品分类", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // If data is missing, optJSONObject returns null. The chained call then
                        // throws, and the generic catch below handles it.
                        JSONArray parmsArray = info_json
                                .optJSONObject("data")  // 返回一个json对象
                                .getJSONArray("categoryList");
                        // Logs the key count of the first category, the same value that becomes
                        // type below.
                        Log.e("parmsArray",parmsArray.getJSONObject(0).length()+"");
                        // The adapter receives the raw JSON array, and its selections come back
                        // through the listener registered further down.
                        final  StairCategaryAdapter adapter = new StairCategaryAdapter(parmsArray,getActivity());
                        goodscategory_lv.setAdapter(adapter);
                        // The mode comes from how many keys the first entry has. For example, an
                        // entry with exactly two keys sets type to 2 and its goodsCategoryId is
                        // read. An entry with any other key count reads salesId. An empty
                        // categoryList makes getJSONObject(0) throw, and the catch handles it.
                        type = parmsArray.getJSONObject(0).length();
                        // The heading starts as the first category's name.
                        item_tv_bian.setText(parmsArray.getJSONObject(0).getString("name"));
                        if(type==2){
                            goodsCategoryId = parmsArray.getJSONObject(0).getString("goodsCategoryId");
                        }else{
                            salesId = parmsArray.getJSONObject(0).getString("salesId");
                        }
                        Log.e("type",salesId+"-------------"+goodsCategoryId);


                        // The first load uses the first category. It runs only after type and its
                        // id have been set just above.
                        getGoodsListByCategory();
                        // Registered on every successful response. Each selection overwrites the
                        // mode and the id that the next goods request reads.
                        adapter.setCallBackInfoListener(new OnItemCallbackEditCategoryListener() {
                            @Override
                            public void getSlectedCallbackInfo(int code,String name,String conetnt) {
                                Log.e("getSlectedCallbackInfo",type+"------"+conetnt);

                                // The code reported by the adapter becomes type directly, so 2
                                // stores the content as goodsCategoryId and any other code stores
                                // it as salesId.
                                if(code==2){
                                    type =  code;
                                    goodsCategoryId = conetnt;
                                }else{
                                    type =  code;
                                    salesId = conetnt;
                                }
                                item_tv_bian.setText(name);
                                // page is not reset here, so a selection reloads whatever page is
                                // current.
                                getGoodsListByCategory();

                            }
                        });

                    } else if (status == -91) {
                        showToast(msg);
                        // 被挤下线的
                        PublicUtils.reLogin(myActivity);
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




    /*返回时刷新商品列表*/
    @Override
    public void onResume() {
        super.onResume();
        // type stays 0 until categories have loaded, so the first resume does not request goods
        // before a category id exists.
        if (type!=0){
            getGoodsListByCategory();
        }


    }

    /**
     * 分类
     */
    class myGoodsCategoryAdapter extends BaseArrayListAdapter {

        private ArrayList<ShopInfoGoodsCategory> beans;

        public myGoodsCategoryAdapter(ArrayList<ShopInfoGoodsCategory> beans) {
            super(getActivity(), beans);
            this.beans = beans;
        }


        @Override
        public int getContentView() {
            return R.layout.item_shoptype;
        }

        @Override
        public void onInitView(View view, int position) {
            final ShopInfoGoodsCategory bean = beans.get(position);
            TextView mark_tv = get(view, R.id.mark_tv);
            TextView name_tv = get(view, R.id.name_tv);

            // Defaults are applied first, so a row's look depends only on this bean's isCheck and
            // not on what the view showed before.
            mark_tv.setVisibility(View.INVISIBLE);
            name_tv.setTextColor(Color.parseColor("#666666"));

            // Unchecked rows get the screen background. Only the checked row is turned white
            // below.
            view.setBackgroundResource(R.color.scream_bg_color);
            if (bean.isCheck()) {

                view.setBackgroundResource(R.color.white);
                mark_tv.setVisibility(View.VISIBLE);
                name_tv.setTextColor(getResources().getColor(R.color.text_new_black));
            }

            name_tv.setText(bean.getName());

        }
    }

    /**
     * 商品
     */
    class mGoodsAdapter extends BaseArrayListAdapter {

        private static final String TAG = "mGoodsAdapter";
        private List<GoodsBean> goodsList;
        private boolean isFromHome;

        /**
         * Rows read from the list given here, which for this fragment is mGoodsList itself.
         */
        public mGoodsAdapter(Context context, List<GoodsBean> lists, boolean isFromHome) {
            super(context, lists);
            this.goodsList = lists;
            this.isFromHome = isFromHome;
        }

        @Override
        public int getContentView() {


            return R.layout.item_shopinfo_commodity_right;
        }


        @Override
        public void onInitView(View view, int position) {
            // position indexes goodsList, which is the same list given to the base adapter.
            final GoodsBean bean = goodsList.get(position);

            ImageView img_logo_iv = get(view, R.id.img_logo_iv);
            TextView name_tv = get(view, R.id.name_tv);
            TextView salesnum_tv = get(view, R.id.salesnum_tv);
            TextView price_tv = get(view, R.id.price_tv);
            TextView old_price_tv = get(view, R.id.old_price_tv);
            LinearLayout to_layout = get(view, R.id.to_layout);
            TextView tv_no = get(view, R.id.tv_no);
            TextView tv_praise_rate = get(view, R.id.tv_praise_rate);//好评率
            TextView tv_brief = get(view, R.id.tv_brief);

            TextView tv_zhekou = get(view, R.id.tv_zhekou);
            // The discount label is always hidden, whatever the bean holds.
            tv_zhekou.setVisibility(View.GONE);//隐藏折扣
            /*加减*/
            ImageView img_add_ib = get(view, R.id.img_add_ib);
            ImageView img_minus_ib = get(view, R.id.img_minus_ib);
            TextView number_tv = get(view, R.id.number_tv);
            if (goodsList.size() < 1) {
                tv_no.setVisibility(View.VISIBLE);
                LogUtil.e(TAG, "进入 为空-----" + bean.getName());
            } else {
                tv_no.setVisibility(View.GONE);
                // Only the first picture is shown; a goods item with no picture shows an empty image.
                if (bean.getPics() != null && !bean.getPics().isEmpty()) {
                    MyApplication.getInstance().getImageLoader().displayImage(bean.getPics().get(0).getPicUrl(),
                            img_logo_iv, MyApplication.option1_1);
                } else {
                    img_logo_iv.setImageDrawable(null);
                }

                name_tv.setText(bean.getName());

                salesnum_tv.setText("已售：" + bean.getSalesNum());
                tv_brief.setText(bean.getContent());
                // The struck-out old price shows getPrice, while the main price shows getEprice.
                old_price_tv.setText("¥ " + bean.getPrice());
                price_tv.setText("¥ " + bean.getEprice());
            }

            /*进入详情页*/
            to_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen receives the goods id under the "goodId" key.
                    context.startActivity(new Intent(context, GoodDetailActivity.class)
                            .putExtra("goodId", bean.getGoodsId()));
                }
            });
            /*加减商品*/
            int goodsCount = GoodsUtils.getCountFromCacheGoods(bean.getGoodsId());
            // The count comes from the GoodsUtils cache keyed by goodsId. For example, 0 hides
            // both the minus button and the number, and 1 shows them.
            number_tv.setText(goodsCount + "");
            // Both are hidden first and shown only for a positive count, so a row never keeps
            // controls from an earlier state.
            img_minus_ib.setVisibility(View.INVISIBLE);
            number_tv.setVisibility(View.INVISIBLE);
            if (goodsCount > 0) {
                img_minus_ib.setVisibility(View.VISIBLE);
                number_tv.setVisibility(View.VISIBLE);
            }
            img_add_ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsUtils.addToShopCar(context, bean);
                    // The cart is changed first, and then every row is redrawn so the count above
                    // is read again from the cache.
                    notifyDataSetChanged();
                }
            });
            img_minus_ib.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GoodsUtils.delToCacheGoods(bean);
                    // After the item is removed from the cache, redrawing hides the minus button
                    // and the number again if the count drops to 0.
                    notifyDataSetChanged();
                }
            });


        }
    }

}
