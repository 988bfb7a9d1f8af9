/*
 * Shows the business circle invitation list. The list is always empty here, so only the
 * placeholder text appears; a KillEvent closes the screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

//商家圈邀请
public class BusinessCircleInvateActivity extends BaseFragmentActivity {

    @ViewInject(R.id.business_circle_invate_lv)
    private ListView business_circle_invate_lv;

    @ViewInject(R.id.no_invate_tv)
    private TextView no_invate_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesscircleinvate);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("商家圈邀请");
    }

    private void initData() {
        // 商家圈没有后台接口，邀请列表为空
        List<String> infos = new ArrayList<>();
        // Reuses the adapter from MyBusinessCircleActivity with an empty list.
        business_circle_invate_lv.setAdapter(new MyBusinessCircleActivity.MyBusinessCircleAdapter(this, infos));
        // With no items the ListView hides itself and shows no_invate_tv in its place.
        business_circle_invate_lv.setEmptyView(no_invate_tv);
    }

    public void onEventMainThread(KillEvent event) {
        this.finish();
    }
}
