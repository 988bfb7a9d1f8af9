/*
 * Builds a detail page only from intent extras: an image URL, a name and an introduction, passed
 * under "urls", "names" and "intros". init loads the image through GlideImgManager and fills the
 * two text views. The back button closes the screen.
 */
package com.dradario.rhy.XJSJ.v4.activity.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v4.base.BaseActivity;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;

public class SerivceActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.header)
    ImageView header;
    @BindView(R.id.names)
    TextView names;
    @BindView(R.id.intro)
    TextView intro;
    /**
     * The empty defaults are overwritten in init, and getStringExtra yields null for a key that
     * was not passed.
     */
    private String urls="" ,nameStr="" ,introStr="";
    @Override
    public int getLayoutId() {
        return R.layout.ac_serivce;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void init(Bundle savedInstanceState) {
        urls=getIntent().getStringExtra("urls");
        nameStr=getIntent().getStringExtra("names");
        introStr=getIntent().getStringExtra("intros");
        // The same mipmap is passed for both fallback image arguments.
        GlideImgManager.glideLoader(mActivity,urls,R.mipmap.deault_deatils3,R.mipmap.deault_deatils3,header,0);
        names.setText(nameStr);
        intro.setText(introStr);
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
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
