/*
 * Collects the rest of a shop's company verification (licence number, licence expiry date and a
 * licence photo), joins it with the company details passed in the launching Intent, and uploads
 * everything as one multipart request. The photo moves through a chain of activity results: the
 * dialog sets headfile to a new file, the camera writes into that file or the album returns a Uri,
 * either one goes to the system crop action, and the cropped bitmap is written back over headfile
 * and shown. Commit only uploads once headfile holds bytes, so the crop step has to finish first.
 * When the server returns status 1, the shop info's licence is set to "1", an event is posted, the
 * finish screen opens, and this screen closes half a second later.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.dialog.PhotoDialog;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.TimeUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.AuthFinishActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺认证页面
 */
public class AuthShopActivity extends BaseFragmentActivity {
    @ViewInject(R.id.license_time_et)
    private EditText license_time_et;
    @ViewInject(R.id.company_no_et)
    private EditText company_no_et;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    @ViewInject(R.id.company_photo_iv)
    private ImageView company_photo_iv;//执照照片
    public static int GETADDRESS_CODE = 100;
    /**
     * The three request codes are 300, 200 and CROP_PICTURE (7). They are distinct so that
     * onActivityResult can tell which launched activity is returning.
     */
    public static final int CAMERE_REQUESTCODE = 300;// 你自定义的摄像头对话框的requestcode

    public static final int PIC_REQUESTCODE = 200;// 你自定义的相册对话框的requestcode
    PhotoDialog photoDialog = null;
    private View layoutView;
    private Bitmap mChangeHead;// 裁剪后的图片
    /**
     * These four values come from the previous screen's Intent extras in initData. They go into
     * the upload map unchanged, so a missing extra is sent as null.
     */
    String company_name;//公司名称（从前面获取过来）
    String person_company;//执行人（从前面获取过来）
    String liscense_address;//注册地址（从前面获取过来）
    String company_pho;//手机号（从前面获取过来）
    private String shopId;//店铺Id

    /**
     * Date-picker state starts at today and is overwritten by every pick, so the picker reopens at
     * the last chosen date. The month is zero-based, like Calendar.MONTH.
     */
    private int curYear;// 年
    private int curMonth;// 月
    private int curDay;// 日
    private String localImage;//本地图片名
    /**
     * Each choice in the dialog creates a new target named "head" plus the current millisecond
     * count plus ".png". The upload is allowed only after the crop result has filled this file.
     */
    private File headfile;//执照图片文件
    /**
     * This Handler is created with the activity on the main thread. It is used only to delay
     * finish() after a successful upload.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutView = getLayoutInflater().inflate(R.layout.activity_authshop, null);
        setContentView(layoutView);
        shopId = getIntent().getStringExtra("shopId");
        // The upload needs shopId. Without it the screen closes at once, and no views are injected
        // and no listeners are set.
        if (TextUtils.isEmpty(shopId)) {
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        // Injection has to run before any @ViewInject field is used, which is why onCreate calls
        // initView before initData.
        ViewUtils.inject(this);
        initTopBarForLeft("公司认证");
        //获取当前时间
        java.util.Calendar c = java.util.Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as the date picker takes it; the text shows it plus one.
        curMonth = c.get(Calendar.MONTH);
        curDay = c.get(Calendar.DAY_OF_MONTH);//得到天日期
        // The label shows month plus one, so a month index of 2 appears as 3月.
        license_time_et.setText("至" + curYear + "年" + (curMonth + 1) + "月" + curDay + "日");
    }

    private void initData() {
        company_name = getIntent().getStringExtra("company_name");
        liscense_address = getIntent().getStringExtra("liscense_address");
        company_pho = getIntent().getStringExtra("company_pho");
        person_company = getIntent().getStringExtra("person_company");
        company_photo_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicPop();//进入相机相册
            }
        });
        commit_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String company_no = company_no_et.getText().toString().trim();//营业执照号由用户输入
                String license_time = license_time_et.getText().toString().trim();
                //非空判断
                if (TextUtils.isEmpty(company_no)) {
                    showToast("企业执照注册号不能为空");
                } else if (TextUtils.isEmpty(license_time)) {
                    showToast("执照有效期不能为空");
                } else if (headfile == null || headfile.length() < 1) {
                    showToast("请先选择执照图片");
                } else {
                    shopAuth(shopId, company_name, person_company, company_no, liscense_address, license_time, headfile);
                }
            }
        });
        license_time_et.setOnClickListener(new View.OnClickListener() {// 从时间控件控获取时间
            @Override
            public void onClick(View v) {
                // The callback stores the picked date in the cur fields and redraws the label in
                // the same 至…年…月…日 form that initView uses.
                TimeUtil.getDateAction(AuthShopActivity.this, curYear, curMonth,
                        curDay, new TimeUtil.onGetDataCommitListener() {

                            @Override
                            public void getData(int getYear, int getMonth,
                                                int getData) {
                                curYear = getYear;
                                curMonth = getMonth;
                                curDay = getData;
                                license_time_et.setText("至" + curYear + "年" + (curMonth + 1) + "月"
                                        + curDay + "日");
                            }

                        });
            }
        });
    }

    /**
     * 调用我的对话框
     */
    private void showPicPop() {
        // The keyboard is hidden first so that it does not stay over the photo dialog.
        PublicUtils.hideSoftInput(AuthShopActivity.this);
        photoDialog = new PhotoDialog(AuthShopActivity.this);
        photoDialog.setListener(new PhotoDialog.PhotoListener() {

            @Override
            public void onMyAlbum() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                // The file is created before the picker opens, so setPicToView has an existing
                // file to overwrite when the crop returns.
                headfile = FileUtil.getOrCreateFile(localImage);
                selectPicFromLocal();
            }

            @Override
            public void onTakePhoto() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                // The camera path also creates headfile first, because the capture intent needs it
                // as its output target. The camera is opened only after permission request 101
                // succeeds.
                headfile = FileUtil.getOrCreateFile(localImage);
                //开启动态权限获取相机权限
                PermissionWen.needPermission(AuthShopActivity.this, 101, Manifest.permission.CAMERA);
            }
        });
        photoDialog.show();
    }

    /**
     * 权限检查通过
     */
    @PermissionSuccess(requestCode = 101)
    private void onPermissionSuccess() {
        // This is reached only for request code 101, which is the one onTakePhoto uses, and it
        // opens the camera.
        selectPicFromCamera();
    }

    /**
     * 权限检查失败
     */
    @PermissionFail(requestCode = 101)
    private void onPermissionFail() {
        showToast("获取权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The system permission result is passed on to PermissionWen, which is the counterpart of
        // the needPermission call made with code 101.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 从相机获取
     */
    public void selectPicFromCamera() {
        // The photo is written to the external file in headfile, so shooting is refused when there
        // is no SD card.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(headfile));
        startActivityForResult(intent, CAMERE_REQUESTCODE);
    }

    /**
     * 从本地相册获取
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a GET_CONTENT intent filtered by image type is used; from API 19 the picker
        // queries MediaStore external images. Both return the chosen image as data.getData().
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PIC_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed result is ignored, whichever request it belongs to. In that case
        // headfile stays empty and commit keeps refusing.
        if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode == CAMERE_REQUESTCODE) {// 发送照片
            if (headfile == null || !headfile.exists()) {
                return;
            }
            // Both the camera and album branches end in the crop step. The crop step is what
            // actually produces the image that gets uploaded.
            startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
        } else if (requestCode == PIC_REQUESTCODE) {// 相册选取
            if (data == null) {
                return;
            } else {
                Uri selectedImage = data.getData();

                startPhotoZoom(selectedImage);
            }

        } else if (requestCode == CROP_PICTURE) {// 剪切图片返回
            if (data == null) {
                return;
            }
            // The crop intent asked for return-data, so the cropped image arrives as a bitmap in
            // the result extras, not as a file.
            setPicToView(data);
        }

    }

    /**
     * 将Bitmap写入文件
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The "data" extra holds the cropped bitmap, sized 300 by 300 as requested in
            // startPhotoZoom.
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空");
                } else {
                    // The bitmap is written only if headfile still exists. Otherwise the case is
                    // just logged and the upload stays blocked.
                    if (headfile != null && headfile.exists()) {
                        FileOutputStream fos = new FileOutputStream(headfile);
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);//以JPEG格式的100%质量将这个位图写到指定的流
                        fos.close();
                        LogUtil.e("ME", "上传图片");
                        LogUtil.e("ME", "图片大小=" + headfile.length() + "::::" + "文件名字" + headfile.getAbsolutePath());
                        if (headfile.length() > 0) {
                            // The preview is decoded back from disk, so it shows the same bytes
                            // that will be uploaded. Any I/O or decode error is printed, and the
                            // preview is left as it was.
                            FileInputStream fis = new FileInputStream(headfile);
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            company_photo_iv.setImageBitmap(bitmap);
                        }
                    } else {
                        LogUtil.i("ME", "cameraFile为空或不存在");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final static int CROP_PICTURE = 7;

    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // These extras ask the crop activity for a 300 by 300 result returned inline as a bitmap,
        // which keeps the result small enough to travel in the Intent.
        intent.putExtra("crop", "true");//  crop=true有这句才能出来最后的裁剪页面.

        intent.putExtra("outputX", 300);// #设置裁剪区域的宽度和高度
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);// #是否将数据保留在Bitmap中返回
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, CROP_PICTURE);
    }

    /**
     * 企业认证
     * @param shopId
     * @param company (公司名称)
     * @param legalperson (执行人)
     * @param licenseno (注册号码)
     * @param licenseaddress (注册地址)
     * @param licensetime (执照有效期)
     */
    public void shopAuth(String shopId, String company, String legalperson, String licenseno, String licenseaddress, String licensetime, File licensepic) {
        // The progress bar is shown here, and both onSuccess and onFailure hide it again.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);//店铺Id
        map.put("company", company);
        map.put("legalperson", legalperson);
        map.put("licenseno", licenseno);
        map.put("licenseaddress", licenseaddress);
        map.put("licensetime", licensetime);
        Map<String, File> fileMap = new HashMap<>();
        // The image goes under the part name "licensepic" next to the six text fields in a single
        // multipart upload.
        fileMap.put("licensepic", licensepic);
        HttpUtil.uploadFile(UrlsConstant.COMPANY_AUTH_URL, map, fileMap,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("企业认证返回信息", responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            // A missing status reads as 0 and falls through to showing msg. If the
                            // server sends no msg, the network-error text is shown instead.
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                /*****************
                                 * 认证信息之店铺信息需要认证的时候要实时去刷新
                                 *****************/
                                MyApplication.getInstance().getShopInfo().setLicense("1");
                                EventBus.getDefault().post(new ChangeShopInfoEvent(true));
                                showToast("已提交认证信息，请等待！");
                                startActivity(new Intent(AuthShopActivity.this, AuthFinishActivity.class).putExtra("Type", "2"));
                                // Closing is delayed 500 ms, so AuthFinishActivity is started
                                // before this screen finishes.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        AuthShopActivity.this.finish();
                                    }
                                }, 500);
                            } else if (status == -91) {
                                // Status -91 shows the server message and then sends the user to
                                // log in again.
                                showToast(msg);
                                PublicUtils.reLogin(AuthShopActivity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                        } catch (Exception e1) {
                            e1.printStackTrace();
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
     * EventBus calls this on the main thread whenever a KillEvent is posted while the activity is
     * registered, and the screen closes.
     */
    public void onEventMainThread(KillEvent killEvent) {
        finish();
    }
}
