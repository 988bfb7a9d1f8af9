/*
 * Hosts the main screen's eight bottom tabs and keeps at most one tab fragment attached to
 * R.id.main_content at a time. Button clicks, onNewIntent and MainPositionEvent all lead into
 * showTab, which detaches the current fragment and then adds or re-attaches the chosen one.
 * TAB_IDS and fragments share one index, and that index also picks the fragment tag "tab"+index
 * and the newTab case, so reordering one of them means reordering all three.
 */
package com.dradario.rhy.XJSJ;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.fragment.CareFragment;
import com.dradario.rhy.XJSJ.v3.fragment.HomeFragment;
import com.dradario.rhy.XJSJ.v3.fragment.MineFragment;
import com.dradario.rhy.XJSJ.v3.fragment.SaleFragment;
import com.dradario.rhy.XJSJ.v3.util.Event.MainPositionEvent;
import com.dradario.rhy.XJSJ.v4.fragment.CategaryFragment;
import com.dradario.rhy.XJSJ.v4.fragment.ChoiceFragment;
import com.dradario.rhy.XJSJ.v4.fragment.FindFragment;
import com.dradario.rhy.XJSJ.v4.fragment.PersonFragment;

/**
 * 主页面：底部一排按钮，每个按钮对应一个标签页 Fragment，首次选中时添加，之后 detach/attach 切换
 * （如 FragmentTabHost）：不显示的标签页不随主页面 resume。
 * MainPositionEvent 的位置从 1 开始，1 为首页。
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Order matters: index 0 is the tab shown first, and a MainPositionEvent position p selects
     * index p - 1.
     */
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_categary, R.id.tab_find, R.id.tab_person,
            R.id.tab_choice, R.id.tab_care, R.id.tab_sale, R.id.tab_mine};

    /**
     * Each slot stays null until its tab is first shown; after the activity is recreated, slots
     * are refilled from the FragmentManager by tag.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * -1 means no tab has been attached yet.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().setIsMainHas(true);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // On recreation the FragmentManager already holds the tab fragments, so they are looked up
        // by tag rather than added a second time; the one that is not detached was visible and
        // becomes current.
        for (int i = 0; i < TAB_IDS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (fragments[i] != null && !fragments[i].isDetached()) {
                current = i;
            }
        }
        if (current >= 0) {
            findViewById(TAB_IDS[current]).setSelected(true);
        } else {
            // Nothing was restored, so the home tab is shown.
            showTab(0);
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!MyApplication.getInstance().isLogin()) { // 从登录页没登录就回来：个人中心会再去登录页，显示首页
            showTab(0);
        }
    }

    public void onEventMainThread(MainPositionEvent event) {
        // Positions start at 1: position 1 gives index 0, while 0 or 9 fall outside the range and
        // are ignored.
        int index = event.get_position() - 1;
        if (index >= 0 && index < TAB_IDS.length) {
            showTab(index);
        }
    }

    private void showTab(int index) {
        // Re-selecting the visible tab does nothing, so the same fragment is never detached and
        // re-attached.
        if (index == current) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.detach(fragments[current]);
            findViewById(TAB_IDS[current]).setSelected(false);
        }
        if (fragments[index] == null) {
            fragments[index] = newTab(index);
            ft.add(R.id.main_content, fragments[index], "tab" + index);
        } else {
            ft.attach(fragments[index]);
        }
        // Allowing state loss lets the switch run after state was saved, for example from an event
        // or onNewIntent, instead of throwing; the change may then be lost if the activity is
        // restored.
        ft.commitAllowingStateLoss();
        findViewById(TAB_IDS[index]).setSelected(true);
        current = index;
    }

    /**
     * Any index other than 0 to 6, including 7, yields MineFragment.
     */
    private static Fragment newTab(int index) {
        switch (index) {
            case 0: return HomeFragment.newInstance();
            case 1: return CategaryFragment.newInstance();
            case 2: return FindFragment.newInstance();
            case 3: return PersonFragment.newInstance();
            case 4: return ChoiceFragment.newInstance();
            case 5: return CareFragment.newInstance();
            case 6: return SaleFragment.newInstance();
            default: return MineFragment.newInstance();
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the flag set to true in onCreate.
        MyApplication.getInstance().setIsMainHas(false);
        super.onDestroy();
    }
}
