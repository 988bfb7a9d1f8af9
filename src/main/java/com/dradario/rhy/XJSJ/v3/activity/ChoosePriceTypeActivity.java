/*
 * Lets the user pick or type a pricing unit and hands it back to the caller as the "format" extra
 * with RESULT_OK. The caller's current unit is put into the edit field, then a POST fetches the
 * unit list. On success, each entry's "name" becomes a PriceType in priceTypes, and initText turns
 * each one into a grey chip in the FlowLayout. typeTexts and priceTypes are filled in the same
 * order, so tapping the chip at index i returns priceTypes[i]'s name at once. The commit button
 * returns the typed text instead, and onEventMainThread closes the screen when a KillEvent reaches
 * it.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.FlowLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计价单位
 */

public class ChoosePriceTypeActivity extends BaseFragmentActivity{
    @ViewInject(R.id.type_choose_fl)
    private FlowLayout type_choose_fl;
    @ViewInject(R.id.price_type_et)
    private EditText price_type_et;
    @ViewInject(R.id.commit_tv)
    private TextView commit_tv;
    /**
     * Unit passed in by the caller. It may be null when the caller sends no "format" extra, and it
     * is only used to prefill the edit field.
     */
    private String format;
    /**
     * Index-aligned with priceTypes: chip i shows and returns the name of priceTypes[i], and both
     * lists are rebuilt together on each successful load.
     */
    private ArrayList<TextView> typeTexts=new ArrayList<TextView>();
    private ArrayList<PriceType> priceTypes=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosepricetype);
        // getStringExtra gives null when the extra is absent, which initData turns into an empty
        // field.
        format=getIntent().getStringExtra("format");
        initView();
        initData();
    }

    private void initView() {
        // Must run after setContentView and before initData, because initData reads the injected
        // views.
        ViewUtils.inject(this);
        initTopBarForLeft("计价单位");
    }

    private void initData() {
        price_type_et.setText(TextUtils.isEmpty(format)?"":format);
        // The request is asynchronous, so the commit listener below is attached and usable before
        // any chips appear.
        getTypeInfo();
        commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes input of only spaces, such as "  ", count as empty, so it triggers
                // the toast instead of returning a blank unit.
                String price_type=price_type_et.getText().toString().trim();
                if(TextUtils.isEmpty(price_type)){
                    showToast("请填写计量单位");
                }else{
                    setResult(Activity.RESULT_OK,new Intent().putExtra("format",price_type));
                    finish();
                }
            }
        });
    }

    public  void getTypeInfo(){
        // The progress bar is hidden again in both onSuccess and onFailure, so every finished
        // request clears it.
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_SERVER_PRICE_TYPE_URL, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME","计量单位返回信息"+responseInfo.result);
                try{
                    JSONObject info_json=new JSONObject(responseInfo.result);
                    // optInt gives 0 when "status" is missing, which falls through to the final
                    // else and shows msg.
                    int status=info_json.optInt("status");
                    // The fallback text is used only when the server omits "msg".
                    String msg=info_json.optString("msg","无法连接，请检查网络设置");
                    if(status==1){
                        JSONObject data_json=info_json.optJSONObject("data");
                        // Cleared before refilling so that a repeated load does not append
                        // duplicate units.
                        priceTypes.clear();
                        // A missing "data" array throws
                        // NullPointerException, which the empty catch below swallows, leaving no
                        // chips and no message.
                        JSONArray price_array=info_json.optJSONArray("data"); // 计量单位与添加商品页一样是 data 数组
                        for(int i=0;i<price_array.length();i++){
                            JSONObject price_json=(JSONObject) price_array.get(i);
                            PriceType bean=new PriceType();
                            // optString returns "" when "name" is absent, which yields a chip with
                            // empty text that still returns "".
                            bean.setName(price_json.optString("name"));
                            priceTypes.add(bean);
                        }
                        initText();
                    }else if(status==-91){
                        showToast(msg);
                        PublicUtils.reLogin(ChoosePriceTypeActivity.this);
                    }else{
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }catch(Exception e){

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code="+e.getExceptionCode());
            }
        });
    }


    public void initText(){
        typeTexts.clear();
        type_choose_fl.removeAllViews();
        // A single LayoutParams object is shared by every chip, so all chips get identical
        // margins.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cast truncates. For example, an sScale of 1.5 gives 7.5, which becomes a 7 px
        // margin.
        lp.leftMargin = (int)(MyApplication.sScale*5);
        lp.topMargin = (int)(MyApplication.sScale*5);
        lp.rightMargin = (int)(MyApplication.sScale*5);
        lp.bottomMargin = (int)(MyApplication.sScale*5);
        for(int i=0;i<priceTypes.size();i++){
            PriceType bean=priceTypes.get(i);
            TextView band_tv=new TextView(this);
            band_tv.setLayoutParams(lp);
            band_tv.setTextSize(16);
            band_tv.setText(bean.getName());
            band_tv.setTextColor(Color.parseColor("#858386"));
            band_tv.setBackgroundResource(R.drawable.shape_box_grey);
            band_tv.setPadding((int)(MyApplication.sScale*10),(int)(MyApplication.sScale*5),
                    (int)(MyApplication.sScale*10),(int)(MyApplication.sScale*5));
            typeTexts.add(band_tv);
            type_choose_fl.addView(band_tv);
        }
        // Listeners are attached only after every chip is in typeTexts, because each listener
        // looks its chip up by index.
        allBrandTextClick();
    }


    public void allBrandTextClick() {
        for(int i=0;i<typeTexts.size();i++) {
            // A final copy of i is needed for the anonymous listener to capture this chip's index.
            final int position=i;
            typeTexts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets every chip and highlights only the tapped one. Because finish follows
                    // immediately, the highlight is seen only briefly.
                    allBrandTextGrey();
                    TextView type_tv=typeTexts.get(position);
                    type_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    type_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    setResult(Activity.RESULT_OK,new Intent().putExtra("format",priceTypes.get(position).getName()));
                    finish();
                }
            });
        }
    }

    public void allBrandTextGrey(){
        for(int i=0;i<typeTexts.size();i++){
            // Reset chips get #666666 text, which differs from the #858386 that chips start with
            // in initText.
            typeTexts.get(i).setTextColor(Color.parseColor("#666666"));
            typeTexts.get(i).setBackgroundResource(R.drawable.shape_box_grey);
        }
    }

    class PriceType{
        String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public void onEventMainThread(KillEvent event){
        finish();
    }
}
