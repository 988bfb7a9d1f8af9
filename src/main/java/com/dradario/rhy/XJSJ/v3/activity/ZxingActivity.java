/*
 * Launches the library's scan screen for a result and routes the decoded text by its prefix: text
 * starting "shopId" opens the shop detail, "group" opens the contact list, "http" goes to a
 * viewer, and anything else is shown in a toast. The camera permission is checked first through
 * EasyPermissions. A refusal ends the page, and a grant re-runs cameraTask through its annotation.
 * Every scan result, including a cancel or a failed decode, also closes this page. As a result,
 * the screen exists only for the span of one scan.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v4.activity.ContactListActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 扫一扫：打开扫描页，按扫描结果打开店铺、联系人或网页，处理完关闭本页
 */
public class ZxingActivity extends BaseFragmentActivity implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = "ZxingActivity";
    public static final int REQUEST_CODE = 111;
    public static final int REQUEST_CAMERA_PERM = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        initTopBarForLeft("扫一扫");
        // The scanner is launched only on a fresh create. After the activity is recreated, for
        // example on rotation, the pending result from the first launch still arrives, so a second
        // scanner is not stacked.
        if (savedInstanceState == null) {
            cameraTask();
        }
    }

    /**
     * 有相机权限时打开扫描页，否则先申请权限
     */
    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        // With the permission already held, the scanner starts at once. REQUEST_CODE ties its
        // answer to the check in onActivityResult.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_CODE);
        } else {
            // The request code must match the @AfterPermissionGranted value. If it does,
            // EasyPermissions calls this method again once the user grants.
            EasyPermissions.requestPermissions(this, "需要请求camera权限", REQUEST_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored here and do not close the page.
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果
            Bundle bundle = data == null ? null : data.getExtras();
            // A cancelled scan brings a null intent or no extras, so neither branch runs and the
            // page just finishes.
            if (bundle != null) {
                // Only types 1 and 2 are handled. Any other value falls through silently.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    LogUtil.e(TAG, "二维码扫描结果==" + result);
                    if (result.startsWith("shopId")) {
                        // Every "shopId//" in the text is removed. For example, "shopId//42"
                        // passes "42", while "shopId42" has no "//" and is passed whole.
                        startActivity(new Intent(this, ToShopShopDetailActivity.class).putExtra("shopId", result.replace("shopId//", "")));
                    } else if (result.startsWith("group")) {
                        startActivity(new Intent(this, ContactListActivity.class));
                    } else if (result.startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(result));
                        startActivity(intent);
                    } else {
                        showToast("扫描结果:" + result);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    showToast("解析二维码失败");
                }
            }
            // Closing here covers success, failure and cancel alike, so the user returns to the
            // screen that opened this one.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to EasyPermissions makes it call onPermissionsGranted or
        // onPermissionsDenied and, on a grant, the annotated cameraTask.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Left empty because the annotated cameraTask is already re-run on a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        showToast("没有相机权限，无法扫描");
        // Without the camera there is nothing to do, so the page closes instead of staying blank.
        finish();
    }
}
