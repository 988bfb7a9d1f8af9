/*
 * Shows the goods library as a list: on creation it injects views, sets the top bar title, then
 * posts a request with an empty parameter map for the stock goods. The response callback reads the
 * JSON status. On status 1 it replaces the contents of the shared categoryBeans list with the
 * parsed beans and binds a new CategoryAdapter to the swipe list. On -91 it shows the server
 * message and starts a re-login, and on any other status it only shows the message.
 * CategoryAdapter reads each row from the same list it was given, so the list is filled before the
 * adapter is set.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.bean.StockGoodsBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// 商品库列表
public class GoodsStoreActivity extends BaseFragmentActivity {
    private static final String TAG = "GoodsStoreActivity";

    /**
     * Backing list for the rows; it is cleared and refilled on each successful response and passed
     * by reference to the adapter, so both always see the same contents.
     */
    private ArrayList<StockGoodsBean> categoryBeans = new ArrayList<>();

    @ViewInject(R.id.goodsstore_lv)
    private SwipeMenuListView goodsstore_lv;
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;
    CategoryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsstore);
        initView();
        initData();
    }

    private void initView() {
        // Must run before any @ViewInject field is touched; goodsstore_lv stays null until then,
        // which is why initData is called only after initView in onCreate.
        ViewUtils.inject(this);

        initTopBarForLeft("商品库");
    }

    private void initData() {
        getGoodsStoreCategoryListInfo();
    }


    public void getGoodsStoreCategoryListInfo() {
        // Both onSuccess and onFailure hide the bar again, so every response path clears it.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();

        HttpUtil.doPostRequest(UrlsConstant.GET_GOODSSTORE_GOODSLIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);

                LogUtil.e(TAG+"获得商品库商品",responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The fallback text is used only when the response carries no msg key.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        // Clearing before parsing drops the old rows even when the new data yields
                        // fewer entries, so stale goods never remain after a refresh.
                        categoryBeans.clear();
                        ArrayList<StockGoodsBean> goods = JsonUtil.json2beans(info_json.optString("data"), StockGoodsBean.class);
                        categoryBeans.addAll(goods);
                        // A new adapter is built on every success instead of reusing the previous
                        // one; it wraps the same categoryBeans instance.
                        adapter = new CategoryAdapter(GoodsStoreActivity.this, categoryBeans);
                        goodsstore_lv.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        LogUtil.e(TAG+"商品库","categoryBeans-----------------------"+categoryBeans.size()+"----------goods"+goods.size());
                        int roundPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(GoodsStoreActivity.this);//重新登陆
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {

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
     * Binds one StockGoodsBean per row into the item_goods_store layout; it keeps its own
     * reference to the list so onInitView can index it by the row position.
     */
    private class CategoryAdapter extends BaseArrayListAdapter {
        ArrayList<StockGoodsBean> beans;

        public CategoryAdapter(Context context, ArrayList<StockGoodsBean> beans) {
            super(context, beans);
            this.beans=beans;
        }

        @Override
        public int getContentView() {
            return R.layout.item_goods_store;
        }

        @Override
        public void onInitView(View view, int position) {
            ImageView iv_store_goods = get(view, R.id.iv_store_goods);
            TextView tv_store_name = get(view, R.id.tv_store_name);
            TextView tv_store_summary = get(view, R.id.tv_store_summary);
            TextView tv_import = get(view, R.id.tv_import);
            StockGoodsBean bean = beans.get(position);

            // Takes the first picture's URL as the thumbnail; when pics is null or empty the
            // loader is passed a null URL instead of failing on get(0).
            String picUrl = bean.getPics() != null && !bean.getPics().isEmpty() ? bean.getPics().get(0).getPicUrl() : null;
            LogUtil.e(TAG, "dapter-------------------" + picUrl + "----------" + iv_store_goods);
            MyApplication.getInstance().getImageLoader().displayImage(picUrl, iv_store_goods, MyApplication.option1_1);
            tv_store_name.setText(bean.getName());
            tv_store_summary.setText(bean.getContent());


            tv_import.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bd = new Bundle();
                    bd.putString("", "");
                    bd.putString("", "");
                    bd.putString("", "");
                    bd.putString("", "");
                }
            });


        }
    }

}
