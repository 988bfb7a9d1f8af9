/*
 * Shows a shop-category browser. On creation it posts one request for the category list and turns
 * the JSON reply into a list of category beans, headed by a made-up "全部" (all) entry. That list
 * feeds a ViewPager of grid fragments tied to a tab strip. The same categoryBeans list backs both
 * the pager adapter and the drop-down category grid, so a grid position is also a pager page
 * index. Tapping the search box or the search label opens the search screen, and tapping the type
 * row opens a category popup that moves the pager to the chosen page.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.fragment.ServerShopGridFragment;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.WechatTab;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearShop1Activity extends BaseFragmentActivity implements
        View.OnClickListener {

    @ViewInject(R.id.search_et)
    private EditText search_et;
    @ViewInject(R.id.search_tv)
    private TextView search_tv;
    @ViewInject(R.id.show_type_ll)
    private LinearLayout show_type_ll;
    @ViewInject(R.id.show_type_iv)
    private ImageView show_type_iv;
    @ViewInject(R.id.show_line_v)
    private View show_line_v;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.wechat_tab)
    private WechatTab wechat_tab;
    /**
     * Rebuilt on every successful category reply and null until the first one arrives.
     */
    private ServerFragmentAdapter fragmentAdapter;

    /**
     * Shared by reference with both adapters, so each reply clears and refills this one instance
     * instead of replacing it.
     */
    private ArrayList<ServerCategoryBean> categoryBeans = new ArrayList<NearShop1Activity.ServerCategoryBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearshop1);
        // Injection must run before initData, because initData attaches listeners to the
        // @ViewInject fields, which stay null until ViewUtils.inject fills them.
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        show_type_ll.setOnClickListener(this);
        search_et.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        // The request is asynchronous, so until it succeeds categoryBeans is empty, the popup grid
        // shows no items and the pager has no adapter.
        getBenditongCategoryList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the edit text and the label open the search screen instead of taking input
            // here.
            case R.id.search_et:
            case R.id.search_tv:
                startActivity(new Intent(this, SearchShop1Activity.class));
                break;
            case R.id.show_type_ll:
                showChoosePop(show_type_iv, show_line_v);
                break;

            default:
                break;
        }
    }

    private void getBenditongCategoryList() {
        // Both onSuccess and onFailure hide the bar again.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopClassId", "29D316360C1F20EFE050AA0A1B2B413E");
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_CATEGORY_URL, map,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("服务类分类信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            // optInt gives 0 when status is absent, which falls to the last branch
                            // and shows msg, and msg falls back to the network-error text when the
                            // reply has none.
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                // With status 1 the reply is read as data.category, an array of
                                // objects that each carry name and shopCategoryId.
                                JSONArray category_array = info_json.optJSONObject("data").optJSONArray("category");
                                // Clearing first keeps a repeated reply from appending duplicates
                                // to the shared list.
                                categoryBeans.clear();
                                // 全部
                                ServerCategoryBean bean0 = new ServerCategoryBean();
                                bean0.setName("全部");
                                bean0.setShopCategoryId("");
                                categoryBeans.add(bean0);
                                for (int i = 0; i < category_array.length(); i++) {
                                    JSONObject category_json = (JSONObject) category_array.get(i);
                                    ServerCategoryBean bean = new ServerCategoryBean();
                                    bean.setName(category_json.optString("name"));
                                    bean.setShopCategoryId(category_json.optString("shopCategoryId"));
                                    categoryBeans.add(bean);
                                }
                                // A new adapter is made on each success, and the tab strip is
                                // bound only after the pager has it, so the tab titles come from
                                // getPageTitle on the refilled list.
                                fragmentAdapter = new ServerFragmentAdapter(getSupportFragmentManager(), categoryBeans);
                                pager.setAdapter(fragmentAdapter);
                                // Keeps one page on each side of the current page alive.
                                pager.setOffscreenPageLimit(1);
                                // Converts 4 dp to pixels for this screen's density, e.g. 8 px at
                                // density 2.0.
                                int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
                                pager.setPageMargin(pageMargin);
                                wechat_tab.setViewPager(pager);

                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(NearShop1Activity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + error.getExceptionCode());
                    }
                });
    }

    /**
     * Builds a new popup on every call over the current categoryBeans; imageview is the arrow, set
     * to up while the popup is open and back to down on each way of closing it, and parentView is
     * the anchor the popup drops below.
     */
    public void showChoosePop(final ImageView imageview, View parentView) {
        imageview.setImageResource(R.mipmap.pic_up_arrow);
        View pop_view = LayoutInflater.from(this).inflate(
                R.layout.pop_selete_type, null);
        // The true argument makes the popup focusable so it takes touches and the back key, and
        // the width set here is replaced later by MyApplication.sWidthPix.
        final PopupWindow choose_pop = new PopupWindow(pop_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView close_iv = (ImageView) pop_view.findViewById(R.id.close_iv);
        View close_v = pop_view.findViewById(R.id.close_v);
        GridView category_gv = (GridView) pop_view
                .findViewById(R.id.category_gv);
        category_gv.setAdapter(new CategoryAdapter(this, categoryBeans));
        // Grid positions equal pager page indexes because both adapters read categoryBeans, so
        // tapping grid item 2 shows the second server category.
        category_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                pager.setCurrentItem(position);
                imageview.setImageResource(R.mipmap.pic_down_arrow);
                choose_pop.dismiss();
            }
        });
        // The close icon and the close view each reset the arrow and dismiss the popup.
        close_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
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
        choose_pop.setWidth(MyApplication.sWidthPix);
        // Covers dismissals that the click handlers don't make, such as an outside touch or the
        // back key, so the arrow always returns to down.
        choose_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                imageview.setImageResource(R.mipmap.pic_down_arrow);
            }
        });
        // Giving the popup a background drawable, even a transparent one, together with outside
        // touchability lets a touch outside it dismiss it on older platform versions.
        Drawable drawable = getResources().getDrawable(
                android.R.color.transparent);
        choose_pop.setBackgroundDrawable(drawable); // 设置背景图片
        choose_pop.setOutsideTouchable(true);
        choose_pop.setFocusable(true);
        choose_pop.update();
        // Anchored below parentView with no offset.
        choose_pop.showAsDropDown(parentView, 0, 0);
    }

    public void back(View view) {
        finish();
    }

    public void search(View view) {
        Toast.makeText(NearShop1Activity.this, "搜索", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills the popup grid with one name cell per category bean, in list order.
     */
    private class CategoryAdapter extends BaseArrayListAdapter {

        ArrayList<ServerCategoryBean> beans;

        public CategoryAdapter(Context context,
                               ArrayList<ServerCategoryBean> beans) {
            super(context, beans);
            this.beans = beans;
        }

        @Override
        public int getContentView() {
            return R.layout.item_benditongcategory;
        }

        @Override
        public void onInitView(View view, int position) {
            TextView textView = (TextView) get(view, R.id.name_tv);
            textView.setText(beans.get(position).getName());
            // The item for the page being shown is drawn in orange and the others in black; the
            // adapter is built fresh for each popup, so the highlight matches the page shown when
            // the popup opened.
            if (position == pager.getCurrentItem()) {
                textView.setTextColor(Color.parseColor("#FF6B37"));
            } else {
                textView.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Holds one category's name and id, where an empty shopCategoryId marks the all entry.
     */
    class ServerCategoryBean {

        private String name;
        private String shopCategoryId;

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
    }

    class ServerFragmentAdapter extends FragmentPagerAdapter {

        ArrayList<ServerCategoryBean> beans;
        FragmentManager fm;

        public ServerFragmentAdapter(FragmentManager fm,
                                     ArrayList<ServerCategoryBean> beans) {
            super(fm);
            this.fm = fm;
            this.beans = beans;
        }

        /**
         * Each page gets a new ServerShopGridFragment with the bean's category id in its arguments
         * under "categoryId", so page 0 receives an empty id.
         */
        @Override
        public BaseFragment getItem(int position) {
            BaseFragment fragment = new ServerShopGridFragment();
            Bundle args = new Bundle();
            args.putString("categoryId", beans.get(position).getShopCategoryId());
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return beans.get(position).getName();
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position,
                                   Object object) {
            super.setPrimaryItem(container, position, object);
        }
    }
}
