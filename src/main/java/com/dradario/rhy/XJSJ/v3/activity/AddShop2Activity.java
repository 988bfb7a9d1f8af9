/*
 * Second step of opening a shop: it collects the name, phone, description, category, address,
 * opening days and hours, and accepted payment methods, then submits them. Taps on day chips,
 * payment rows and time fields update the weeks, pays and hour/minute fields in place. The
 * category and address pickers return through onActivityResult into the id and code fields. The
 * finish button validates in a fixed order, builds an opening-time JSON and calls openServiceShop,
 * which on success chains getCurrentShopInfo. That second request fills the full ShopInfo, opens
 * ChooseAuthTypeActivity and finishes this screen; a KillEvent also finishes it.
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

//开店铺activity2

//1商铺名称 2商款类型 3营业时间 4所在城市 5 详细地址 6 电话 7介绍
public class AddShop2Activity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.shop2_name_et)
    private EditText shop2_name_et;
    @ViewInject(R.id.shop2_phone_tv)
    private EditText shop2_phone_tv;
    @ViewInject(R.id.shop2_des_et)
    private EditText shop2_des_et;
    @ViewInject(R.id.shop2_type_tv)
    private TextView shop2_type_tv;
    @ViewInject(R.id.shop2_address_tv)
    private TextView shop2_address_tv;
    @ViewInject(R.id.daopay_iv)
    private ImageView daopay_iv;
    @ViewInject(R.id.daopay_ll)
    private LinearLayout daopay_ll;
    @ViewInject(R.id.alipay_iv)
    private ImageView alipay_iv;
    @ViewInject(R.id.alipay_ll)
    private LinearLayout alipay_ll;
    @ViewInject(R.id.balance_pay_ll)
    private LinearLayout balance_pay_ll;
    @ViewInject(R.id.balance_pay_iv)
    private ImageView balance_pay_iv;
    @ViewInject(R.id.wechat_pay_iv)
    private ImageView wechat_pay_iv;
    @ViewInject(R.id.wechat_pay_ll)
    private LinearLayout wechat_pay_ll;
    //支付方式

    private int[] weeks={1,1,1,1,1,1,1};//营业周几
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
    @ViewInject(R.id.week_ll)
    private LinearLayout week_ll;

    /**
     * Default hours are 08:00 to 20:00. The pickers read these values as their starting point and
     * overwrite them, and finish_bt formats them into the st and et strings.
     */
    private int startTimeHour=8;//营业时间小时
    private int startTimeMinute=0;//营业时间分钟
    private int endTimeHour=20;//营业时间小时
    private int endTimeMinute=0;//营业时间分钟
    @ViewInject(R.id.shop2_open_time_tv)
    private TextView shop2_open_time_tv;
    @ViewInject(R.id.shop2_close_time_tv)
    private TextView shop2_close_time_tv;
    @ViewInject(R.id.finish_bt)
    private Button finish_bt;
    /**
     * Root view inflated in onCreate and passed to setContentView; it is not used elsewhere here.
     */
    private View layoutview;
    /**
     * Request codes that let onActivityResult tell a category-picker result (112) from an
     * address-picker result (113).
     */
    public static int TYPECHOOSE_RESQUEST_CODE=112;
    public static  int CITYCHOOSE_REQUEST_CODE=113;

    /**
     * Category picked in GetShopTypeActivity. The ids are sent to the server, and the names are
     * only passed back to the picker when it is reopened.
     */
    private String shopClassId;
    private String shopClassName;
    private String shopCategoryId;
    private String shopCategoryName;
    /**
     * Filled from the launching intent's "type_id" extra in initData. The picker result never
     * changes it.
     */
    private String shopTypeId;
    private String shopTypeName;

    /**
     * Address codes and detail text from GetShopAddressActivity. finish_bt requires provinceCode,
     * countyCode and address to be non-empty before submitting; cityCode is not checked.
     */
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String address;


    /**
     * Display names returned by the address picker. They are only sent back to it on the next
     * launch, together with the codes.
     */
    private String provindeName;
    private String cityName;
    private String countyName;
    private final String TAG="AddShop2Activity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before initView, because ViewUtils.inject resolves the annotated
        // fields against the current content view. initData then needs those fields to register
        // listeners.
        layoutview= LayoutInflater.from(this).inflate(R.layout.activity_addshop2,null);
        setContentView(layoutview);
        initView();
        initData();
    }

    private void initView(){
        ViewUtils.inject(this);
        initTopBarForLeft("开设店铺");

    }

    private void initData(){
        shop2_address_tv.setOnClickListener(this);
        shop2_type_tv.setOnClickListener(this);
        week1_tv.setOnClickListener(this);
        week2_tv.setOnClickListener(this);
        week3_tv.setOnClickListener(this);
        week4_tv.setOnClickListener(this);
        week5_tv.setOnClickListener(this);
        week6_tv.setOnClickListener(this);
        week7_tv.setOnClickListener(this);
        finish_bt.setOnClickListener(this);
        shop2_open_time_tv.setOnClickListener(this);
        shop2_close_time_tv.setOnClickListener(this);
        wechat_pay_ll.setOnClickListener(this);
        alipay_ll.setOnClickListener(this);
        balance_pay_ll.setOnClickListener(this);
        daopay_ll.setOnClickListener(this);
        // Read after the listeners are set. A missing extra leaves shopTypeId null, and it is
        // still put into the submit map as null.
        shopTypeId=getIntent().getStringExtra("type_id");
        LogUtil.e(TAG,"shopId="+shopTypeId);
    }
    //支付方式：0余额支付 1微信支付 2支付宝 3货到付款，-1为未选
    int[] pays=new int[]{-1,-1,-1,-1};

    @Override
    public void onClick(View v) {
        // A single listener dispatches every clickable view of the form by its id.
        switch (v.getId()){
            // Each day case flips its weeks slot between 1 and 0 and restyles its chip: open is a
            // blue background with white text, closed is a grey box with grey text. A value other
            // than 0 or 1 would match neither branch and leave the chip unchanged.
            case R.id.week1_tv:
                if(weeks[0]==0){
                    weeks[0]=1;
                    week1_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week1_tv.setTextColor(Color.parseColor("#FFFFFF"));
                }else if(weeks[0]==1){
                    weeks[0]=0;
                    week1_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week1_tv.setTextColor(Color.parseColor("#999999"));

                }

                break;

            case R.id.week2_tv:
                if(weeks[1]==0){
                    weeks[1]=1;
                    week2_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week2_tv.setTextColor(Color.parseColor("#FFFFFF"));

                }else if(weeks[1]==1){
                    weeks[1]=0;
                    week2_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week2_tv.setTextColor(Color.parseColor("#999999"));

                }
                break;

            case R.id.week3_tv:
                if(weeks[2]==0){
                    weeks[2]=1;
                    week3_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week3_tv.setTextColor(Color.parseColor("#FFFFFF"));

                }else if(weeks[2]==1){
                    weeks[2]=0;
                    week3_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week3_tv.setTextColor(Color.parseColor("#999999"));

                }

                break;

            case R.id.week4_tv:
                if(weeks[3]==0){
                    weeks[3]=1;
                    week4_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week4_tv.setTextColor(Color.parseColor("#FFFFFF"));

                }else if(weeks[3]==1){
                    weeks[3]=0;
                    week4_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week4_tv.setTextColor(Color.parseColor("#999999"));

                }

                break;

            case R.id.week5_tv:

                if(weeks[4]==0){
                    weeks[4]=1;
                    week5_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week5_tv.setTextColor(Color.parseColor("#FFFFFF"));

                }else if(weeks[4]==1){
                    weeks[4]=0;
                    week5_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week5_tv.setTextColor(Color.parseColor("#999999"));

                }



                break;

            case R.id.week6_tv:
                if(weeks[5]==0){
                    weeks[5]=1;
                    week6_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week6_tv.setTextColor(Color.parseColor("#FFFFFF"));

                }else if(weeks[5]==1){
                    weeks[5]=0;
                    week6_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week6_tv.setTextColor(Color.parseColor("#999999"));

                }

                break;

            case R.id.week7_tv:

                if(weeks[6]==0){
                    weeks[6]=1;
                    week7_tv.setBackgroundResource(R.drawable.shape_smallcorner_blue_button);
                    week7_tv.setTextColor(Color.parseColor("#FFFFFF"));

                }else if(weeks[6]==1){
                    weeks[6]=0;
                    week7_tv.setBackgroundResource(R.drawable.shape_box_grey);
                    week7_tv.setTextColor(Color.parseColor("#999999"));

                }
                break;

            // Passes the current category selection to the picker. The answer arrives in
            // onActivityResult under TYPECHOOSE_RESQUEST_CODE.
            case R.id.shop2_type_tv:
                startActivityForResult(new Intent(this,GetShopTypeActivity.class)
                        .putExtra("className",shopClassName)
                        .putExtra("classId",shopClassId)
                        .putExtra("categoryName",shopCategoryName)
                        .putExtra("categoryId",shopCategoryId)
                        .putExtra("typeId",shopTypeId),TYPECHOOSE_RESQUEST_CODE);
                break;

            case R.id.shop2_address_tv:
                // Passes the current address codes, names and detail to the picker, plus Type "1".
                // The answer arrives under CITYCHOOSE_REQUEST_CODE.
                startActivityForResult(new Intent(this,GetShopAddressActivity.class)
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

            case R.id.shop2_open_time_tv:

                // The picker is seeded with the stored open time. The callback saves the int hour
                // and minute used for submission and shows the strings TimeUtil supplies. The JSON
                // re-formats the ints itself rather than reusing the shown text.
                TimeUtil.getTimeAction(this, startTimeHour, startTimeMinute, new TimeUtil.onGetTimeCommitListener() {
                    @Override
                    public void getTime(int getHour, int getMinute, String getHourStr, String getMinuteStr) {
                        startTimeHour=getHour;
                        startTimeMinute=getMinute;
                        shop2_open_time_tv.setText(getHourStr+":"+getMinuteStr);
                    }
                });
                break;

            case R.id.shop2_close_time_tv:
                // Same flow as the open time, but it writes the close fields that feed "et".
                TimeUtil.getTimeAction(this, endTimeHour, endTimeMinute, new TimeUtil.onGetTimeCommitListener() {
                    @Override
                    public void getTime(int getHour, int getMinute, String getHourStr, String getMinuteStr) {
                        endTimeHour=getHour;
                        endTimeMinute=getMinute;
                        shop2_close_time_tv.setText(getHourStr+":"+getMinuteStr);
                    }
                });
                break;

            // Each payment row toggles its check icon. If the icon is INVISIBLE it becomes VISIBLE
            // and the slot gets its code. In any other visibility state the icon is hidden and the
            // slot reset to -1, so icon visibility and the pays array move together.
            case R.id.wechat_pay_ll:
                if(wechat_pay_iv.getVisibility()==View.INVISIBLE){
                    wechat_pay_iv.setVisibility(View.VISIBLE);
                    pays[1]=1;
                }else{
                    wechat_pay_iv.setVisibility(View.INVISIBLE);
                    pays[1]=-1;
                }
                break;

            case R.id.alipay_ll:
                if(alipay_iv.getVisibility()==View.INVISIBLE){
                    alipay_iv.setVisibility(View.VISIBLE);
                    pays[2]=2;
                }else{
                    alipay_iv.setVisibility(View.INVISIBLE);
                    pays[2]=-1;
                }


                        break;

            case R.id.balance_pay_ll:
                if(balance_pay_iv.getVisibility()==View.INVISIBLE){
                    balance_pay_iv.setVisibility(View.VISIBLE);
                    pays[0]=0;
                }else{
                    balance_pay_iv.setVisibility(View.INVISIBLE);
                    pays[0]=-1;
                }
                break;

            case R.id.daopay_ll:
                if(daopay_iv.getVisibility()==View.INVISIBLE){
                    daopay_iv.setVisibility(View.VISIBLE);
                    pays[3]=3;
                }else{
                    daopay_iv.setVisibility(View.INVISIBLE);
                    pays[3]=-1;
                }


                break;

            case R.id.finish_bt:
                // Checks stop at the first failure, each showing one toast. The order is name,
                // empty phone, phone format (PublicUtils.checkPhone), empty summary, summary
                // shorter than 10 characters after trim, missing category, and no payment method.
                // For example, a 9-character description stops at the length check even if no
                // category is chosen.
                String shop2_name=shop2_name_et.getText().toString().trim();
                String phone=shop2_phone_tv.getText().toString().trim();
                String summary=shop2_des_et.getText().toString().trim();
                if(TextUtils.isEmpty(shop2_name)){
                    showToast("请填写店名");
                }else if(TextUtils.isEmpty(phone)){
                    showToast("手机号码不能为空");
                }else if(!PublicUtils.checkPhone(phone)){
                    showToast("手机号码不符合格式");
                }else if(TextUtils.isEmpty(summary)){
                    showToast("店铺描述不能为空");
                }else if(summary.length()<10){
                    showToast("店铺描述不能少于10个字");
                }else if(TextUtils.isEmpty(shopClassId)){
                    showToast("请选择商铺分类");
                } else if(pays[0]==-1&&pays[1]==-1&&pays[2]==-1&&pays[3]==-1){
                    showToast("支付方式不能为空");
                } else {
                    // Opening days and hours are sent as one JSON string. With the defaults, st is
                    // "08:00" and et is "20:00"; a 9:5 start would give "09:05". Values of 10 or
                    // more are used as they are, so 20 gives "20".
                    JSONObject opentime_json=new JSONObject();
                    try {
                        opentime_json.put("w1",weeks[0]+"");
                        opentime_json.put("w2",weeks[1]+"");
                        opentime_json.put("w3",weeks[2]+"");
                        opentime_json.put("w4",weeks[3]+"");
                        opentime_json.put("w5",weeks[4]+"");
                        opentime_json.put("w6",weeks[5]+"");
                        // The seventh chip is stored under w0, not w7.
                        opentime_json.put("w0",weeks[6]+"");
                        opentime_json.put("st",(startTimeHour<10?"0"+startTimeHour:startTimeHour)+":"+(startTimeMinute<10?"0"+startTimeMinute:startTimeMinute));
                        opentime_json.put("et",(endTimeHour<10?"0"+endTimeHour:endTimeHour)+":"+(endTimeMinute<10?"0"+endTimeMinute:endTimeMinute));
                    } catch (JSONException e) {

                    }
                   // The address is checked only after the JSON is built, so this toast can appear
                   // after every earlier check has passed.
                   if (TextUtils.isEmpty(provinceCode)||TextUtils.isEmpty(countyCode)||TextUtils.isEmpty(address)){
                       showToast("请填写地址");
                   } else openServiceShop(shopTypeId,shopClassId,shopCategoryId,shop2_name,phone,summary,opentime_json.toString(),provinceCode,cityCode,countyCode,address);





                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK){
            if(requestCode==TYPECHOOSE_RESQUEST_CODE){
                // The category result replaces class and category ids and names and shows them as
                // "className-categoryName". shopTypeId is not part of this result.
                shopClassId=data.getStringExtra("classId");
                shopClassName=data.getStringExtra("className");
                shopCategoryId=data.getStringExtra("categoryId");
                shopCategoryName=data.getStringExtra("categoryName");
                shop2_type_tv.setText(
                        data.getStringExtra("className")+"-"+data.getStringExtra("categoryName")
                );

            }else if(requestCode==CITYCHOOSE_REQUEST_CODE){

                // Stores the codes and names for submission and for reopening the picker. The
                // label shows the picker's combined "allAddress" text rather than text built here.
                provinceCode=data.getStringExtra("provinceCode");
                 cityCode=data.getStringExtra("cityCode");
                countyCode =data.getStringExtra("countyCode");
                address=data.getStringExtra("address");

                provindeName=data.getStringExtra("provindeName");
                cityName=data.getStringExtra("cityName");
                countyName=data.getStringExtra("countyName");
                shop2_address_tv.setText(data.getStringExtra("allAddress"));
            }
        }
    }
    //开店铺接口 start
    public void openServiceShop(String shopTypeId,String shopClassId,String shopCategoryId,String name,String phone,String summary,String opentime,
                                String province,String city,String area,String address) {
        // Shows the progress bar until either callback hides it. payType joins the indexes of
        // selected slots with commas; for example, pays {-1,1,2,-1} gives "1,2". If nothing were
        // selected the key would be left out, but finish_bt refuses that case before this call.
        showProgressBar(true);
        StringBuffer sb=new StringBuffer();
           for(int i=0;i<pays.length;i++){
               if(pays[i]!=-1){
                   if(sb.length()>0){
                       sb.append(",");
                   }
                   sb.append(i);
               }
           }

        Map<String, String> map = new HashMap<>();
        map.put("shopTypeId", shopTypeId);
        map.put("shopClassId",shopClassId);
        map.put("shopCategoryId", shopCategoryId);
        map.put("name",name);
        map.put("phone",phone);
        map.put("summary",summary);
        map.put("opentime",opentime);
        map.put("province",province);
        map.put("city",city);
        map.put("area",area);
        map.put("address",address);
        if(!sb.toString().equals("")){
            map.put("payType",sb.toString());
        }

        // Posts the form map. The response's status field drives the outcome: 1 is success, -91
        // forces a re-login, and anything else shows the server message. If msg is absent, the
        // network-error text is shown.
        HttpUtil.doPostRequest(UrlsConstant.ADD_SERVICESHOP_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("开店铺返回信息", responseInfo.result);
                try {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status==1){
                            // On success only shopId, name and grade are saved to the
                            // application-wide ShopInfo at first. getCurrentShopInfo then replaces
                            // it with the full record, and ChangeUserInfoEvent(true) is posted so
                            // that other EventBus subscribers can refresh.
                            JSONObject data_json = info_json.optJSONObject("data");
                            ShopInfo shopInfo=new ShopInfo();
                            shopInfo.setShopId(data_json.optString("shopId"));
                            shopInfo.setName(data_json.optString("name"));
                            shopInfo.setGrade(data_json.optString("grade"));
                            MyApplication.getInstance().setShopInfo(shopInfo);
                            //请求店铺信息
                           getCurrentShopInfo();
                            EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                        }else if(status==-91){
                            showToast(msg);
                            PublicUtils.reLogin(AddShop2Activity.this);
                        }else{
                            showToast(msg);
                        }
                    } catch (JSONException e) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Hides the progress bar and shows a generic network error. The request code is
                // only logged.
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
            }
        });
    }
    //开店铺接口 end
    //获取店铺信息 start
    public void getCurrentShopInfo() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_INFO, null, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("我的 商铺信息返回信息", responseInfo.result);
                try {

                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        ShopInfo shopInfo=new ShopInfo();
                        // "data" is read with optString and then parsed again, so it works whether
                        // the server sends an object or a JSON-encoded string. If it is absent,
                        // the empty string fails to parse and the catch below only prints the
                        // stack trace.
                        JSONObject data_json = new JSONObject(info_json.optString("data"));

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
                        shopInfo.setProvince(data_json.optString("province"));
                        shopInfo.setProvinceName(data_json.optString("provinceName"));
                        shopInfo.setCity(data_json.optString("city"));
                        shopInfo.setCityName(data_json.optString("cityName"));
                        shopInfo.setArea(data_json.optString("area"));
                        shopInfo.setRange(data_json.optString("range"));
                        shopInfo.setReangName(data_json.optString("reangName"));
                        shopInfo.setAreaName(data_json.optString("areaName"));
                        shopInfo.setAddress(data_json.optString("address"));
                        shopInfo.setPhone(data_json.optString("phone"));
                        shopInfo.setOpentime(data_json.optString("opentime"));
                        shopInfo.setCommentCount(data_json.optString("commentCount"));
                        shopInfo.setBalance(data_json.optDouble("balance"));
                        shopInfo.setLicense(data_json.optString("license"));

                        ArrayList<FunctionBean> newBeans = new ArrayList<>();
                        JSONArray pri_array=data_json.optJSONArray("shopPrivList");
                        // Builds the privilege list from shopPrivList. An entry whose status is -1
                        // is skipped and never added; every other entry keeps its name and status.
                        // A missing or empty array yields an empty list, not null.
                        if (pri_array!=null&&pri_array.length()>0){

                            for (int i=0;i<pri_array.length();i++){
                                JSONObject pri_json=(JSONObject)pri_array.get(i);
                                FunctionBean bean=new FunctionBean();
                                bean.setName(pri_json.optInt("name"));
                                if (pri_json.optInt("status")==-1);
                                else {
                                    bean.setStatus(pri_json.optInt("status"));
                                    newBeans.add(bean);
                                }


                            }
                        }
                        shopInfo.setPriList(newBeans);

                       // The full ShopInfo replaces the partial one from openServiceShop. The
                       // screen then moves on to ChooseAuthTypeActivity and finishes so that Back
                       // does not return to this form.
                       MyApplication.getInstance().setShopInfo(shopInfo);
                        startActivity(new Intent(AddShop2Activity.this, ChooseAuthTypeActivity.class));
                        finish();

                    }else if(status==-91){
                        showToast(msg);
                        PublicUtils.reLogin(AddShop2Activity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
            }
        });
    }
    //获取店铺信息 end
    public void onEventMainThread(KillEvent event) {
        finish();
    }

}
