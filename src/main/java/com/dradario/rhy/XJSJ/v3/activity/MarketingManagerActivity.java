/*
 * Marketing menu screen: once the layout is set, the four image tiles are injected and each one
 * sends its clicks to this activity's handler, which opens the matching marketing screen. Three
 * tiles open the same N_YuanOrN_NOrSalesActivity and differ only in their "n_or" and "Type"
 * extras. The fourth tile opens SalesOfDynamicActivity.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v4.activity.N_YuanOrN_NOrSalesActivity;
import com.dradario.rhy.XJSJ.v4.activity.SalesOfDynamicActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 营销推广
 */
public class MarketingManagerActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.limit_scale_ll)
    private ImageView limit_scale_ll;

    @ViewInject(R.id.nyuan_ll)
    private ImageView nyuan_ll;

    @ViewInject(R.id.buyn_given_ll)
    private ImageView buyn_given_ll;

    @ViewInject(R.id.sales_message_manage_ll)
    private ImageView sales_message_manage_ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketingmanager);
        initView();
    }

    private void initView(){
        // Injection must follow setContentView in onCreate, because the @ViewInject fields are
        // looked up in the content view; without it the setOnClickListener calls below would throw
        // on null fields.
        ViewUtils.inject(this);
        initTopBarForLeft("营销推广");
        limit_scale_ll.setOnClickListener(this);
        nyuan_ll.setOnClickListener(this);
        buyn_given_ll.setOnClickListener(this);
        sales_message_manage_ll.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tiles are matched by reference against the injected fields, so any other view passed in
        // is ignored.
        if (v == limit_scale_ll) {
            // Each tile sends a fixed pair of extras as strings: "n_zhe" with "4", "n_yuan" with
            // "5" and "n_n" with "6".
            startActivity(new Intent(this, N_YuanOrN_NOrSalesActivity.class).putExtra("n_or", "n_zhe").putExtra("Type", "4"));
        } else if (v == nyuan_ll) {
            startActivity(new Intent(this, N_YuanOrN_NOrSalesActivity.class).putExtra("n_or", "n_yuan").putExtra("Type", "5"));
        } else if (v == buyn_given_ll) {
            startActivity(new Intent(this, N_YuanOrN_NOrSalesActivity.class).putExtra("n_or", "n_n").putExtra("Type", "6"));
        }else if(v==sales_message_manage_ll){
            startActivity(new Intent(this,SalesOfDynamicActivity.class));
        }
    }

    /**
     * Closes this screen when a KillEvent is delivered to it.
     */
    public void onEventMainThread(KillEvent event) {
        this.finish();
    }
}
