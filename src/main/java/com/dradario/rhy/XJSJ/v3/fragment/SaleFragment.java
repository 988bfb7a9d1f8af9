/*
 * Shows the sale screen. One server request fetches the sale categories, and a "全部" entry is added
 * at index 0. The resulting names drive both a ViewPager of SaleTypeFragment pages and the
 * WechatTab bound to it. The categories array and categoryList share indexes, so the page
 * position, the tab position and the popup grid position all refer to the same category. A popup
 * grid jumps to any page. The cart area is redrawn on creation and whenever a ChangeShopCarEvent
 * reports a change. The static isInited and isNeedLoad flags let onHiddenChanged retry the
 * category request until a response has been parsed.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.SearchGoodsActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ShopCategoryBean;
import com.dradario.rhy.XJSJ.v3.theme.ui.ThemeTextView;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.MainPositionEvent;
import com.dradario.rhy.XJSJ.v3.util.GoodsUtils;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.WechatTab;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 促销页
 *
 */
public class SaleFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Static, so every SaleFragment instance shares it. It is set true before the category request
     * and cleared only after a response has been parsed, whatever its status. A network failure or
     * a parse exception leaves it true, so the next reveal reloads.
     */
    private static boolean isNeedLoad;
    /**
     * Static. It becomes true once initData has sent the first category request, which keeps
     * onHiddenChanged from loading before the injected views exist.
     */
    private static boolean isInited;

    @ViewInject(R.id.search_et)
    private EditText search_et;

    @ViewInject(R.id.search_tv)
    private ThemeTextView search_tv;

    @ViewInject(R.id.back_press_iv)
    public ImageView back_press_iv;

    @ViewInject(R.id.selected_bt)
    public Button selected_bt;

    @ViewInject(R.id.location_v)
    private View location_v;

    @ViewInject(R.id.wechat_tab)
    private WechatTab wechat_tab;

    @ViewInject(R.id.pager)
    private ViewPager pager;

    @ViewInject(R.id.show_type_ll)
    private LinearLayout show_type_ll;

    @ViewInject(R.id.show_type_iv)
    private ImageView show_type_iv;

    @ViewInject(R.id.show_line_v)
    private View show_line_v;

    private View view;

    /**
     * 选择分类弹窗
     */
    private PopupWindow choose_pop;

    private Activity myActivity;

    @ViewInject(R.id.shopping_car_des_tv)
    public TextView shopping_car_des_tv;

    @ViewInject(R.id.count_tv)
    public TextView count_tv;

    @ViewInject(R.id.shopping_car_iv)
    public ImageView shopping_car_iv;

    public BadgeView badgeView;

    /**
     * Page titles, one for each entry of categoryList in the same order. It starts empty, so the
     * popup grid lists nothing until the category request succeeds.
     */
    private String[] categories = new String[]{};

    private MyPagerAdapter myPagerAdapter;
    /**
     * Category beans from the server with the "全部" bean inserted at index 0. Index i here matches
     * page i of the pager and categories[i].
     */
    private ArrayList<ShopCategoryBean.ShopCategorySubEntity> categoryList;

    public static SaleFragment newInstance() {
        return new SaleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity is cached and used as the context by the click handlers, the popups
        // and the network callbacks.
        myActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_sale, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must run first because initData uses the @ViewInject fields, which stay null
        // until ViewUtils.inject fills them from the inflated view.
        initViews();
        initData();
    }

    private void initViews(){
        ViewUtils.inject(this, view);
        // The badge is attached to the cart icon and starts at a count of 0.
        badgeView = new BadgeView(myActivity); //定义徽章
        badgeView.setBadgeCount(0);
        badgeView.setBackground(9,getResources().getColor(R.color.theme_color)); //改变徽章背景颜色
        badgeView.setTargetView(shopping_car_iv);
    }

    private void initData(){
        // 刷新购物车Views
        GoodsUtils.refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv, false);
        show_type_ll.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        search_et.setOnClickListener(this);
        back_press_iv.setOnClickListener(this);
        selected_bt.setOnClickListener(this);
        shopping_car_iv.setOnClickListener(this);


        // isNeedLoad is raised before the request so that, if the request fails, onHiddenChanged
        // repeats it the next time this fragment is shown.
        isNeedLoad = true;
        getSaleCategory();
        isInited = true;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_et://搜索栏
            case R.id.search_tv:
                // Both the search box and the search label open the search screen instead of
                // taking input here. The extra fromTag "2" is passed through as given.
                startActivity(new Intent(myActivity, SearchGoodsActivity.class).putExtra("fromTag", "2"));
                break;

            case R.id.show_type_ll:
                showChoosePop(show_type_iv, show_line_v);
                break;
            case R.id.back_press_iv:
                // Going back is not handled here. A MainPositionEvent carrying 1 is posted on the
                // default EventBus instead.
                EventBus.getDefault().post(new MainPositionEvent(1));
                break;
            case R.id.shopping_car_iv:
                GoodsUtils.showShopCarPop(myActivity, location_v);
                break;
            case R.id.selected_bt:
                // With an empty cart the button does nothing. Otherwise a logged-in user submits
                // the order, and anyone else is sent to the login screen.
                if (GoodsUtils.getShopCarGoodsCount() == 0) {
                    return;
                }
                if (MyApplication.getInstance().isLogin()) {
                    GoodsUtils.submitOrder(myActivity);
                } else {
                    startActivity(new Intent(myActivity, LoginActivity.class));
                }
                break;
        }
    }

    /**
     * 分类列表数据
     */
    public void getSaleCategory(){
        showProgressBar(true);
        // The request is posted with no parameters. The callback runs later, so the pager has no
        // adapter and no pages until onSuccess builds them.
        HttpUtil.doPostRequest(UrlsConstant.GET_SALECATEGORY, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("促销页分类结果", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Only status 1 builds the pages. Status -91 shows the message and then calls
                    // PublicUtils.reLogin, and any other status only shows the message. When the
                    // response has no msg, the default text is used.
                    if (status == 1) {
                        JSONObject data_json = new JSONObject(info_json.optString("data"));
                        categoryList = JsonUtil.json2beans(data_json.optString("category"), ShopCategoryBean.ShopCategorySubEntity.class);

                        LogUtil.e("促销页分类列表", categoryList.toString());
                        ShopCategoryBean.ShopCategorySubEntity categoryAll = new ShopCategoryBean.ShopCategorySubEntity();
                        categoryAll.setName("全部");
                        // The "全部" bean has only a name and no shopCategoryId, and
                        // MyPagerAdapter.getItem relies on it being at index 0. Example: three
                        // server categories give a categoryList and categories of length 4, and
                        // page 2 shows the server's second category.
                        categoryList.add(0, categoryAll);
                        LogUtil.e("促销页分类添加全部", "成功");
                        categories = new String[categoryList.size()];
                        for (int i = 0; i < categoryList.size(); i++) {
                            categories[i] = categoryList.get(i).getName();
                        }

                        // A new adapter is built on each successful load. getChildFragmentManager
                        // makes the pages child fragments of this fragment.
                        myPagerAdapter = new MyPagerAdapter(getChildFragmentManager());
                        LogUtil.e("促销页", "有执行到此处new MyPagerAdapter");
                        pager.setAdapter(myPagerAdapter);
                        LogUtil.e("促销页", "有执行到此处pager.setAdapter");
                        // Keeps one page on each side of the current page alive.
                        pager.setOffscreenPageLimit(1);
                        // Converts 4 dp to pixels for the current screen; for example, a density
                        // of 2.0 gives 8 px.
                        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                        pager.setPageMargin(pageMargin);

                        // The tab strip takes its pages from the pager, so it has to be bound
                        // after setAdapter.
                        wechat_tab.setViewPager(pager);

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }
                    // This line is reached for every parsed response, error statuses included. So
                    // the reload in onHiddenChanged only retries after network failures and
                    // unparseable replies.
                    isNeedLoad = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // isNeedLoad stays true here, so the request is repeated when the fragment is next
                // unhidden.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            LogUtil.e("Sale onHiddenChanged");
            // Acts only when the fragment is shown, not when it is hidden. Both static flags must
            // hold, so nothing is sent before initData has run or after a response has been
            // parsed.
            if(isInited && isNeedLoad) {
                getSaleCategory();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one SaleTypeFragment per entry of categories. The page count and the titles both come
     * from that array.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public MyPagerAdapter(FragmentManager fm)
        {
            super(fm);
            this.fm=fm;
        }

        @Override
        public BaseFragment getItem(int position) {
            // Each page is a new SaleTypeFragment. Its category id goes in the arguments bundle,
            // which SaleTypeFragment reads in its setArguments override.
            BaseFragment fragment = new SaleTypeFragment();
            Bundle bundle_data = new Bundle();

            // Position 0 is the "全部" entry. It passes a null id, so the goods request carries no
            // category filter.
            if(position==0){
                bundle_data.putString("shopCategoryId",null);
            }else {
                bundle_data.putString("shopCategoryId", categoryList.get(position).getShopCategoryId());
            }

            fragment.setArguments(bundle_data);
            return fragment;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return categories[position];
        }

        @Override
        public int getCount() {
            return categories.length;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager treat each current page as no longer present
            // whenever notifyDataSetChanged is called on this adapter.
            return POSITION_NONE;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Opens the category grid below parentView and turns the arrow up. Every way of closing it,
     * including the dismiss listener, turns the arrow back down.
     */
    public void showChoosePop(final ImageView imageview, View parentView){
        imageview.setImageResource(R.mipmap.pic_up_arrow);
        // The popup is built once and then reused; its grid adapter is rebuilt on every show so
        // that it lists the categories loaded most recently.
        if (choose_pop == null) {
            View pop_view = LayoutInflater.from(myActivity).inflate(R.layout.pop_selete_type, null);
            GridView category_gv = (GridView) pop_view.findViewById(R.id.category_gv);
            ImageView close_iv = (ImageView) pop_view.findViewById(R.id.close_iv);
            View close_v = pop_view.findViewById(R.id.close_v);

            category_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A grid position equals a pager position because both come from the
                    // categories array in the same order.
                    pager.setCurrentItem(position);
                    imageview.setImageResource(R.mipmap.pic_down_arrow);
                    choose_pop.dismiss();
                }
            });
            close_v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.setImageResource(R.mipmap.pic_down_arrow);
                    choose_pop.dismiss();
                }
            });
            close_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageview.setImageResource(R.mipmap.pic_down_arrow);
                    choose_pop.dismiss();
                }
            });

            // Creates a focusable popup. The width is then replaced with MyApplication.sWidthPix,
            // while the height stays MATCH_PARENT.
            choose_pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            choose_pop.setBackgroundDrawable(new BitmapDrawable());
            choose_pop.setWidth(MyApplication.sWidthPix);
            choose_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    imageview.setImageResource(R.mipmap.pic_down_arrow);
                }
            });
            // 特别重要，提供fouse
            choose_pop.setOutsideTouchable(true);
            choose_pop.setFocusable(true);
            choose_pop.update();
        }

        // Arrays.asList wraps the array that categories points to at this moment; a later
        // reassignment of categories is seen at the next show.
        ((GridView) choose_pop.getContentView().findViewById(R.id.category_gv)).setAdapter(new CategoryAdapter(myActivity, Arrays.asList(categories)));
        // The popup appears directly below parentView with no offset.
        choose_pop.showAsDropDown(parentView, 0, 0);

    }

    /**
     * EventBus calls this on the main thread for each ChangeShopCarEvent while this fragment is
     * registered. Only events whose isChange is true redraw the cart area.
     */
    public void onEventMainThread(ChangeShopCarEvent event){
        if(event.isChange()) {
            //刷新购物车Views
            GoodsUtils.refreshCartShow(selected_bt, shopping_car_des_tv, shopping_car_iv, count_tv, false);
        }
    }

    /**
     * 分类选择adapter
     */
    private class CategoryAdapter extends BaseArrayListAdapter{
        /**
         * A reference kept by the adapter itself so that onInitView can read the names by
         * position.
         */
        private List<String> nameList;

        public CategoryAdapter(Context context, List<String> nameList) {
            super(context, nameList);
            this.nameList = nameList;
        }

        @Override
        public int getContentView() {
            return R.layout.item_salecategory;
        }

        @Override
        public void onInitView(View view, final int position) {

            TextView name_tv = (TextView) get(view, R.id.name_tv);
            name_tv.setText(nameList.get(position));
            // The entry for the current page is drawn in the theme colour; this is only correct
            // as of the most recent time the row was drawn.
            if(position == pager.getCurrentItem()){
                name_tv.setTextColor(getResources().getColor(R.color.theme_color));
            }else {
                name_tv.setTextColor(Color.BLACK);
            }
        }
    }

}
