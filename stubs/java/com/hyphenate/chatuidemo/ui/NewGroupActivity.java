// Stand-in for the Hyphenate chat demo's screen com.hyphenate.chatuidemo.ui.NewGroupActivity (needs the chat
// SDK): the group name and the friends picked from the friend list (e/friendslist); the group is made on
// the chat service stand-in and then reported to the shop's backend (e/creategroup).
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewGroupActivity extends Activity {

    private final List<String> rows = new ArrayList<String>();
    private JSONArray friends = new JSONArray();
    private ArrayAdapter<String> adapter;
    private EditText nameEdit;
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        nameEdit = new EditText(this);
        nameEdit.setId(android.R.id.edit);
        nameEdit.setHint("群名称");
        root.addView(nameEdit);
        Button create = new Button(this);
        create.setId(android.R.id.button1);
        create.setText("创建群聊");
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
        root.addView(create);
        list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows);
        list.setAdapter(adapter);
        root.addView(list);
        setContentView(root);

        HttpUtil.doPostRequest(UrlsConstant.GET_FRIENDS_LIST, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject json = JSONObject.parseObject(responseInfo.result);
                if (json.getIntValue("status") != 1) {
                    Toast.makeText(NewGroupActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                friends = json.getJSONObject("data").getJSONArray("friendsList");
                rows.clear();
                for (int i = 0; i < friends.size(); i++) {
                    JSONObject f = friends.getJSONObject(i);
                    rows.add(TextUtils.isEmpty(f.getString("remarkname")) ? f.getString("nickname") : f.getString("remarkname"));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(NewGroupActivity.this, "无法连接，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void create() {
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "群组名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> members = new ArrayList<String>();
        SparseBooleanArray checked = list.getCheckedItemPositions();
        for (int i = 0; i < friends.size(); i++) {
            if (checked.get(i)) {
                members.add(friends.getJSONObject(i).getString("username"));
            }
        }
        if (members.isEmpty()) {
            Toast.makeText(this, "请选择群成员", Toast.LENGTH_SHORT).show();
            return;
        }
        EMGroup group = EMClient.getInstance().groupManager().createGroup(name, "", members.toArray(new String[0]));
        Map<String, String> map = new HashMap<String, String>();
        map.put("groupId", group.getGroupId());
        map.put("name", name);
        map.put("summary", "");
        map.put("members", TextUtils.join(",", members));
        HttpUtil.doPostRequest(UrlsConstant.CREATE_GROUP, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject json = JSONObject.parseObject(responseInfo.result);
                Toast.makeText(NewGroupActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
                if (json.getIntValue("status") == 1) {
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(NewGroupActivity.this, "无法连接，请检查网络设置", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
