/*
 * Phone-credit top-up screen: the user types a phone number or picks one from contacts, then taps
 * one of six amount tiles. Each tap validates the number and posts it with the tile's amount to
 * the price-query URL. A successful reply shows the price, highlights that tile and stores the
 * amount in chargeCount. The commit button needs both a valid number and a stored amount before it
 * creates an order, which on success opens TelephoneChargePayActivity and closes this screen.
 * Contact picking asks for READ_CONTACTS first, and PermissionWen routes the outcome through
 * request code 100 to the annotated methods.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ClearEditText;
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
 * 话费充值
 */
public class TelephoneRechargeActivity extends BaseFragmentActivity {
    private final static int MY_PERMISSIONS_REQUEST_CALL_PHONE=1;
    /**
     * Request code for the contact picker; onActivityResult only handles a result carrying this
     * code.
     */
    public static final int GETCONTACT_CODE = 111;
    @ViewInject(R.id.contact_iv)
    private ImageView contact_iv;
    @ViewInject(R.id.chage_phone_et)
    private ClearEditText chage_phone_et;
    @ViewInject(R.id.money_30_tv)
    private TextView money_30_tv;
    @ViewInject(R.id.money_50_tv)
    private TextView money_50_tv;
    @ViewInject(R.id.money_100_tv)
    private TextView money_100_tv;
    @ViewInject(R.id.money_200_tv)
    private TextView money_200_tv;
    @ViewInject(R.id.money_300_tv)
    private TextView money_300_tv;
    @ViewInject(R.id.money_500_tv)
    private TextView money_500_tv;
    @ViewInject(R.id.pay_money_tv)
    private TextView pay_money_tv;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    /**
     * The tile list and the amount list are parallel: the same index links a tile to the amount it
     * sends, so the order of the add calls in initData matters.
     */
    private ArrayList<TextView> money_tvs=new ArrayList<>();
    private ArrayList<String> money_s=new ArrayList<>();
    /**
     * Amount of the selected tile. It stays null until a price query succeeds, and oneTextHigh is
     * the only method that sets it.
     */
    private String chargeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ViewUtils.inject looks the annotated
        // views up in it. initData runs after injection, otherwise every view field would still be
        // null.
        setContentView(R.layout.activity_telephone_rechage);
        initView();
        initData();
    }
    private void initView() {
        initTopBarForLeft("话费充值");
        ViewUtils.inject(this);
    }
    private void initData() {
        money_tvs.add(money_30_tv);
        money_tvs.add(money_50_tv);
        money_tvs.add(money_100_tv);
        money_tvs.add(money_200_tv);
        money_tvs.add(money_300_tv);
        money_tvs.add(money_500_tv);
        money_s.add("10");
        money_s.add("20");
        money_s.add("30");
        money_s.add("50");
        money_s.add("100");
        money_s.add("300");
        // Pairs tile i with amount i: the first tile added sends "10" and the last sends "300".
        for (int i = 0; i < money_tvs.size(); i++) {
            // Copies the loop index into a final local so the anonymous listener can capture it.
            final int m=i;
            money_tvs.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String chage_phone = chage_phone_et.getText().toString().trim();

                    // Uses the same two checks as the commit button, so no price query is sent for
                    // an empty or badly formed number.
                    if (TextUtils.isEmpty(chage_phone)) {
                        showToast("请填写充值手机号");
                        return;
                    }
                    if (!PublicUtils.checkPhone(chage_phone)) {
                        showToast("不符合手机号码格式");
                        return;
                    }
                    // Selection is deferred: the tile is highlighted and chargeCount set only when
                    // the server answers with status 1.
                    getPhoneChageListInfo(m,chage_phone,money_s.get(m));
                }
            });
        }
        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String chage_phone = chage_phone_et.getText().toString().trim();

                if (TextUtils.isEmpty(chage_phone)) {
                    showToast("请填写充值手机号");
                    return;
                }
                if (!PublicUtils.checkPhone(chage_phone)) {
                    showToast("不符合手机号码格式");
                    return;
                }

                // Still empty when no price query has succeeded, because no tile has been selected
                // yet.
                if (TextUtils.isEmpty(chargeCount)){
                    showToast("请选择充值金额");
                    return;
                }
                CreateChargeOrder(chage_phone,chargeCount);
            }
        });
        contact_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 100 must match the @PermissionSuccess and @PermissionFail annotations
                // below, or neither handler runs.
                PermissionWen.needPermission(TelephoneRechargeActivity.this,100,Manifest.permission.READ_CONTACTS);
            }
        });
    }
    /**
     * Runs once READ_CONTACTS is granted for request 100, and opens the system contact picker
     * whose result comes back under GETCONTACT_CODE.
     */
    @PermissionSuccess(requestCode = 100)
    private void onPermissonSuccess()
    {
        //选择联系人
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, GETCONTACT_CODE);
    }
    @PermissionFail(requestCode = 100)
    private void onPermissionFail() {
        showToast("获取权限失败");
    }

    /**
     * Hands the system's permission result to PermissionWen, which dispatches to the method
     * annotated with the matching request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionWen.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    /**
     * Posts the phone number and amount to the price-query URL while the progress bar shows.
     * Status 1 displays "inprice" and selects the tile at position (0 to 5). Status -91 shows msg
     * and calls reLogin. Any other status shows "no amount available" and leaves the current
     * selection unchanged.
     */
    public void getPhoneChageListInfo(final int position,String phoneno,String cardnum){
        showProgressBar(true);
        Map<String,String> map = new HashMap<>();
        map.put("phoneno", phoneno);
        map.put("cardnum", cardnum);
        HttpUtil.doPostRequest(UrlsConstant.PHONE_QUREY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Hides the progress bar before parsing, so it also goes away when the reply is
                // not valid JSON.
                showProgressBar(false);
                LogUtil.e("查询需充值金额返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt returns 0 when "status" is missing, so such a reply takes the final
                    // else branch.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if(status == 1){
                        JSONObject data_json=info_json.optJSONObject("data");
                        pay_money_tv.setText("售价：¥ "+data_json.optString("inprice"));
                        // Resets every tile before highlighting one. In the reverse order the
                        // chosen tile would be greyed out again.
                        allBrandTextGrey();
                        oneTextHigh(position);
                    }else if(status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(TelephoneRechargeActivity.this);
                    }else {
                        pay_money_tv.setText("当前无可用金额");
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
                LogUtil.e("code="+e.getExceptionCode());
            }
        });
    }
    /**
     * 生成话费充值订单
     */
    public void CreateChargeOrder(String phoneno,String cardnum){
        // Same request pattern as the price query, with the same phone number and amount and the
        // same status handling. Status 1 also requires a non-empty phoneOrdersId and a price that
        // is not 0 before it moves on.
        showProgressBar(true);
        Map<String,String> map = new HashMap<>();
        map.put("phoneno", phoneno);
        map.put("cardnum", cardnum);
        HttpUtil.doPostRequest(UrlsConstant.CREATE_PHONE_CHARGE_ORDER_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("生成话费充值订单返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if(status == 1){
                        JSONObject data_json=info_json.optJSONObject("data");
                        String phoneOrdersId=data_json.optString("phoneOrdersId");
                        double price=data_json.optDouble("price");
                        if(!TextUtils.isEmpty(phoneOrdersId)&&price!=0) {
                            // Passes the order id and the price (as a double extra) to the payment
                            // screen. finish() then removes this screen, so Back does not return
                            // to it.
                            startActivity(new Intent(TelephoneRechargeActivity.this, TelephoneChargePayActivity.class).putExtra("phoneOrdersId", phoneOrdersId).putExtra("price", price));
                            finish();
                        }else {
                            showToast("操作有误");
                        }
                    }else if(status == -91){
                        showToast(msg);
                        PublicUtils.reLogin(TelephoneRechargeActivity.this);
                    }else {
                        pay_money_tv.setText("当前无可用金额");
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
                LogUtil.e("code="+e.getExceptionCode());
            }
        });
    }

    /**
     * Greys all six tiles with the grey background, clearing any earlier highlight.
     */
    public void allBrandTextGrey(){
        for (int i = 0; i < money_tvs.size(); i++) {
            money_tvs.get(i).setTextColor(Color.parseColor("#999999"));
            money_tvs.get(i).setBackgroundResource(R.drawable.shape_box_grey);
        }
    }
    /**
     * position must be a valid index into both parallel lists (0 to 5). Besides highlighting, this
     * is where the amount sent by the commit button is recorded.
     */
    public void oneTextHigh(int position){
        money_tvs.get(position).setTextColor(Color.parseColor("#FF6B37"));
        money_tvs.get(position).setBackgroundResource(R.drawable.shape_box_red);
        chargeCount=money_s.get(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a result code other than RESULT_OK and is ignored.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case GETCONTACT_CODE:
                    Uri contactData = data.getData();
                    @SuppressWarnings("deprecation")
                    Cursor cursor = managedQuery(contactData, null, null, null, null);
                    cursor.moveToFirst();
                    String num = this.getContactPhone(cursor);
                    // Hyphens are removed so checkPhone later sees digits only, e.g. "555-0100"
                    // becomes "5550100". Other separators such as spaces are left in place.
                    if(num.contains("-")){
                        num = num.replace("-","");
                    }
                    chage_phone_et.setText(num);
                    break;
            }
        }
    }
    /**
     * Returns "" when the contact has no phone number. Otherwise it queries the Phone data rows of
     * that contact id and walks all of them, so the returned number depends on the provider's row
     * order.
     */
    private String getContactPhone(Cursor cursor) {
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        String result = "";
        if (phoneNum > 0) {
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            // The selection compares CONTACT_ID with the _ID read from the picked contact's row.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phones.moveToFirst()) {
                // keeps the last number of the contact
                for (; !phones.isAfterLast(); phones.moveToNext()) {
                    int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    phones.getInt(typeindex);
                    String phoneNumber = phones.getString(index);
                    result = phoneNumber;
                }
                if (!phones.isClosed()) {
                    phones.close();
                }
            }
        }
        return result;
    }

}
