// Stand-in for the Hyphenate chat demo's screen com.hyphenate.chatuidemo.ui.AddContactActivity (needs the chat
// SDK): finds a user by the phone number typed (e/getusersidbyname) and sends him a friend request
// (friends/addFriends); the answer's message is shown.
package com.hyphenate.chatuidemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

public class AddContactActivity extends Activity {

    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("添加好友");
        root.addView(title);
        phoneEdit = new EditText(this);
        phoneEdit.setId(android.R.id.edit);
        phoneEdit.setHint("对方手机号");
        root.addView(phoneEdit);
        Button add = new Button(this);
        add.setId(android.R.id.button1);
        add.setText("添加");
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findUser();
            }
        });
        root.addView(add);
        setContentView(root);
    }

    private void findUser() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", phoneEdit.getText().toString().trim());
        HttpUtil.doPostRequest(UrlsConstant.GET_HX_INFO_BY_NAME, map, new Answer() {
            @Override
            void onOk(JSONObject data) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("friendsId", data.getString("username"));
                HttpUtil.doPostRequest(UrlsConstant.ADD_FRIEND_TELLBACK_URL, map, new Answer());
            }
        });
    }

    /** 回答的 msg 作提示；成功时交给 onOk */
    private class Answer extends RequestCallBack<String> {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            JSONObject json = JSONObject.parseObject(responseInfo.result);
            if (json.getIntValue("status") == 1 && json.get("data") instanceof JSONObject) {
                onOk(json.getJSONObject("data"));
            } else {
                Toast.makeText(AddContactActivity.this, json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        }

        void onOk(JSONObject data) {
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Toast.makeText(AddContactActivity.this, "无法连接，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
