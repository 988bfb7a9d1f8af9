package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * 选择服务范围
 */

public class ChooseScopeActivity extends BaseFragmentActivity{
    @ViewInject(R.id.type_choose_fl)
    private FlowLayout type_choose_fl;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    /**
     * Index-aligned with scopeTypes: chip i shows scopeTypes[i]'s distance and records its id when
     * tapped.
     */
    private ArrayList<TextView> typeTexts=new ArrayList<TextView>();
    private ArrayList<ScopeType> scopeTypes=new ArrayList<ScopeType>();
    /**
     * scope_id starts as the caller's value, but scope_distance starts null and is set only by a
     * chip click. Until a chip is clicked, either by the user or by preselection, commit refuses.
     */
    private String scope_id,scope_distance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosescope);
        scope_id=getIntent().getStringExtra("scope_id");
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("服务范围");
    }

    private void initData() {
        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are required. For example, if the caller passes scope_id "3" but the
                // list has no key "3", scope_distance stays null and the toast appears.
                if(TextUtils.isEmpty(scope_id)||TextUtils.isEmpty(scope_distance)){
                    showToast("请选择服务范围");
                }else{
                    setResult(Activity.RESULT_OK,new Intent().putExtra("scope_id",scope_id).putExtra("scope_distance",scope_distance));
                    finish();
                }
            }
        });

        // Runs after the listener is attached, so tapping commit while loading shows the toast
        // unless a chip was already chosen.
        getScopeInfo();
    }

    public  void getScopeInfo(){
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOPSCOPE_URL, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME","服务范围返回信息"+responseInfo.result);
                try{
                    JSONObject info_json=new JSONObject(responseInfo.result);
                    // A missing status reads as 0 and falls to the final else branch.
                    int status=info_json.optInt("status");
                    String msg=info_json.optString("msg","无法连接，请检查网络设置");
                    if(status==1){
                        JSONObject data_info=info_json.optJSONObject("data");
                        // Cleared before refilling so that reloading does not duplicate ranges.
                        scopeTypes.clear();
                        // The ranges sit under data.rangeList. If data is missing, this line
                        // throws NullPointerException, which the generic catch below absorbs, so
                        // no chips appear.
                        JSONArray range_array=data_info.optJSONArray("rangeList");
                        for(int i=0;i<range_array.length();i++){
                            JSONObject range_json=(JSONObject)range_array.get(i);
                            // Both fields default to "", so getId never returns null and the
                            // equals call during preselection cannot throw. An empty key also
                            // never matches a non-empty scope_id.
                            scopeTypes.add(new ScopeType(range_json.optString("key",""),range_json.optString("value","")));
                        }
                        // Chips must exist before preselection, because the match index below is
                        // used directly on typeTexts.
                        initText();
                        if(!TextUtils.isEmpty(scope_id)){
                            for(int i=0;i<scopeTypes.size();i++){
                                if(scopeTypes.get(i).getId().equals(scope_id)){
                                    // performClick runs the chip's listener synchronously,
                                    // highlighting it and setting both scope_id and
                                    // scope_distance. The return stops at the first match, so with
                                    // duplicate keys the earliest chip wins.
                                    typeTexts.get(i).performClick();
                                    return ;
                                }
                            }
                        }
                    }else if(status==-91){
                        // Status -91 shows the message and hands off to PublicUtils.reLogin
                        // without building chips.
                        showToast(msg);
                        PublicUtils.reLogin(ChooseScopeActivity.this);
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
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The cast truncates. For example, an sScale of 2.5 gives 12.5, which becomes a 12 px
        // margin on each side.
        lp.leftMargin = (int)(MyApplication.sScale*5);
        lp.topMargin = (int)(MyApplication.sScale*5);
        lp.rightMargin = (int)(MyApplication.sScale*5);
        lp.bottomMargin = (int)(MyApplication.sScale*5);
        for(int i=0;i<scopeTypes.size();i++){
            ScopeType bean=scopeTypes.get(i);
            TextView band_tv=new TextView(this);
            band_tv.setLayoutParams(lp);
            band_tv.setTextSize(18);
            // The chip shows the range's value, while its key is kept only in scopeTypes.
            band_tv.setText(bean.getDistance());
            band_tv.setTextColor(Color.parseColor("#858386"));
            band_tv.setBackgroundResource(R.drawable.shape_box_grey);
            band_tv.setPadding((int)(MyApplication.sScale*10),(int)(MyApplication.sScale*5),
                    (int)(MyApplication.sScale*10),(int)(MyApplication.sScale*5));
            typeTexts.add(band_tv);
            type_choose_fl.addView(band_tv);
        }
        allBrandTextClick();
    }


    public void allBrandTextClick() {
        for(int i=0;i<typeTexts.size();i++) {
            final int position=i;
            typeTexts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Greys every chip, then highlights the tapped one, so at most one chip looks
                    // selected.
                    allBrandTextGrey();
                    TextView type_tv=typeTexts.get(position);
                    type_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    type_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    // Only records the choice and keeps the screen open. Returning the result is
                    // left to the commit button.
                    scope_id=scopeTypes.get(position).getId();
                    scope_distance=scopeTypes.get(position).getDistance();
                }
            });
        }
    }

    public void allBrandTextGrey(){
        for(int i=0;i<typeTexts.size();i++){
            typeTexts.get(i).setTextColor(Color.parseColor("#666666"));
            typeTexts.get(i).setBackgroundResource(R.drawable.shape_box_grey);
        }
    }

    /**
     * Pairs a range's key (id) with its display value (distance) as parsed from rangeList.
     */
    class ScopeType{
        String id;
        String distance;

        public ScopeType(String id, String distance) {
            this.id = id;
            this.distance = distance;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }
    }

    public void onEventMainThread(KillEvent event){
        finish();
    }
}
