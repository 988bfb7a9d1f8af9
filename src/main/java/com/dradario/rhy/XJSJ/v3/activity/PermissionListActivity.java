/*
 * Lists a shop's managers with pull-to-refresh, letting the user open a permission screen for one
 * manager or delete one. Every load goes through autoRefresh, which triggers the pull-to-refresh
 * frame; its onRefreshBegin calls getPermissionListInfo. That call POSTs, rebuilds
 * personPermissionBeans in place and notifies the adapter, which holds the same list. A successful
 * delete reloads the whole list instead of removing the row locally. A PermissionEvent with
 * isChange true reloads, and a KillEvent finishes the activity.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.PermissionEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PermissionListActivity extends BaseFragmentActivity {

    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;

    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;


    /**
     * This same instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    private ArrayList<PersonPermissionBean> personPermissionBeans = new ArrayList<PersonPermissionBean>();

    private PermissionListAdapter adapter;

    @ViewInject(R.id.permissionmanager_tv)
    private TextView permissionmanager_tv;

    private final String TAG = "PermissionListActivity";

    /**
     * Request code passed with startActivityForResult when opening the add-manager screen.
     */
    public static final int ADD_SHOPMANAGER_CODE = 112;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;

    String priv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissionlist);


        initView();
        initData();

    }

    private void initView() {
        //初始化注入
        ViewUtils.inject(this);
        initTopBarForLeft("权限管理");
    }

    private void initData() {

        load_more_list_view_container.useDefaultHeader();
        // Load-more never fetches anything: with network it reports the load finished at once, and
        // without network it only logs and toasts, so rows come only from the full refresh.
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(PermissionListActivity.this)) {
                    load_more_list_view_container.loadMoreFinish(true, true);
                } else {
                    LogUtil.e(TAG, "网络不可用");
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });


        // Keeps the refresh header visible for at least 1000 ms even when the refresh handler
        // returns sooner.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks listview_lv itself, so a pull starts a refresh only when the list is
                // scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                getPermissionListInfo();

                // Runs straight after the request is sent, not when it answers, so the header
                // closes (after the minimum time) while the response may still be pending.
                view_ptr_frame.refreshComplete();

            }
        });
        adapter = new PermissionListAdapter(this, personPermissionBeans);
        listview_lv.setAdapter(adapter);

        permissionmanager_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PermissionListActivity.this, AddShopMangerActivity.class), ADD_SHOPMANAGER_CODE);
            }
        });

        // Starts the first load as soon as the screen is built.
        autoRefresh();
    }


    /**
     * Also swaps in the no-result panel: zero rows hides the whole refresh frame and shows
     * load_no_result_ll; one or more rows reverses this.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        if (personPermissionBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }


    /**
     * The View argument is unused; it just runs autoRefresh again.
     */
    public void loading_again(View v) {
        autoRefresh();
    }

    private void getPermissionListInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.doPostRequest(UrlsConstant.GET_PREMISSIONLIST_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "管理员列表返回信息==" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // Cleared only on status 1, so a failed or logged-out reply leaves the
                        // previous rows on screen.
                        personPermissionBeans.clear();

                        JSONArray data_json = info_json.optJSONArray("data");
                        // A missing or empty data array leaves the list empty, and
                        // notifyDataSetChanged then shows the no-result panel.
                        if (data_json != null && data_json.length() > 0) {
                            for (int i = 0; i < data_json.length(); i++) {
                                // A non-object entry makes this cast throw; the generic catch
                                // below only prints it, so rows added before it stay and neither
                                // notify call runs.
                                JSONObject manager_json = (JSONObject) data_json.get(i);
                                PersonPermissionBean bean = new PersonPermissionBean();
                                bean.setUsersId(manager_json.optString("usersId"));
                                bean.setUsername(manager_json.optString("username"));
                                bean.setPriv(manager_json.optString("priv"));
                                bean.setShopId(manager_json.optString("shopId"));
                                personPermissionBeans.add(bean);
                            }
                        }
                        LogUtil.e(TAG, "adapter-------" + personPermissionBeans.size() + "---------第一个元素的" + (personPermissionBeans.isEmpty() ? "" : personPermissionBeans.get(0).getUsername()));
                        adapter.notifyDataSetChanged();
                        // Also toggles the empty-state views; the adapter is notified a second
                        // time inside it.
                        notifyDataSetChanged();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(PermissionListActivity.this);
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
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                LogUtil.e(TAG, "获取管理人员网络请求失败code=" + error.getExceptionCode());
                showToast("无法连接，请检查网络设置");
                // Unlike the success path, failure closes the refresh header again here.
                view_ptr_frame.refreshComplete();
            }
        });
    }

    /**
     * Sends the manager's usersId; on status 1 the full list is fetched again, which also updates
     * the empty-state panel.
     */
    private void deleteShopManger(String userid) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("usersId", userid);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_SHOPMANAGER_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "删除管理员返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        getPermissionListInfo();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(PermissionListActivity.this);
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
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                LogUtil.e(TAG, "code=" + error.getExceptionCode());
                showToast("无法连接，请检查网络设置");
                view_ptr_frame.refreshComplete();
            }
        });
    }


    public void onEventMainThread(PermissionEvent event) {
        if (event.isChange())
            autoRefresh();
    }

    /**
     * With network, the frame's refresh starts after a 150 ms delay, and both status panels are
     * hidden at once. Without network, the error panel and a toast appear and no request is made.
     */
    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(PermissionListActivity.this)) {
            view_ptr_frame.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view_ptr_frame.autoRefresh();
                }
            }, 150);
            load_no_result_ll.setVisibility(View.GONE);
            load_error_ll.setVisibility(View.GONE);
        } else {
            load_error_ll.setVisibility(View.VISIBLE);
            showToast(getResources().getString(R.string.no_network));
        }
    }

    public void onEventMainThread(KillEvent event) {
        finish();
    }

    /**
     * Binds each row by position from the list it was given, which is the activity's
     * personPermissionBeans.
     */
    public class PermissionListAdapter extends BaseArrayListAdapter {
        private ArrayList<PersonPermissionBean> beans;
        private Context context;

        public PermissionListAdapter(Context con, ArrayList<PersonPermissionBean> bean) {
            super(con, bean);
            this.context = con;
            this.beans = bean;
        }

        @Override
        public int getContentView() {
            return R.layout.item_permission_layout;
        }

        @Override
        public void onInitView(View view, int position) {
            // Captured as final so both click listeners act on this row's manager even after the
            // view is recycled.
            final PersonPermissionBean bean = beans.get(position);
            TextView name_tv = get(view, R.id.name_tv);
            TextView give_permission_tv = get(view, R.id.give_permission_tv);
            TextView delete_permission_tv = get(view, R.id.delete_permission_tv);

            name_tv.setText(bean.getUsername());

            give_permission_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the manager's id and privilege string as the userid and priv extras,
                    // then finishes this list so it is not left behind the permission screen.
                    startActivity(new Intent(context, GivePermissionActivity.class).putExtra("userid", bean.getUsersId()).putExtra("priv", bean.getPriv()));
                    finish();
                }
            });

            delete_permission_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cast holds because the activity passes itself as the adapter's context.
                    DialogUtil.showPublicDialog((Activity) context, "是否删除此管理账号?", true, new DialogUtil.DialogBack() {
                        @Override
                        public void clickOK() {
                            // optString stores an empty string rather than null for a missing
                            // usersId, so equals here never hits a null receiver; a match with the
                            // logged-in user only shows a toast.
                            if (bean.getUsersId().equals(MyApplication.getInstance().getUserInfo().getUsersId())) {
                                showToast("不能删除自己");
                            } else {
                                deleteShopManger(bean.getUsersId());
                            }
                        }

                        @Override
                        public void clickNO() {

                        }
                    });


                }
            });
        }
    }

    /**
     * Holds the four strings read from one entry of the list reply; only usersId, priv and
     * username are read back by the shown code.
     */
    public class PersonPermissionBean {

        // usersId：用户身份id
        // shopId： 店铺id
        private String usersId;
        private String shopId;
        private String priv;
        private String username;

        public String getPriv() {
            return priv;
        }

        public void setPriv(String priv) {
            this.priv = priv;
        }

        public String getShopId() {
            return shopId;
        }

        public void setShopId(String shopId) {
            this.shopId = shopId;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUsersId() {
            return usersId;
        }

        public void setUsersId(String usersId) {
            this.usersId = usersId;
        }
    }

}
