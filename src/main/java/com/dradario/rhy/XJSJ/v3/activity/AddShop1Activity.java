/*
 * Drives a form for opening a shop and submits it to the server. Text fields (phone, name,
 * description) are read when the commit button is tapped. Service scope, shop type and address
 * come back from picker activities through onActivityResult and are kept in fields, which are also
 * sent back to the pickers so a reopened picker can show the earlier choice. Weekday toggles, open
 * and close times and payment toggles are held in weeks, the time fields and pays, and are read
 * only at commit time. A successful commit stores a minimal ShopInfo, fetches the full shop record
 * with getCurrentShopInfo, may open ChooseAuthTypeActivity, and then closes this screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.FunctionBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.TimeUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开设店铺
 *
 */
public class AddShop1Activity extends BaseFragmentActivity implements View.OnClickListener{
    private final String TAG = "AddShop1Activity";
    private View layoutview;
    @ViewInject(R.id.scope_tv)
    private TextView scope_tv;//服务范围
    /**
     * onActivityResult compares the incoming request code with this value, and with the two codes
     * below, to decide which picker's extras to read.
     */
    public static int SCOPECHOOSE_RESQUEST_CODE=111;
    @ViewInject(R.id.shop_type_tv)
    private TextView shop_type_tv;//服务类型
    public static int TYPECHOOSE_RESQUEST_CODE=112;

    @ViewInject(R.id.shop_address_tv)
    private TextView shop_address_tv;//店铺地址
    public static int CITYCHOOSE_REQUEST_CODE=113;
    @ViewInject(R.id.week_ll)
    private LinearLayout week_ll;//营业时间
    @ViewInject(R.id.week1_tv)
    private TextView week1_tv;
    @ViewInject(R.id.week2_tv)
    private TextView week2_tv;
    @ViewInject(R.id.week3_tv)
    private TextView week3_tv;
    @ViewInject(R.id.week4_tv)
    private TextView week4_tv;
    @ViewInject(R.id.week5_tv)
    private TextView week5_tv;
    @ViewInject(R.id.week6_tv)
    private TextView week6_tv;
    @ViewInject(R.id.week7_tv)
    private TextView week7_tv;
    /**
     * One slot per weekday button: index 0 holds week1_tv and index 6 holds week7_tv. A value of 1
     * means open and 0 means closed, and all seven days start open. At commit, indexes 0 to 5 are
     * sent as keys w1 to w6, and index 6 is sent as w0.
     */
    private int[] weeks={1,1,1,1,1,1,1};
    @ViewInject(R.id.begin_time_tv)
    private TextView begin_time_tv;
    /**
     * The start time defaults to 08:00. It seeds the time picker and is padded into the "st" value
     * at commit. Writing 00 here is just the int 0.
     */
    private int startTimeHour = 8;//开始小时
    private int startTimeMinute = 00;//开始分钟
    @ViewInject(R.id.end_time_tv)
    private TextView end_time_tv;
    /**
     * The end time defaults to 20:00. It seeds the end-time picker and becomes the "et" value at
     * commit.
     */
    private int endTimeHour = 20;
    private int endTimeMinute = 00;

    @ViewInject(R.id.wechat_pay_iv)
    private ImageView wechat_pay_iv;
    @ViewInject(R.id.alipay_iv)
    private ImageView alipay_iv;
    @ViewInject(R.id.daopay_iv)
    private ImageView daopay_iv;
    @ViewInject(R.id.balance_pay_iv)
    private ImageView balance_pay_iv;

    @ViewInject(R.id.wechat_pay_ll)
    private LinearLayout wechat_pay_ll;
    @ViewInject(R.id.alipay_ll)
    private LinearLayout alipay_ll;
    @ViewInject(R.id.balance_pay_ll)
    private LinearLayout balance_pay_ll;
    @ViewInject(R.id.daopay_ll)
    private LinearLayout daopay_ll;//到店付款

    /**
     * One slot per payment method, with -1 meaning not selected. A selected slot holds its own
     * index: 0 for balance_pay_ll, 1 for wechat_pay_ll, 2 for alipay_ll and 3 for daopay_ll.
     * openServiceShop turns the selected indexes into the payType list, and commit refuses to
     * proceed while all four slots are -1.
     */
    int[] pays = {-1, -1, -1, -1};

    @ViewInject(R.id.addshop_commit_bt)
    private Button addshop_commit_bt;//提交开店

    @ViewInject(R.id.decs_et)
    private EditText decs_et;//店铺描述

    @ViewInject(R.id.shopname_et)
    private TextView shopname_et;//店铺名称


    @ViewInject(R.id.shop_phone_et)
    private TextView shop_phone_et;//手机号码

    /**
     * This value comes from the launching intent's "type_id" extra, not from the type picker. The
     * picker only returns the class and category ids and names.
     */
    private String shopTypeId;//服务分类
    /**
     * Stays null until ChooseScopeActivity returns. Commit validation blocks submission while it
     * is empty.
     */
    private String scope_id;//服务id
    private String scope_distance;//服务距离
    private String shopClassId;
    private String shopCategoryId;
    private String shopClassName;
    private String shopTypeName;
    private String shopCategoryName;

    /**
     * These fields are filled only from the address picker's result and passed back to it when it
     * is reopened. Validation requires provinceCode, countyCode and address, but not cityCode.
     */
    private String  provinceCode;//选择的省份
    private String cityCode;//市
    private String countyCode;//区
    private String provindeName;
    private String cityName;
    private String countyName;
    private String address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutview = LayoutInflater.from(this).inflate(R.layout.activity_addshop1, null);
        setContentView(layoutview);
        initView();
        initData();
    }
    private void initView() {
        initTopBarForLeft("开设店铺");
        // Injection must happen before initData runs, because the @ViewInject fields are null
        // until ViewUtils.inject fills them and initData attaches listeners to them.
        ViewUtils.inject(this);
    }

    private void initData() {
        shop_type_tv.setOnClickListener(this);
        addshop_commit_bt.setOnClickListener(this);
        scope_tv.setOnClickListener(this);
        shop_address_tv.setOnClickListener(this);

        week1_tv.setOnClickListener(this);
        week2_tv.setOnClickListener(this);
        week3_tv.setOnClickListener(this);
        week4_tv.setOnClickListener(this);
        week5_tv.setOnClickListener(this);
        week6_tv.setOnClickListener(this);
        week7_tv.setOnClickListener(this);

        begin_time_tv.setOnClickListener(this);
        end_time_tv.setOnClickListener(this);

        wechat_pay_ll.setOnClickListener(this);
        alipay_ll.setOnClickListener(this);
        balance_pay_ll.setOnClickListener(this);
        daopay_ll.setOnClickListener(this);
        // The shop type id is read after the listeners are attached. It is logged, forwarded to
        // the type picker, and sent unchanged as shopTypeId on commit.
        shopTypeId=getIntent().getStringExtra("type_id");
        LogUtil.e(TAG, "shopId=" + shopTypeId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.shop_type_tv://服务类型
                // The current class, category and type choices are passed so the picker can show
                // them. Its RESULT_OK reply is read in the TYPECHOOSE_RESQUEST_CODE branch of
                // onActivityResult.
                startActivityForResult(new Intent(AddShop1Activity.this,GetShopTypeActivity.class)
                        .putExtra("className",shopClassName)
                        .putExtra("classId",shopClassId)
                        .putExtra("categoryName",shopCategoryName)
                        .putExtra("categoryId",shopCategoryId)
                        .putExtra("typeId",shopTypeId), TYPECHOOSE_RESQUEST_CODE);
                break;
            case R.id.shop_address_tv://地址
                // All stored address parts go out to the picker. Its reply replaces every one of
                // them and supplies the display text through the "allAddress" extra.
                startActivityForResult(new Intent(AddShop1Activity.this,GetShopAddressActivity.class)
                        .putExtra("provinceCode",provinceCode)
                        .putExtra("cityCode",cityCode)
                        .putExtra("countyCode",countyCode)
                        .putExtra("provindeName",provindeName)
                        .putExtra("cityName",cityName)
                        .putExtra("countyName",countyName)
                        .putExtra("address",address)
                        .putExtra("Type","1")
                        ,CITYCHOOSE_REQUEST_CODE);

                break;
            case R.id.scope_tv://选择范围
                // String concatenation turns an unset scope_id into the text "null" in the extra.
                startActivityForResult(new Intent(AddShop1Activity.this,ChooseScopeActivity.class).putExtra("scope_id",""+scope_id),SCOPECHOOSE_RESQUEST_CODE);
                break;
            case R.id.begin_time_tv://开始时间
                // The picker is seeded with the current start time. Its callback updates both the
                // numeric fields that commit reads and the label, which uses the picker's own
                // formatted strings.
                TimeUtil.getTimeAction(this, startTimeHour, startTimeMinute, new TimeUtil.onGetTimeCommitListener() {
                    @Override
                    public void getTime(int getHour, int getMinute, String getHourStr, String getMinuteStr) {
                        startTimeHour = getHour;
                        startTimeMinute = getMinute;
                        begin_time_tv.setText(getHourStr + ":" + getMinuteStr);
                    }
                });
                break;

            case R.id.end_time_tv://结束时间

                // Works the same way as the start-time picker, but updates endTimeHour,
                // endTimeMinute and end_time_tv.
                TimeUtil.getTimeAction(this, endTimeHour, endTimeMinute, new TimeUtil.onGetTimeCommitListener() {
                    @Override
                    public void getTime(int getHour, int getMinute, String getHourStr, String getMinuteStr) {
                        endTimeHour = getHour;
                        endTimeMinute = getMinute;
                        end_time_tv.setText(getHourStr + ":" + getMinuteStr);
                    }
                });
                break;

            case R.id.week1_tv:
                // Each weekday button flips its slot between 1 and 0 and restyles itself: blue
                // with white text when open, grey with grey text when closed. Because every day
                // starts at 1, the first tap on a day closes it. The week2_tv to week7_tv cases
                // below repeat this pattern for indexes 1 to 6.
                if (weeks[0] == 0){
                    weeks[0] = 1;
                    week1_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week1_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }else if (weeks[0] == 1){
                    weeks[0] = 0;
                    week1_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week1_tv.setTextColor(Color.parseColor("#999999"));
                }
                break;

            case R.id.week2_tv:
                if (weeks[1] == 0){
                    weeks[1] = 1;
                    week2_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week2_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }else if (weeks[1] == 1){
                    weeks[1] = 0;
                    week2_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week2_tv.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.week3_tv:
                if (weeks[2] == 0){
                    weeks[2] = 1;
                    week3_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week3_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }else if (weeks[2] == 1){
                    weeks[2] = 0;
                    week3_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week3_tv.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.week4_tv:
                if (weeks[3] == 0){
                    weeks[3] = 1;
                    week4_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week4_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }else if (weeks[3] == 1){
                    weeks[3] = 0;
                    week4_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week4_tv.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.week5_tv:
                if (weeks[4] == 0){
                    weeks[4] = 1;
                    week5_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week5_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }else if (weeks[4] == 1){
                    weeks[4] = 0;
                    week5_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week5_tv.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.week6_tv:
                if (weeks[5] == 0){
                    weeks[5] = 1;
                    week6_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week6_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }else if (weeks[5] == 1){
                    weeks[5] = 0;
                    week6_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week6_tv.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.week7_tv:
                if (weeks[6] == 0){
                    weeks[6] = 1;
                    week7_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week7_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }else if (weeks[6] == 1){
                    weeks[6] = 0;
                    week7_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week7_tv.setTextColor(Color.parseColor("#999999"));
                }
                break;
            case R.id.addshop_commit_bt:
                // Validation runs in a fixed order, and the first failure shows a toast and
                // returns without sending anything. Checks are applied to the phone (non-empty,
                // then PublicUtils.checkPhone), the description (non-empty, then at least 10 chars
                // after trimming), the name, the scope, the category, the address and the payment
                // choice.
                String shopPhone = shop_phone_et.getText().toString().trim();
                String decs = decs_et.getText().toString().trim();
                String shopname = shopname_et.getText().toString().trim();
                if (TextUtils.isEmpty(shopPhone)){
                    showToast("手机号码不能为空");
                    return;
                }
                if (!PublicUtils.checkPhone(shopPhone)){
                    showToast("手机号码不符合格式");
                    return;
                }
                if (TextUtils.isEmpty(decs)){
                    showToast("店铺描述不能为空");
                    return;
                }
                // length() counts UTF-16 chars after trim, so a description of nine characters
                // followed by spaces is still rejected.
                if (decs.length() < 10){
                    showToast("店铺描述不能少于10个字");
                    return;
                }
                if (TextUtils.isEmpty(shopname)){
                    showToast("店铺名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(scope_id)){
                    showToast("请选择服务范围");
                    return;
                }
                // Only the category id is checked. A type-picker result that sets shopCategoryId
                // passes, whatever the class id is.
                if (TextUtils.isEmpty(shopCategoryId)){
                    showToast("请选择服务类型");
                    return;
                }
                if (TextUtils.isEmpty(provinceCode)||TextUtils.isEmpty(countyCode)||TextUtils.isEmpty(address)){
                    showToast("请填写地址");
                    return;
                }
                if (pays[0] == -1 && pays[1] == -1 && pays[2] == -1 && pays[3] == -1){
                    showToast("支付方式不能为空");
                    return;
                }


                // The opening schedule is built as a JSON object whose values are strings. With
                // the defaults it becomes w1..w6 and w0 all "1", "st" "08:00" and "et" "20:00".
                // The object is serialized to a string and sent as the opentime parameter.
                JSONObject opentime_json=new JSONObject();
                try {
                    opentime_json.put("w1",""+weeks[0]);
                    opentime_json.put("w2",""+weeks[1]);
                    opentime_json.put("w3",""+weeks[2]);
                    opentime_json.put("w4",""+weeks[3]);
                    opentime_json.put("w5",""+weeks[4]);
                    opentime_json.put("w6",""+weeks[5]);
                    opentime_json.put("w0",""+weeks[6]);
                    // 时间补零为 HH:mm
                    opentime_json.put("st",(startTimeHour < 10 ? "0" + startTimeHour : "" + startTimeHour) + ":" + (startTimeMinute < 10 ? "0" + startTimeMinute : "" + startTimeMinute));
                    // This pads the same way as "st": hour 9 and minute 5 give "09:05", and hour
                    // 20 and minute 30 give "20:30".
                    opentime_json.put("et",(endTimeHour < 10 ? "0" + endTimeHour : "" + endTimeHour) + ":" + (endTimeMinute < 10 ? "0" + endTimeMinute : "" + endTimeMinute));
                } catch (JSONException e) {
                }


                openServiceShop( shopTypeId,  shopClassId,  shopCategoryId,  shopname,shopPhone,  decs,  scope_id,  opentime_json.toString(),  provinceCode,  cityCode,  countyCode,  address);
                break;

            case R.id.wechat_pay_ll:
                // The check icon's visibility is the toggle state, and pays mirrors it. A tap
                // while the icon is INVISIBLE selects the method and stores its index. Any other
                // visibility deselects it and resets the slot to -1. The other three payment cases
                // below follow the same pattern with their own slots.
                if (wechat_pay_iv.getVisibility() == View.INVISIBLE) {
                    wechat_pay_iv.setVisibility(View.VISIBLE);
                    pays[1] = 1;
                } else {
                    wechat_pay_iv.setVisibility(View.INVISIBLE);
                    pays[1] = -1;
                }
                break;
            case R.id.alipay_ll:
                if (alipay_iv.getVisibility() == View.INVISIBLE) {
                    alipay_iv.setVisibility(View.VISIBLE);
                    pays[2] = 2;
                } else {
                    alipay_iv.setVisibility(View.INVISIBLE);
                    pays[2] = -1;
                }
                break;
            case R.id.balance_pay_ll:
                if (balance_pay_iv.getVisibility() == View.INVISIBLE) {
                    balance_pay_iv.setVisibility(View.VISIBLE);
                    pays[0] = 0;
                } else {
                    balance_pay_iv.setVisibility(View.INVISIBLE);
                    pays[0] = -1;
                }
                break;
            case R.id.daopay_ll:
                if (daopay_iv.getVisibility() == View.INVISIBLE) {
                    daopay_iv.setVisibility(View.VISIBLE);
                    pays[3] = 3;
                } else {
                    daopay_iv.setVisibility(View.INVISIBLE);
                    pays[3] = -1;
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are read only when a picker returns RESULT_OK. A cancelled picker leaves the
        // previously chosen values and labels untouched.
        if (resultCode == RESULT_OK){
            if (requestCode == SCOPECHOOSE_RESQUEST_CODE){
                scope_id=data.getStringExtra("scope_id");
                scope_distance=data.getStringExtra("scope_distance");
                LogUtil.e("选择的服务范围="+scope_id+"<><>"+scope_distance);
                scope_tv.setText(scope_distance);
            }else if (requestCode == TYPECHOOSE_RESQUEST_CODE){
                shopClassId=data.getStringExtra("classId");
                shopClassName=data.getStringExtra("className");
                shopCategoryId=data.getStringExtra("categoryId");
                shopCategoryName=data.getStringExtra("categoryName");
                // The label shows the class name and category name joined by a dash, for example
                // "A-B".
                shop_type_tv.setText(data.getStringExtra("className")+"-"+data.getStringExtra("categoryName"));
            }else if (requestCode == CITYCHOOSE_REQUEST_CODE){
                provinceCode=data.getStringExtra("provinceCode");
                cityCode=data.getStringExtra("cityCode");
                countyCode=data.getStringExtra("countyCode");
                provindeName=data.getStringExtra("provindeName");
                cityName=data.getStringExtra("cityName");
                countyName=data.getStringExtra("countyName");
                address=data.getStringExtra("address");
                // The visible address text is taken from the picker's "allAddress" extra rather
                // than assembled from the stored parts.
                shop_address_tv.setText(data.getStringExtra("allAddress"));
            }
        }
    }
    /**
     * 开通服务类店铺
     */
    public void openServiceShop(String shopTypeId, String shopClassId, String shopCategoryId, String name,String phone, String summary, String range, String opentime, String province, String city, String area, String address ) {
        // The progress bar is hidden again at the start of both the success and the failure
        // callbacks.
        showProgressBar(true);
        // Builds payType as a comma-separated list of selected slot indexes, with a comma only
        // between entries. For example, pays {0,-1,2,3} gives "0,2,3". Appending i is the same as
        // appending pays[i], because a selected slot holds its own index.
        StringBuffer sb=new StringBuffer();
        for (int i=0;i<pays.length;i++){
            if (pays[i]!=-1){
                if (sb.length()>0){
                    sb.append(",");
                }
                sb.append(i);
            }

        }


        Map<String,String> map=new HashMap<>();
        map.put("shopTypeId",shopTypeId);
        map.put("shopClassId",shopClassId);
        map.put("shopCategoryId",shopCategoryId);
        map.put("name",name);
        map.put("phone",phone);
        map.put("summary",summary);
        map.put("range",range);
        map.put("opentime",opentime);
        map.put("province",province);
        map.put("city",city);
        map.put("area",area);
        map.put("address",address);
        // payType is left out when nothing is selected. The commit path never gets here in that
        // state, because it rejects an all -1 pays array.
        if (!sb.toString().equals("")){
            map.put("payType",sb.toString());
        }

        HttpUtil.doPostRequest(UrlsConstant.ADD_SERVICESHOP_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("开服务类店铺返回信息",responseInfo.result);
                try {
                    JSONObject info_json=new JSONObject(responseInfo.result);
                    // Reply handling depends on status. A status of 1 means success. A status of
                    // -91 shows msg and calls PublicUtils.reLogin. Any other status, including 0
                    // when the key is missing (optInt's default), only shows msg, whose fallback
                    // is the network-error text.
                    int status=info_json.optInt("status");
                    String msg=info_json.optString("msg","无法连接，请检查网络设置");
                    if (status==1){
                        JSONObject data_json=info_json.optJSONObject("data");
                        // Only the id, name and grade are stored at first, so other screens can
                        // react to the ChangeUserInfoEvent right away. getCurrentShopInfo then
                        // replaces this object with the full record.
                        ShopInfo shopInfo=new ShopInfo();
                        shopInfo.setShopId(data_json.optString("shopId"));
                        shopInfo.setName(data_json.optString("name"));
                        shopInfo.setGrade(data_json.optString("grade"));
                        MyApplication.getInstance().setShopInfo(shopInfo);
                        EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                        // The form stays open here. It is closed only when the follow-up shop-info
                        // request returns status 1.
                        getCurrentShopInfo();
                    }else if (status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(AddShop1Activity.this);
                    }else{
                        showToast(msg);
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a transport failure the form is left filled in, so the user can tap commit
                // again.
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
            }
        });
    }

    /**
     * 当前店铺信息
     */
    public void getCurrentShopInfo() {
        showProgressBar(true);
        // No parameters are sent. The server decides which shop is current.
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_INFO, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("我的 商铺信息返回信息",responseInfo.result);
                try {
                    JSONObject info_json=new JSONObject(responseInfo.result);
                    int status=info_json.optInt("status");
                    String msg=info_json.optString("msg","无法连接，请检查网络设置");
                    if (status==1){
                        ShopInfo shopInfo=new ShopInfo();
                        // The data field is re-parsed from its string form. If the key is absent,
                        // optString yields "" and the JSONObject constructor throws JSONException,
                        // which the catch below prints. The activity then stays open.
                        JSONObject data_json=new JSONObject(info_json.optString("data"));
                        shopInfo.setShopId(data_json.optString("shopId"));
                        shopInfo.setName(data_json.optString("name"));
                        shopInfo.setGrade(data_json.optString("grade"));
                        shopInfo.setShopTypeId(data_json.optString("shopTypeId"));
                        shopInfo.setShopTypeName(data_json.optString("shopTypeName"));
                        shopInfo.setShopClassId(data_json.optString("shopClassId"));
                        shopInfo.setShopClassName(data_json.optString("shopClassName"));
                        shopInfo.setShopCategoryId(data_json.optString("shopCategoryId"));
                        shopInfo.setShopCategoryName(data_json.optString("shopCategoryName"));
                        shopInfo.setStatus(data_json.optInt("status"));
                        shopInfo.setSummary(data_json.optString("summary"));
                        shopInfo.setPic(data_json.optString("pic"));
                        shopInfo.setTitpic(data_json.optString("titpic"));
                        shopInfo.setScore(data_json.optString("score"));
                        /**省份id*/
                        shopInfo.setProvince(data_json.optString("province"));
                        /*** 省份名称*/
                        shopInfo.setProvinceName(data_json.optString("provinceName"));
                        /**
                         * 城市ID
                         */
                        shopInfo.setCity(data_json.optString("city"));
                        /**
                         * 城市名称
                         */
                        shopInfo.setCityName(data_json.optString("cityName"));
                        shopInfo.setRange(data_json.optString("range"));
                        shopInfo.setReangName(data_json.optString("reangName"));
                        /**
                         * 区域ID
                         */
                        shopInfo.setArea(data_json.optString("area"));
                        /**
                         * 区域名称
                         */
                        shopInfo.setAreaName(data_json.optString("areaName"));
                        /**
                         * 详细地址
                         */
                        shopInfo.setAddress(data_json.optString("address"));
                        /**
                         * 联系电话
                         */
                        shopInfo.setPhone(data_json.optString("phone"));
                        shopInfo.setOpentime(data_json.optString("opentime"));
                        shopInfo.setCommentCount(data_json.optString("commentCount"));
                        shopInfo.setLicense(data_json.optString("license"));
                        // optDouble yields NaN when balance is absent or not numeric.
                        shopInfo.setBalance(data_json.optDouble("balance"));
                        ArrayList<FunctionBean> newBeans=new ArrayList<>();
                        // An absent or empty shopPrivList leaves the list empty. Each entry must
                        // be a JSON object, and entries whose status is -1 are left out.
                        JSONArray pri_array=data_json.optJSONArray("shopPrivList");
                        if (pri_array != null && pri_array.length() > 0){
                            for (int i=0;i<pri_array.length();i++){
                                JSONObject pri_json = (JSONObject) pri_array.get(i);
                                FunctionBean bean = new FunctionBean();
                                bean.setName(pri_json.optInt("name"));

                                if (pri_json.optInt("status") != -1){//不显示关闭的
                                    bean.setStatus(pri_json.optInt("status"));
                                    newBeans.add(bean);
                                }
                            }
                        }
                        shopInfo.setPriList(newBeans);
                        // This replaces the minimal ShopInfo stored by openServiceShop with the
                        // full record.
                        MyApplication.getInstance().setShopInfo(shopInfo);
                        String shopTypeId=shopInfo.getShopTypeId();
                        // Either of two fixed shop type ids opens ChooseAuthTypeActivity. Any
                        // other id, or an empty one, skips that step. In every case the form is
                        // finished right after.
                        if (!TextUtils.isEmpty(shopTypeId)&&shopInfo.getShopTypeId().equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")){
                            startActivity(new Intent(AddShop1Activity.this,ChooseAuthTypeActivity.class));
                        }else if (!TextUtils.isEmpty(shopTypeId)&&shopInfo.getShopTypeId().equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")){
                            startActivity(new Intent(AddShop1Activity.this,ChooseAuthTypeActivity.class));
                        }
                        finish();

                    }else if (status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(AddShop1Activity.this);
                    }else{
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * De.greenrobot EventBus delivers a posted KillEvent on the main thread to methods with this
     * name. Receiving one closes the form, even if a request is still in flight.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
