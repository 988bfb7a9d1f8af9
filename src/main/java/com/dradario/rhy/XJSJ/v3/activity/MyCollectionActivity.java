/*
 * Shows a paged list of shops fetched from the server, with pull-to-refresh and load-more, and
 * opens a shop's detail screen when a row is tapped. A pull, including the automatic one started
 * on create, sets page to 1 and calls getMyCollectionInfo. Reaching the footer increments page and
 * calls the same method. Each successful response is parsed into CollectBean objects that either
 * replace the contents of collectBeans (page 1) or are appended to it. collectBeans is the same
 * list MyCollectionAdapter renders, and after each response the footer is told whether more pages
 * may follow. A KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * page and collectBeans are the state shared by the refresh, load-more and response paths; the
 * views below are filled by ViewUtils.inject in initView and are null before it runs.
 */
public class MyCollectionActivity extends BaseFragmentActivity {
    String TAG = "MyCollectionActivity 我的收藏--";
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    private MyCollectionAdapter adapter;
    /**
     * Handed to MyCollectionAdapter by reference, so it must be changed in place (clear/addAll)
     * rather than reassigned, or the list view would keep showing the old object.
     */
    private ArrayList<CollectBean> collectBeans = new ArrayList<CollectBean>();
    /**
     * 页码
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollection);
        // Order matters: setContentView must come first so inject can find the annotated views,
        // and initData uses those fields, so it must follow initView.
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("我的收藏");
    }

    private void initData() {
        // 下拉刷新设置
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view2) {
                // Passing listview_lv instead of the supplied content view means a pull starts a
                // refresh only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listview_lv, view2);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                if (NetworkUtils.isNetOpen(MyCollectionActivity.this)) {
                    // Resetting to 1 makes the response handler clear collectBeans before adding;
                    // e.g. after pages 1 to 3 have loaded, a pull leaves only page 1's items.
                    page = 1;
                    getMyCollectionInfo();
                    // The request is asynchronous, so this closes the header without waiting for
                    // the response; the header still stays at least the 1000 ms set by
                    // setLoadingMinTime.
                    view_ptr_frame.refreshComplete();
                } else {
                    view_ptr_frame.refreshComplete();
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // 左右滑动时不触发下拉刷新
        view_ptr_frame.disableWhenHorizontalMove(true);
        // 设置footview的LoadMore
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(MyCollectionActivity.this)) {
                    page++;
                    //获取数据
                    // The footer is finished when the response arrives; an empty page ends
                    // load-more.
                    getMyCollectionInfo();
                } else {
                    // Without a network no request is sent and page keeps its current value.
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // The adapter is built over collectBeans itself, so later clear/addAll calls followed by
        // notifyDataSetChanged are enough to refresh the rows.
        adapter = new MyCollectionAdapter(MyCollectionActivity.this, collectBeans);
        listview_lv.setAdapter(adapter);
        listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes collectBeans directly, relying on the adapter showing the same
                // items in the same order; both ids come from the parsed response.
                PublicUtils.startActivity2ShopDetail(MyCollectionActivity.this, collectBeans.get(position).getShopTypeId(), collectBeans.get(position).getShopId());
            }
        });
        // Starts the first load; with no network the error layout is shown instead and nothing is
        // requested.
        autoRefresh();
    }

    /**
     * 开启自动刷新,view_ptr_frame刷新之后会回调PtrHandler的方法onRefreshBegin
     */
    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(MyCollectionActivity.this)) {
            // The refresh is posted 150 ms later instead of called directly; it fires the
            // PtrHandler's onRefreshBegin, which then loads page 1.
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            // The error layout is hidden only on this path and shown on the no-network branch
            // below, so a later successful call to autoRefresh clears it.
            load_error_ll.setVisibility(View.GONE);
        } else {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    /**
     * list 列表更新并处理是否显示无数据View的逻辑
     */
    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list swaps the whole pull-to-refresh frame for the no-result layout; any
        // non-empty list reverses that.
        if (collectBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 重新加载页面
     */
    private void loading_again(View view) {
        // Re-runs the network check and the delayed auto-refresh.
        autoRefresh();
    }

    /**
     * 我的收藏数据
     */
    private void getMyCollectionInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // The page number is sent as a decimal string form field, e.g. "2" for the second
        // load-more page.
        map.put("page", page + "");
        HttpUtil.doPostRequest(UrlsConstant.MY_COLLECTIONINFO_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "我的收藏返回信息" + responseInfo.result);
                // Stays true unless a status-1 response is fully parsed, so a parse error or a
                // non-1 status leaves load-more enabled.
                boolean hasMore = true;
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // Falls back to the connection-error text when the response has no msg field.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // optInt returns 0 when status is missing, which takes the final else branch
                    // and just shows msg.
                    if (status == 1) {
                        //解析数据
                        JSONArray shop_array = info_json.optJSONArray("data");
                        ArrayList<CollectBean> newBeans = new ArrayList<CollectBean>();
                        // optJSONArray returns null when data is absent or not an array; length()
                        // then throws, the generic catch below takes it, and collectBeans is left
                        // untouched.
                        for (int i = 0; i < shop_array.length(); i++) {
                            CollectBean bean = new CollectBean();
                            JSONObject shop_json = (JSONObject) shop_array.get(i);
                            bean.setName(shop_json.optString("name"));
                            bean.setShopId(shop_json.optString("shopId"));
                            bean.setShopTypeId(shop_json.optString("shopTypeId"));
                            bean.setSummary(shop_json.optString("summary"));
                            bean.setPic(shop_json.optString("pic"));
                            // A shop without a grade field gets 1, not optInt's usual 0.
                            bean.setGrade(shop_json.optInt("grade", 1));
                            newBeans.add(bean);
                        }
                        // Items are collected into newBeans first, so a page that fails mid-parse
                        // adds nothing and does not clear the list.
                        if (page == 1) {
                            collectBeans.clear();
                        }
                        collectBeans.addAll(newBeans);
                        // An empty page is the only signal that no more pages exist; e.g. page 4
                        // returning [] turns the footer's load-more off.
                        hasMore = !newBeans.isEmpty();
                        notifyDataSetChanged();
                    } else if (status == -91) {//登录失效
                        showToast(msg);
                        PublicUtils.reLogin(MyCollectionActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every success path, including errors and non-1 statuses, so the
                // footer's loading state always ends; the first argument reports whether the whole
                // list, not this page, is empty.
                load_more_list_view_container.loadMoreFinish(collectBeans.isEmpty(), hasMore);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the footer is finished with hasMore true, so scrolling to
                // the end will try again with the current page value.
                load_more_list_view_container.loadMoreFinish(collectBeans.isEmpty(), true);
                showToast("无法连接，请检查网络设置");
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * One parsed shop row; the response handler sets name, shopId, shopTypeId, summary, pic and
     * grade.
     */
    class CollectBean {
        private String shopId;
        private String shopTypeId;
        private String shopClassId;
        private String shopCategoryId;
        private String name;
        private String pic;
        private int grade;
        private String summary;

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getShopTypeId() {
            return shopTypeId;
        }

        public void setShopTypeId(String shopTypeId) {
            this.shopTypeId = shopTypeId;
        }

        public String getShopClassId() {
            return shopClassId;
        }

        public void setShopClassId(String shopClassId) {
            this.shopClassId = shopClassId;
        }

        public String getShopCategoryId() {
            return shopCategoryId;
        }

        public void setShopCategoryId(String shopCategoryId) {
            this.shopCategoryId = shopCategoryId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }
    }

    /**
     * Renders each CollectBean into R.layout.item_mycollection; beans is the activity's
     * collectBeans list, not a copy.
     */
    public class MyCollectionAdapter extends BaseArrayListAdapter {
        private ArrayList<CollectBean> beans;

        public MyCollectionAdapter(Context context, ArrayList<CollectBean> mylist) {
            super(context, mylist);
            this.beans = mylist;
        }

        @Override
        public int getContentView() {
            return R.layout.item_mycollection;
        }

        @Override
        public void onInitView(View convertView, int position) {
            // position comes from the list view and indexes the same list passed to the superclass
            // constructor.
            CollectBean bean = beans.get(position);
            ImageView shop_head_iv = get(convertView, R.id.shop_head_iv);
            TextView good_name_tv = get(convertView, R.id.good_name_tv);
            TextView good_summary_tv = get(convertView, R.id.good_summary_tv);

            // The image URL is the shop's pic string, loaded through the application's shared
            // image loader with its option1_1 display settings.
            MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), shop_head_iv, MyApplication.option1_1);
            good_name_tv.setText(bean.getName());
            good_summary_tv.setText(bean.getSummary());

        }
    }

    /**
     * EventBus发布的消息，退出所有界面
     *
     * @param event KillEvent
     */
    public void onEventMainThread(KillEvent event) {
        // When a KillEvent is delivered on the main thread, this screen finishes along with the
        // others listening for it.
        finish();
    }
}
