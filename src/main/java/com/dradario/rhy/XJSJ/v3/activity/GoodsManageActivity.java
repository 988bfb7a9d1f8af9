/*
 * Runs a shop's goods-management screen: a paged goods list with pull-to-refresh, load-more,
 * swipe-to-delete, a status filter dropdown, a category filter dropdown and a share panel.
 * getGoodsListInfo posts the current status, an optional category id and a page number, then
 * parses the "data" array into all_goods. Page "1" replaces the list and any other page appends to
 * it; notifyDataSetChanged then switches between the list and the empty layout. The fields status,
 * category_id and page are shared by all of these paths and are read when each request is built.
 * Filter changes and the event handlers therefore set those fields first and then call
 * autoRefresh, whose pull-to-refresh handler resets page to 1.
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
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.GoodsCategoryPopAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.GoodsInManageAdapter;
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
import com.dradario.rhy.XJSJ.v4.activity.GoodsCatagory1ListActivity;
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

/**
 * Screen state lives in fields that the listeners and the network callbacks mutate, all on the
 * main thread.
 */
public class GoodsManageActivity extends BaseFragmentActivity {
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;//总父布局
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;//加载更多父布局
    @ViewInject(R.id.allgoods_lv)
    private SwipeMenuListView allgoods_lv;
    @ViewInject(R.id.add_goods_bt)
    private Button add_goods_bt;
    @ViewInject(R.id.category_tv)
    private ImageView category_tv;
    @ViewInject(R.id.goods_category_name_tv)
    private TextView goods_category_name_tv;//全部状态
    @ViewInject(R.id.goods_group_name_tv)
    private TextView goods_group_name_tv;//全部分类
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;//数据加载失败的布局
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;//没数据的布局
    private GoodsInManageAdapter allGoodsAdapter;// 本店商品的adapter
    private ArrayList<Shop2ManagerGoodsBean> all_goods;// 装数据
    private ArrayList<Shop2GoodsCategoryBean> all_goods_categorys;//装数据的list
    private static final String TAG = "GoodsManageActivity";
    /**
     * An empty string means no category filter: getGoodsListInfo then leaves goodsCategoryId out
     * of the request. The synthetic "全部分类" entry sets it back to "".
     */
    private String category_id="";
    /**
     * Last page requested for the list. It is set to 1 on pull-to-refresh, incremented before a
     * load-more, and stepped back by onGoodsListFailed.
     */
    private int page = 1;
    @ViewInject(R.id.open_category_rl)
    private LinearLayout open_category_rl;//弹出分类列表的按钮布局
    @ViewInject(R.id.open_category_group_rl)
    private LinearLayout open_category_group_rl;//弹出分类列表的按钮布局
    @ViewInject(R.id.arrow_iv)
    private ImageView arrow_iv;
    @ViewInject(R.id.arrow_iv1)
    private ImageView arrow_iv1;
    /**
     * Recreated each time the category dropdown opens, over the shared all_goods_categorys list.
     */
    GoodsCategoryPopAdapter adapter;

    @ViewInject(R.id.iv_category)
    private ImageView iv_category;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodmanage);
        // The order matters: initView injects the views and creates both lists, and initData then
        // builds allGoodsAdapter over all_goods.
        initView();
        initData();
        // Needs allGoodsAdapter from initData. With all_goods still empty here, it shows the
        // no-result layout and hides the refresh frame.
        notifyDataSetChanged();
    }

    private void initView() {
        // Fills every @ViewInject field, so it must run before any of those views is touched
        // below.
        ViewUtils.inject(this);
        initTopBarForLeft("商品管理");
        all_goods_categorys =new ArrayList<>();
        all_goods = new ArrayList<>();

        // A header of 0 dp height adds a list row that takes no visible space.
        View header = new View(this);
        header.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, PixelUtil
                .dp2px(0)));
        allgoods_lv.addHeaderView(header);
        // 初始化加载更多的地方。
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils
                        .isNetOpen(GoodsManageActivity.this)) {
                    // The page counter is bumped before the request and rolled back if the
                    // request fails. A pull-to-refresh resets it to 1. The container is marked
                    // finished when the response arrives.
                    page++;
                    getGoodsListInfo("" + page);
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }

            }
        });
        // Keeps the refresh indicator up for at least 1000 ms, even when refreshComplete is called
        // sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only when allgoods_lv is scrolled to its top, so a downward
                // scroll inside the list is not taken as a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        allgoods_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                // The request is asynchronous, so the next line closes the header (subject to the
                // 1000 ms minimum) without waiting for the response.
                getGoodsListInfo("" + page);
                view_ptr_frame.refreshComplete();
            }
        });

        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds a single item, so the menu click handler only has to handle index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create the delete item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(R.color.red);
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

        // set creator
        allgoods_lv.setMenuCreator(creator);

        allgoods_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Concatenating with "" turns the bean's status into text whatever its
                        // type. "1" matches the value the status dropdown uses for "销售中" (on
                        // sale).
                        final Shop2ManagerGoodsBean bean=all_goods.get(position);
                        // Goods with status "1" only get an information dialog. Every other status
                        // gets a confirmation dialog, whose OK button sends the delete request.
                        if((""+bean.getStatus()).equals("1")){
                            DialogUtil.showPublicDialog(GoodsManageActivity.this, "只有下架了的商品才能删除哦!", true, new DialogUtil.DialogBack() {
                                @Override
                                public void clickOK() {

                                }

                                @Override
                                public void clickNO() {

                                }
                            });
                        }else{
                            DialogUtil.showPublicDialog(GoodsManageActivity.this, "确定要删除此商品吗?!", true, new DialogUtil.DialogBack() {
                                @Override
                                public void clickOK() {
                                    // On success deleteGoods reloads page 1, so the deleted row
                                    // disappears from the replaced list.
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

        iv_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到搜索界面
                startActivity(new Intent(GoodsManageActivity.this, SearchForHomeActivity.class).putExtra("from", "1"));
            }
        });
    }

    /*
        * 商品数据有变化时刷新页面数据
        * tag 1: 重新请求分类和商品列表
        * tag 2: 自动刷新
        * */
    public void onEventMainThread(Shop2ManagerEvent event) {
        if (event.isChange()) {
            // Tag 1 reloads the categories and requests page 1 directly without touching the page
            // field. Tag 2 goes through autoRefresh, which checks the network and resets page
            // through the refresh handler.
            if (event.getTag() == 1) {
                getGoodsCategoryListInfo();
                getGoodsListInfo("1");
            }else if (event.getTag() == 2) {
                autoRefresh();
            }
        }
    }

    private void initData() {
        // The adapter is given the same all_goods list object, so later clear/addAll calls
        // followed by notifyDataSetChanged show up in the list.
        allGoodsAdapter = new GoodsInManageAdapter(this, all_goods);
        allgoods_lv.setAdapter(allGoodsAdapter);
        allgoods_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.e(TAG, "dianji le popuipwindow=---------");
            }
        });

        // Share requests from list rows arrive here with title, url and content.
        allGoodsAdapter.setCallBackInfoListener(new GoodsInManageAdapter.infoCallbackListener() {
            @Override
            public void infoCallBak(String title, String url, String content, String sharePic) {
                // Builds a web-link share whose thumbnail is the app launcher icon resource.
                UMWeb web = new UMWeb(url);
                web.setTitle(title);
                web.setThumb(new UMImage(GoodsManageActivity.this, R.mipmap.ic_launcher));
                web.setDescription(content);
                ShareAction shareAction = new ShareAction(GoodsManageActivity.this);
                // The panel offers four targets. umShareListener receives the outcome, and
                // onActivityResult must forward results for the callback to arrive.
                shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .open();
            }
        });
        add_goods_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the add-goods screen with the extra "tag" set to "1".
                Intent intent = new Intent(GoodsManageActivity.this, AddGoodActivity.class).putExtra("tag", "1");
                startActivity(intent);
            }
        });

        category_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(GoodsManageActivity.this, GoodsCatagory1ListActivity.class);
                startActivity(intent);
            }
        });
        open_category_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryPopupWindow(open_category_rl);
            }
        });
        open_category_group_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryGroupPopupWindow(open_category_group_rl);
            }
        });
        // Categories are fetched once here. The goods list is loaded through autoRefresh, which
        // triggers the pull-to-refresh handler and so a page-1 request.
        getGoodsCategoryListInfo();
        autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate on first start too, so on launch both this call and the delayed auto
        // refresh request page 1. Passing the literal "1" leaves the page field as it was.
        getGoodsListInfo("1");//列表重新请求
    }
    /**
     * This toggles between the no-result layout and the pull-to-refresh frame based on all_goods.
     */
    public void notifyDataSetChanged() {
        allGoodsAdapter.notifyDataSetChanged();
        // An empty list hides the whole refresh frame, for example after a page-1 response whose
        // data is "[]".
        if (all_goods.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retries through autoRefresh, so it does nothing beyond a toast when there is no network.
     */
    public void loading_again(View view) { // 重新加载
        autoRefresh();
    }


    private void autoRefresh()  {//自动刷新
        if (NetworkUtils.isNetOpen(this)) {
            // The refresh is posted 150 ms later on the frame rather than started at once.
            // Starting it calls onRefreshBegin, which resets page to 1 before requesting.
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

    /**
     * Status filter sent with both list requests. The dropdown sets "0" for all, "1" on sale, "2"
     * taken off the shelf and "3" sold out. getGoodsListInfo parses it with Integer.parseInt, so
     * it must stay a numeric string.
     */
    String status="0";

    /**
     *
     * popupWindow显示商品状态列表的
     * @param parent
     */
    private void categoryPopupWindow(View parent) {
        // 获取自定义布局文件的视图
        View popView = LayoutInflater.from(this).inflate(
                R.layout.intelligence_menu, null);
        // The popup is as wide as the anchor view, and its content wraps its height.
        final PopupWindow category_pop = new PopupWindow(popView, parent.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout intelligence_menu_rl = (LinearLayout) popView.findViewById(R.id.classify_menu_rl);
        TextView tv_all = (TextView) popView.findViewById(R.id.tv_all);//某个分类列表的展示方式
        TextView tv_salesing = (TextView) popView.findViewById(R.id.tv_salesing);//某个分类列表的展示方式
        TextView tv_said = (TextView) popView.findViewById(R.id.tv_said);//某个分类列表的展示方式
        TextView tv_sales_finish = (TextView) popView.findViewById(R.id.tv_sales_finish);//某个分类列表的展示方式

        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is set before autoRefresh because the request reads the field when it
                // is built. The label is updated to match the chosen option.
                status = "0";
                category_pop.dismiss();
                autoRefresh();
                goods_category_name_tv.setText("全部状态");
            }
        });
        tv_salesing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "1";
                category_pop.dismiss();
                autoRefresh();
                goods_category_name_tv.setText("销售中");
            }
        });
        tv_said.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "2";
                category_pop.dismiss();
                autoRefresh();
                goods_category_name_tv.setText("已下架");
            }
        });
        tv_sales_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "3";
                category_pop.dismiss();
                autoRefresh();
                goods_category_name_tv.setText("已销完");
            }
        });

        category_pop.setOutsideTouchable(true);
        category_pop.setFocusable(true);
        category_pop.update();

        // The arrow points up while the popup is open and goes back down in the dismiss listener,
        // whether the popup closes by an option, an outside touch or a background tap.
        arrow_iv.setImageResource(R.mipmap.up);
        category_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrow_iv.setImageResource(R.mipmap.down);
                category_pop.dismiss();
            }
        });

        // Tapping the popup's root layout outside the options closes it without changing the
        // filter.
        intelligence_menu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category_pop.dismiss();
            }
        });
        category_pop.showAsDropDown(parent);
    }

    private void categoryGroupPopupWindow(View parent) {
        // 获取自定义布局文件的视图
        View popView = LayoutInflater.from(this).inflate(
                R.layout.item_popup_goodsmenu, null);
        final PopupWindow category_pop = new PopupWindow(popView, parent.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        LinearLayout intelligence_menu_rl = (LinearLayout) popView.findViewById(R.id.classify_menu_rl);
        ListView category_lv = (ListView) popView.findViewById(R.id.intelligence_menu_lv);


        // The check flags live on the beans in all_goods_categorys, so the last selection is still
        // marked when the dropdown reopens.
        adapter = new GoodsCategoryPopAdapter(this, all_goods_categorys);
        category_lv.setAdapter(adapter);
        category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                category_pop.dismiss();
                // Tapping the already-checked entry only closes the popup. Otherwise every flag is
                // cleared and only this one set: tapping index 2 of 4 leaves 0, 1 and 3 unchecked
                // and 2 checked. Index 0, the "全部分类" entry, gives category_id "" and removes the
                // filter.
                if (!all_goods_categorys.get(position).isCheck()) {
                    int count = all_goods_categorys.size();
                    for (int i = 0; i < count; i++) {
                        all_goods_categorys.get(i).setIsCheck(false);
                    }
                    all_goods_categorys.get(position).setIsCheck(true);
                    adapter.notifyDataSetChanged();
                    // Set before autoRefresh so the next request carries the new goodsCategoryId.
                    // The label shows the chosen name.
                    category_id = ""+all_goods_categorys.get(position).getGoodsCategoryId();
                    goods_group_name_tv.setText(all_goods_categorys.get(position).getName());
                    autoRefresh();
                }
            }
        });

        category_pop.setOutsideTouchable(true);
        category_pop.setFocusable(true);
        category_pop.update();

        arrow_iv1.setImageResource(R.mipmap.up);
        category_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                arrow_iv1.setImageResource(R.mipmap.down);
                category_pop.dismiss();
            }
        });

        intelligence_menu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                category_pop.dismiss();
            }
        });
        category_pop.showAsDropDown(parent);
    }



    public void getGoodsCategoryListInfo() {
        // The progress bar is hidden again in both onSuccess and onFailure.
        showProgressBar(true);
        Map<String,String> map=new HashMap<String,String>();
        if (status!=null) {
            map.put("status",status);
        }
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG+"商品分类列表返回信息",responseInfo.result);
                try {
                    JSONObject info_json=new JSONObject(responseInfo.result);

                    // This local status shadows the status field. The server's status code is
                    // checked here, and the filter field stays unchanged.
                    int status=info_json.optInt("status");
                    String msg=info_json.optString("msg","无法连接，请检查网络设置");

                    if (status==1) {
                        String category_info=info_json.optString("data");
                        // A missing or empty "data" value is treated as an empty array, so the
                        // parse yields an empty list instead of failing.
                        if (TextUtils.isEmpty(category_info)) {
                            category_info="[]";
                        }

                        ArrayList<Shop2GoodsCategoryBean> newBeans=JsonUtil.json2beans(category_info,Shop2GoodsCategoryBean.class);
                        // The list is rebuilt with a synthetic checked "全部分类" entry with id "" at
                        // index 0, ahead of the server's categories. Each successful load
                        // therefore puts the check mark back on index 0.
                        all_goods_categorys.clear();
                        Shop2GoodsCategoryBean all_category=new Shop2GoodsCategoryBean();
                        all_category.setIsCheck(true);
                        all_category.setName("全部分类");
                        all_category.setGoodsCategoryId("");
                        all_goods_categorys.add(all_category);
                        all_goods_categorys.addAll(newBeans);

                        LogUtil.e(TAG+"商铺商品分类信息---------", all_goods.size() + "    -----------------请求"+newBeans.size());

                    } else if(status==-91){// 需要重新登录
                        showToast(msg);
                        PublicUtils.reLogin(GoodsManageActivity.this);
                    }else{
                        showToast(msg);
                    }
                }catch (JSONException e){

                }catch(Exception e) {

                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG,"另一个商品列表code="+e.getExceptionCode());
            }
        });
    }

    /**
     * The parameter page shadows the field. The string passed in decides replace or append, while
     * the field only tracks load-more progress.
     */
    public void getGoodsListInfo(final String page) {
        Map<String,String> map = new HashMap<String,String>();
        if (!TextUtils.isEmpty(category_id)) {
         map.put("goodsCategoryId",category_id);
        }
        if (status!=null) {
            // The status string is parsed to an int and turned back into text, so a non-numeric
            // value throws NumberFormatException before the request is sent.
            map.put("status",""+Integer.parseInt(status));
        }
        LogUtil.e(TAG,"商品列表status===="+status);
        map.put("page",page);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSLIST_URL,map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG+"商品列表",responseInfo.result);
                try {
                    JSONObject info_json=new JSONObject(responseInfo.result);
                    int status=info_json.optInt("status");
                    String msg=info_json.optString("msg","无法连接，请检查网络设置");
                    if (status==1) {
                        String goodsList_info=info_json.optString("data");
                        if (TextUtils.isEmpty(goodsList_info.toString())) {
                            goodsList_info="[]";
                        }

                        ArrayList<Shop2ManagerGoodsBean> newBeans=JsonUtil.json2beans(goodsList_info,Shop2ManagerGoodsBean.class);
                        // Page "1" replaces the list and any other page appends. For example, two
                        // pages of 10 followed by page 3 with 10 items leaves 30 goods.
                        if (page.equals("1")) {
                            all_goods.clear();
                        }
                        all_goods.addAll(newBeans);
                        LogUtil.e(TAG+"商品列表---------", all_goods.size() + "    -----------------请求"+newBeans.size());

                        allGoodsAdapter.notifyDataSetChanged();
                        // Besides updating the adapter, this shows or hides the empty layout.
                        notifyDataSetChanged();
                        // The first argument reports whether the whole list is empty. hasMore
                        // stays true while a page returns items, so an empty page stops further
                        // load-more calls.
                        load_more_list_view_container.loadMoreFinish(all_goods.isEmpty(), !newBeans.isEmpty());
                    } else if(status==-91){// 需要重新登录
                        // Each failure branch rolls back the load-more page and closes the
                        // load-more state, so scrolling can retry.
                        onGoodsListFailed(page);
                        showToast(msg);
                        PublicUtils.reLogin(GoodsManageActivity.this);
                    }else{
                        onGoodsListFailed(page);
                        showToast(msg);
                    }
                }catch (JSONException e){
                    onGoodsListFailed(page);
                }catch(Exception e) {
                    onGoodsListFailed(page);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                onGoodsListFailed(page);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "商品列表code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Only a failed load-more page steps the counter back; the page-1 reloads leave it alone.
     */
    private void onGoodsListFailed(String requestPage) {
        // A failed load-more, say for page 3, steps page back to 2, so the next scroll asks for
        // page 3 again. The page > 1 guard keeps the counter from going below 1.
        if (!requestPage.equals("1") && page > 1) {
            page--;
        }
        // hasMore is passed as true so load-more stays available after a failure.
        load_more_list_view_container.loadMoreFinish(all_goods.isEmpty(), true);
    }


    /**
     * Sends only goodsId. The list is reloaded only when the server answers with status 1.
     */
    public void deleteGoods(String goodsId) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsId", goodsId);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_SHOP2_GOODS_URL,map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("综合类商铺商品分类列表返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // Reloads page 1, which replaces all_goods and refreshes the empty-layout
                        // state. The page field is left as it was.
                        getGoodsListInfo("1");
                    } else if(status==-91){// 需要重新登录
                        showToast(msg);
                        PublicUtils.reLogin(GoodsManageActivity.this);
                    }else{
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                // 打印错误码
                LogUtil.e(TAG, "删除" + "code=" + e.getExceptionCode());
            }
        });
    }
    public void onEventMainThread(KillEvent event) {
        // Closes this screen whenever a KillEvent is delivered.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so that a share finished in another app can report
        // back to umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only logs the outcome of a share. Nothing on screen changes.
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

}
