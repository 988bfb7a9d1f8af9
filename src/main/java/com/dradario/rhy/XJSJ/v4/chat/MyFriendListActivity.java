/*
 * Friend list screen with entry points to new-friend requests and groups. requestData posts to
 * e/friendslist and puts data.friendsList into a MyFriendListAdapter. On each response it also
 * registers an item listener that opens ChatActivity for the tapped friend. The request runs from
 * init and again from every onResume, and the adapter is kept across responses with only its array
 * swapped. Clicks on back, the news row and the group row are routed through responseOnclick.
 */
package com.dradario.rhy.XJSJ.v4.chat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v4.adapter.chat.MyFriendListAdapter;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallBackChatInfoListener;
import com.hyphenate.chatuidemo.ui.ChatActivity;
import com.hyphenate.chatuidemo.ui.NewFriendsMsgActivity;
import com.hyphenate.easeui.widget.CircleImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 新的好友，群聊
 */
public class MyFriendListActivity extends BaseActivity {
    /**
     * Null until the first response that carries data, then reused for every later response.
     */
    private MyFriendListAdapter adapter;
    @BindView(R.id.friend_list)
    ListView friendList;
    @BindView(R.id.fr_imge)
    CircleImageView frImge;
    @BindView(R.id.gr_imge)
    CircleImageView grImge;

    @Override
    public int getLayoutId() {
        return R.layout.ac_myfriends_list;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        requestData();
    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initEvent() {
    }

    private void requestData() {
        HttpUtil.doPostRequest(com.dradario.rhy.XJSJ.v3.util.UrlsConstant.BASE_URL + "e/friendslist", null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess", responseInfo.result + "");
                JSONObject parmsJson = JSONObject.parseObject(responseInfo.result);
                JSONObject data = parmsJson.getJSONObject("data");
                // A missing data object ends the callback early and leaves any list already shown
                // unchanged.
                if (data == null) {
                    return;
                }
                // If friendsList is missing, the later adapter calls receive a null list.
                JSONArray parmsArray = data.getJSONArray("friendsList");
                // The adapter is created only once; later responses hand it their list.
                if (adapter == null) {
                    adapter = new MyFriendListAdapter(parmsArray, mActivity);
                    friendList.setAdapter(adapter);
                } else {
                    adapter.setArray(parmsArray);
                    adapter.notifyDataSetChanged();
                }
                // Set again after every response. The branch above guarantees adapter is non-null
                // by this point.
                adapter.setOnItemOnclickListener(new OnItemCallBackChatInfoListener() {
                    @Override
                    public void callInfoCallBack(JSONObject parmsJson) {
                        // Builds the extras passed to ChatActivity. userId, toUserName and
                        // toImgeUrls come from the tapped friend's username, nickname and headpic.
                        // imgeUrls and myId come from the current user held by MyApplication.
                        Bundle bd = new Bundle();
                        bd.putString("userId", parmsJson.getString("username"));
                        bd.putString("toUserName", parmsJson.getString("nickname"));
                        bd.putString("imgeUrls", MyApplication.getInstance().getUserInfo().getHeadPic());
                        bd.putString("toImgeUrls", parmsJson.getString("headpic"));
                        bd.putString("myId", MyApplication.getInstance().getUserInfo().getUsersId());
                        Intent intent = new Intent(MyFriendListActivity.this, ChatActivity.class);
                        intent.putExtras(bd);
                        startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("onFailure", s);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }


    @Override
    public void responseOnclick(View v) {
        // The base class sees the click first. Ids not matched below fall through with no action.
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.news_layout:
                startActivity(new Intent(mActivity, NewFriendsMsgActivity.class));
                break;
            case R.id.group_layout:
                startActivity(new Intent(mActivity, GroupActivity.class));
                break;
        }
    }
}
