/*
 * Lets the user pick one shop category for a shop class and sends the choice back to the calling
 * screen. onCreate reads the caller's extras, including any earlier category, then initData wires
 * the commit button and posts classId to the category endpoint. On success the returned list
 * replaces categoryBeans, initText builds one label per bean in the FlowLayout, and
 * allBrandTextClick makes each label a single-choice selector that writes categoryId and
 * categoryName. Commit returns those two fields with RESULT_OK only when both are non-empty,
 * whether they came from the Intent or from a click.
 */
package com.dradario.rhy.XJSJ.v3.activity;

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
import com.dradario.rhy.XJSJ.v3.bean.ShopCategoryBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务类型选择
 */
public class ChooseType1Activity extends BaseFragmentActivity {

    @ViewInject(R.id.type_choose_fl)
    private FlowLayout type_choose_fl;//分类区域
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;//提交按钮
    /**
     * typeTexts and categoryBeans are parallel lists: the label at index i shows the bean at index
     * i, and both the click handlers and the preselection loop depend on that.
     */
    private ArrayList<TextView> typeTexts = new ArrayList<TextView>();
    private ArrayList<ShopCategoryBean> categoryBeans = new ArrayList<ShopCategoryBean>();
    /**
     * categoryId and categoryName start as the caller's extras, are overwritten by every label
     * click, and are the only values the commit button sends back.
     */
    private String categoryId, categoryName, className, classId, typeName, typeId;//获取服务类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosetype1);
        // A missing extra leaves its field null, which TextUtils.isEmpty treats as empty.
        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");
        categoryId = getIntent().getStringExtra("categoryId");
        categoryName = getIntent().getStringExtra("categoryName");
        initView();
        initData();
    }

    private void initView() {
        // Injection has to run after setContentView and before initData, because initData
        // dereferences commit_bt.
        ViewUtils.inject(this);
        initTopBarForLeft("服务类型");
    }

    private void initData() {
        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将选择的数据传回去
                if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(categoryName)) {//未选择返回错误消息
                    showToast("请选择服务类型");
                } else {//已选择返回数据，并结束当前界面
                    // The result keys are "category_id" and "category_name", not the
                    // "categoryId"/"categoryName" keys read in onCreate.
                    setResult(RESULT_OK, new Intent().putExtra("category_id", categoryId).putExtra("category_name", categoryName));
                    finish();
                }
            }
        });
        //加载商家类型列表数据
        getCategoryList();
    }

    /**
     * 加载商家类型列表数据
     */
    private void getCategoryList() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopClassId", classId);//商家类型ID
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_CATEGORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("附近商家信息", responseInfo.result);
                try {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        // optInt yields 0 when "status" is absent, so such a reply goes to the
                        // final branch and shows msg.
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            // If "data" is absent, optJSONObject returns null and the next line
                            // throws; the outer catch only prints the trace.
                            JSONObject data_json = info_json.optJSONObject("data");
                            LogUtil.e("服务商家类型返回信息=" + data_json.optString("category"));
                            // This local list shadows the field, which is why the following lines
                            // qualify the field with ChooseType1Activity.this.
                            ArrayList<ShopCategoryBean> categoryBeans = JsonUtil.json2beans(data_json.optString("category"), ShopCategoryBean.class);
                            // Clear and addAll keep the same list instance, so any code holding
                            // the field sees the new contents.
                            ChooseType1Activity.this.categoryBeans.clear();
                            ChooseType1Activity.this.categoryBeans.addAll(categoryBeans);
                            initText();//生成类型TextView
                            // Preselection: the first bean whose id equals categoryId has its
                            // label clicked, so it is highlighted and categoryName is refreshed
                            // from the server's bean. For example, categoryId "7" with bean ids
                            // ["3", "7"] clicks typeTexts index 1, and return skips the rest.
                            if (!TextUtils.isEmpty(categoryId)) {//之前选择过
                                for (int i = 0; i < ChooseType1Activity.this.categoryBeans.size(); i++) {
                                    if (ChooseType1Activity.this.categoryBeans.get(i).getShopCategoryId().equals(categoryId)) {
                                        typeTexts.get(i).performClick();
                                        return;
                                    }
                                }
                            }
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(ChooseType1Activity.this);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                // The progress bar is hidden on both the success and the failure path.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 动态添加商家服务类型信息
     */
    public void initText() {
        // Both the label list and the layout are cleared, so a second load does not duplicate
        // labels or break the index pairing.
        typeTexts.clear();
        ShopCategoryBean categoryBean;
        type_choose_fl.removeAllViews();
        // A single params object is shared by all labels, with 5 units of margin scaled by
        // MyApplication.sScale; for example, an sScale of 2.0 gives 10 px on each side.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = (int) (MyApplication.sScale * 5);
        lp.topMargin = (int) (MyApplication.sScale * 5);
        lp.rightMargin = (int) (MyApplication.sScale * 5);
        lp.bottomMargin = (int) (MyApplication.sScale * 5);
        for (int i = 0; i < categoryBeans.size(); i++) {
            categoryBean = categoryBeans.get(i);
            TextView band_tv = new TextView(this);
            band_tv.setLayoutParams(lp);
            band_tv.setTextSize(18);
            band_tv.setText(categoryBean.getName());
            // Fresh labels start in #858386, while allBrandTextGrey resets labels to #666666.
            band_tv.setTextColor(Color.parseColor("#858386"));
            band_tv.setBackgroundResource(R.drawable.shape_box_grey);
            band_tv.setPadding((int) (MyApplication.sScale * 10), (int) (MyApplication.sScale * 5), (int) (MyApplication.sScale * 10), (int) (MyApplication.sScale * 5));
            typeTexts.add(band_tv);
            type_choose_fl.addView(band_tv);
        }
        //设置TextView的监听
        allBrandTextClick();
    }

    /**
     * 设置TextView的监听事件
     */
    public void allBrandTextClick() {
        for (int i = 0; i < typeTexts.size(); i++) {
            // position is copied into a final local so that each listener reads its own index and
            // not the loop counter.
            final int position = i;
            typeTexts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Single choice: every label is set back to grey before the tapped one is
                    // highlighted orange.
                    allBrandTextGrey();//全部取消标签颜色
                    TextView type_tv = typeTexts.get(position);
                    type_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    type_tv.setBackgroundResource(R.drawable.shape_smallcorner_orange_bg);
                    // The selection is only stored here; nothing is returned until the commit
                    // button is pressed.
                    categoryId = categoryBeans.get(position).getShopCategoryId();
                    categoryName = categoryBeans.get(position).getName();
                }
            });
        }
    }

    /**
     * 全部类型取消标签颜色
     */
    public void allBrandTextGrey() {
        for (int i = 0; i < typeTexts.size(); i++) {
            typeTexts.get(i).setTextColor(Color.parseColor("#666666"));
            typeTexts.get(i).setBackgroundResource(R.drawable.shape_box_grey);
        }
    }

    /**************************************
     * EventBus事件处理
     ********************************************/
    public void onEventMainThread(KillEvent event) {
        // When a KillEvent is delivered on the main thread, this screen closes.
        finish();
    }
}
