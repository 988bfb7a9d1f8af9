/*
 * Only inflates the activity_confirmorder layout; it reads no intent data and sends no requests.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;

public class ConfirmPaymentActivity extends BaseFragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirmorder);

    }


}
