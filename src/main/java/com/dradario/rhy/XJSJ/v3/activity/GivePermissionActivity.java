/*
 * Lets the user choose which numbered permissions, 1 to 10, another user holds, using ten check
 * boxes. onCreate reads the target user's id and the current permission string from the launching
 * Intent, and closes at once when the id is empty. initData ticks the boxes named in that string
 * and wires the commit button. A click builds a comma-separated string from the ticked boxes, and
 * commitPermission posts it with the id; on success this screen closes and the permission list
 * opens. getPermissionList is a separate request that refills functionBeans from the server,
 * filtered by the current shop's type.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.FunctionBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:赋权活动
 */
public class GivePermissionActivity extends BaseFragmentActivity {
    private static final String TAG = "GivePermissionActivity";


    @ViewInject(R.id.commit_bt)
    private Button commit_bt;

    private String userid;//赋权人id
    /**
     * Only getPermissionList writes this list: each successful call clears it and adds back the
     * filtered entries.
     */
    private ArrayList<FunctionBean> functionBeans = new ArrayList<>();
    /**
     * Handler bound to the main thread. It delays opening the permission list after a save.
     */
    private final Handler mHandler = new Handler();
    /**
     * Comma-separated permission numbers from the Intent, e.g. "1,3,10". initData reads it once to
     * pre-tick boxes; saving does not update it.
     */
    String priv;
    /**
     * check_cb1 to check_cb10 map one-to-one to permission numbers 1 to 10, both when reading priv
     * and when building the string that is sent.
     */
    @ViewInject(R.id.check_cb1)
    private CheckBox check_cb1;
    @ViewInject(R.id.check_cb2)
    private CheckBox check_cb2;
    @ViewInject(R.id.check_cb3)
    private CheckBox check_cb3;
    @ViewInject(R.id.check_cb4)
    private CheckBox check_cb4;
    @ViewInject(R.id.check_cb5)
    private CheckBox check_cb5;
    @ViewInject(R.id.check_cb6)
    private CheckBox check_cb6;
    @ViewInject(R.id.check_cb7)
    private CheckBox check_cb7;
    @ViewInject(R.id.check_cb8)
    private CheckBox check_cb8;
    @ViewInject(R.id.check_cb9)
    private CheckBox check_cb9;
    @ViewInject(R.id.check_cb10)
    private CheckBox check_cb10;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_givepermission);
        initView();
        // The extras are read after initView, so the injected views exist before initData uses
        // them. An empty or missing userid ends the activity without a request.
        userid = getIntent().getStringExtra("userid");
        priv = getIntent().getStringExtra("priv");
        if (TextUtils.isEmpty(userid)) {
            finish();
        } else {
            initData();
        }
    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("权限设置");

    }

    private void initData() {
        // An empty priv leaves every box unticked, but the commit button is still wired below.
        if (!priv.equals("")) {
            //勾选已有权限
            int[] checkList;
            String[] checkString = null;
            // Example: "1,3" splits into {"1","3"}, and "7" becomes the one-element array {"7"}.
            // String.split drops trailing empty tokens, so "1,3,", the format the commit button
            // sends, also gives {"1","3"}.
            if (priv.indexOf(",") != -1) {
                //多条数据
                checkString = priv.split(",");
            } else {
                //单条
                checkString = new String[]{priv};
            }
            checkList = new int[checkString.length];

            for (int i = 0; i < checkString.length; i++) {
                // Each token must be a plain integer. Integer.parseInt throws
                // NumberFormatException for spaces or other text, and nothing here catches it.
                checkList[i] = Integer.parseInt(checkString[i]);
            }
            if (checkList.length > 0) {
                // A number outside 1 to 10 matches no branch and is skipped. A duplicate just
                // ticks the same box again.
                for (int i = 0; i < checkList.length; i++) {
                    if (checkList[i] == 1) {
                        check_cb1.setChecked(true);
                    } else if (checkList[i] == 2) {
                        check_cb2.setChecked(true);
                    } else if (checkList[i] == 3) {
                        check_cb3.setChecked(true);
                    } else if (checkList[i] == 4) {
                        check_cb4.setChecked(true);
                    } else if (checkList[i] == 5) {
                        check_cb5.setChecked(true);
                    } else if (checkList[i] == 6) {
                        check_cb6.setChecked(true);
                    } else if (checkList[i] == 7) {
                        check_cb7.setChecked(true);
                    } else if (checkList[i] == 8) {
                        check_cb8.setChecked(true);
                    } else if (checkList[i] == 9) {
                        check_cb9.setChecked(true);
                    } else if (checkList[i] == 10) {
                        check_cb10.setChecked(true);
                    }
                }
            }
        }
        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boxes are read in fixed order, so the string is always ascending and ends
                // with a comma; e.g. boxes 2 and 5 give "2,5,". With no box ticked, the empty
                // string is sent.
                String s = "";
                if (check_cb1.isChecked()) {
                    s += "1,";
                }
                if (check_cb2.isChecked()) {
                    s += "2,";
                }
                if (check_cb3.isChecked()) {
                    s += "3,";
                }
                if (check_cb4.isChecked()) {
                    s += "4,";
                }
                if (check_cb5.isChecked()) {
                    s += "5,";
                }
                if (check_cb6.isChecked()) {
                    s += "6,";
                }
                if (check_cb7.isChecked()) {
                    s += "7,";
                }
                if (check_cb8.isChecked()) {
                    s += "8,";
                }
                if (check_cb9.isChecked()) {
                    s += "9,";
                }
                if (check_cb10.isChecked()) {
                    s += "10,";
                }
                LogUtil.e(TAG, "===s" + s);
                commitPermission(s);
            }
        });
    }

    private void getPermissionList() {
        // The callback runs later. functionBeans changes only when the server answers with status
        // 1.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("usersId", userid);
        HttpUtil.doPostRequest(UrlsConstant.POWER_LIST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "权限列表返回信息" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);

                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject dataJson = info_json.optJSONObject("data");
                        JSONArray pri_array = dataJson.optJSONArray("shopPrivList");
                        ArrayList<FunctionBean> functionBeansTmp = new ArrayList<FunctionBean>();
                        // Clearing happens only after the data object and array have been read, so
                        // a parse failure leaves the old entries in place. Entries are first
                        // collected in a temporary list, then added in one step.
                        functionBeans.clear();
                        if (pri_array != null && pri_array.length() > 0) {
                            // The filter depends on the logged-in shop's type id from
                            // MyApplication. One specific type id drops names 11 and 9; every
                            // other id, including an empty one, drops 1, 6 and 9.
                            ShopInfo shopInfo = MyApplication.getInstance().getShopInfo();
                            String shopClassId = shopInfo.getShopTypeId();
                            for (int i = 0; i < pri_array.length(); i++) {
                                JSONObject str = (JSONObject) pri_array.get(i);
                                FunctionBean functionBean = new FunctionBean();
                                functionBean.setName(str.optInt("name"));
                                functionBean.setStatus(str.optInt("status"));
                                if (!TextUtils.isEmpty(shopClassId) && "29FCFAF9EDD4375DE050AA0A1B2B54AF".equals(shopClassId)) {
                                    if (functionBean.getName() != 11 && functionBean.getName() != 9) {
                                        functionBeansTmp.add(functionBean);
                                    }
                                } else {
                                    if (functionBean.getName() != 1 && functionBean.getName() != 6 && functionBean.getName() != 9) {
                                        functionBeansTmp.add(functionBean);
                                    }
                                }
                            }
                        }
                        functionBeans.addAll(functionBeansTmp);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(GivePermissionActivity.this);
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    // JSON errors, and other failures such as a missing data object, are only
                    // printed; functionBeans keeps whatever it held before.
                    e.printStackTrace();
                } catch (Exception e) {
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

    /**
     * 提交修改权限
     */
    public void commitPermission(final String priv) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("usersId", userid);
        // priv is sent exactly as the click handler built it, trailing comma included.
        map.put("priv", priv);
        HttpUtil.doPostRequest(UrlsConstant.POWER_UPDATE_LIST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("提交更改权限返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);

                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("保存成功");
                        // The permission list is started 200 ms later through mHandler, while
                        // finish() runs right away, so this screen is already closing when the
                        // list opens.
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                startActivity(new Intent(GivePermissionActivity.this, PermissionListActivity.class));
                            }
                        }, 200);
                        finish();
                    } else if (status == -91) {//登录账号异常
                        showToast(msg);
                        PublicUtils.reLogin(GivePermissionActivity.this);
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
                LogUtil.e("code=" + e.getExceptionCode());
                showToast("无法连接，请检查网络设置");
            }
        });
    }

    /**
     * Called with a KillEvent on the main thread; it only closes this screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

}
