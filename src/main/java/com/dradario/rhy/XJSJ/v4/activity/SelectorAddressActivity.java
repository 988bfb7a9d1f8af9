/*
 * Lists the user's saved addresses in a pull-to-refresh list and, when the screen is started with
 * a "select_address" extra, lets a tap pick one of them. onCreate sets the layout, injects the
 * views and reads that extra, then initData wires the refresh and load-more handlers and the
 * adapter, and finally schedules an automatic refresh. The refresh handler calls
 * getAddressListInfo, whose success callback refills addressBeans in place and notifies the
 * adapter, which reads that same list. When an AddressEvent is delivered to onEventMainThread, the
 * list refreshes again, and in selection mode a row tap posts an AddressEvent carrying the chosen
 * address id and closes the screen.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.AddressBean;
import com.dradario.rhy.XJSJ.v3.interfaces.IAddressOperator;
import com.dradario.rhy.XJSJ.v3.util.Event.AddressEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.dradario.rhy.XJSJ.v4.adapter.AdddzMAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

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

public class SelectorAddressActivity extends BaseFragmentActivity implements
        View.OnClickListener, IAddressOperator {
    /**
     * Pull-to-refresh frame around the list; starting a refresh on it is the only path that
     * requests the address list.
     */
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    // 常用地址
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    // 自定义加载更多控件
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    /**
     * The adapter reads this same list object, so refreshes clear and refill it rather than
     * assigning a new list.
     */
    private ArrayList<AddressBean> addressBeans = new ArrayList<>();
    private AdddzMAdapter adapter;
    // 添加地址按钮
    @ViewInject(R.id.add_address_tv)
    private TextView add_address_tv;
    /**
     * Value of the "select_address" extra; only its nullness matters, and non-null turns on
     * selection mode in initData.
     */
    private String callString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectordz);
        // Injection must follow setContentView so the @ViewInject fields and the @OnClick handler
        // bind to the inflated layout; initData dereferences them right away.
        com.lidroid.xutils.ViewUtils.inject(this);
        // Read before initData because initData decides from it whether to install the row click
        // listener.
        callString = getIntent().getStringExtra("select_address");
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        load_more_list_view_container.useDefaultHeader();
        // 上拉加载更多
        load_more_list_view_container
                .setLoadMoreHandler(new LoadMoreHandler() {
                    @Override
                    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                        // With a network connection, load-more finishes at once without requesting
                        // anything, because the whole list arrives with each refresh; offline it
                        // only shows a toast.
                        if(NetworkUtils.isNetOpen(SelectorAddressActivity.this)) {
                            load_more_list_view_container.loadMoreFinish(true, true);
                        }else{
                            showToast(getResources().getString(
                                    R.string.no_network));
                        }
                    }
                });

        // Keeps the refresh header shown for at least 1000 ms, even when the header is closed
        // sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Checks listview_lv rather than the content argument, so a pull only starts a
                // refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request runs asynchronously, so refreshComplete on the next line runs before
                // any response arrives and the header closes on the 1000 ms minimum rather than on
                // the result.
                getAddressListInfo();
                view_ptr_frame.refreshComplete();
            }
        });
        // Passes this activity as the IAddressOperator, so the adapter's delete and
        // default-address calls reach the empty methods below.
        adapter = new AdddzMAdapter(this, addressBeans, this,true);
        listview_lv.setAdapter(adapter);
        if(callString!= null) {
            listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped position indexes addressBeans directly; the address id is posted
                    // on EventBus and the screen finishes.
                    EventBus.getDefault().post(new AddressEvent( addressBeans.get(position).getUserAddressId()));
                    finish();
                }
            });
        }
        autoRefresh();
    }

    /**
     * 删除地址（无用）
     *
     * @param position
     */
    @Override
    public void deleteAddress(int position) {

    }

    /**
     * 修改默认地址（此处不处理）
     *
     * @param position
     */
    @Override
    public void changeDefaultAddress(int position) {
    }

    /**
     * 重新加载点击监听器
     *
     * @param view
     */
    public void loading_again(View view) {
        // Runs the same network check and delayed refresh as the first load.
        autoRefresh();
    }

    /**
     * 获取所有的地址信息
     */
    private void getAddressListInfo() {
        // The request sends an empty parameter map.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        HttpUtil.doPostRequest(UrlsConstant.GET_ALL_ADDRESS, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("ADDRESSMANAGER", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(
                                    responseInfo.result);
                            // A status of 1 means success and -91 shows the message and then calls
                            // reLogin; any other value only shows the message, which falls back to
                            // the default text when "msg" is missing.
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg",
                                    "无法连接，请检查网络设置");
                            if (status == 1) {
                                // "data" is read as a string and parsed again as JSON before
                                // "addressList" is taken from it; if "data" is missing, optString
                                // yields "" and the JSONObject constructor throws JSONException,
                                // leaving the list unchanged.
                                ArrayList<AddressBean> newbeans = JsonUtil.json2beans(new JSONObject(info_json.optString("data")).optString("addressList"), AddressBean.class);
                                // Clearing happens only after the new beans were parsed, so a
                                // parse failure keeps the previous rows on screen.
                                addressBeans
                                        .clear();
                                addressBeans.addAll(newbeans);
                                notifyDataSetChanged();
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(SelectorAddressActivity.this);
                            } else {
                                showToast(msg);
                            }

                        } catch (JSONException e) {
                            // Parse errors are only printed; the progress bar is already hidden
                            // and no toast is shown.
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showProgressBar(false);
                        LogUtil.e("code=" + e.getExceptionCode());
                        showToast("无法连接，请检查网络设置");
                        // On failure the progress bar is hidden, a toast is shown and the refresh
                        // header is closed.
                        view_ptr_frame.refreshComplete();
                    }
                });
    }

    /**
     * 自动刷新加载功能
     */
    private void autoRefresh() {
        // Without a network connection no refresh is scheduled and only a toast is shown.
        if(NetworkUtils.isNetOpen(SelectorAddressActivity.this)) {
            // autoRefresh is posted to run on the frame 150 ms later; it opens the header and
            // triggers onRefreshBegin, which starts the request.
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
        }else{
            showToast(getResources().getString(R.string.no_network));
        }
    }


    /**
     * Bound by xUtils injection; this screen's list updates after an address is added only when an
     * AddressEvent arrives here.
     */
    @OnClick(R.id.add_address_tv)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 添加地址
            case R.id.add_address_tv:
                Intent intent = new Intent(this, AddAddressActivity.class);
                startActivity(intent);
                break;
        }
    }


    public void onEventMainThread(AddressEvent event) {
        autoRefresh();
    }

    public void notifyDataSetChanged() {
        // Tells the adapter that addressBeans changed; the success callback calls it after
        // refilling the list.
        adapter.notifyDataSetChanged();
        if (addressBeans.size() == 0) {
        }
    }
}
