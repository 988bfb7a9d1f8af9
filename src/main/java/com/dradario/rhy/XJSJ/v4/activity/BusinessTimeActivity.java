/*
 * Shows and edits a shop's opening days and hours, then sends them to the server. A string list
 * from the intent's "time" extra holds seven "1"/"0" day flags at indices 0-6 and the opening and
 * closing times as "hour:minute" at indices 7 and 8. setCheckBox copies that list into seven check
 * boxes and two text views, and parses the times into hour and minute fields that seed the time
 * pickers. Box clicks write their flags back into the same list. Commit reads the flags from that
 * list and the times from the text views, builds a JSON object string and posts it.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description : 营业时间设置
 * @ClassName: BusinessTimeActivity
 */
public class BusinessTimeActivity extends BaseFragmentActivity {

    @ViewInject(R.id.cb1)
    private CheckBox cb1;
    @ViewInject(R.id.cb2)
    private CheckBox cb2;
    @ViewInject(R.id.cb3)
    private CheckBox cb3;
    @ViewInject(R.id.cb4)
    private CheckBox cb4;
    @ViewInject(R.id.cb5)
    private CheckBox cb5;
    @ViewInject(R.id.cb6)
    private CheckBox cb6;
    @ViewInject(R.id.cb7)
    private CheckBox cb7;
    @ViewInject(R.id.open_time)
    private TextView open_time;
    @ViewInject(R.id.close_time)
    private TextView close_time;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    /**
     * Opening hour and minute (sTime, eTime) and closing hour and minute (sTime2, eTime2), all
     * starting at 0 and set by setCheckBox. A picked time only reaches the text views; commit
     * re-reads the hours from those views into sTime and sTime2, while the minute fields keep
     * their values from the intent.
     */
    int sTime,eTime,sTime2,eTime2;
    /**
     * The list from the intent, shared by setCheckBox, the check box handlers and commit. It needs
     * at least nine entries, or get throws IndexOutOfBoundsException.
     */
    private ArrayList businessTime;
    private final String TAG = "BusinessTimeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_businesstime);
        initView();
        initData();
    }


    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("营业时间");
    }

    private void initData() {
        // getStringArrayListExtra returns null when the extra is absent, and the size call below
        // then throws, so callers must pass the "time" list.
        businessTime = getIntent().getStringArrayListExtra("time");
        LogUtil.e(TAG,"星期:"+businessTime.size()+"营业时间"+businessTime);
        setCheckBox(businessTime);

    }

    /**
     * Indices 0-6 map in order to cb1-cb7, and any value other than "1" leaves the box unchecked.
     */
    private void setCheckBox(ArrayList businessTime) {
        if (businessTime.get(0).equals("1")){
            cb1.setChecked(true);
            LogUtil.e(TAG,"1设置成功");
        }else{
            cb1.setChecked(false);
            LogUtil.e(TAG,"1设置失败");
        }

        if (businessTime.get(1).equals("1")){
            cb2.setChecked(true);
            LogUtil.e(TAG,"2设置成功");
        }else {
            cb2.setChecked(false);
            LogUtil.e(TAG,"2设置失败");
        }
        if (businessTime.get(2).equals("1")){
            cb3.setChecked(true);
            LogUtil.e(TAG,"3设置成功");
        }else {
            cb3.setChecked(false);
            LogUtil.e(TAG,"3设置失败");
        }
        if (businessTime.get(3).equals("1")){
            cb4.setChecked(true);
            LogUtil.e(TAG,"4设置成功");
        }else{
            cb4.setChecked(false);
            LogUtil.e(TAG,"4设置失败");
        }
        if (businessTime.get(4).equals("1")){
            cb5.setChecked(true);
            LogUtil.e(TAG,"5设置成功");
        }else{
            cb5.setChecked(false);
            LogUtil.e(TAG,"5设置失败");
        }
        if (businessTime.get(5).equals("1")){
            cb6.setChecked(true);
            LogUtil.e(TAG,"6设置成功");
        }else{
            cb6.setChecked(false);
            LogUtil.e(TAG,"6设置失败");
        }
        if (businessTime.get(6).equals("1")){
            cb7.setChecked(true);
            LogUtil.e(TAG,"7设置成功");
        }else{
            cb7.setChecked(false);
            LogUtil.e(TAG,"7设置失败");
        }
        // An empty opening time (a new shop) shows the time the picker starts at, 0:0. A non-empty
        // value must contain ':' and two integers, or parseInt throws.
        if (businessTime.get(7).equals("")) {
            sTime = 0;
            open_time.setText(sTime + ":" + eTime);
        }else{
            // Appending "" turns the raw list element into a String. For example, "08:30" gives
            // sTime 8 and eTime 30, and the view keeps the text "08:30", because the two
            // substrings around the first ':' are joined back with ':'.
            String time = businessTime.get(7) + "";
            sTime = Integer.parseInt(time.substring(0, time.indexOf(":")));
            eTime = Integer.parseInt(time.substring(time.indexOf(":")+1, time.length()));
            LogUtil.e(TAG,"sTime="+sTime+"eTime="+eTime);
            open_time.setText(time.substring(0, time.indexOf(":")) + ":" + time.substring(time.indexOf(":")+1, time.length()));
        }
        // Same split for the closing time; an empty one shows 0:0 too.
        if (businessTime.get(8).equals("")){
            sTime2 = 0;
            close_time.setText(sTime2 + ":" + eTime2);
        }else{
            String time = businessTime.get(8) + "";
            sTime2 = Integer.parseInt(time.substring(0, time.indexOf(":")));
            eTime2 = Integer.parseInt(time.substring(time.indexOf(":") + 1, time.length()));
            close_time.setText(time.substring(0, time.indexOf(":")) + ":" + time.substring(time.indexOf(":") + 1, time.length()));
        }
    }

    /**
     * ViewUtils binds this method to the ten listed ids, and the branch is chosen by the clicked
     * view's id.
     */
    @OnClick({R.id.commit_bt, R.id.open_time, R.id.close_time, R.id.cb1, R.id.cb2, R.id.cb3, R.id.cb4, R.id.cb5, R.id.cb6, R.id.cb7})
    public void onClick(View v) {
        switch (v.getId()) {
            // Each time text must contain ':' with an integer before it. Picker output such as
            // "9:5" meets this, and so do the times parsed in setCheckBox.
            case R.id.commit_bt:
                // Only the hours are compared, so 9:50 to 9:10 passes because both hours are 9.
                String st = open_time.getText().toString();
                sTime = Integer.parseInt(st.substring(0, st.indexOf(":")));
                String et = close_time.getText().toString();
                sTime2 = Integer.parseInt(et.substring(0, et.indexOf(":")));
                LogUtil.e(TAG,"sTime="+sTime+"------stime2="+sTime2);
                if (sTime > sTime2){
                    showToast("开店时间不能晚于关店时间");
                }else{
                    // The seven flags come from businessTime, not from the boxes, so the box
                    // handlers below must keep that list in step. HashMap order is not fixed, so
                    // the keys can appear in any order in the string.
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("st", open_time.getText().toString());
                    map.put("et", close_time.getText().toString());
                    map.put("w0",businessTime.get(0).toString());
                    map.put("w1",businessTime.get(1).toString());
                    map.put("w2",businessTime.get(2).toString());
                    map.put("w3",businessTime.get(3).toString());
                    map.put("w4",businessTime.get(4).toString());
                    map.put("w5",businessTime.get(5).toString());
                    map.put("w6",businessTime.get(6).toString());
                    String tiemMap = transMapToString(map);
                    LogUtil.e(TAG, "修改的的时间String==" + tiemMap);
                    // finish() runs at once and does not wait for the reply that changeShopName's
                    // callback handles.
                    changeShopName("{"+tiemMap+"}");
                    finish();
                }

                break;
            case R.id.open_time:
                // The picker opens at sTime:eTime in 24-hour mode. The chosen time is written
                // without zero padding, so 9:05 shows as "9:5".
                TimePickerDialog dialog = new TimePickerDialog(BusinessTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        open_time.setText(hourOfDay + ":" + minute);
                    }
                }, sTime, eTime, true);

                dialog.show();
                break;

            case R.id.close_time:
                TimePickerDialog dialog2 = new TimePickerDialog(BusinessTimeActivity.this, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        close_time.setText(hourOfDay + ":" + minute);
                    }
                }, sTime2, eTime2, true);

                dialog2.show();
                break;
            // Each box handler writes "1" or "0", for its box's new checked state, into the
            // matching index 0-6 of businessTime, which is what commit sends.
            case R.id.cb1:
                LogUtil.e(TAG,"周一被点击了");
                if (cb1.isChecked()){
                   businessTime.set(0, "1");
                }else{
                    businessTime.set(0, "0");
                }

                break;
            case R.id.cb2:
                LogUtil.e(TAG,"周2被点击了");
                if (cb2.isChecked()){
                    businessTime.set(1, "1");
                }else {
                    businessTime.set(1,"0");
                }

                break;
            case R.id.cb3:
                LogUtil.e(TAG,"周3被点击了");
                if (cb3.isChecked()){
                    businessTime.set(2,"1");
                }else {
                    businessTime.set(2,"0");
                }

                break;
            case R.id.cb4:
                LogUtil.e(TAG,"周4被点击了");
                if (cb4.isChecked()){
                    businessTime.set(3, "1");
                }else {
                    businessTime.set(3,"0");
                }

                break;
            case R.id.cb5:
                LogUtil.e(TAG,"周5被点击了");
                if (cb5.isChecked()){
                    businessTime.set(4, "1");
                }else{
                    businessTime.set(4,"0");
                }

                break;
            case R.id.cb6:
                LogUtil.e(TAG,"周6被点击了");
                if (cb6.isChecked()){
                    businessTime.set(5, "1");
                }else{
                    businessTime.set(5,"0");
                }

                break;
            case R.id.cb7:
                LogUtil.e(TAG,"周7被点击了");
                if (cb7.isChecked()){
                    businessTime.set(6, "1");
                }else {
                    businessTime.set(6,"0");
                }

                break;
        }
    }



    /**
     * Posts the attribute name "opentime", with the JSON text as its value, to SET_SHOP_ATTRIBUTE.
     * The progress bar stays up until a reply or a failure arrives.
     */
    private void changeShopName(final String shoptime) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", "opentime");
        map.put("value", shoptime);
        HttpUtil.doPostRequest(UrlsConstant.SET_SHOP_ATTRIBUTE, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺时间设置：" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // A reply status of 1 shows success. A status of -91 shows the message and
                    // calls PublicUtils.reLogin. Any other status shows the server's msg, which
                    // falls back to the network error text when msg is absent. A reply that fails
                    // to parse as JSON only prints a stack trace.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("修改成功");

                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(BusinessTimeActivity.this);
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
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "店铺时间设置网络请求失败code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Writes each entry as "key":"value" in the map's iteration order, separated by commas, with
     * none after the last, and turns null values into "". Keys and values are copied without
     * escaping, so they must not contain '"'. The caller adds the braces; for example, {st=8:30}
     * gives "st":"8:30".
     */
    public static String transMapToString(Map map) {
        java.util.Map.Entry entry;
        StringBuffer sb = new StringBuffer();
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext();) {
            entry = (java.util.Map.Entry) iterator.next();
            sb.append("\"").append(entry.getKey().toString()).append("\"").append(":")
                    .append("\"").append(entry.getValue() == null ? "" : entry.getValue().toString()).append("\"")
                    .append(iterator.hasNext() ? "," : "");
        }
        return sb.toString();
    }
}
