/*
 * Shows a shop's detail page: once the view exists, it injects the annotated views, attaches
 * adapters and posts the shop id to the shop-detail endpoint. The success callback fills in the
 * summary, opening hours, seven weekday badges and score. It then appends comments, notices and
 * service staff from the response to three lists held in fields, rebinds the adapters and hides
 * sections whose list is empty. Three "more" views open list activities, passing the shop id or
 * the score saved by the callback. Three inner adapters each bind one row type: notice, comment or
 * service person.
 */
package com.dradario.rhy.XJSJ.v4.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v3.view.ScoreView;
import com.dradario.rhy.XJSJ.v4.activity.CommentListActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopDynamicActivity;
import com.dradario.rhy.XJSJ.v4.adapter.BaseListAdapter2;
import com.dradario.rhy.XJSJ.v4.adapter.ViewHolder;
import com.dradario.rhy.XJSJ.v4.bean.GoodsCommentBean;
import com.dradario.rhy.XJSJ.v4.bean.ServicePersonBean;
import com.dradario.rhy.XJSJ.v4.bean.ShopDynamicBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BussinessDetailFragment extends BaseFragment {
    /**
     * Read once in onCreateView from PublicUtils, so it holds whatever shop id was current when
     * the view was built; it is both the request parameter and an extra for the staff list screen.
     */
    private String shopId;

    /**
     * Root view inflated in onCreateView; initViews injects into this same view again.
     */
    private View view;
    /**
     * Host activity captured in onCreateView; used as the context for intents, the notice adapter
     * and reLogin.
     */
    private Activity myActivity;
    @ViewInject(R.id.tv_summary)
    private TextView tv_summary;
    @ViewInject(R.id.opentime_tv)
    private TextView opentime_tv;
    /**
     * week1_tv to week7_tv show, in order, the flags w0 to w6 of the response's opentime object.
     */
    @ViewInject(R.id.week1_tv)
    private TextView week1_tv;
    @ViewInject(R.id.week2_tv)
    private TextView week2_tv;
    @ViewInject(R.id.week3_tv)
    private TextView week3_tv;
    @ViewInject(R.id.week4_tv)
    private TextView week4_tv;
    @ViewInject(R.id.week5_tv)
    private TextView week5_tv;
    @ViewInject(R.id.week6_tv)
    private TextView week6_tv;
    @ViewInject(R.id.week7_tv)
    private TextView week7_tv;

    @ViewInject(R.id.tv_score)
    private TextView tv_score;
    @ViewInject(R.id.tv_more)
    private TextView tv_more;
    @ViewInject(R.id.tv_dynamic_more)
    private TextView tv_dynamic_more;

    @ViewInject(R.id.score_scv)
    private ScoreView score_scv;

    @ViewInject(R.id.lv_comments)
    private ListViewForScrollView lv_comments;

    @ViewInject(R.id.lv_dynamic)
    private ListViewForScrollView lv_dynamic;
    @ViewInject(R.id.ll_servicepserson)
    private LinearLayout ll_servicepserson;
    @ViewInject(R.id.lv_serviceperson)
    private ListViewForScrollView lv_serviceperson;

    @ViewInject(R.id.intro_layout)
    private LinearLayout introLayout;
    @ViewInject(R.id.comment_layout)
    private LinearLayout commentLayout;
    @ViewInject(R.id.dynamic_layout)
    private LinearLayout dynamicLayout;
    @ViewInject(R.id.sales_layout)
    private LinearLayout salesLayout;
    @ViewInject(R.id.service_layout)
    private LinearLayout serviceLayout;

    /**
     * Backing lists for the three adapters; created once per fragment instance and only ever
     * appended to, so adapters built over them see the same objects.
     */
    ArrayList<GoodsCommentBean> commentList = new ArrayList<GoodsCommentBean>();
    ArrayList<ShopDynamicBean> noticeList = new ArrayList<ShopDynamicBean>();
    ArrayList<ServicePersonBean> servicerList= new ArrayList<ServicePersonBean>();

    @ViewInject(R.id.service_person_more)
    private TextView service_person_more;

    public BussinessDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myActivity = getActivity();
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_businessdetail, container, false);
        // Must run before the view is returned, because onViewCreated starts the request that
        // reads shopId.
        shopId = PublicUtils.getInstance().shopid;
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to happen before initData, which sets adapters on lv_comments and
        // lv_dynamic and would otherwise hit null fields.
        ViewUtils.inject(this, view);
        initViews();
        initData();
    }

    private void initViews() {
        ViewUtils.inject(this, view);
    }

    private void initData() {
        // Only starts an asynchronous post; the adapters below are attached at once over the lists
        // as they are now, and the callback replaces them when data arrives.
        getShopDetails();
        MyCommentAdapter myCommentAdapter = new MyCommentAdapter(getContext(), commentList);
        lv_comments.setAdapter(myCommentAdapter);
        MyShophuodongAdapter myShophuodongAdapter = new MyShophuodongAdapter(myActivity, noticeList);
        lv_dynamic.setAdapter(myShophuodongAdapter);
    }

    /**
     * ViewUtils binds these three ids to this method during injection, so the ids must exist in
     * the injected layout.
     */
    @OnClick({R.id.service_person_more,R.id.tv_more, R.id.tv_dynamic_more})
    public void onClick(View view) {
        Bundle bd = new Bundle();
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.service_person_more:
                // The staff list screen gets the string "3" under "Type" and the current shopId.
                bd.putString("Type","3");
                bd.putString("shopid",shopId);
                intent.setClass(myActivity, ServerWorkerListActivity.class);
                intent.putExtras(bd);
                startActivity(intent);
                break;
            case R.id.tv_more:
                // score is set only by a successful response; a tap before that sends the float
                // default 0.0.
                bd.putFloat("score", score);

                intent.setClass(getActivity(), CommentListActivity.class);
                intent.putExtras(bd);
                startActivity(intent);
                break;
            case R.id.tv_dynamic_more:
                // Opens the notice screen with no extras at all.
                startActivity(new Intent(getActivity(), ShopDynamicActivity.class));
                break;
        }
    }

    /**
     * Filled from shop.shopCategoryId in a successful response.
     */
    String shopCategoryId;

    private void getShopDetails() {
        // Hidden again in both onSuccess and onFailure, so every request path clears it.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_DETAIL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hidden before parsing so that it clears even when the parsing below throws.
                showProgressBar(false);
                LogUtil.e("店铺详情里的商品分类", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt yields 0 for a missing status, which falls into the final else and
                    // only shows the message; the msg default is used when the key is absent.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        // optJSONObject returns null for a missing data or shop object; the next
                        // call on it then throws NullPointerException, which the generic catch
                        // only prints, leaving the views as they were.
                        JSONObject jsonObject = data_json.optJSONObject("shop");
                        shopCategoryId = jsonObject.optString("shopCategoryId");
                        tv_summary.setText(jsonObject.optString("summary"));
                        JSONObject timebean = jsonObject.optJSONObject("opentime");
                        // For example, st "09:00" and et "18:00" display as "09:00-18:00"; missing
                        // keys give empty strings around the dash.
                        opentime_tv.setText(timebean.optString("st") + "-" + timebean.optString("et"));
                        // A flag equal to 1 gives the red box and theme text colour; any other
                        // value, including a missing key (optInt gives 0), gives the grey box and
                        // grey text. The same rule repeats for w1 to w6.
                        if (timebean.optInt("w0") == (1)) {
                            week1_tv.setBackgroundResource(R.drawable.shape_box_red);
                            week1_tv.setTextColor(getResources().getColor(R.color.text_main_theme_color));
                        } else {
                            week1_tv.setBackgroundResource(R.drawable.shape_box_grey);
                            week1_tv.setTextColor(getResources().getColor(R.color.text_grey));
                        }
                        if (timebean.optInt("w1") == (1)) {
                            week2_tv.setBackgroundResource(R.drawable.shape_box_red);
                            week2_tv.setTextColor(getResources().getColor(R.color.text_main_theme_color));
                        } else {
                            week2_tv.setBackgroundResource(R.drawable.shape_box_grey);
                            week2_tv.setTextColor(getResources().getColor(R.color.text_grey));
                        }
                        if (timebean.optInt("w2") == (1)) {
                            week3_tv.setBackgroundResource(R.drawable.shape_box_red);
                            week3_tv.setTextColor(getResources().getColor(R.color.text_main_theme_color));
                        } else {
                            week3_tv.setBackgroundResource(R.drawable.shape_box_grey);
                            week3_tv.setTextColor(getResources().getColor(R.color.text_grey));
                        }
                        if (timebean.optInt("w3") == (1)) {
                            week4_tv.setBackgroundResource(R.drawable.shape_box_red);
                            week4_tv.setTextColor(getResources().getColor(R.color.text_main_theme_color));
                        } else {
                            week4_tv.setBackgroundResource(R.drawable.shape_box_grey);
                            week4_tv.setTextColor(getResources().getColor(R.color.text_grey));
                        }
                        if (timebean.optInt("w4") == (1)) {
                            week5_tv.setBackgroundResource(R.drawable.shape_box_red);
                            week5_tv.setTextColor(getResources().getColor(R.color.text_main_theme_color));
                        } else {
                            week5_tv.setBackgroundResource(R.drawable.shape_box_grey);
                            week5_tv.setTextColor(getResources().getColor(R.color.text_grey));
                        }
                        if (timebean.optInt("w5") == (1)) {
                            week6_tv.setBackgroundResource(R.drawable.shape_box_red);
                            week6_tv.setTextColor(getResources().getColor(R.color.text_main_theme_color));
                        } else {
                            week6_tv.setBackgroundResource(R.drawable.shape_box_grey);
                            week6_tv.setTextColor(getResources().getColor(R.color.text_grey));
                        }
                        if (timebean.optInt("w6") == (1)) {
                            week7_tv.setBackgroundResource(R.drawable.shape_box_red);
                            week7_tv.setTextColor(getResources().getColor(R.color.text_main_theme_color));
                        } else {
                            week7_tv.setBackgroundResource(R.drawable.shape_box_grey);
                            week7_tv.setTextColor(getResources().getColor(R.color.text_grey));
                        }

                        // The three reads parse the same value: for score 4.6 the ScoreView gets 4
                        // (the cast truncates), the text shows "4.6" and the field keeps 4.6. If
                        // score is missing, optDouble gives NaN, which casts to 0 for the view and
                        // prints as "NaN".
                        score_scv.setCurrentScore((int) jsonObject.optDouble("score"));
                        tv_score.setText((float) (jsonObject).optDouble("score") + "");
                        // Saved for the tv_more click, which forwards it to CommentListActivity.
                        score = (float) (jsonObject).optDouble("score");

                        // The lists are appended to; a missing key parses as "[]", which leaves the
                        // list empty. The comment and notice lists then get fresh adapters over them.
                        commentList.addAll(JsonUtil.json2beans(data_json.optString("commentList","[]"), GoodsCommentBean.class));
                        noticeList.addAll(JsonUtil.json2beans(data_json.optString("noticeList","[]"), ShopDynamicBean.class));
                        servicerList.addAll(JsonUtil.json2beans(data_json.optString("servicerList","[]"), ServicePersonBean.class));
                        lv_comments.setAdapter(new MyCommentAdapter(getContext(), commentList));
                        lv_dynamic.setAdapter(new MyShophuodongAdapter(myActivity, noticeList));



                        // Sections are only ever hidden here; nothing in this class makes the
                        // comment or notice section visible again.
                        if (commentList.size() == 0) {
                            commentLayout.setVisibility(View.GONE);
                        }
                        if (noticeList.size() == 0) {
                            dynamicLayout.setVisibility(View.GONE);
                        }
                        // An empty staff list hides both containers. A non-empty one sets only
                        // ll_servicepserson visible, and serviceLayout keeps whatever visibility
                        // it already had.
                        if (servicerList.size() == 0) {
                            ll_servicepserson.setVisibility(View.GONE);
                            serviceLayout.setVisibility(View.GONE);
                        } else {
                            ll_servicepserson.setVisibility(View.VISIBLE);
                            // The staff adapter is created only here, so lv_serviceperson has no
                            // adapter until a response with staff arrives.
                            ServicePersonadapter personadapter = new ServicePersonadapter(getContext(), servicerList);
                            lv_serviceperson.setAdapter(personadapter);
                        }

                        // Logs the sizes of the three lists after appending, which helps check
                        // what the server returned.
                        LogUtil.e("商家里面的","commentList"+commentList.size()+"      ----noticeList"+noticeList.size()+"      ----servicerList"+servicerList.size());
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
                // On network failure the user gets the same generic message used as the msg
                // default above, and the exception code is logged.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Shop score from the last successful response; 0.0 until then.
     */
    float score;

    /**
     * 店铺动态列表
     */
    class MyShophuodongAdapter extends BaseListAdapter2<ShopDynamicBean> {

        /**
         * BaseListAdapter2 keeps the given list and inflater; rows read it by position, so later
         * addAll calls on the same list are visible to this adapter.
         */
        public MyShophuodongAdapter(Context context, List<ShopDynamicBean> list) {
            super(context, list);
        }

        /**
         * Reuses convertView when the list passes one in and inflates item_shophuodong only when
         * it is null; ViewHolder.get then finds the two text views in the row and the row shows
         * the notice content and ctime.
         */
        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent, so the row's root layout parameters from the XML are
                // not applied.
                convertView = mInflater.inflate(R.layout.item_shophuodong, null);
            }
            ShopDynamicBean dynamicBean = list.get(position);
            TextView tv_shopdynamic_content = ViewHolder.get(convertView, R.id.tv_shopdynamic_content);
            TextView tv_shopdynamic_date = ViewHolder.get(convertView, R.id.tv_shopdynamic_date);

            tv_shopdynamic_content.setText(dynamicBean.getContent());
            tv_shopdynamic_date.setText(dynamicBean.getCtime());

            return convertView;
        }
    }

    /**
     * 评论列表
     */
    class MyCommentAdapter extends BaseListAdapter2<GoodsCommentBean> {

        public MyCommentAdapter(Context context, List<GoodsCommentBean> list) {
            super(context, list);
        }

        /**
         * The comment row is built the same way: it reuses or inflates item_commentlist, then
         * fills the avatar, user name, star view, time and comment text from the bean at this
         * position.
         */
        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            GoodsCommentBean commentBean = list.get(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_commentlist, null);
            }
            ImageView item_comment_iv = (ImageView) ViewHolder.get(convertView, R.id.item_comment_iv);
            TextView item_comment_name = ViewHolder.get(convertView, R.id.item_comment_name);
            ScoreView item_comment_xing = ViewHolder.get(convertView, R.id.item_comment_xing);
            TextView item_comment_time = ViewHolder.get(convertView, R.id.item_comment_time);
            TextView item_comment_ping = ViewHolder.get(convertView, R.id.item_comment_ping);


            ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();
            // The shared ImageLoader loads the avatar URL asynchronously into the reused
            // ImageView, using the application's option1_1 display options.
            imageLoader.displayImage(commentBean.getHeadpic(), item_comment_iv,MyApplication.getInstance().option1_1);
            item_comment_name.setText(commentBean.getUsername());
            // The star view takes an int, so a fractional score such as 3.5 shows as 3.
            item_comment_xing.setCurrentScore((int) commentBean.getScore());
            item_comment_time.setText(commentBean.getCtime());
            item_comment_ping.setText(commentBean.getContent());
            return convertView;
        }
    }
    /**
     * 服务人员列表
     */
    class ServicePersonadapter extends BaseListAdapter2<ServicePersonBean> {

        public ServicePersonadapter(Context context, List<ServicePersonBean> list) {
            super(context, list);
        }

        /**
         * The staff row reuses or inflates item_serviceperson and shows pic1, the name, the
         * position as the job line and the summary as the brief.
         */
        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_serviceperson, null);
            }
            ServicePersonBean personBean = list.get(position);
            ImageView iv_person_pic = ViewHolder.get(convertView, R.id.iv_person_pic);
            TextView tv_person_name = ViewHolder.get(convertView, R.id.tv_person_name);
            TextView tv_person_job = ViewHolder.get(convertView, R.id.tv_person_job);
            TextView tv_person_brief = ViewHolder.get(convertView, R.id.tv_person_brief);

            ImageLoader imageLoader = MyApplication.getInstance().getImageLoader();
            // Loaded through the same ImageLoader and option1_1 options as the comment avatars.
            imageLoader.displayImage(personBean.getPic1(), iv_person_pic,MyApplication.getInstance().option1_1);
            tv_person_name.setText(personBean.getName());
            tv_person_job.setText(personBean.getPosition());
            tv_person_brief.setText(personBean.getSummary());

            return convertView;
        }
    }
}
