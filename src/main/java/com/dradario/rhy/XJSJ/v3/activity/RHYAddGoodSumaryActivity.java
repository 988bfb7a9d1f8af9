/*
 * Lets the user edit a summary text, prefilled from the "sumary" intent extra, and returns it to
 * the caller.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.RHYBaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RHYAddGoodSumaryActivity extends RHYBaseActivity implements View.OnClickListener{

    @ViewInject(R.id.commit_tv)
    private TextView commit_tv;
    @ViewInject(R.id.ll_back_left)
    private LinearLayout ll_back_left;
    @ViewInject(R.id.sumary_et)
    private EditText sumary_et;

    @Override
    public void setContentView() {
        setContentView(R.layout.rhy_add_good_sumary_activity);
    }

    @Override
    public void init() {
        ViewUtils.inject(this);
        commit_tv.setOnClickListener(this);
        ll_back_left.setOnClickListener(this);

        String sumary = getIntent().getStringExtra("sumary");
        sumary_et.setText(sumary);
    }

    @Override
    public void onClick(View v) {
        // Both the commit button and the back area return the text, so leaving through either one
        // delivers RESULT_OK with the current summary.
        if(v==commit_tv || v==ll_back_left){
            commit();
        }
    }

    private void commit() {
        Intent intent = new Intent();
        // The text is trimmed before it is returned under the same "sumary" key.
        intent.putExtra("sumary", sumary_et.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
