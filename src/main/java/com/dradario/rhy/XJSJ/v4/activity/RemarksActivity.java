/*
 * Shows the remark passed in the "remark" intent extra in a read-only text field under a top bar
 * titled "备注", and shows empty text when the extra is missing.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;

/**
 * 订单备注：只读显示下单时填写的备注（"remark"）
 */
public class RemarksActivity extends BaseFragmentActivity {

    @BindView(R.id.et_remarks)
    EditText etRemarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks);
        // This call must come after setContentView, because binding looks up et_remarks in the
        // layout that was just inflated.
        ButterKnife.bind(this);
        initTopBarForLeft("备注");
        String remark = getIntent().getStringExtra("remark");
        etRemarks.setText(remark == null ? "" : remark);
        // 备注只供查看，不可编辑
        etRemarks.setFocusable(false);
        etRemarks.setCursorVisible(false);
    }
}
