/*
 * Activity on BaseActivity whose setup hooks all have empty bodies and whose layout id is 0; it
 * holds a token, a ConversationListFragment and a type flag that starts at 0.
 */
package com.dradario.rhy.XJSJ.v4.activity.chat;

import android.os.Bundle;

import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.hyphenate.chatuidemo.ui.ConversationListFragment;

public class EaseConversationListActvity extends BaseActivity {

    private String token;
    private ConversationListFragment conversationListFragment;

    private int type = 0;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void init(Bundle savedInstanceState) {

    }



    @Override
    public void initWindows() {

    }

    @Override
    public void initEvent() {

    }


}
