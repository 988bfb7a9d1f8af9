/*
 * Lists friend-circle messages and opens the related post when one is tapped. onCreate reads the
 * extra, injects the views and sets the title bar before initData installs the adapter and click
 * handler and starts the request, so the list view is bound before use. getMessageList parses
 * data.commentList into the shared messages list, which both the adapter and the click handler
 * read by position. Error statuses show the server's message, and -91 also sends the user to log
 * in again.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈消息列表：好友对我的动态的评论、点赞和@我。
 * 由 FreshThingsActivity 的新消息提示打开，extra "isUnread" 为 "1" 时只看未读消息。
 */
public class FreshMessageListActivity extends BaseFragmentActivity
{
    @ViewInject(R.id.fresh_message_lv)
    private ListView fresh_message_lv;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;//没有数据

    private String isUnread;
    private ArrayList<FreshMessage> messages = new ArrayList<FreshMessage>();
    private FreshMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_message_list);
        // Null when the extra is missing; getMessageList then sends "0" instead.
        isUnread = getIntent().getStringExtra("isUnread");
        initView();
        initData();
    }

    private void initView()
    {
        // Must run first: until inject fills the @ViewInject fields, fresh_message_lv and
        // load_no_result_ll are null and initData would throw.
        ViewUtils.inject(this);
        super.initTopBarForLeft("消息");
    }

    private void initData()
    {
        adapter = new FreshMessageAdapter();
        fresh_message_lv.setAdapter(adapter);
        fresh_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes messages directly, because the adapter is built on that same
                // list.
                FreshMessage message = messages.get(position);
                Intent intent = new Intent(FreshMessageListActivity.this, FreshThingDetailActivity.class);
                // circleId is always passed, even when empty, so the detail screen receives
                // whatever the server sent.
                intent.putExtra("circleId", message.circleId);
                // 评论和@我的消息打开详情后直接回复对方，点赞的消息只看详情
                if (!TextUtils.isEmpty(message.content))
                {
                    intent.putExtra("aite_userid", message.usersId);
                    intent.putExtra("aite_username", message.userName);
                }
                startActivity(intent);
            }
        });
        getMessageList();
    }

    // 获取朋友圈评论、点赞、@我的消息列表
    public void getMessageList()
    {
        // The progress bar is hidden in both onSuccess and onFailure, so every finished request
        // clears it.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // An absent or empty extra becomes "0"; any other value, such as "1", is sent unchanged.
        map.put("isUnread", TextUtils.isEmpty(isUnread) ? "0" : isUnread);
        HttpUtil.doPostRequest(UrlsConstant.UNREAD_AITE_COMMENT_LIST_URL, map, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                showProgressBar(false);
                LogUtil.e("朋友圈消息列表返回信息", responseInfo.result);
                try
                {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (1 == status)
                    {
                        // Cleared only on success, so a failed or error reply leaves the previous
                        // list on screen.
                        messages.clear();
                        JSONObject data_json = info_json.optJSONObject("data");
                        // A missing data object or commentList gives an empty list rather than an
                        // exception, so the empty-state view appears.
                        JSONArray message_array = data_json == null ? null : data_json.optJSONArray("commentList");
                        if (message_array != null)
                        {
                            for (int i = 0; i < message_array.length(); i++)
                            {
                                JSONObject message_json = message_array.optJSONObject(i);
                                // Skips array entries that are not JSON objects instead of adding
                                // blank rows.
                                if (message_json == null)
                                {
                                    continue;
                                }
                                FreshMessage message = new FreshMessage();
                                message.circleId = message_json.optString("circleId");
                                message.usersId = message_json.optString("usersId");
                                message.userName = message_json.optString("userName");
                                message.headPic = message_json.optString("headPic");
                                // optString returns an empty string for a missing key, so a like
                                // gets "" here. The adapter and the click handler both test for
                                // that with TextUtils.isEmpty.
                                message.content = message_json.optString("content");
                                message.ctime = message_json.optString("ctime");
                                messages.add(message);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Shows the empty view only when nothing was parsed, for example when
                        // commentList is empty or absent.
                        load_no_result_ll.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    } else
                    {
                        showToast(msg);
                        // -91 is the only status that triggers re-login; the toast is shown first
                        // in every error case.
                        if (-91 == status)
                        {
                            PublicUtils.reLogin(FreshMessageListActivity.this);
                        }
                    }
                } catch (JSONException e)
                {
                    // A malformed body is only logged; the progress bar is already hidden and the
                    // old list stays.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 一条消息：对方的id、昵称、头像，评论内容（点赞时为空），时间，以及所属动态的id
     */
    static class FreshMessage
    {
        String circleId;
        String usersId;
        String userName;
        String headPic;
        String content;
        String ctime;
    }

    class FreshMessageAdapter extends BaseArrayListAdapter
    {
        FreshMessageAdapter()
        {
            // Built on the activity's messages list, which onInitView also reads by position.
            super(FreshMessageListActivity.this, messages);
        }

        @Override
        public int getContentView()
        {
            return R.layout.item_fresh_message;
        }

        @Override
        public void onInitView(View view, int position)
        {
            FreshMessage message = messages.get(position);
            CircleImageView head_civ = get(view, R.id.message_head_civ);
            TextView name_tv = get(view, R.id.message_name_tv);
            TextView content_tv = get(view, R.id.message_content_tv);
            TextView time_tv = get(view, R.id.message_time_tv);
            // The head picture uses the app-wide option1_1 display options; an empty headPic is
            // passed straight to the loader.
            ImageLoader.getInstance().displayImage(message.headPic, head_civ, MyApplication.option1_1);
            name_tv.setText(message.userName);
            // An empty content marks a like, so the row shows the fixed liked-your-post text
            // instead.
            content_tv.setText(TextUtils.isEmpty(message.content) ? "赞了你的动态" : message.content);
            time_tv.setText(message.ctime);
        }
    }
}
