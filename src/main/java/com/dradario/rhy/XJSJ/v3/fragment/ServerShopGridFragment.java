/*
 * Shows a grid of service shops fetched from SERVERSHOP_LIST_URL and opens a shop's detail screen
 * when a cell is tapped. Setup in initData ends by scheduling a delayed auto-refresh. Every
 * refresh runs getServerShopListInfo, which replaces the whole list on a successful status,
 * toggles the no-result view and finishes the load-more footer. There is no paging; the load-more
 * handler only finishes the footer. An optional categoryId, taken from the arguments, narrows the
 * request.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.adapter.ServershopAdapter;
import com.dradario.rhy.XJSJ.v3.bean.ServerShopBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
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
 * 服务店铺类目界面
 */
public class ServerShopGridFragment extends BaseFragment{
    /**
     * Root from onCreateView; initViews injects the annotated fields from it before initData uses
     * them.
     */
    private View view;
    @ViewInject(R.id.collection_loop_load_more_container)
    private LoadMoreGridViewContainer collection_loop_load_more_container;
    @ViewInject(R.id.collection_loop_grid_view_frame)
    private PtrClassicFrameLayout collection_loop_grid_view_frame;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;//无结果
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;//网络错误
    @ViewInject(R.id.servershop_gv)
    private GridViewWithHeaderAndFooter servershop_gv;
    /**
     * Created with the fragment and handed to the adapter; each successful response clears and
     * refills this same instance.
     */
    private ArrayList<ServerShopBean> serverShopBeans = new  ArrayList<ServerShopBean>();
    private ServershopAdapter adapter;
    private Activity myActivity;
    /**
     * Set in setArguments; newInstance supplies no arguments, so this stays null unless a caller
     * passes a Bundle with "categoryId".
     */
    private String categoryId;
    public static ServerShopGridFragment newInstance() {
        return new ServerShopGridFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myActivity = getActivity();
        view = inflater.inflate(R.layout.fragment_servershop_grid, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        
    }
    
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // getString returns null when the key is absent, and getServerShopListInfo treats that as
        // no category filter.
        categoryId = args.getString("categoryId");
    }

    private void initViews() {
        ViewUtils.inject(this, view);
    }

    private void initData() {
        //底部查看更多
        collection_loop_load_more_container.useDefaultHeader();
        collection_loop_load_more_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(myActivity)) {
                    // Online, the footer is finished at once without any request; offline, nothing
                    // is called.
                    collection_loop_load_more_container.loadMoreFinish(true, true);
                }
            }
        });

        // Keeps the header visible for at least 1000 ms per refresh.
        collection_loop_grid_view_frame.setLoadingMinTime(1000);
        collection_loop_grid_view_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, servershop_gv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull reloads the complete list; there is no page state to reset.
                getServerShopListInfo();
                collection_loop_grid_view_frame.refreshComplete();
            }
        });

        //初始化适配器
        adapter = new ServershopAdapter(myActivity,serverShopBeans);
        servershop_gv.setAdapter(adapter);
        servershop_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
                // Ignores positions outside the data list, so a tap on any extra cell never
                // indexes past its end.
                if (position < serverShopBeans.size()) {
                    // Passes a fixed id string plus the tapped shop's id to
                    // PublicUtils.startActivity2ShopDetail.
                    PublicUtils.startActivity2ShopDetail(myActivity,"29FCFAF9EDD4375DE050AA0A1B2B54AF", serverShopBeans.get(position).getShopId());
                }
			}
		});
        // Last step of setup, so the delayed refresh fires only after the adapter and handlers are
        // in place.
        autoRefresh();
    }

    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // An empty list swaps the whole refresh frame for the no-result layout, and a non-empty
        // one restores it.
        if (serverShopBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            collection_loop_grid_view_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            collection_loop_grid_view_frame.setVisibility(View.VISIBLE);
        }
    }

    //重新加载
    private void loading_again(View view) {
        autoRefresh();

    }

    /**
     * @function 请求完整数据
     */

    public void getServerShopListInfo() {
        // Both onSuccess and onFailure hide the progress bar again.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // Sends shopCategoryId only for a non-empty categoryId; null or "" leaves it out.
        if(!TextUtils.isEmpty(categoryId)){
            map.put("shopCategoryId", categoryId);

        }
        // A fixed shopClassId goes with every request.
        map.put("shopClassId","29D316360C1F20EFE050AA0A1B2B413E");
        HttpUtil.doPostRequest(UrlsConstant.SERVERSHOP_LIST_URL, map, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("服务商家列表返回信息",responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONArray servershop_array = info_json.optJSONArray("data");
                        // Cleared only on status 1, so an error status or a failed request keeps
                        // the shops already shown.
                        serverShopBeans.clear();
                        // A missing "data" leaves the list empty and shows the no-result view.
                        if (servershop_array != null){
                            for (int i = 0;i<servershop_array.length(); i ++){
                                // The cast expects every element to be an object. Any other
                                // element throws, the generic catch swallows it, and the beans
                                // added so far stay in the list without notifyDataSetChanged.
                                JSONObject servershop_json = (JSONObject) servershop_array.get(i);
                                ServerShopBean serverShopBean = new ServerShopBean();
                                serverShopBean.setName(servershop_json.optString("name"));
                                serverShopBean.setPic(servershop_json.optString("pic"));
                                serverShopBean.setShopId(servershop_json.optString("shopId"));
                                serverShopBean.setShopCategoryName(servershop_json.optString("shopCategoryName"));
                                serverShopBean.setDistance(servershop_json.optString("distance"));
                                // Grade defaults to 4 when the field is missing or not a number.
                                serverShopBean.setGrade(servershop_json.optInt("grade", 4));
                                serverShopBean.setCityName(servershop_json.optString("cityName"));
                                serverShopBean.setLatitude(servershop_json.optString("latitude"));
                                serverShopBean.setLongitude(servershop_json.optString("longitude"));
                                serverShopBeans.add(serverShopBean);
                            }
                        }
                        notifyDataSetChanged();
                        // An empty list reports loadMoreFinish(true, false), no data, and a
                        // non-empty list reports loadMoreFinish(false, true).
                        boolean empty = serverShopBeans.size() == 0;
                        collection_loop_load_more_container.loadMoreFinish(empty, !empty);


                    } else if (status == -91) {
                        showToast(msg);
                        // 自动登录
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

            public void onFailure(HttpException error, String msg) {
                // On failure the list and footer are left as they were; only the progress bar, a
                // toast and a log line change.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());

            }
        });

    }

    private void autoRefresh(){
        // Online, schedules the frame's autoRefresh 150 ms later, which triggers onRefreshBegin
        // and so getServerShopListInfo. Offline, only a toast appears, and the no-result and error
        // layouts keep their current visibility.
        if (NetworkUtils.isNetOpen(myActivity)) {
            collection_loop_grid_view_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    collection_loop_grid_view_frame.autoRefresh();

                }
            }, 150);


        } else {
            showToast(getResources().getString(R.string.no_network));
        }

    }

}
