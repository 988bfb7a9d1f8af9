/*
 * Shows a scan-success screen whose back button closes it.
 */
package com.dradario.rhy.XJSJ.v4.activity.staus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;

public class ScanCodeSuccessActivity extends BaseActivity {

    private ImageView back;
    private TextView centerTitle;

    @Override
    public int getLayoutId() {
        return R.layout.ac_scan_code_success;
    }

    @Override
    public void initViews() {
        // The views are looked up by hand rather than through view binding, so they are set only
        // once initViews has run.
        back = findViewById(R.id.back);
        centerTitle = findViewById(R.id.center_title);
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void initWindows() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void responseOnclick(View v) {
        super.responseOnclick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
