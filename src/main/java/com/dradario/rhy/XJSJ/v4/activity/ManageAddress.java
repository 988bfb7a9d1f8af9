/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets them add one, delete one or
 * make one the default, with every change going to the server. Loading always runs through the
 * refresh frame: autoRefresh triggers the frame's refresh, its onRefreshBegin calls
 * getAddressListInfo, and that request refills addressBeans and tells the adapter. The adapter
 * gets this activity as its IAddressOperator and calls deleteAddress or changeDefaultAddress with
 * a row position that indexes addressBeans. When started with a "select_address" extra, tapping a
 * row posts an AddressEvent with that address id and closes the screen. An AddressEvent delivered
 * to this activity also triggers a reload.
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

public class ManageAddress extends BaseFragmentActivity implements View.OnClickListener, IAddressOperator {
    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    @ViewInject(R.id.add_address_tv)
    private TextView add_address_tv;

    /**
     * Rows shown by the adapter; it is cleared and refilled in place rather than replaced, and
     * positions passed to the operator callbacks index into it.
     */
    private ArrayList<AddressBean> addressBeans = new ArrayList<>();
    private AdddzMAdapter adapter;
    /**
     * Only tested against null: any value of the "select_address" extra switches the list into
     * pick mode.
     */
    private String callString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managedz);
        // Injection has to run before initData, which uses every injected view.
        com.lidroid.xutils.ViewUtils.inject(this);
        callString=getIntent().getStringExtra("select_address");
        initData();
    }

    private void initData() {
        load_more_list_view_container.useDefaultHeader();
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // No paging request is made, since one request returns the whole list; with
                // network the container is told loading is finished at once, and without it only a
                // toast is shown.
                if (NetworkUtils.isNetOpen(ManageAddress.this)) {
                    load_more_list_view_container.loadMoreFinish(true, true);
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });

        // Keeps the refresh header visible for at least 1000 ms.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling starts a refresh only when listview_lv is scrolled to its top, so a pull
                // in the middle of the list scrolls instead.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getAddressListInfo();
                // The request is asynchronous, so the header is released without waiting for the
                // reply; the progress bar shown inside getAddressListInfo covers the wait.
                view_ptr_frame.refreshComplete();
            }
        });

        adapter = new AdddzMAdapter(ManageAddress.this, addressBeans, this,false);
        listview_lv.setAdapter(adapter);
        if (callString!=null) {
            listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position maps directly to addressBeans, so row 2 posts the id of
                    // addressBeans.get(2).
                    EventBus.getDefault().post(new AddressEvent(addressBeans.get(position).getUserAddressId()));
                    finish();
                }
            });
        }
        // Starts the first load once the handlers above are in place.
        autoRefresh();
    }

    @Override
    public void deleteAddress(final int position) {
        showProgressBar(true);
        Map<String,String> map = new HashMap<>();
        map.put("userAddressId",addressBeans.get(position).getUserAddressId());
        // On status 1 the row is removed locally with no re-fetch; status -91 shows the server
        // message and calls reLogin; any other status just shows the message.
        HttpUtil.doPostRequest(UrlsConstant.DELETE_ADDRESS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("删除地址返回信息",responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status=info_json.optInt("status");
                    // The fallback text is used only when the reply has no "msg" field.
                    String msg=info_json.optString("msg","无法连接，请检查网络设置");
                    if (status==1){
                        addressBeans.remove(position);
                        notifyDataSetChanged();
                    }else if (status==-91)
                    {
                        showToast(msg);
                        PublicUtils.reLogin(ManageAddress.this);
                    }else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the progress bar was already hidden
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code="+e.getExceptionCode());
            }
        });
    }

    @Override
    public void changeDefaultAddress(final int position) {
        showProgressBar(true);
        Map<String,String> map = new HashMap<>();
        map.put("userAddressId",addressBeans.get(position).getUserAddressId());
        // Success triggers a full reload instead of a local edit, because the default mark can
        // move from one row to another.
        HttpUtil.doPostRequest(UrlsConstant.SET_ADDRESS_DEFAULT, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               showProgressBar(false);
                LogUtil.e("设为默认地址结果",responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status=info_json.optInt("status");
                    String msg=info_json.optString("msg","无法连接，请检查网络设置");
                    if (status==1){
                        autoRefresh();
                    }else if (status==-91)
                    {
                        showToast(msg);
                        PublicUtils.reLogin(ManageAddress.this);
                    }else {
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
     * Takes a View so it fits a click-handler signature; it simply restarts the load.
     */
    public void loading_again(View view) {
        autoRefresh();
    }

    /**
     * 获取地址列表信息
     */
    private void getAddressListInfo() {
        // The request carries no parameters.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        HttpUtil.doPostRequest(UrlsConstant.GET_ALL_ADDRESS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ADDRESSMANAGER",responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // "data" is read as a string and parsed again, then its "addressList" text
                        // becomes beans; a reply like {"status":1,"data":{"addressList":[…]}}
                        // yields one AddressBean per array element.
                        ArrayList<AddressBean> newbeans = JsonUtil.json2beans(
                                new JSONObject(info_json.optString("data")).optString("addressList"),
                                AddressBean.class
                                );
                        // Clearing before adding keeps a reload from duplicating rows.
                        addressBeans.clear();
                        addressBeans.addAll(newbeans);
                        notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ManageAddress.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e)
                {
                    // Catches any other failure while building the beans, such as a missing "data"
                    // object, so the callback never throws.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
                // Collapses the refresh header on a failed request as well.
                view_ptr_frame.refreshComplete();
            }
        });
    }

    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(ManageAddress.this)) {
            // Posting through the view runs the refresh on the UI thread 150 ms later; that
            // refresh fires onRefreshBegin and therefore the request.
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

    @OnClick(R.id.add_address_tv)
    @Override
    public void onClick(View v) {
        // The id check keeps the handler limited to the add button even though it is bound through
        // both @OnClick and View.OnClickListener.
        if (v.getId() == R.id.add_address_tv) {
            Intent intent=new Intent(ManageAddress.this,AddAddressActivity.class);
            startActivity(intent);
        }
    }

    public void onEventMainThread(AddressEvent event)
    {
            // Reloads after an AddressEvent, such as one posted when an address is picked.
            autoRefresh();
    }

    public void notifyDataSetChanged() {
        // Tells the adapter to redraw from the current contents of addressBeans.
        adapter.notifyDataSetChanged();
        if (addressBeans.size() == 0) {
        }
    }
}
