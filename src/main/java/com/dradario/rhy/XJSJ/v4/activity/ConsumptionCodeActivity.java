/*
 * Shows a consumption code for a shop. The shop name and sales code from the intent are set as
 * text, and the code is also encoded into a square QR image 300 dp on each side.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.WriterException;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.QRCodeUtil;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;

public class ConsumptionCodeActivity extends BaseFragmentActivity {
    @BindView(R.id.iv_code_shoppic)
    CircleImageView ivCodeShoppic;
    @BindView(R.id.tv_code_shopname)
    TextView tvCodeShopname;
    @BindView(R.id.iv_qr_code)
    ImageView ivQrCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    private String name;
    private String salesCode;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumptioncode);
        ButterKnife.bind(this);

        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("消费码");
    }

    private void initData() {
        name = getIntent().getStringExtra("shopName");
        salesCode = getIntent().getStringExtra("salesCode");
        // Both texts are set before encoding. If makeQRImage throws WriterException, the name and
        // code still show and only the QR image stays unset.
        try {
            tvCodeShopname.setText(name);
            tvCode.setText(salesCode);
            // The 300 dp size is converted to pixels and used for both width and height.
            bitmap = QRCodeUtil.makeQRImage(salesCode, PixelUtil.dp2px(300), PixelUtil.dp2px(300));
            ivQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
