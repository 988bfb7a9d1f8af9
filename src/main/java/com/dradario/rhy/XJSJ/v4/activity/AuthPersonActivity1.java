/*
 * Collects a person's name, phone number, address and photo for verification, then hands them to
 * the v3 AuthPersonActivity together with shopId. The photo goes through a chain of activity
 * results: showPicPop lets the user choose the camera or the album, each of which returns into
 * startPhotoZoom for a square crop, and the crop result reaches setPicToView. That method writes
 * the cropped bitmap into pic1 and shows it. Request codes are base values plus a position, and
 * only position 1 maps to pic1. onClick's commit path checks the fields in a fixed order and
 * forwards the image file name in localImage.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.AuthPersonActivity;
import com.dradario.rhy.XJSJ.v3.dialog.PhotoDialog;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 个人设置认证资料
 */
public class AuthPersonActivity1 extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "AuthPersonActivity1";
    private String shopId;
    private View layoutView;
    @ViewInject(R.id.iv_add_auth)
    private ImageView iv_add_auth;
    @ViewInject(R.id.person_address_tv)
    private EditText person_address_tv;
    @ViewInject(R.id.person_name_et)
    private EditText person_name_et;
    @ViewInject(R.id.person_phono_et)
    private EditText person_phono_et;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    @ViewInject(R.id.seedemo_tv)
    private TextView seedemo_tv;


    //请求匹配详细地址
    private static final int GETADDRESS_CODE = 14101410;
    //以下和拍照有关
    public static final int CAMERE_REQUESTCODE = 100 + 200;
    /**
     * With position 1, the album request is 201, the camera request is 301 and the crop request is
     * 8; onActivityResult matches on these sums.
     */
    public static final int SD_PIC_REQUESTCODE = 100 + 100;
    private static final int CROP_PICTURE = 7;//顺延7进行赋值
    /**
     * Set whenever a photo source is chosen; it is the file that setPicToView writes the cropped
     * image into and that commit checks.
     */
    public File pic1;//拍照产生的图片

    /**
     * The bitmap from the last crop result, written to pic1 and then replaced by a copy decoded
     * from that file for display.
     */
    private Bitmap mChangeHead;
    /**
     * Remembers which image slot the camera path is for, because the camera is started only after
     * the permission request rather than in onTakePhoto.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater();
        layoutView = LayoutInflater.from(this).inflate(R.layout.activity_authperson1, null);
        setContentView(layoutView);
        shopId = getIntent().getStringExtra("shopId");
        LogUtil.e(TAG, shopId + "-----shopId");
        // Without a shopId the screen closes at once, before any views are injected or listeners
        // are attached.
        if (TextUtils.isEmpty(shopId)) {
            finish();
        } else {
            //得到控件对象
            initView();
            //初始化数据
            initData();
        }

    }


    private void initData() {
        initTopBarForLeft("个人认证");
        commit_bt.setOnClickListener(this);
        iv_add_auth.setOnClickListener(this);
        person_address_tv.setOnClickListener(this);
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private String address;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_auth:
                showPicPop(1); //弹出框选择照片来源
                break;
            case R.id.commit_bt:
                // Checks run in a fixed order (name, address, phone present, phone format, photo),
                // and only the first failing one is reported.
                String person_name = person_name_et.getText().toString().trim();
                String person_phono = person_phono_et.getText().toString().trim();
                address = person_address_tv.getText().toString();
                if (TextUtils.isEmpty(person_name)) {
                    showToast("请填写认证名字");
                } else if (TextUtils.isEmpty(address)) {
                    showToast("请填写具体地址");
                } else if (TextUtils.isEmpty(person_phono)) {
                    showToast("请填写手机号码");
                } else if (!PublicUtils.checkPhone(person_phono)) {
                    showToast("手机号码格式不正确");
                } else if (pic1 == null || pic1.length() < 1) {
                    showToast("请上个人头像");
                }else {
                    // Only the image's file name is passed on, not its path, along with the text
                    // fields and shopId.
                    startActivity(new Intent(this, AuthPersonActivity.class).putExtra("localImage", localImage).putExtra("address", address).
                            putExtra("person_name", person_name).putExtra("person_phono", person_phono).
                            putExtra("shopId", shopId + ""));
                    finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so a photo source or crop that is backed out of
        // leaves the current image unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == GETADDRESS_CODE) {
                // This branch reads the data intent without a null check, so the address screen
                // must return one.
                address = data.getStringExtra("allAddress");
                person_address_tv.setText(address);
            } else if (requestCode == CAMERE_REQUESTCODE + 1) {
                if (pic1 != null && pic1.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic1.getAbsolutePath())), 1);// 拍照返回后进行裁剪
                }
            } else if (requestCode == SD_PIC_REQUESTCODE + 1) { // 相册
                if (data != null) {
                    Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                    startPhotoZoom(selectedImage, 1);// 选择图片后进行裁剪
                }
            } else if (requestCode == CROP_PICTURE + 1) {
                if (data != null) // data是返回的由Intent对象，通过这个返回图片暴露bitmap
                {
                    setPicToView(data, 1);
                }
            }
        }
    }

    PhotoDialog photoDialog = null;
    private String localImage;

    /**
     * 弹出对话框选择图片来源
     * @param position
     */
    private void showPicPop(final int position) {
        PublicUtils.hideSoftInput(this);
        photoDialog = new PhotoDialog(this);
        photoDialog.setListener(new PhotoDialog.PhotoListener() {
            @Override
            public void onTakePhoto() {//拍照
                // Each choice makes a new time-stamped file name, so pic1 points to a fresh file
                // every time the dialog is used.
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1) {
                    pic1 = FileUtil.getOrCreateFile(localImage);
                }
                pos = position;

                // Only the CAMERA permission is requested here, with request code 101; the capture
                // intent itself is sent by selectPicFromCamera.
                PermissionWen.needPermission(AuthPersonActivity1.this, 101, Manifest.permission.CAMERA);
            }

            @Override
            public void onMyAlbum() {//从相册中选
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1) {
                    pic1 = FileUtil.getOrCreateFile(localImage);
                }
                // 跳入系统相册 选择图片文件
                selectPicFromLocal(position);
            }
        });
        photoDialog.show();
    }

    /**
     * 从相机获取
     */
    public void selectPicFromCamera(int position) {// 用户点击了从照相机获取
        // Without usable external storage the camera is not launched and a toast explains why.
        if (!FileUtil.isSDcardExist()) { // 如果SD卡不存在或无法使用
            showToast("SD卡不存在，不能拍照");
            return;
        }
        File myfile = null;
        if (position == 1) {

            myfile = pic1;
        }

        // The camera writes its full image into pic1 through EXTRA_OUTPUT; for any position other
        // than 1 the file stays null.
        startActivityForResult(
                new Intent("android.media.action.IMAGE_CAPTURE").putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(myfile)),
                CAMERE_REQUESTCODE + position);
    }

    /**
     * 从本地选择图片
     */
    public void selectPicFromLocal(int position) {
        Intent intent;
        // Below API 19 a GET_CONTENT chooser filtered to images is used; from 19 up the picker is
        // opened directly on external images.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, SD_PIC_REQUESTCODE + position);
    }

    /**
     * 裁剪图片
     */
    public void startPhotoZoom(Uri uri, int position) {
        // Asks for a 1:1 crop scaled to 300 by 300 pixels, and return-data makes the crop activity
        // send the bitmap back in the result extras under "data".
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(262144);
        startActivityForResult(intent, CROP_PICTURE + position);
    }

    /**
     * 将选择的图片在imageview上显示
     *
     * @param picdata
     */
    private void setPicToView(Intent picdata, int position) {
        // A result without extras, or without a bitmap under "data", only logs and leaves pic1 and
        // the image view untouched.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空" + position);
                } else {
                    File myfile = null;
                    if (position == 1) {
                        myfile = pic1;
                    }

                    if (myfile != null && myfile.exists()) {
                        FileOutputStream fos = new FileOutputStream(myfile);
                        // The bitmap is written as JPEG at quality 100 over pic1, so the file's
                        // contents are replaced by the cropped image.
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 将图片压缩存储到本地
                        fos.close();
                        LogUtil.e("ME", "上传图片");
                        LogUtil.e("ME", "图片大小=" + myfile.length() + "::::文件名字"
                                + myfile.getAbsolutePath());
                        // The preview is decoded back from the saved file, so it shows what was
                        // actually written; any exception on the way is only printed.
                        if (myfile.length() > 0) {
                            Bitmap bitmap = BitmapFactory
                                    .decodeStream(new FileInputStream(myfile));
                            if (position == 1) {
                                iv_add_auth.setImageBitmap(bitmap);
                            }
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

}
