/*
 * Hosts one ActivityFragment in the container and passes it the intent's "tag" int and
 * "sysSalesId" string as arguments. The activity's title comes from the intent's "title" extra.
 * When the activity is re-created, it reuses the fragment already in the container instead of
 * adding a second one. A missing "tag" shows an error toast and calls handlerToast. Setup still
 * continues after that.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v4.fragment.ActivityFragment;

public class LimitBuyActivity extends BaseFragmentActivity {
    private int tag;
    private String sysSalesId;
    private FragmentManager fragmentManager;
    private ActivityFragment activityFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limitbuy);
        // -1 is the default returned when the "tag" extra is absent, so it marks a missing or
        // unusable value.
        tag = getIntent().getIntExtra("tag", -1);
        sysSalesId = getIntent().getStringExtra("sysSalesId");
        if (tag == -1) {
            showToast("数据出错，请稍后再试");
            handlerToast(this);
        }
        initView();
        initData();
    }

    private void initView() {
        initTopBarForLeft(getIntent().getStringExtra("title"));
        fragmentManager = getSupportFragmentManager();
        // After a configuration change, the fragment manager restores the earlier fragment into
        // the container, and findFragmentById returns it. Keeping that instance preserves its
        // state and arguments.
        if (fragmentManager.findFragmentById(R.id.ll_fragment_container) instanceof ActivityFragment) {
            activityFragment = (ActivityFragment) fragmentManager.findFragmentById(R.id.ll_fragment_container);
            return;
        }
        activityFragment = new ActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putString("sysSalesId", sysSalesId);
        activityFragment.setArguments(bundle);
        // The fragment is added only when the container does not already hold a restored one.
        // commitAllowingStateLoss means the commit is not rejected if state was already
        // saved.
        fragmentManager.beginTransaction().add(
                R.id.ll_fragment_container,
                activityFragment).show(activityFragment)
                .commitAllowingStateLoss();
    }
    private void initData() {

    }
}
