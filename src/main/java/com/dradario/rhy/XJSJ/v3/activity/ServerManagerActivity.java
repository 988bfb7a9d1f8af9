/*
 * Shows a shop manager a paged, category-filtered list of their services with pull-to-refresh,
 * load-more, swipe-to-delete and a share panel for each row. The list state lives in the fields
 * page, category_id and all_goods; the category state lives in all_goods_categorys. Every list
 * reload goes through autoRefresh, which starts the pull-to-refresh handler, which resets page to
 * 1 and calls getGoodsListInfo. Load-more raises page and calls getGoodsListInfo; a failed page
 * request rolls page back. Each server response is read the same way: status 1 is success, -91
 * sends the user to log in again, and anything else shows the server message.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.GoodsCategoryPopAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.ServersInManageAdapter;
import com.dradario.rhy.XJSJ.v3.bean.Shop2GoodsCategoryBean;
import com.dradario.rhy.XJSJ.v3.bean.Shop2ManagerGoodsBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.Shop2ManagerEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerManagerActivity extends BaseFragmentActivity{

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.allgoods_lv)
    private SwipeMenuListView allgoods_lv;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;
    @ViewInject(R.id.add_server_bt)
    private Button add_server_bt;
    @ViewInject(R.id.open_category_rl)
    private RelativeLayout open_category_rl;
    @ViewInject(R.id.category_manager_tv)
    private TextView category_manager_tv;
    @ViewInject(R.id.goods_category_name_tv)
    private TextView goods_category_name_tv;
    @ViewInject(R.id.arrow_iv)
    private ImageView arrow_iv;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;

    /**
     * After the first successful category load, index 0 always holds a synthetic "all categories"
     * entry with an empty id, followed by the server's categories; each popup adapter reads this
     * list directly.
     */
    private ArrayList<Shop2GoodsCategoryBean> all_goods_categorys = new ArrayList<>();
    /**
     * The list adapter is bound to this exact list instance, so it is only changed in place
     * (cleared and appended) and then followed by notifyDataSetChanged.
     */
    private ArrayList<Shop2ManagerGoodsBean> all_goods = new ArrayList<>();
    private ServersInManageAdapter allGoodsAdapter;
    /**
     * The empty string means no category filter, and getGoodsListInfo then leaves goodsCategoryId
     * out of the request.
     */
    private String category_id = "";
    /**
     * This is the 1-based page number of the most recent list request. Refresh resets it to 1,
     * load-more increments it, and onGoodsListFailed decrements it again, but never below 1.
     */
    private int page =1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servermanager);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(ServerManagerActivity.this);
        initTopBarForLeft("服务管理");
        View headerMarginView = new View(this);
        // The header view has a height of 0 dp, so it adds a list row with no visible height.
        headerMarginView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PixelUtil.dp2px(0)));// 设置HeaderView的高
        allgoods_lv.addHeaderView(headerMarginView);// 加载HeaderView
        load_more_list_view_container.useDefaultHeader();// 上拉加载
        // 上拉加载事件
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(ServerManagerActivity.this)) {
                    // The page is bumped before the request is sent; the response callback marks
                    // loading finished and rolls the page back when the request fails.
                    page+=1;
                    getGoodsListInfo(""+page);
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // 下拉刷新事件
        view_ptr_frame.setLoadingMinTime(1000);
        // A refresh can start only when checkContentCanBePulledDown reports that the list is
        // scrolled to its top. The loading min time set just above keeps the refresh header
        // showing for at least 1000 ms.
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, allgoods_lv, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1, so that getGoodsListInfo clears all_goods
                // before it adds the new results.
                page = 1;
                getGoodsListInfo(""+page);
                // The header is closed straight after the request is sent, not when the response
                // arrives, so the response callbacks never touch the pull-to-refresh state.
                view_ptr_frame.refreshComplete();
            }
        });

        // 定义滑动条目
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(R.color.orange);
                // set item title
                openItem.setTitle("删除");
                // set item width
                openItem.setWidth(PixelUtil.dp2px(90));
                // set item title fontsize
                openItem.setTitleSize(14);
                // set item title font color
                openItem.setTitleColor(getResources().getColor(R.color.text_white));
                // add to menu
                menu.addMenuItem(openItem);

            }
        };
        // Every row gets the same single "delete" swipe button, so its menu index is always 0.
        allgoods_lv.setMenuCreator(creator);
        // 条目点击事件
        allgoods_lv
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(final int position, SwipeMenu menu,
                                                int index) {
                        switch (index) {
                            case 0:
                                // The swipe position is used directly as an index into all_goods.
                                final Shop2ManagerGoodsBean bean = all_goods.get(position);
                                // Building the text with "" + makes the comparison work whether
                                // getStatus returns a number or a string. Status "1" only shows a
                                // notice that just delisted goods can be deleted, and both of its
                                // dialog buttons do nothing. Any other status asks for
                                // confirmation before calling deleteGoods.
                                if(("" + bean.getStatus()).equals("1")){
                                    DialogUtil.showPublicDialog(ServerManagerActivity.this, "只有下架了的商品才能删除哦!", true, new DialogUtil.DialogBack() {
                                        @Override
                                        public void clickOK() {

                                        }

                                        @Override
                                        public void clickNO() {

                                        }
                                    });
                                }else {
                                    DialogUtil.showPublicDialog(ServerManagerActivity.this, "确定要删除此商品吗?!", true, new DialogUtil.DialogBack() {
                                        @Override
                                        public void clickOK() {
                                            deleteGoods(bean.getGoodsId());
                                        }

                                        @Override
                                        public void clickNO() {

                                        }
                                    });
                                }

                                break;
                        }
                    }
                });

        // 分类管理
        category_manager_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServerManagerActivity.this, GoodsCategoryListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Tag 1 reloads the categories and tag 2 reloads the goods list. Events whose isChange is
     * false, or whose tag is any other value, are ignored.
     */
    public void onEventMainThread(Shop2ManagerEvent event) {
        if (event.isChange()) {
            if(event.getTag() == 1) {
                getGoodsCategoryListInfo();
            }else if(event.getTag() == 2){
                autoRefresh();
            }
        }
    }

    private void initData() {
        // The adapter wraps all_goods itself rather than a copy, which is why later clear/addAll
        // calls show up once notifyDataSetChanged runs.
        allGoodsAdapter = new ServersInManageAdapter(this, all_goods);
        allgoods_lv.setAdapter(allGoodsAdapter);

        add_server_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ServerManagerActivity.this, AddServerActivity.class);
                startActivity(intent);
            }
        });

        allGoodsAdapter.setCallBackInfoListener(new ServersInManageAdapter.infoCallbackListener() {
            @Override
            public void infoCallBak(String title, String url, String content, String sharePic) {
                // The adapter supplies title, link and description. The thumbnail is always the
                // launcher icon.
                UMWeb web = new UMWeb(url);
                web.setTitle(title);//标题
                web.setThumb(new UMImage(ServerManagerActivity.this, R.mipmap.ic_launcher));  //缩略图
                web.setDescription(content);//描述

                ShareAction shareAction = new ShareAction(ServerManagerActivity.this);
                // open() shows the four-target share panel. Share outcomes arrive at
                // umShareListener, and they depend on onActivityResult forwarding results to the
                // share API.
                shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .open();
            }
        });

        open_category_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopupWindow(open_category_rl);
            }
        });
        // The category request and the first list refresh run separately, so neither one waits for
        // the other.
        getGoodsCategoryListInfo();
        autoRefresh();
    }

    /**
     * The share callbacks only write a log line for success, failure and cancel; onStart does
     * nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("share", "分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("share", "分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("share", "分享取消了");
        }
    };

    /**
     * The adapter is notified before visibility is chosen. With an empty list the no-result view
     * replaces the whole pull-to-refresh frame; otherwise the frame is shown and the no-result
     * view is hidden.
     */
    private void notifyDataSetChanged() {
        allGoodsAdapter.notifyDataSetChanged();
        if (all_goods.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    private void loading_again(View view) {
        autoRefresh();
    }

    /**
     * With no network nothing is requested and only a toast is shown. Otherwise the frame's own
     * autoRefresh runs 150 ms later and calls onRefreshBegin, which resets page to 1 and reloads
     * the list.
     */
    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(ServerManagerActivity.this)) {
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
        } else {
            showToast(getResources().getString(R.string.no_network));
        }
    }

    // 分类
    private void categoryPopupWindow(View parent) {
        // A new popup and adapter are created each time it opens, so the list always shows the
        // current contents of all_goods_categorys, even though the category request never notifies
        // an adapter.
        View popView = LayoutInflater.from(ServerManagerActivity.this).inflate(R.layout.intelligence_menu, null);
        final PopupWindow category_pop = new PopupWindow(popView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout intelligence_menu_rl = (LinearLayout) popView.findViewById(R.id.classify_menu_rl);
        ListView category_lv = (ListView) popView.findViewById(R.id.intelligence_menu_lv);
        final GoodsCategoryPopAdapter adapter = new GoodsCategoryPopAdapter(ServerManagerActivity.this, all_goods_categorys);
        category_lv.setAdapter(adapter);
        // The arrow points up while the popup is open and goes back down when a category is
        // chosen.
        arrow_iv.setImageResource(R.mipmap.up);

        category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                category_pop.dismiss();
                arrow_iv.setImageResource(R.mipmap.down);
                // Choosing the category that is already checked only closes the popup. Choosing
                // another one unchecks every entry, checks the chosen one, stores its id and
                // reloads.
                if (!all_goods_categorys.get(position).isCheck()) {
                    int count = all_goods_categorys.size();
                    for (int i = 0; i < count; i++) {
                        all_goods_categorys.get(i).setIsCheck(false);
                    }
                    all_goods_categorys.get(position).setIsCheck(true);
                    adapter.notifyDataSetChanged();
                    // Picking the prepended "all categories" entry at position 0 sets category_id
                    // to "", so the next request sends no goodsCategoryId. Any other entry sends
                    // its own id.
                    category_id = "" + all_goods_categorys.get(position).getGoodsCategoryId();
                    goods_category_name_tv.setText(all_goods_categorys.get(position).getName());
                    autoRefresh();
                }

            }
        });
        // The transparent background, together with outside-touchable and focusable, lets a tap
        // outside the popup or the back key close it.
        category_pop.setBackgroundDrawable(getResources().getDrawable(
                android.R.color.transparent));
        category_pop.setOutsideTouchable(true);

        category_pop.setFocusable(true);
        category_pop.update();
        category_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                category_pop.dismiss();
            }
        });
        // A tap on the popup's own container area, outside the list rows, also closes it.
        intelligence_menu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                category_pop.dismiss();
            }
        });
        // The popup opens right below the category bar that was tapped.
        category_pop.showAsDropDown(parent);
    }

    /**
     * 商品分类列表
     */
    public void getGoodsCategoryListInfo() {
        //开启加载圈
        showProgressBar(true);
        //构建post请求参数
        Map<String, String> map = new HashMap<String, String>();
        //请求接口
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                String info = responseInfo.result;
                LogUtil.e("综合类商铺商品分类列表返回信息", info);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = 0;
                    String msg = "无法连接，请检查网络设置";
                    status = info_json.optInt("status");
                    msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // Categories are read from "data" as a JSON array string. A missing or
                        // empty value becomes "[]", so the list then holds only the synthetic
                        // entry.
                        String category_info = info_json.optString("data"); // 分类列表与其它页面一样是 data 数组
                        if (TextUtils.isEmpty(category_info)) {
                            category_info = "[]";
                        }
                        ArrayList<Shop2GoodsCategoryBean> newBeans = (ArrayList<Shop2GoodsCategoryBean>) JsonUtil.json2beans(category_info, Shop2GoodsCategoryBean.class);
                        all_goods_categorys.clear();
                        // This entry is recreated and checked on every successful load, so after a
                        // reload the popup marks "all categories" as selected again.
                        Shop2GoodsCategoryBean all_category = new Shop2GoodsCategoryBean();
                        all_category.setIsCheck(true);
                        all_category.setName("全部分类");
                        all_category.setGoodsCategoryId("");
                        all_goods_categorys.add(all_category);
                        all_goods_categorys.addAll(newBeans);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ServerManagerActivity.this);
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
     * 商品列表
     */
    public void getGoodsListInfo(final String page) {
        //开启加载圈
        showProgressBar(true);
        //构建post请求参数
        Map<String, String> map = new HashMap<String, String>();
        // The page argument here shadows the field of the same name. The response callbacks use
        // this argument, while onGoodsListFailed adjusts the field.
        if(!TextUtils.isEmpty(category_id)){
            map.put("goodsCategoryId",category_id);
        }
        map.put("page",page);
        //请求接口
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSLIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                String info = responseInfo.result;
                LogUtil.e("综合类商铺商品分类列表返回信息", info);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = 0;
                    String msg = "无法连接，请检查网络设置";
                    status = info_json.optInt("status");
                    msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // Goods are read from data.goodsList. If "data" is missing, data_json is
                        // null and the call throws; the general catch below handles that through
                        // onGoodsListFailed.
                        String goodsList_info = data_json.optString("goodsList");
                        if (TextUtils.isEmpty(goodsList_info)) {
                            goodsList_info = "[]";
                        }
                        ArrayList<Shop2ManagerGoodsBean> newBeans = (ArrayList<Shop2ManagerGoodsBean>) JsonUtil.json2beans(goodsList_info, Shop2ManagerGoodsBean.class);
                        // Only page "1" replaces the list. Every later page is appended to the
                        // rows already loaded.
                        if(page.equals("1")){
                            all_goods.clear();
                        }
                        all_goods.addAll(newBeans);
                        notifyDataSetChanged();
                        // The first argument tells the container whether the whole list is empty,
                        // and the second whether more pages may follow. For example, if page 3
                        // returns 0 goods while 20 are loaded, the call is (false, false) and
                        // load-more stops until the next refresh.
                        load_more_list_view_container.loadMoreFinish(all_goods.isEmpty(), !newBeans.isEmpty());
                    } else if (status == -91) {
                        // Status -91, other error statuses, parse errors and network failures all
                        // go through onGoodsListFailed, so page and the load-more footer stay
                        // consistent.
                        onGoodsListFailed();
                        showToast(msg);
                        PublicUtils.reLogin(ServerManagerActivity.this);
                    } else {
                        onGoodsListFailed();
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    onGoodsListFailed();
                } catch (Exception e) {
                    onGoodsListFailed();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                onGoodsListFailed();
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * This undoes the page increment made by load-more. For example, if page 2 fails, page goes
     * back to 1 and the next load-more asks for page 2 again. Passing true for more pages keeps
     * load-more available so the user can retry.
     */
    private void onGoodsListFailed() {
        if (page > 1) {
            page--;
        }
        load_more_list_view_container.loadMoreFinish(all_goods.isEmpty(), true);
    }

    /**
     * 删除商品
     */
    public void deleteGoods(String goodsId) {
        //开启加载圈
        showProgressBar(true);
        //构建post请求参数
        Map<String, String> map = new HashMap<String, String>();
        // The goods are identified only by goodsId. On status 1 the list reloads through
        // autoRefresh from page 1 rather than removing the row locally.
        map.put("goodsId",goodsId);
        //请求接口
        HttpUtil.doPostRequest(UrlsConstant.DELETE_SHOP2_GOODS_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                String info = responseInfo.result;
                LogUtil.e("综合类商铺商品分类列表返回信息", info);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = 0;
                    String msg = "无法连接，请检查网络设置";
                    status = info_json.optInt("status");
                    msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        autoRefresh();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ServerManagerActivity.this);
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
     * 上下架商品
     */
    public void upOrDownGoods(int tag,String goodsId) {
        //开启加载圈
        showProgressBar(true);
        //构建post请求参数
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsId",goodsId);
        String url = "";
        // Tag 0 delists the goods and tag 1 lists them; any other tag returns before a request is
        // sent. On success the list reloads from page 1.
        switch (tag){
            case 0:
                //下架
                url = UrlsConstant.DOWN_SHOP2_GOODS_URL;
                break;
            case 1:
                //上架
                url = UrlsConstant.UP_SHOP2_GOODS_URL;
                break;
            default:
                return;
        }
        //请求接口
        HttpUtil.doPostRequest(url, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                String info = responseInfo.result;
                LogUtil.e("综合类商铺商品上下架返回信息", info);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = 0;
                    String msg = "无法连接，请检查网络设置";
                    status = info_json.optInt("status");
                    msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        autoRefresh();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ServerManagerActivity.this);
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

    //杀死自己
    public void onEventMainThread(KillEvent event) {
        // This closes the activity whenever a KillEvent is delivered; the event's contents are not
        // read.
        finish();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share API gets every activity result here, so it can finish the share screens it
        // opened and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
