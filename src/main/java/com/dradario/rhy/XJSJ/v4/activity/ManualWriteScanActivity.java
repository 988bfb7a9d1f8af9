/*
 * Redeems a consumption code for a shop by posting the code and the shop id to the server, and
 * opens ScanCodeSuccessActivity when the reply has status 1. The code comes either from the text
 * field, sent when the commit button is pressed, or from the scanner screen, whose result arrives
 * in onActivityResult under REQUEST_CODE. cameraTask opens the scanner only once the camera
 * permission is held; otherwise it asks EasyPermissions, and the @AfterPermissionGranted
 * annotation has the library run it again after a grant. A permanent denial offers the system
 * settings screen, whose return comes back under REQUEST_CAMERA_PERM.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.staus.ScanCodeSuccessActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 手动填写
 */
public class ManualWriteScanActivity extends BaseFragmentActivity implements
        EasyPermissions.PermissionCallbacks {

    /**
     * Tag for the log lines written by this screen.
     */
    private final String TAG = "ManualWriteScanActivity";



    /**
     * 权限请求码
     */
    public static final int REQUEST_CAMERA_PERM = 101;


    @ViewInject(R.id.commit_bts)
    private Button commit_bts;//提交按钮
    @ViewInject(R.id.et_shop_name)
    private EditText et_shop_name;//输入编码

    /**
     * Kept different from REQUEST_CAMERA_PERM (101), so onActivityResult can tell the scanner's
     * return from the settings screen's return.
     */
    public static final int REQUEST_CODE = 111;
    private String inputStr = "";
    private String shopId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manualwritescan);
        initData();
        initView();
        // Read after setup; it is only needed later, when shopCoast builds a request.
        shopId=getIntent().getStringExtra("shopId");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initTopBarForLeft("消费码");
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Binds the @ViewInject fields and the @OnClick method below, so it must run before any of
        // them are used.
        ViewUtils.inject(this);
    }

    @OnClick({
            R.id.commit_bts})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_bts:

                // Surrounding spaces are trimmed, and an empty field sends nothing and shows
                // nothing.
                inputStr = et_shop_name.getText().toString().trim();
                if (!TextUtils.equals(inputStr, "")) {
                    shopCoast(inputStr);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scanner reports result_type 1 with the text in "result_string" on success and
        // result_type 2 when decoding failed; a missing intent or bundle is ignored.
        if(requestCode==REQUEST_CODE){
            //处理扫描结果（在界面上显示）
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    showToast("解析结果:" + result);

                    LogUtil.e(TAG, "二维码扫描结果==" + result.toString());
                    LogUtil.e(TAG, "发送结果==" + result.replace("shopId//", ""));
                    // The raw scan string is sent as the code; the form with "shopId//" removed
                    // only appears in the log.
                    shopCoast(result);
                    finish();

                } else if (bundle.getInt("result_type") == 2) {
                    showToast("解析二维码失败");
                }
            }
        }else if(requestCode==REQUEST_CAMERA_PERM){
            // Reached after the settings dialog, which uses REQUEST_CAMERA_PERM as its request
            // code.
            showToast("从设置页面返回...");
        }
    }

    /**
     * 核销消费码
     * @param code
     */
    private void shopCoast(String code) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("code",code);
        map.put("shopId",shopId);
        Log.e("map", ""+map.toString());
        // On status 1 the user sees a toast and the success screen opens; every other status, -91
        // included, only shows the server's message.
        HttpUtil.doPostRequest(UrlsConstant.SHOP_SWEEP_COAST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG,"店铺扫码核销："+responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status=info_json.optInt("status");
                    String msg=info_json.optString("msg","无法连接，请检查网络设置");
                    if (status==1){
                        showToast("消费成功");
                        Intent intent=new Intent();
                        intent.setClass(ManualWriteScanActivity.this,ScanCodeSuccessActivity.class);
                        startActivity(intent);

                    }else if (status==-91)
                    {
                        showToast(msg);
                    }else {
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
                LogUtil.e(TAG,"店铺扫码核销网络请求失败code=" + e.getExceptionCode());
            }
        });
    }


/**
     * 处理权限回调
     *
     * @param requestCode  权限码
     * @param permissions  权限数组
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing the result to EasyPermissions triggers the callbacks below and re-runs methods
        // annotated with @AfterPermissionGranted for this request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        // If the camera is already allowed, the scanner opens at once; if not, a request is made
        // with REQUEST_CAMERA_PERM, and a grant makes the library call this method again.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            // Have permission, do the thing!
            Intent intent = new Intent(getApplication(), CaptureActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "需要请求camera权限", REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only shows a toast; the scanner opens when the library re-runs cameraTask.
        showToast("执行onPermissionsGranted()...");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("执行onPermissionsDenied()...");
        //用户点击拒绝并不再提醒后执行此方法
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // Shown only after a "don't ask again" denial, when asking again would be pointless;
            // cancelling does nothing.
            new AppSettingsDialog.Builder(this, "当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消", null/* click listener */)
                    .setRequestCode(REQUEST_CAMERA_PERM)
                    .build()
                    .show();
        }
    }
}
