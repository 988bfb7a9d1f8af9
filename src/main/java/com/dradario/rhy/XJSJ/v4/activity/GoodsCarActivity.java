/*
 * Displays the activity_goodscar layout and nothing more: no views are bound and no data is
 * loaded.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;

public class GoodsCarActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodscar);
    }

}
