// Stand-in for the Hyphenate chat demo's screen com.hyphenate.chatuidemo.ui.NewFriendsMsgActivity (needs the
// chat SDK): lists the friend requests sent to the user (e/friendslist, requestList); tapping one accepts it
// by adding that user back (friends/addFriends).
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFriendsMsgActivity extends Activity {

    private final List<String> rows = new ArrayList<String>();
    private JSONArray requests = new JSONArray();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("新朋友");
        root.addView(title);
        ListView list = new ListView(this);
        list.setId(android.R.id.list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                accept(requests.getJSONObject(position).getString("username"));
            }
        });
        root.addView(list);
        setContentView(root);
        load();
    }

    private void load() {
        HttpUtil.doPostRequest(UrlsConstant.GET_FRIENDS_LIST, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject json = JSONObject.parseObject(responseInfo.result);
                if (json.getIntValue("status") != 1) {
                    Toast.makeText(NewFriendsMsgActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                requests = json.getJSONObject("data").getJSONArray("requestList");
                rows.clear();
                for (int i = 0; i < requests.size(); i++) {
                    rows.add(requests.getJSONObject(i).getString("nickname") + "请求加你为好友，点此同意");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(NewFriendsMsgActivity.this, "无法连接，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void accept(String username) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("friendsId", username);
        HttpUtil.doPostRequest(UrlsConstant.ADD_FRIEND_TELLBACK_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Toast.makeText(NewFriendsMsgActivity.this, JSONObject.parseObject(responseInfo.result).getString("msg"),
                        Toast.LENGTH_SHORT).show();
                load();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(NewFriendsMsgActivity.this, "无法连接，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
