/*
 * Messages screen with two tabs that share one frame_content container: a conversation list and a
 * system-message list. Selecting a tab builds one transaction that hides whichever fragments
 * exist, then adds the chosen one on first use or shows it after that, so each fragment is created
 * once and kept. The chat tab is selected at startup. A badge on the system tab shows the user's
 * cached message count, which refreshSystemUnread can update later.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.fragment.SystemMessageFragment;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.hyphenate.chatuidemo.ui.ConversationListFragment;
import com.jauker.widget.BadgeView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

//我的消息
public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.title_ll)
    private LinearLayout title_ll;

    @ViewInject(R.id.chat_message_tv)
    private TextView chat_message_tv;

    @ViewInject(R.id.system_message_rl)
    private RelativeLayout system_message_rl;

    @ViewInject(R.id.system_message_tv)
    private TextView system_message_tv;

    private SystemMessageFragment fg_system;

    private ConversationListFragment fg_chat;

    private BadgeView badgeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("我的消息");
    }


    private void initData() {
        chat_message_tv.setOnClickListener(this);
        system_message_rl.setOnClickListener(this);
        // Simulates a click so the chat tab is added at startup through the same path as a user
        // tap; it runs after the listeners are set, since before that the click would do nothing.
        chat_message_tv.performClick();
        // The badge exists only from here on, so refreshSystemUnread relies on initData having run
        // first.
        badgeView = new BadgeView(this);
        badgeView.setBadgeCount(MyApplication.getInstance().getUserInfo().getMessageCount());
        badgeView.setTargetView(system_message_tv);
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hiding first keeps only one fragment visible in the shared container; a fragment not yet
        // created is skipped.
        hideAllFragment(ft);
        switch (v.getId()) {
        case R.id.chat_message_tv:
            if (fg_chat == null) {
                // The chat list of the signed-in user, as the find tab shows it
                fg_chat = new ConversationListFragment();
                Bundle args = new Bundle();
                args.putString("uid", MyApplication.getInstance().getUserInfo().getUsersId());
                fg_chat.setArguments(args);
                ft.add(R.id.frame_content, fg_chat);
            } else {
                ft.show(fg_chat);
            }
            break;
        case R.id.system_message_rl:
            if (fg_system == null) {
                fg_system = SystemMessageFragment.newInstance();
                ft.add(R.id.frame_content, fg_system);
            } else {
                ft.show(fg_system);
            }
            break;
        }
        // commitAllowingStateLoss does not throw if the activity state is already saved, but the
        // change may then be lost when the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public void hideAllFragment(FragmentTransaction fragmentTransaction) {
        if (fg_chat != null) {
            fragmentTransaction.hide(fg_chat);
        }
        if (fg_system != null) {
            fragmentTransaction.hide(fg_system);
        }
    }


    public void refreshSystemUnread() {
        int newCount = MyApplication.getInstance().getUserInfo().getMessageCount();
        badgeView.setBadgeCount(newCount);
    }


    public void onEventMainThread(KillEvent event) {
        this.finish();
    }
}
