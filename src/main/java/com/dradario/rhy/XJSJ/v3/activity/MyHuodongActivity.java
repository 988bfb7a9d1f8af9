/*
 * Hosts two fragments in R.id.frame_content, switched by two buttons that hide one fragment and
 * show the other and that swap the buttons' text colours. initData first looks up both fragments
 * by their tags "join" and "collect", so instances the FragmentManager already holds are reused
 * instead of added again. It then clicks the join button so that tab is shown first. Each fragment
 * is created only the first time its button is pressed.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.fragment.HuodongCollectFragment;
import com.dradario.rhy.XJSJ.v3.fragment.HuodongJoinFragment;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MyHuodongActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.join_tuangou_bt)
    private Button join_tuangou_bt;
    @ViewInject(R.id.collect_tuangou_bt)
    private Button collect_tuangou_bt;

    private FragmentManager fragmentManager;
    private HuodongCollectFragment collectHuodong_fg;//我的收藏
    private HuodongJoinFragment joinHuodong_fg;//我参加的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhuodong);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("我的活动");
    }
    private void initData() {
        fragmentManager = getSupportFragmentManager();
        // Either lookup returns null when no fragment with that tag has been added yet, which
        // onClick treats as "create on first use".
        joinHuodong_fg = (HuodongJoinFragment) fragmentManager.findFragmentByTag("join");
        collectHuodong_fg = (HuodongCollectFragment) fragmentManager.findFragmentByTag("collect");
        join_tuangou_bt.setOnClickListener(this);
        collect_tuangou_bt.setOnClickListener(this);
        // performClick runs onClick synchronously, so the join fragment is created and shown
        // during onCreate.
        join_tuangou_bt.performClick();
    }

    @Override
    public void onClick(View v) {
        // This transaction collects the hide and show; it is committed only after the switch.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (v.getId()) {
            case R.id.join_tuangou_bt:
                join_tuangou_bt.setTextColor(getResources().getColor(R.color.theme_color));
                collect_tuangou_bt.setTextColor(getResources().getColor(R.color.font_black));
                // The other fragment may not exist yet, e.g. on the first click of either button,
                // so hide is skipped when it is null.
                if (collectHuodong_fg != null) {
                    transaction.hide(collectHuodong_fg);
                }
                if (joinHuodong_fg == null) {
                    joinHuodong_fg = new HuodongJoinFragment();
                    // The add goes in its own transaction, committed before the hide/show one, so
                    // the FragmentManager applies the add first and the later show finds the
                    // fragment added.
                    fragmentManager.beginTransaction().add(R.id.frame_content, joinHuodong_fg, "join").commit();
                }
                transaction.show(joinHuodong_fg);
                break;
            case R.id.collect_tuangou_bt:
                collect_tuangou_bt.setTextColor(getResources().getColor(R.color.theme_color));
                join_tuangou_bt.setTextColor(getResources().getColor(R.color.font_black));
                if (joinHuodong_fg != null) {
                    transaction.hide(joinHuodong_fg);
                }
                if (collectHuodong_fg == null) {
                    collectHuodong_fg = new HuodongCollectFragment();
                    fragmentManager.beginTransaction().add(R.id.frame_content, collectHuodong_fg, "collect").commit();
                }
                transaction.show(collectHuodong_fg);
                break;
        }
        // Commits the hide/show queued in the switch; an unmatched view id commits an empty
        // transaction.
        transaction.commit();
    }

    /**
     * EventBus发布的消息，退出所有界面
     *
     * @param event KillEvent
     */
    public void onEventMainThread(KillEvent event) {
        // When a KillEvent is delivered on the main thread, this screen finishes.
        finish();
    }
}
