/*
 * Shows the shop categories as a list inside a fragment. Once the view exists, its fields are
 * injected and the category request is sent. A successful answer becomes one CategaryBean per
 * top-level category, each holding a copy of its child list, and is handed to a new
 * CategaryAdapter. Two static flags, shared by every instance, make the fragment request again
 * when it is shown if no response has been parsed yet. A ReflashCategaryDataEvent makes the list
 * resize to the total height of its rows.
 */
package com.dradario.rhy.XJSJ.v4.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.util.Event.ReflashCategaryDataEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v4.adapter.CategaryAdapter;
import com.dradario.rhy.XJSJ.v4.bean.CategaryBean;
import com.dradario.rhy.XJSJ.v4.bean.CategoryFragmentBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 商城分类
 */
public class CategaryFragment extends BaseFragment {


    /**
     * Root view kept from onCreateView so initViews can inject the annotated fields into it.
     */
    private View view;
    private Activity myActivity;
    String TAG = "CategaryFragment";
    @ViewInject(R.id.lv_categary)
    private ListViewForScrollView lv_categary;
    ArrayList<CategoryFragmentBean> shoplist = new ArrayList<CategoryFragmentBean>();
    CategaryAdapter adapter;
    private ArrayList<CategoryFragmentBean.ShopCategoryListBean> categoryList;
    private String[] categories = new String[]{};
    private List<CategaryBean> list_cate = new ArrayList<CategaryBean>();

    public static CategaryFragment newInstance() {
        return new CategaryFragment();
    }

    /**
     * Static, so any instance can set it and all instances see it; it stays true until a response
     * is parsed, which lets onHiddenChanged retry a load that failed or threw.
     */
    private static boolean isNeedLoad;
    private static boolean isInited;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        myActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_categary, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to run before initData, because the response handler uses lv_categary.
        initViews();
        initData();
    }

    /**
     * 初始化各种View
     */
    private void initViews() {
        ViewUtils.inject(this, view);
    }

    /**
     * 初始化各种数据所在
     */
    private void initData() {
        isNeedLoad = true;
        isInited = true;
        getSaleCategory();
    }

    /**
     * Runs with a ReflashCategaryDataEvent: it redraws the list and recomputes its height so the
     * list is as tall as all of its rows.
     */
    public void onEventMainThread(ReflashCategaryDataEvent event) {
        lv_categary.invalidate();
        setPullLvHeight(lv_categary);
    }

    /**
     * Builds a view for each adapter position, sums their measured heights, then adds one divider
     * for each gap between rows. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 ×
     * 2 = 304 px. Measuring with 0, 0 passes unspecified specs, so each row reports its natural
     * size.
     */
    private void setPullLvHeight(ListView pull) {
        int totalHeight = 0;
        ListAdapter adapter = pull.getAdapter();

        int len = adapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = adapter.getView(i, null, pull);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = pull.getLayoutParams();
        params.height = totalHeight + pull.getDividerHeight() * (pull.getCount() - 1);

        pull.setLayoutParams(params);
    }

    /**
     * Posts to the category URL with no parameters; the progress bar stays visible until either
     * callback runs.
     */
    public void getSaleCategory() {
        showProgressBar(true);

        HttpUtil.doPostRequest(UrlsConstant.CATEGORY_URL, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("平台分类", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // A status of 1 means success and -91 sends the user to log in again. Any
                    // other status only shows the server message, or the fallback text when msg is
                    // absent.
                    if (status == 1) {
                        // Earlier results are cleared first, so a repeated successful load
                        // replaces the categories in shoplist and list_cate.
                        shoplist.clear();
                        list_cate.clear();
                        shoplist.addAll(JsonUtil.json2beans(info_json.optString("data", "[]"), CategoryFragmentBean.class));
                        LogUtil.e(TAG, "得到所有的分类" + shoplist.toString());


                        for (int i = 0; i < shoplist.size(); i++) {
                            // Each CategaryBean gets its own new list holding the children, not
                            // the list object returned by the bean.
                            List<CategoryFragmentBean.ShopCategoryListBean> list_child=new ArrayList<CategoryFragmentBean.ShopCategoryListBean>();
                            list_child.addAll(shoplist.get(i).getShopCategoryList());
                            LogUtil.e(TAG, "分类结果" + shoplist.get(i).getShopCategoryList() + "----------" + list_child.toString() + "------------" + shoplist.get(i).getShopClassId());

                            list_cate.add(new CategaryBean(shoplist.get(i).getName(), shoplist.get(i).getPic(),list_child, shoplist.get(i).getShopClassId()));
                        }


                        // A new adapter is built on every successful load instead of the old one
                        // being updated.
                        adapter = new CategaryAdapter(getActivity(), list_cate);
                        lv_categary.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(myActivity);
                    } else {
                        showToast(msg);
                    }
                    // Cleared after any parsed response, whatever its status. A network failure or
                    // an exception skips this line, so the flag stays set for the next
                    // onHiddenChanged.
                    isNeedLoad = false;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure always shows a fixed message and leaves isNeedLoad as it was.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible, initData has run, and no response has
        // been parsed yet.
        if (!hidden) {
            LogUtil.e("Sale onHiddenChanged");
            if (isInited && isNeedLoad) {
                getSaleCategory();
            }
        }
    }


}
