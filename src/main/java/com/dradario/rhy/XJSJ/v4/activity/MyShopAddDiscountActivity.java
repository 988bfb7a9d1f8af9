/*
 * Lets the user create or edit a sales activity. initData reads the intent extras "type" ("1"
 * creates, "2" edits) and "salesType" ("4", "5" or "6"); these choose the title, the button text
 * and which value input row is shown, and in edit mode the name, times and value are filled in.
 * The chosen times live in startDate and endDate, and both time rows share one DateAndTimeSelector
 * whose callback writes back to the row that currentTimeTextView points at. The commit button
 * checks the time order, the name and the value, then posts a save or an update request. On status
 * 1 it broadcasts action.refreshCount, tagged with the sales type, and finishes; on -91 it sends
 * the user to log in again.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.MarketingGoodsAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.util.Event.AddSalesEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.DateAndTimeSelector;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时折扣界面（限时折扣，n元n件）
 */

public class MyShopAddDiscountActivity extends BaseFragmentActivity
        implements DateAndTimeSelector.OnSelectListener {
    /**
     * Log tag passed to LogUtil in every request callback.
     */
    private static final String TAG = "MyShopAddDiscountActivity";
    private static final int PARTICIPAT_CODE = 0x8d;
    private List<GoodsBean> goodsList = new ArrayList<>();
    private MarketingGoodsAdapter adapter = null;  //商品适配器
    /**
     * Display pattern only, at minute precision. startDate and endDate keep their seconds and
     * milliseconds, so the submitted times can be finer than what the rows show.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private long page = 1;
    /**
     * Same pattern as simpleDateFormat; only used to show the stored times in edit mode.
     */
    SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Value of the "type" extra, "1" for create and "2" for edit. It is compared with equals, so
     * the extra must be present.
     */
    String selectActivity;
    @BindView(R.id.tv_discount_name)
    TextView tvDiscountName;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_end_time)
    TextView tvEndTime;
    @BindView(R.id.et_new_activitypice)
    EditText etNewActivitypice;
    @BindView(R.id.rl_new_activitypice)
    RelativeLayout rlNewActivitypice;
    @BindView(R.id.v1)
    View v1;
    @BindView(R.id.rl_in_commodity)
    RelativeLayout rlInCommodity;
    @BindView(R.id.rl_zhe)
    RelativeLayout rl_zhe;
    @BindView(R.id.tv_zhe)
    TextView tv_zhe;
    @BindView(R.id.ll_activity)
    LinearLayout ll_activity;
    @BindView(R.id.rl_n_or_n)
    RelativeLayout rl_n_or_n;
    @BindView(R.id.ed_norn)
    EditText ed_norn;
    @BindView(R.id.ed_norn2)
    EditText ed_norn2;
    @BindView(R.id.commit_bt)
    Button commit_bt;
    private Handler mHandler = new Handler();
    /**
     * Set when a time row is tapped. onSelecteFinish compares it by reference with tvStartTime to
     * decide which Date field to update.
     */
    private TextView currentTimeTextView;
    /**
     * Created on the first tap of either time row and reused after that, with this activity as its
     * listener.
     */
    private DateAndTimeSelector dateSelector;
    /**
     * The times that get submitted, as epoch milliseconds. initData fills both in every mode, and
     * onClick reads them without a null check.
     */
    private Date startDate, endDate;
    /**
     * Only read from the intent in edit mode, so it stays null when creating; it is still passed
     * to ParticipatingGoodsActivity.
     */
    String salesId;
    String salesType;//营销类别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myshopadddiscount);
        // Binding has to come before initData, because initData writes to the bound views.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initData() {
        selectActivity = getIntent().getStringExtra("type");
        salesType = getIntent().getStringExtra("salesType");
        LogUtil.e(TAG,salesType+"===================================selectActivity=="+selectActivity);
        // Both the "type" and "salesType" extras must be present, because equals is called on them
        // directly. For a salesType other than 4, 5 or 6, the visibility of the three value rows
        // is left as the layout defines it.
        if(selectActivity.equals("1")){
            initTopBarForLeft("新建活动");
            commit_bt.setText("创建");
            ll_activity.setVisibility(View.GONE);
            if(salesType.equals("4")){
                rl_n_or_n.setVisibility(View.GONE);
                rlNewActivitypice.setVisibility(View.GONE);
                rl_zhe.setVisibility(View.VISIBLE);
            }else if(salesType.equals("5")){
                rl_n_or_n.setVisibility(View.GONE);
                rl_zhe.setVisibility(View.GONE);
                rlNewActivitypice.setVisibility(View.VISIBLE);
            }else if(salesType.equals("6")){
                rl_n_or_n.setVisibility(View.VISIBLE);
                rl_zhe.setVisibility(View.GONE);
                rlNewActivitypice.setVisibility(View.GONE);
            }
        }else if(selectActivity.equals("2")){
            initTopBarForLeft("编辑活动");
            commit_bt.setText("保存");
            // The times arrive as strings of epoch milliseconds. Long.parseLong throws
            // NumberFormatException if an extra is missing or not numeric. The start row shows
            // "stimer" and the end row shows "etimer".
            long etimer = Long.parseLong(getIntent().getStringExtra("etimer"));
            long stimer = Long.parseLong(getIntent().getStringExtra("stimer"));
            String value = getIntent().getStringExtra("value");
            salesId = getIntent().getStringExtra("salesId");
            String name = getIntent().getStringExtra("name");
            LogUtil.e(TAG,"起始时间="+etimer+"----结束时间="+stimer+"----值="+value+"----活动Id=="+salesId+"-----活动名称"+name);
            tvDiscountName.setText(""+name);
            tvStartTime.setText(""+sdformat.format(new Date(stimer)));
            tvEndTime.setText(""+sdformat.format(new Date(etimer)));
            // For types 4 and 5 the value goes into both tv_zhe and etNewActivitypice. On commit
            // only the field that matches salesType is read.
            if(salesType.equals("4")|| salesType.equals("5")){
                tv_zhe.setText(value);
                etNewActivitypice.setText(value);
            }else if(salesType.equals("6")){
                // A type 6 value must hold a comma and is split at the first one. For example,
                // "2,10" puts "2" in ed_norn and "10" in ed_norn2; with no comma, indexOf gives -1
                // and substring(0, -1) throws.
                ed_norn.setText(value.substring(0,value.indexOf(",")));
                ed_norn2.setText(value.substring(value.indexOf(",")+1,value.length()));
            }
            // ll_activity is hidden when creating and shown only when editing an existing
            // activity.
            ll_activity.setVisibility(View.VISIBLE);
            if(salesType.equals("4")){
                rl_n_or_n.setVisibility(View.GONE);
                rlNewActivitypice.setVisibility(View.GONE);
                rl_zhe.setVisibility(View.VISIBLE);
            }else if(salesType.equals("5")){
                rl_n_or_n.setVisibility(View.GONE);
                rl_zhe.setVisibility(View.GONE);
                rlNewActivitypice.setVisibility(View.VISIBLE);
            }else if(salesType.equals("6")){
                rl_n_or_n.setVisibility(View.VISIBLE);
                rl_zhe.setVisibility(View.GONE);
                rlNewActivitypice.setVisibility(View.GONE);
            }
            startDate = new Date(stimer);
            endDate = new Date(etimer);
            return;
        }
        // Edit mode returned above with the stored times. This sets startDate to now and
        // endDate to exactly one day later, e.g. 10:00 today to 10:00 tomorrow. These fields,
        // not the text views, are what gets submitted.
        startDate = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        endDate = cal.getTime();
        tvStartTime.setText(simpleDateFormat.format(startDate));
        tvEndTime.setText(simpleDateFormat.format(endDate));
    }

    private void initView() {
        // Runs xUtils view injection as well as the ButterKnife binding done in onCreate.
        ViewUtils.inject(this);
    }

    /**
     * A single handler for the two time rows, the goods row and the commit button. The generated
     * ViewBinding class routes all four here through debounced listeners.
     */
    @OnClick({R.id.rl_start_time, R.id.rl_end_time, R.id.rl_in_commodity,R.id.commit_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_bt://保存提交
                // The times come from the Date fields, not from the row text, so they keep the
                // precision the display drops.
                long startTime = startDate.getTime();
                long endTime = endDate.getTime();
                // 活动名称
                String name = tvDiscountName.getText().toString().trim();
                // 初步验证
                if (endTime <= startTime) {
                    // Equal times are rejected as well. For example, a start and end both at 10:00
                    // give endTime <= startTime.
                    showToast("结束时间不能小于开始时间");
                    return;
                }
                // The name is trimmed first, so a name made only of spaces is rejected as empty.
                if (TextUtils.isEmpty(name)) {
                    showToast("活动名称不能为空");
                    return;
                }

                //活动的值 如果是限时折扣为一个值，如果是n元n件则为两个值
                String value = "";
                // An empty value shows a toast and returns without sending the request. For type 6
                // both fields are checked.
                if (salesType.equals("4")) {
                    String zhe = tv_zhe.getText().toString();
                    if(TextUtils.isEmpty(zhe)){
                        showToast("请设置活动值");
                        return;
                    }else {
                        value = zhe;
                    }
                } else if (salesType.equals("5")) {
                    String price = etNewActivitypice.getText().toString();
                    if(TextUtils.isEmpty(price)){
                        showToast("请设置活动值");
                        return;
                    }else {
                        value = price;
                    }

                } else if (salesType.equals("6")) {
                    String zhe = ed_norn.getText().toString();
                    String zhe2 = ed_norn2.getText().toString();
                    if(TextUtils.isEmpty(zhe) || TextUtils.isEmpty(zhe2)){
                        showToast("请设置活动值");
                        return;
                    }else {
                        value = zhe + ","+zhe2;
                    }
                }
                // A salesType other than 4, 5 or 6 skips every check above and sends an empty
                // value. A type other than "1" or "2" sends nothing.
                if(selectActivity.equals("1")){
                    saveNYuanInfo(name, startTime, endTime, value);
                }else if(selectActivity.equals("2")){
                    updateGoodsList(salesId, name, startTime, endTime, value);
                }
                break;
            case R.id.rl_start_time:
                if (dateSelector == null) {
                    dateSelector = new DateAndTimeSelector(this);
                    dateSelector.setOnSelectListener(this);
                }
                // The dialog opens at the field's current date. currentTimeTextView is set right
                // after showing it, and onSelecteFinish later reads it to know which field was
                // being picked.
                dateSelector.showSelectDateDialog(startDate);
                currentTimeTextView = tvStartTime;
                break;
            case R.id.rl_end_time:
                if (dateSelector == null) {
                    dateSelector = new DateAndTimeSelector(this);
                    dateSelector.setOnSelectListener(this);
                }
                dateSelector.showSelectDateDialog(endDate);
                currentTimeTextView = tvEndTime;
                break;

            case R.id.rl_in_commodity://添加商品界面
                // Opens the goods screen with the salesId and the tag "goodlist"; salesId is null
                // when creating.
                Intent intent = new Intent(MyShopAddDiscountActivity.this, ParticipatingGoodsActivity.class).putExtra("salesId",salesId).putExtra("tag", "goodlist");
                startActivity(intent);
                break;
        }
    }

    //  保存N元N件
    private void saveNYuanInfo(String name, long startTime, long endTime, String value) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("stime", String.valueOf(startTime));
        map.put("etime", String.valueOf(endTime));
        map.put("salesType", salesType);
        map.put("value", value);
        HttpUtil.doPostRequest(UrlsConstant.SAVE_SALES_INFO, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The progress bar is hidden before parsing, so it clears even when the body is
                // not valid JSON.
                showProgressBar(false);
                LogUtil.e(TAG, "保存限时折扣返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // This fallback text is shown only when the response has no msg key.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // optInt returns 0 when status is missing, so such a response falls to the
                    // else branch and shows msg.
                    if (status == 1) {
                        showToast("保存成功");
                        Intent intent = new Intent();
                        // The tag repeats salesType for 4, 5 and 6, so a receiver of
                        // action.refreshCount can tell which list to reload. Any other type
                        // broadcasts without a tag.
                        if (salesType.equals("4")) {
                            intent.putExtra("tag", "4");
                        } else if (salesType.equals("5")) {
                            intent.putExtra("tag", "5");
                        } else if (salesType.equals("6")) {
                            intent.putExtra("tag", "6");
                        }
                        intent.setAction("action.refreshCount");
                        sendBroadcast(intent);
                        finish();
                    } else if (status == -91) {
                        showToast(msg);
                        // Status -91 shows the server message and then hands off to
                        // PublicUtils.reLogin.
                        PublicUtils.reLogin(MyShopAddDiscountActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A parse failure is only printed: no toast is shown and the activity stays
                    // open.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure always shows the same connection message; the exception code
                // goes to the log only.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "code=" + e.getExceptionCode());
            }
        });
    }

    //  编辑活动  salesId  salesType name stime etime value
    private void updateGoodsList(String slesId, String name, long startTime, long endTime, String value) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("salesId", slesId);
        map.put("salesType", salesType);
        map.put("name", name);
        map.put("stime", String.valueOf(startTime));
        map.put("etime", String.valueOf(endTime));
        map.put("value", value);
        HttpUtil.doPostRequest(UrlsConstant.UPDATE_SALES, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "编辑促销活动返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        Intent intent = new Intent();
                        if (salesType.equals("4")) {
                            intent.putExtra("tag", "4");
                        } else if (salesType.equals("5")) {
                            intent.putExtra("tag", "5");
                        } else if (salesType.equals("6")) {
                            intent.putExtra("tag", "6");
                        }
                        intent.setAction("action.refreshCount");
                        sendBroadcast(intent);
                        showToast("编辑成功 ");
                        finish();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(MyShopAddDiscountActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "编辑促销活动网路请求失败code=" + e.getExceptionCode());
            }
        });
    }

    // 添加商品到促销活动  （限时折扣、N元N件）
    private void addToGoodsList(String salesId, String goodsId) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("salesId", salesId);
        map.put("goodsId", goodsId);
        map.put("inventory", "");
        // Uses the same status handling as the other requests: 1 is success, -91 means log in
        // again, and anything else shows msg.
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODSLIST_TO_SALESTYPE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "添加商品到促销活动返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("添加参与商品成功");
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(MyShopAddDiscountActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "添加商品到促销活动网路请求失败code=" + e.getExceptionCode());
            }
        });
    }

    @Override
    public void onSelecteFinish(Date date) {
        currentTimeTextView.setText(simpleDateFormat.format(date));
        if (currentTimeTextView == tvStartTime) {
            startDate = date;
            currentTimeTextView.setText(simpleDateFormat.format(date));
        } else {
            endDate = date;
            currentTimeTextView.setText(simpleDateFormat.format(date));
        }
    }

    /**
     * 添加营销活动后自动刷新
     *
     * @param addSalesEvent
     */
    public void onEventMainThread(AddSalesEvent addSalesEvent) {
        autoRefresh();
    }

    /**
     * When no network is available, it shows the no_network string and returns; otherwise it does
     * nothing.
     */
    private void autoRefresh() {
        if (!NetworkUtils.isNetOpen(this)) {
            showToast(getResources().getString(R.string.no_network));
            return;
        }

    }

    /**
     * 收到关闭事件时结束界面
     *
     * @param killEvent
     */
    public void onEventMainThread(KillEvent killEvent) {
        finish();
    }
}
