/*
 * Shows one category of local-info entries as a pull-to-refresh list and opens a detail screen for
 * a tapped entry. setArguments stores the category id, and onViewCreated injects the views, wires
 * the handlers and starts a delayed autoRefresh. That refresh runs the handler that posts the
 * category id and page to the server. A successful response replaces the bean list, which the
 * inner adapter reads by reference, and then switches between the list and the empty layout.
 * Load-more never fetches here: with the network up it only closes the footer.
 */
package com.dradario.rhy.XJSJ.v3.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.BenditongDetailActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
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

/**
 * 本地通列表
 *
 */
public class BendiTongFragment extends BaseFragment {

    /**
     * Root view inflated in onCreateView; initViews injects the annotated fields from it, so
     * injection has to come after inflation.
     */
    private View view;
    /**
     * Captured in onCreateView and used for the adapter, network checks, re-login and starting the
     * detail activity; it is null until onCreateView runs.
     */
    private Activity myActivity;


    // 列表
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;

    /**
     * Pull-to-refresh frame around the list; it is hidden whenever the list is empty so the
     * no-result layout takes its place.
     */
    @ViewInject(R.id.view_ptr_frame)
    private PtrClassicFrameLayout view_ptr_frame;

    @ViewInject(R.id.listview_lv)
    private ListView listview_lv;

    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;

    /**
     * Set only in setArguments and sent as infoCategoryId; it is null if the bundle lacks the key.
     */
    private String categoryId;

    private BenditongAdapter adapter;

    /**
     * Same list object the adapter holds, so each clear and add here shows once the adapter is
     * notified; the item click handler indexes it by row position.
     */
    private ArrayList<BenditongBean> benditongBeans = new ArrayList<>();

    String name;

    /**
     * Sent as the page parameter of each list request.
     */
    int page = 1;

    public static BendiTongFragment newInstance() {
        BendiTongFragment fragment = new BendiTongFragment();
        return fragment;
    }

    public BendiTongFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        myActivity = getActivity();
        // Inflated without attaching; the container only supplies layout params and the returned
        // view is attached by the fragment machinery.
        view = inflater.inflate(R.layout.fragment_benditong, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData dereferences the injected views, so it must follow initViews.
        initViews();
        initData();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads the category before onViewCreated starts the first request; args must not be null,
        // and a missing key leaves categoryId null.
        categoryId = args.getString("categoryId");
    }

    private void initViews() {
        ViewUtils.inject(this, view);
    }

    private void initData() {
        load_more_list_view_container.useDefaultHeader();
        // Load-more requests no further page: online it reports an empty result with hasMore set,
        // offline it only shows a toast.
        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(myActivity)) {
                    load_more_list_view_container.loadMoreFinish(true, true);// 你别加载了
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // Keeps the refresh header visible for at least 1000 ms, since refreshComplete is called
        // as soon as the request is sent.
        view_ptr_frame.setLoadingMinTime(1000);
        view_ptr_frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when listview_lv is scrolled to its top, checked on the
                // list itself rather than on the passed content view.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listview_lv, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The request is asynchronous, so refreshComplete below runs before any response;
                // the list changes later in onSuccess.
                getBenditongListInfo();
                view_ptr_frame.refreshComplete();
            }
        });

        // 列表
        adapter = new BenditongAdapter(myActivity, benditongBeans);
        listview_lv.setAdapter(adapter);
        listview_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the tapped entry's infoId to the detail screen; position is used directly
                // as an index into benditongBeans, the list the adapter shows in order.
                myActivity.startActivity(new Intent(myActivity, BenditongDetailActivity.class).putExtra("infoId", benditongBeans.get(position).getInfoId()));
            }
        });

        // Starts the first load; with no network it only shows a toast and the list stays empty
        // until a pull refresh.
        autoRefresh();
    }

    /**
     * Refreshes the rows and shows either the no-result layout or the refresh frame; an empty list
     * hides the frame together with its pull gesture.
     */
    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        if (benditongBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
            view_ptr_frame.setVisibility(View.GONE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
            view_ptr_frame.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Retries through autoRefresh, so it applies the same network check and the same delayed
     * header pull.
     */
    private void loading_again(View view) {
        autoRefresh();
    }

    /*
   ---------------------------------------------------本地通列表网络请求------------------------------------------------------------
    */

    public void getBenditongListInfo() {
        // Shown here and hidden in both callbacks, so each request path turns it off once.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        // A null categoryId is put into the map as null.
        map.put("infoCategoryId", categoryId);
        map.put("page", page + "");

        HttpUtil.doPostRequest(UrlsConstant.PUBLIC_BENGDINGTONG_CODE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("本地通列表返回信息", responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    // optInt gives 0 when status is missing or not numeric, which falls through to
                    // the generic toast branch.
                    int status = info_json.optInt("status");
                    // The fallback text is used only when the response carries no msg.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONArray benditong_array = info_json.getJSONArray("data");
                        benditongBeans.clear();
                        // getJSONArray throws before the clear when "data" is missing or not an
                        // array; that lands in the JSONException catch and leaves the old list in place.
                        for(int i = 0 ; i < benditong_array.length();i ++){
                            // A non-object element throws ClassCastException, caught by the
                            // generic handler after the list was cleared and partly refilled but
                            // before the adapter is notified.
                            JSONObject benditong_json = (JSONObject) benditong_array.get(i);
                            BenditongBean benditongBean = new BenditongBean();
                            // optString turns a missing field into an empty string, so rows get
                            // empty text rather than null.
                            benditongBean.setInfoId(benditong_json.optString("infoId"));
                            benditongBean.setInfoCategoryId(benditong_json.optString("infoCategoryId"));
                            benditongBean.setCtime(benditong_json.optString("ctime"));
                            benditongBean.setPic(benditong_json.optString("pic"));
                            benditongBean.setTitle(benditong_json.optString("title"));
                            benditongBean.setContent(benditong_json.optString("content"));
                            benditongBean.setSummary(benditong_json.optString("summary"));
                            benditongBeans.add(benditongBean);
                        }

                        notifyDataSetChanged();
                        // An empty page ends load-more: 0 items give loadMoreFinish(true, false),
                        // while 8 items give loadMoreFinish(false, true).
                        boolean is_end = benditongBeans.size() == 0;
                        load_more_list_view_container.loadMoreFinish(is_end, !is_end);
                    } else if (status == -91) {
                        showToast(msg);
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

            @Override
            public void onFailure(HttpException e, String s) {
                // The list keeps its previous contents and the load-more footer is left as it was.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    private void autoRefresh() {
        if (NetworkUtils.isNetOpen(myActivity)) {
            // Waits 150 ms on the frame's message queue, then autoRefresh pulls the header and
            // calls onRefreshBegin, which sends the request.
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

    /*
    本地通列表的适配器
     */
    class BenditongAdapter extends BaseArrayListAdapter {

        /**
         * The same list instance the fragment fills, so notifyDataSetChanged alone makes changes
         * visible with no copy step.
         */
        private ArrayList<BenditongBean> beans;

        public BenditongAdapter(Context context, ArrayList<BenditongBean> beans) {
            super(context, beans);
            this.beans = beans;
        }

        @Override
        public int getContentView() {
            return R.layout.item_bendiontben_list;
        }

        @Override
        public void onInitView(View convertView, int position) {
            // Each row shows picture, title and creation time; the picture goes through the
            // application image loader with the option1_1 display options.
            BenditongBean bean = beans.get(position);
            ImageView bendi_img_iv = (ImageView) get(convertView, R.id.bendi_img_iv);
            TextView bendi_name_tv = (TextView) get(convertView, R.id.bendi_name_tv);
            TextView bendi_time_tv = (TextView) get(convertView, R.id.bendi_time_tv);
            // 图片
            MyApplication.getInstance().getImageLoader().displayImage(bean.getPic(), bendi_img_iv, MyApplication.option1_1);
            // 标题
            bendi_name_tv.setText(bean.getTitle());
            // 时间
            bendi_time_tv.setText(bean.getCtime());
        }
    }

    /**
     * Holder for one entry; the list parser fills only the seven string fields, so area, city and
     * province stay 0 and infoCategoryName stays null.
     */
    class BenditongBean {

        private String infoId;
        private String infoCategoryId;
        private String ctime;
        private String pic;
        private String title;
        private String content;
        private String summary;
        private int area;
        private int city;
        private String infoCategoryName;
        private int province;

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public void setInfoCategoryId(String infoCategoryId) {
            this.infoCategoryId = infoCategoryId;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getInfoId() {
            return infoId;
        }

        public String getInfoCategoryId() {
            return infoCategoryId;
        }

        public String getCtime() {
            return ctime;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getSummary() {
            return summary;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public int getArea() {
            return area;
        }

        public void setArea(int area) {
            this.area = area;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public String getInfoCategoryName() {
            return infoCategoryName;
        }

        public void setInfoCategoryName(String infoCategoryName) {
            this.infoCategoryName = infoCategoryName;
        }

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }
    }
}
