/*
 * Business-circle screen: a list built from an in-code list of two identical "1" entries, shown
 * through an adapter whose rows use the item layout and are left as inflated. An invite row opens
 * BusinessCircleInvateActivity.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

//我的商家圈
public class MyBusinessCircleActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.my_business_circle_lv)
    private ListView my_business_circle_lv;

    @ViewInject(R.id.business_circle_invate_rl)
    private RelativeLayout business_circle_invate_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybusinesscircle);
        initView();
        initData();
    }

    private void initView() {
        // Injection must follow setContentView in onCreate; before it, the fields would be null
        // and setOnClickListener below would throw.
        ViewUtils.inject(this);
        initTopBarForLeft("我的商家圈");
        business_circle_invate_rl.setOnClickListener(this);
    }

    private void initData() {
        List<String> infos = new ArrayList<>();
        infos.add("1");
        infos.add("1");
        my_business_circle_lv.setAdapter(new MyBusinessCircleAdapter(this, infos));
    }

    @Override
    public void onClick(View v) {
        // Only the invite row is matched; other views are ignored.
        if (v == business_circle_invate_rl) {
            startActivity(new Intent(this, BusinessCircleInvateActivity.class));
        }
    }

    /**
     * Closes this screen when a KillEvent is delivered to it.
     */
    public void onEventMainThread(KillEvent event) {
        this.finish();
    }

    /**
     * Static, so it keeps no reference to the enclosing activity; rows use item_mybusinesscircle,
     * and onInitView leaves them unchanged.
     */
    public static class MyBusinessCircleAdapter extends BaseArrayListAdapter {

        public MyBusinessCircleAdapter(Context context, List list) {
            super(context, list);
        }

        @Override
        public int getContentView() {
            return R.layout.item_mybusinesscircle;
        }

        @Override
        public void onInitView(View view, int position) {

        }
    }
}
