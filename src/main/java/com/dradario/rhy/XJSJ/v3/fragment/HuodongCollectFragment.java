/*
 * Shows the user's collected activities in a pull-to-refresh list. After the layout is inflated,
 * onViewCreated injects the annotated views, then wires the adapter, the item click, the refresh
 * handler and the load-more handler, and schedules a first refresh. Each refresh posts one request
 * whose callback replaces the contents of huodongBeans and then updates the adapter and the
 * empty-state view. That list is shared by the adapter, the click handler and the response
 * callback, so it is only ever changed in place.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.HuoDongDetailsActivity;
import com.dradario.rhy.XJSJ.v3.adapter.HuoDongListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.HuodongBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表
 *
 */
public class HuodongCollectFragment extends BaseFragment
{
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;

    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;


    /**
     * Built in initData with huodongBeans as its data and a mode argument of 2.
     */
    private HuoDongListAdapter adapter;
    private View view;
    /**
     * Captured in onCreateView and used as the Context for the adapter, intents, network checks
     * and re-login.
     */
    Activity myactivity;
    /**
     * Holds the single list of items that the adapter displays, so a list position maps directly
     * to an index here.
     */
    private ArrayList<HuodongBean> huodongBeans = new ArrayList<>();

    public static HuodongCollectFragment newInstance()
    {
        return new HuodongCollectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        myactivity = getActivity();
        // Inflated with a null parent, so this layout's root layout params are not applied against
        // the container.
        view = inflater.inflate(R.layout.fragment_huodongcollect, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Injection must run first, because initData uses the @ViewInject fields, which stay null
        // until ViewUtils.inject fills them.
        intiView();

        initData();
    }

    private void intiView()
    {
        ViewUtils.inject(this, view);
    }

    private void initData()
    {
        // Works directly on huodongBeans, so later clear and addAll calls change what the adapter
        // shows without creating a new adapter.
        adapter = new HuoDongListAdapter(myactivity, huodongBeans, 2);

        listview_lv.setAdapter(adapter);
        listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(myactivity, HuoDongDetailsActivity.class);
                // The position is used as an index into huodongBeans, so this assumes the list has
                // no header rows that would shift positions.
                intent.putExtra("activity_id", huodongBeans.get(position).getActivityId());
                startActivity(intent);
            }
        });

        // The refresh header stays visible for at least 1000 ms, even if refreshComplete is called
        // sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler()
        {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frameLayout, View content, View header)
            {
                // A pull is allowed only when listview_lv is scrolled to the top, not when any
                // view inside the frame can be pulled.
                return PtrDefaultHandler.checkContentCanBePulledDown(frameLayout, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame)
            {
                if (NetworkUtils.isNetOpen(myactivity))
                {
                    getJoinHuodongListInfo();
                    // This runs right after the request is sent, not from its callback, so the
                    // header closes while the response may still be pending.
                    view_ptr_frame.refreshComplete();
                }
                else
                {
                    showToast(getResources().getString(R.string.no_network));
                    view_ptr_frame.refreshComplete();
                }
            }
        });
        view_ptr_frame.disableWhenHorizontalMove(true);

        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler()
        {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer)
            {
                // Reports the load as finished at once without requesting anything, because the
                // whole list comes from a single request.
                load_more_list_view_container.loadMoreFinish(true, true);
            }
        });

        // first auto refresh
        autoRefresh();
    }

    private void autoRefresh()
    {
        if (NetworkUtils.isNetOpen(myactivity))
        {
            // The 150 ms delay lets the frame finish layout before autoRefresh starts the pull
            // animation, which in turn calls onRefreshBegin.
            view_ptr_frame.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_error_ll.setVisibility(View.GONE);
        }
        else
        {
            // Without a network, the error layout is shown and no refresh is scheduled;
            // loading_again runs this same check again.
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    public void notifyDataSetChanged()
    {
        adapter.notifyDataSetChanged();
        // An empty result hides the whole refresh frame and shows the no-result layout, so the
        // user cannot pull to refresh from that state.
        if (huodongBeans.size() == 0)
        {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        }
        else
        {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    public void loading_again(View view)
    {
        autoRefresh();
    }

    /************
     * 接口接入
     *****************/

    private void getJoinHuodongListInfo()
    {
        // The map is sent with no entries; the endpoint is expected to work out the user from the
        // session that HttpUtil maintains.
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.doPostRequest(UrlsConstant.MY_COLLECT_ACTIVITY_URL, map, new
                RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo)
                    {
                        showProgressBar(false);
                        LogUtil.e("ME", "收藏活动列表返回信息" + responseInfo.result);
                        try
                        {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            // The fallback text is used only when the response has no "msg" field.
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                            // A status of 1 means success, -91 shows the message and then calls
                            // PublicUtils.reLogin, and any other value only shows the message.
                            if (status == 1)
                            {
                                // If "data" is missing, this is null, and the NullPointerException
                                // on the next use is caught by the generic handler below, which
                                // leaves the list unchanged.
                                JSONObject data_json = info_json.optJSONObject("data");

                                // Clearing before addAll turns each refresh into a full
                                // replacement instead of appending, so repeated pulls do not
                                // create duplicates.
                                huodongBeans.clear();
                                huodongBeans.addAll(JsonUtil.json2beans(data_json.optString("activityList", "[]"), HuodongBean.class));
                                notifyDataSetChanged();
                            }
                            else if (status == -91)
                            {
                                showToast(msg);
                                PublicUtils.reLogin(myactivity);
                            }
                            else
                            {
                                showToast(msg);
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }  catch (Exception e)
                        {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException e, String s)
                    {
                        showProgressBar(false);
                        // Transport failures show a fixed message and leave the current list and
                        // its visibility state as they were.
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }

}
