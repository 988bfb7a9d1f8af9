/*
 * Shows and toggles two notification settings, blocking push and the push sound, each kept as a
 * boolean in MyApplication.sp. Each setting is drawn as a pair of images of which exactly one is
 * visible. Every click inverts the stored value, commits it, and then redraws both pairs from
 * storage, so the screen always reflects what is saved.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Function:消息设置页面
 */

public class InfoSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * The six switch views are injected and given click listeners; a tap on a row or its image flips
     * that switch.
     */
    @ViewInject(R.id.rl_switch_block_push)
    RelativeLayout rl_switch_block_push;
    /**
     * Visible only while pushVoice is false; iv_switch_open_voice shows the opposite state.
     */
    @ViewInject(R.id.iv_switch_close_voice)
    ImageView iv_switch_close_voice;
    /**
     * Visible only while blockPush is true; iv_switch_unblock_push shows the opposite state.
     */
    @ViewInject(R.id.iv_switch_block_push)
    ImageView iv_switch_block_push;
    @ViewInject(R.id.rl_switch_voice_push)
    RelativeLayout rl_switch_voice_push;
    @ViewInject(R.id.iv_switch_open_voice)
    ImageView iv_switch_open_voice;
    @ViewInject(R.id.iv_switch_unblock_push)
    ImageView iv_switch_unblock_push;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infosetting);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("消息设置");
    }

    private void initData() {
        rl_switch_block_push.setOnClickListener(this);
        rl_switch_voice_push.setOnClickListener(this);

        iv_switch_open_voice.setOnClickListener(this);
        iv_switch_close_voice.setOnClickListener(this);

        iv_switch_unblock_push.setOnClickListener(this);
        iv_switch_block_push.setOnClickListener(this);
        // The first draw uses the defaults false for blockPush and true for pushVoice, so with
        // nothing stored push is unblocked and the sound is on.
        showSwitches();
    }

    /**
     * 开关存在 MyApplication.sp 里（blockPush 屏蔽推送，pushVoice 提示音），再进本页时读回
     */
    private void showSwitches() {
        boolean block = MyApplication.sp.getBoolean("blockPush", false);
        iv_switch_block_push.setVisibility(block ? View.VISIBLE : View.GONE);
        iv_switch_unblock_push.setVisibility(block ? View.GONE : View.VISIBLE);
        boolean voice = MyApplication.sp.getBoolean("pushVoice", true);
        iv_switch_open_voice.setVisibility(voice ? View.VISIBLE : View.GONE);
        iv_switch_close_voice.setVisibility(voice ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_switch_block_push:
            case R.id.iv_switch_block_push:
            case R.id.iv_switch_unblock_push:
                // Reads, inverts and writes in one step, so every tap on any of the three views
                // flips the setting; commit writes before showSwitches reads it back.
                MyApplication.sp.edit().putBoolean("blockPush", !MyApplication.sp.getBoolean("blockPush", false)).commit();
                break;
            case R.id.rl_switch_voice_push:
            case R.id.iv_switch_open_voice:
            case R.id.iv_switch_close_voice:
                MyApplication.sp.edit().putBoolean("pushVoice", !MyApplication.sp.getBoolean("pushVoice", true)).commit();
                break;
        }
        // Runs after every click, including ids that match no case, where it simply redraws the
        // unchanged state.
        showSwitches();
    }

    /****
     * 收到KillEvent时关闭页面
     * @param event
     */
    public void onEventMainThread(KillEvent event) {
        // A KillEvent closes this page immediately, with no delay.
        finish();
    }
}
