/*
 * Shows the user's saved addresses, loaded from the server, and lets them be deleted or made
 * default. When the screen is opened with a "select_address" extra, a tapped address is also
 * returned to the caller. Every reload goes through autoRefresh, which after 150 ms triggers the
 * pull-to-refresh frame, whose handler calls getAddressListInfo. The reply replaces addressBeans,
 * and notifyDataSetChanged then swaps between the list and the no-result layout. The adapter
 * shares addressBeans with the activity and reports delete and default actions back through the
 * IAddressOperator methods, each of which posts a request keyed by userAddressId. An AddressEvent
 * triggers a reload and a KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.AddressAdapter;
import com.dradario.rhy.XJSJ.v3.bean.AddressBean;
import com.dradario.rhy.XJSJ.v3.interfaces.IAddressOperator;
import com.dradario.rhy.XJSJ.v3.util.Event.AddressEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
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

public class AddressMangerActivity extends BaseFragmentActivity implements View.OnClickListener, IAddressOperator {
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;//加载更多
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;//无结果
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;
    @ViewInject(R.id.add_address_bt)
    private TextView add_address_bt;

    private AddressAdapter adapter;
    /**
     * Non-null only when the starter put a "select_address" extra; only its presence is checked,
     * never its value. It switches the title and enables the pick-and-return item click.
     */
    private String callString;  //调用者
    /**
     * The adapter is built on this same list instance, so it is changed in place with clear,
     * addAll and remove, and the adapter is notified instead of being given a new list.
     */
    private ArrayList<AddressBean> addressBeans = new ArrayList<AddressBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressmanger);
        callString = getIntent().getStringExtra("select_address");

        // callString must be read before initView, which picks the title from it, and the views
        // must be injected there before initData touches them.
        initView();
        initData();
    }


    private void initView() {
        // Fills the @ViewInject fields; until this runs they are all null.
        ViewUtils.inject(this);
        if (callString != null) {
            initTopBarForLeft("选择地址");
        } else {
            initTopBarForLeft("地址管理");
        }
    }


    private void initData() {
        LogUtil.e("load_more_list_view_container-----", load_more_list_view_container + "");
        //加载更多初始化
        load_more_list_view_container.useDefaultHeader();
        // No page is fetched here, because the whole list comes from getAddressListInfo; load-more
        // only ends its own state, or shows the no-network toast when offline.
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(AddressMangerActivity.this)) {
                    load_more_list_view_container.loadMoreFinish(true, true);
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // Keeps the refresh header shown for at least 1000 ms.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the list view rather than the passed content view, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // getAddressListInfo only starts the request; the list is updated later in its
                // callback.
                getAddressListInfo();
                view_ptr_frame.refreshComplete();
            }
        });

        // Passing this as the third argument lets the adapter call deleteAddress and
        // changeDefaultAddress with a row position.
        adapter = new AddressAdapter(this, addressBeans, this);
        listview_lv.setAdapter(adapter);

        // Rows can be picked only in select mode; in manage mode a tap on a row does nothing here.
        if (callString != null) {
            listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    String name = addressBeans.get(position).getLinkman();
                    String phone = addressBeans.get(position).getPhone();
                    String address = addressBeans.get(position).getAddressDet();
                    String addressid = addressBeans.get(position).getUserAddressId();
                    intent.putExtra("name", name);
                    intent.putExtra("phone", phone);
                    intent.putExtra("address", address);
                    intent.putExtra("addressid", addressid);
                    // The caller gets linkman, phone, detailed address and id under these extra
                    // keys (the event order screen gets the id by AddressEvent), and the screen closes.
                    setResult(RESULT_OK, intent);
                    EventBus.getDefault().post(new AddressEvent(addressid));
                    finish();
                }
            });
        }
        add_address_bt.setOnClickListener(this);

        // The first load takes the same path as a user pull.
        autoRefresh();
    }


    /* 适配器数据更新 */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();

        // Example: after the one remaining address is deleted the size is 0, so the no-result
        // layout shows and the whole refresh frame, list included, is hidden.
        if (addressBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View so it fits a click-handler signature; it reruns the same reload as autoRefresh,
     * including the network check.
     */
    public void loading_again(View view) {
        autoRefresh();
    }




    private void getAddressListInfo() {
        showProgressBar(true);
        // Sent empty, so the request carries no parameters of its own.
        Map<String, String> map = new HashMap<String, String>();

        HttpUtil.doPostRequest(UrlsConstant.GET_ALL_ADDRESS, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ADDRESSMANAGER", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // If the reply has no msg, the network-failure text is shown instead.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // A successful reply replaces the whole list with "addressList" in "data"
                        // instead of appending, so every refresh shows only what the server returned.
                        ArrayList<AddressBean> newbeans = JsonUtil.json2beans(new JSONObject(info_json.optString("data")).optString("addressList"), AddressBean.class);
                        addressBeans.clear();
                        addressBeans.addAll(newbeans);
                        LogUtil.e("addressBeans", addressBeans.size() + "--------" + newbeans.size());
                        notifyDataSetChanged();
                        adapter.notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AddressMangerActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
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
                // Ends the refresh header so it does not stay open after a failed request.
                view_ptr_frame.refreshComplete();
            }
        });
    }


    /* 自动刷新 */
    private void autoRefresh() {
        // When online, nothing is loaded directly: the frame's own autoRefresh, run 150 ms later,
        // calls onRefreshBegin, which starts getAddressListInfo.
        if (NetworkUtils.isNetOpen(this)) {
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);

            // Both placeholder layouts are hidden before the reply arrives; notifyDataSetChanged
            // shows the no-result one again if the list comes back empty.
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            // Offline, the error layout is shown and the current list stays as it is.
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_address_bt) {
            // No result is awaited from this screen; the list here is reloaded only through
            // autoRefresh, for example on an AddressEvent.
            Intent intent = new Intent(this, AddAddressActivity.class);
            startActivity(intent);
        }
    }


    /* 收到地址事件后刷新列表 */
    public void onEventMainThread(AddressEvent event) {
        autoRefresh();
    }


    @Override
    public void deleteAddress(final int position) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // position is captured final and used again in the success callback to pick the row to
        // remove.
        map.put("userAddressId", addressBeans.get(position).getUserAddressId());
        HttpUtil.doPostRequest(UrlsConstant.DELETE_ADDRESS, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("删除地址返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // On success only the local row at position is removed, without reloading;
                        // notifyDataSetChanged then shows the no-result layout if that was the
                        // last one.
                        addressBeans.remove(position);
                        notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AddressMangerActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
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

    @Override
    public void changeDefaultAddress(final int position) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // The address is identified to the server by its userAddressId, the same field the delete
        // request sends.
        map.put("userAddressId", addressBeans.get(position).getUserAddressId());
        HttpUtil.doPostRequest(UrlsConstant.SET_ADDRESS_DEFAULT, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("设为默认地址结果", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // The list is reloaded rather than edited locally, so each row's default
                        // state comes from the server.
                        autoRefresh();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AddressMangerActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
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
     * Closes this screen whenever a KillEvent is delivered to it.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }


}
