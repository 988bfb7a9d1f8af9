/*
 * Adds a new shipping option for a shop or edits an existing one, depending on the "update" string
 * extra. The value "1" means edit: the form is pre-filled from the "LogisticsName" and "price"
 * extras, and the record is identified by "logisticsId". Any other number means add, which uses
 * the "shopid" extra. On submit, the name and fee are checked. They are then posted to the add or
 * update endpoint. A status of 1 closes the screen, -91 sends the user to log in again, and
 * anything else shows the server message.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogisticAddOrUpdataAcitity extends BaseFragmentActivity{

    @ViewInject(R.id.et_logistics_name)
    private EditText et_logistics_name;// 物流名称
    @ViewInject(R.id.et_logistics_price)
    private EditText et_logistics_price;// 运费
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;// 保存

    private final static String TAG ="LogisticAddOrUpdataAcitity";

    /**
     * Read from the "shopid" extra. The edit flow in LogisticsSettingActivity does not pass it,
     * because the update request identifies the record by logisticsId instead.
     */
    String  shopId ;//店铺id

    /**
     * Set from the "update" extra; 1 selects edit mode, and every other value selects add mode.
     */
    int udapte=0; //是否是修改
    String  logistics_name=""; //修改的时候原物流名称
    String  logisticsId="";  // 物流id
    String  price="";  // 运费

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logisticsaddorupdate);
        initView();
        initData();
    }

    private void initData() {
        shopId=getIntent().getStringExtra("shopid");
        // Integer.parseInt throws if the extra is missing or not numeric, so every caller must
        // pass a numeric string. LogisticsSettingActivity passes "74" for add and "1" for edit.
        udapte=Integer.parseInt(getIntent().getStringExtra("update"));
        logistics_name=getIntent().getStringExtra("LogisticsName");
        logisticsId=getIntent().getStringExtra("logisticsId");
        price=getIntent().getStringExtra("price");
        if (udapte==1)
        {
            initTopBarForLeft("修改物流");
            // These fields can only be filled here because onCreate runs initView, which binds the
            // views, before initData.
            et_logistics_name.setText(logistics_name);
            et_logistics_price.setText(""+price);
        }else
        {
            initTopBarForLeft("添加物流");

        }
    }

    private void initView() {
        // Binds the @ViewInject fields and the @OnClick handler. Until this call,
        // et_logistics_name and et_logistics_price are null.
        ViewUtils.inject(this);
    }

    @OnClick({R.id.commit_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.commit_bt://提交

                String name =et_logistics_name.getText().toString();
                // This local price hides the field of the same name, so the request always uses
                // the text currently in the box, not the value that was passed in.
                String price=et_logistics_price.getText().toString();
                if (TextUtils.isEmpty(name))
                {
                    showToast("请输入物流名称");
                    return;
                }

                if (TextUtils.isEmpty(price))
                {
                    showToast("请输入运费");
                    return;
                }
                // Parsing here only checks that the fee is a number. For example, "12.5" passes
                // and "abc" shows a toast and stops. The parsed value is discarded, and the number
                // is parsed again for the request.
                try
                {
                    double price_db=Double.parseDouble(price);
                }catch (Exception e)
                {
                    showToast("运费输入有误，请输入运费");
                    return;
                }
                if (udapte==1)
                {
                    getUpdateDetails(logisticsId,name,Double.parseDouble(price));
                }else
                {
                    getShopDetails(name,Double.parseDouble(price));
                }

                break;

            default:
                break;
        }
    }
    /**
     * Posts shopId, name and price to the add endpoint. The fee is sent as Java's double text, so
     * an input of "12" goes out as "12.0".
     */
    private void getShopDetails(String logistics_name,double logistics_price) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        map.put("name", logistics_name);
        map.put("price", ""+logistics_price);
        HttpUtil.doPostRequest(UrlsConstant.WULIU_ADD_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺请求返回的数据:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt returns 0 when "status" is missing, and 0 falls through to the plain
                    // message toast.
                    int status = info_json.optInt("status");
                    // The network-error text is only the fallback used when the response has no
                    // "msg" field.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // 添加成功，关闭当前页面，返回列表页面
                        showToast("添加成功");
                        finish();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(LogisticAddOrUpdataAcitity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "店铺网络请求失败code=" + e.getExceptionCode());
            }
        });

    }

    /**
     * Posts to the update endpoint keyed by logisticsId rather than shopId. The response is
     * handled in the same way as for an add, but with the edit success text.
     */
    private void getUpdateDetails(String logisticsId,String logistics_name,double logistics_price) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("logisticsId", logisticsId);
        map.put("name", logistics_name);
        map.put("price", ""+logistics_price);

        HttpUtil.doPostRequest(UrlsConstant.WULIU_BIAO_UDAPTE_URL, map, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺请求返回的数据:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // 修改成功，关闭当前页面，返回列表页面
                        showToast("修改成功");
                        finish();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(LogisticAddOrUpdataAcitity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "店铺网络请求失败code=" + e.getExceptionCode());
            }
        });

    }
}
