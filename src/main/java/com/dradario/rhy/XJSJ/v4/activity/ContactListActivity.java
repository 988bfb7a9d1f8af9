/*
 * Shows the user's friends in a list, narrows them by name as the search box changes, and opens a
 * chat with a tapped entry. onCreate sets up the views and adapter, then requests the friend list;
 * a successful reply replaces friendsList and re-runs filter with the current search text. filter
 * alone changes showList, clearing and refilling that same array before notifying the adapter. The
 * reply's status decides between updating the list, calling for a new login, or only showing a
 * message.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.chat.MyFriendListAdapter;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallBackChatInfoListener;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 联系人列表：显示好友，可按名字搜索，点击好友进入聊天
 */
public class ContactListActivity extends BaseFragmentActivity {

    @ViewInject(R.id.search_contact_et)
    private EditText search_contact_et;
    @ViewInject(R.id.contact_lv)
    private ListView contact_lv;
    @ViewInject(R.id.no_contact_tv)
    private TextView no_contact_tv;

    private final String TAG = "ContactListActivity";
    // 全部好友
    private JSONArray friendsList = new JSONArray();
    // 按搜索词过滤后显示的好友
    private JSONArray showList = new JSONArray();
    private MyFriendListAdapter adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactlist);
        initView();
        // This must follow initView, because the reply handler calls filter, which uses adapter
        // and search_contact_et.
        getFriendsList();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("通讯录");
        adapter = new MyFriendListAdapter(showList, this);
        contact_lv.setAdapter(adapter);
        // no_contact_tv is shown whenever showList is empty: before the reply arrives, after a
        // failed request, or when nothing matches the search.
        contact_lv.setEmptyView(no_contact_tv);
        // The JSONObject handed to this callback goes straight to startChat, which reads its
        // username, nickname and headpic keys.
        adapter.setOnItemOnclickListener(new OnItemCallBackChatInfoListener() {
            @Override
            public void callInfoCallBack(JSONObject parmsJson) {
                startChat(parmsJson);
            }
        });
        search_contact_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a search of only spaces behaves like an empty one and
                // lists every friend.
                filter(s.toString().trim());
            }
        });
    }

    /**
     * 按备注名或昵称过滤好友
     */
    private void filter(String key) {
        showList.clear();
        for (int i = 0; i < friendsList.size(); i++) {
            JSONObject friend = friendsList.getJSONObject(i);
            String remarkname = friend.getString("remarkname");
            String nickname = friend.getString("nickname");
            // Each name gets a case-sensitive substring test; for key "an", remarkname "Dan"
            // matches but "ANNA" does not unless the nickname contains "an". A friend with neither
            // name set appears only for an empty key.
            if (key.equals("") || (remarkname != null && remarkname.contains(key))
                    || (nickname != null && nickname.contains(key))) {
                showList.add(friend);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void startChat(JSONObject parmsJson) {
        // ChatActivity receives the friend's username as userId, and nickname and headpic as the
        // peer's name and picture.
        Bundle bd = new Bundle();
        bd.putString("userId", parmsJson.getString("username"));
        bd.putString("toUserName", parmsJson.getString("nickname"));
        bd.putString("toImgeUrls", parmsJson.getString("headpic"));
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null) {
            bd.putString("imgeUrls", userInfo.getHeadPic());
            bd.putString("myId", userInfo.getUsersId());
        }
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtras(bd);
        startActivity(intent);
    }

    // 好友列表
    private void getFriendsList() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_FRIENDS_LIST, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "好友列表返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = JSONObject.parseObject(responseInfo.result);
                    // getIntValue gives 0 when status is missing, which lands in the last branch
                    // and only shows msg.
                    int status = info_json.getIntValue("status");
                    String msg = info_json.getString("msg");
                    if (msg == null) {
                        msg = "无法连接，请检查网络设置";
                    }
                    if (status == 1) {
                        JSONObject data = info_json.getJSONObject("data");
                        // Clearing before the null checks means a status 1 reply without data or
                        // friendsList empties the list rather than keeping stale entries.
                        friendsList.clear();
                        if (data != null && data.getJSONArray("friendsList") != null) {
                            friendsList.addAll(data.getJSONArray("friendsList"));
                        }
                        // Reusing the box's current text means anything typed while the request
                        // was pending is applied once friends arrive.
                        filter(search_contact_et.getText().toString().trim());
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ContactListActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // A failed request shows a fixed message and logs the exception code; the lists
                // keep whatever they held.
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }
}
