/*
 * Collects an ID card number and three ID photos for the shop whose id arrives in the launching
 * intent, then uploads them with a name, phone, address and a fourth image file, all passed in by
 * the caller. Each photo slot (1 to 3) opens a chooser dialog, then goes to either the camera
 * (after a camera permission request) or the gallery, then to a square crop. The cropped bitmap is
 * written into that slot's file and shown in the slot's ImageView. The slot number rides through
 * each round trip added to a base request code, so onActivityResult can route every result back to
 * the right file. Submitting is refused until the number is filled in and all three slot files are
 * non-empty. A successful upload marks the shop's license, posts a shop-info change event and
 * moves on to the finish screen.
 */
package com.dradario.rhy.XJSJ.v3.activity;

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
import android.view.LayoutInflater;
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
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.PhotoDemoDialog;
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
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人身份认证
 */
 
public class AuthPersonActivity extends BaseFragmentActivity implements View.OnClickListener {
    private View layoutView;
    private static final String TAG = "AuthPersonActivity";
    @ViewInject(R.id.person_no_et)
    private EditText person_no_et;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    @ViewInject(R.id.person_photo1_iv)
    private ImageView person_photo1_iv;
    @ViewInject(R.id.person_photo2_iv)
    private ImageView person_photo2_iv;
    @ViewInject(R.id.person_photo3_iv)
    private ImageView person_photo3_iv;
    /**
     * Read from the launching intent in initData and passed unchanged to personAuth.
     */
    String person_name, address, person_phono;
    /**
     * pic1 to pic3 hold the photo files for slots 1 to 3 and are replaced each time a slot's
     * dialog option is chosen; pic4 comes from the intent and is only uploaded.
     */
    private File pic1, pic2, pic3, pic4;
    PhotoDialog photoDialog = null;
    /**
     * Slot waiting on the camera permission, kept in a field because the annotated permission
     * callback takes no arguments.
     */
    private int pos;
    /**
     * Last bitmap returned by the crop activity; it is compressed into the slot file before
     * display.
     */
    private Bitmap mChangeHead;
    private String localImage;
    /**
     * Base codes: the slot number is added to each, so the camera for slot 2 uses 302, the gallery
     * 202 and the crop 7 + 2 = 9.
     */
    public static final int SD_PIC_REQUESTCODE = 200; // 选择本地相册图片的请求码
    public static final int CAMERE_REQUESTCODE = 300; // 照相的请求码
    private static final int CROP_PICTURE = 7; // 裁剪照片
    private String shopId;
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater();
        layoutView = LayoutInflater.from(this).inflate(R.layout.activity_authperson, null);
        setContentView(layoutView);
        // A missing or empty shopId ends the activity before any view is injected or any listener
        // is set.
        shopId = getIntent().getStringExtra("shopId");
        if(TextUtils.isEmpty(shopId)){
            finish();
        }else{
            initView();
            initData();
        }
    }

    private void initView() {
        // Fills the @ViewInject fields through xUtils; initData uses those fields, so this call
        // must run first.
        ViewUtils.inject(this);
    }

    private void initData() {
        initTopBarForLeft("身份认证");
        commit_bt.setOnClickListener(this);
        person_photo1_iv.setOnClickListener(this);
        person_photo2_iv.setOnClickListener(this);
        person_photo3_iv.setOnClickListener(this);

        Intent intent = getIntent();
        person_name = intent.getStringExtra("person_name");
        person_phono = intent.getStringExtra("person_phono");
        address = intent.getStringExtra("address");
        // The fourth upload file is built from a name the caller passes as "localImage"; this
        // screen never writes to it.
        pic4 = FileUtil.getOrCreateFile(intent.getStringExtra("localImage"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_bt:
                String person_no = person_no_et.getText().toString().trim();
                if (TextUtils.isEmpty(person_no)) {
                    showToast("请填写身份证号码");
                } else if (pic1 == null || pic1.length() < 1) {
                    showToast("请上传身份证正面照");
                } else if (pic2 == null || pic2.length() < 1) {
                    showToast("请上传身份证反面照");
                } else if (pic3 == null || pic3.length() < 1) {
                    showToast("请上传手持身份证照");
                } else {
                    LogUtil.e(TAG, "pic1---" + pic1.toString() + "pic2---" + pic2.toString() + "pic3---" + pic3.toString() + "pic4---" + pic4.toString());
                    personAuth(shopId,person_name,person_no, address,person_phono,pic1,pic2,pic3,pic4);
                }
                break;
            case R.id.seedemo_tv:
                new PhotoDemoDialog(this).show();
                break;
            case R.id.person_photo1_iv:
                showPicPop(1);
                break;
            case R.id.person_photo2_iv:
                showPicPop(2);
                break;
            case R.id.person_photo3_iv:
                showPicPop(3);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, which leaves that slot's file empty so the commit checks
        // still reject it. Codes 301 to 303 are camera returns, 201 to 203 gallery returns and 8
        // to 10 crop returns, each for slots 1 to 3.
        if (resultCode == RESULT_OK) {//如果返回码为真
// 如果是调用相机拍照时
            if (requestCode == 301) {
                if (pic1 != null && pic1.exists()) {
                    // The camera already wrote the full image into pic1 through EXTRA_OUTPUT, so
                    // the crop reads that file rather than the result intent.
                    startPhotoZoom(Uri.fromFile(new File(pic1.getAbsolutePath())), 1);
                }
            } else if (requestCode == 201) { // 如果是直接从相册获取
                if (data != null) {
                    // The gallery returns only a content Uri; the image is first copied into pic1
                    // when the crop result is saved.
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 1);
                }
            } else if (requestCode == 8) { // 取得裁剪后的图片
                if (data != null) {
                    // The crop was asked to return its bitmap in the intent, so data carries the
                    // image for slot 1.
                    setPicToView(data,1);
                }
            }  else if (requestCode == 302) {
                if (pic2 != null && pic2.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic2.getAbsolutePath())), 2);
                }
            } else if (requestCode == 202) { // 如果是直接从相册获取
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 2);
                }
            } else if (requestCode == 9) { // 取得裁剪后的图片
                if (data != null) {
                    setPicToView(data,2);
                }
            }  else if (requestCode == 303) {
                if (pic3 != null && pic3.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic3.getAbsolutePath())), 3);
                }
            } else if (requestCode == 203) { // 如果是直接从相册获取
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 3);
                }
            } else if (requestCode == 10) { // 取得裁剪后的图片
                if (data != null) {
                    setPicToView(data,3);
                }
            }
        }
    }            
    /******************************权限处理开始*************************************/

    @PermissionSuccess(requestCode = 101)
    private void onPermissionSuccess() {
        // Uses the slot stored in pos by showPicPop just before the permission request.
        selectPicFromCamera(pos);
    }

    @PermissionFail(requestCode = 101)
    private void onPermissionFail() {
        showToast("获取权限失败");
    }
    /******************************权限处理结束*************************************/
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the grant result to PermissionWen, which matches code 101, the code used in
        // needPermission and in the two annotated methods above.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

    }
    private void showPicPop(final int position) {
        // Hides the keyboard that the ID number field may have left open, before the dialog
        // appears.
        PublicUtils.hideSoftInput(this);
        photoDialog = new PhotoDialog(this);
        photoDialog.setListener(new PhotoDialog.PhotoListener() {

            @Override
            public void onTakePhoto() {
                // A timestamped name gives each attempt a fresh file, so a retake never overwrites
                // the file the previous attempt pointed to.
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1) {
                    pic1 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 2) {
                    pic2 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 3) {
                    pic3 = FileUtil.getOrCreateFile(localImage);
                }
                // The camera starts only after the permission callback, which reads the slot from
                // pos.
                pos = position;
                PermissionWen.needPermission(AuthPersonActivity.this,101, "android.permission.CAMERA");
            }

            @Override
            public void onMyAlbum() {
                // The gallery needs no permission request here, so the slot is passed straight to
                // selectPicFromLocal.
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1) {
                    pic1 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 2) {
                    pic2 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 3) {
                    pic3 = FileUtil.getOrCreateFile(localImage);
                }
                selectPicFromLocal(position);
            }

            
        });
        photoDialog.show();
    }
 
    /**
     * 启动camera拍照后存入文件
     */
    public void selectPicFromCamera(int position) {

        // Without external storage there is nowhere for the camera to write its output file, so no
        // request is sent.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        File myfile = null;
        if (position == 1) {
            myfile = pic1;
        } else if (position == 2) {
            myfile = pic2;
        } else if (position == 3) {
            myfile = pic3;
        }
        // EXTRA_OUTPUT makes the camera save the full picture into the slot's file, and the
        // returned code is 300 + slot, e.g. 303 for slot 3.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(myfile)),position+CAMERE_REQUESTCODE);
    }

    /**
     * 启动手机相册拿照片
     */
    public void selectPicFromLocal(int position) {
        Intent intent;
        // Below API 19 a generic GET_CONTENT image chooser is used; from 19 on, a PICK intent over
        // the external image store is used.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // Returns as 201, 202 or 203 depending on the slot.
        startActivityForResult(intent, position+SD_PIC_REQUESTCODE);
    }

    /**
     * 保存拍照或者相册照片的缩略图
     */ 
    private void setPicToView(Intent picdata, int position) {

        // Only crop results with extras are handled; an intent without the "data" bitmap leaves
        // the slot file untouched.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead != null) {
                    File myfile = null;
                    if (position == 1) {
                        myfile = pic1;
                    } else if (position == 2) {
                        myfile = pic2;
                    } else if (position == 3) {
                        myfile = pic3;
                    }
                    // The bitmap is saved only into a slot file that already exists; otherwise
                    // only a log line is written.
                    if (myfile != null && myfile.exists()) {
                        FileOutputStream fos = new FileOutputStream(myfile);
                        // Overwrites the slot file with the cropped image as JPEG at quality 100,
                        // which gives the file the non-zero length that the commit checks require.
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        LogUtil.e("ME","上传图片");
                        LogUtil.e("ME","图片大小=" + myfile.length() + "::::文件名字" + myfile.getAbsolutePath());
                        // The preview is decoded back from the saved file, so the ImageView shows
                        // exactly what will be uploaded.
                        if (myfile.length()>0) {

// 图片显示
                            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(myfile));
                            if (position == 1) {
                                person_photo1_iv.setImageBitmap(bitmap);
                            } else if (position == 2) {
                                person_photo2_iv.setImageBitmap(bitmap);
                            } else if (position == 3) {
                                person_photo3_iv.setImageBitmap(bitmap);
                            }
                        }
                    } else {
                        LogUtil.i("ME","cameraFile为空或不存在");
                    }
                } else {
                    LogUtil.i("ME","获取headImg为空"+position);
                }


            } catch (Exception e) {
                // Any failure while writing or decoding is only printed, leaving the slot with
                // whatever the file holds.
                e.printStackTrace();
            }
        }
    }
 
    public void startPhotoZoom(Uri uri, int position) {
        // Generic crop intent: aspectX and aspectY of 1 force a square, and outputX and outputY
        // request a 300 by 300 image.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data puts the cropped bitmap into the "data" extra that setPicToView reads.
        intent.putExtra("return-data", true);
        intent.setFlags(262144);
        // Crop returns as 7 + slot, so slot 1 comes back as 8 and slot 3 as 10.
        startActivityForResult(intent,position+CROP_PICTURE);
    }

    // 上传图片及认证信息
    public void personAuth(String shopId, String name, String idcardno, String address,
            String phone , File pic1,File pic2, File pic3, File pic4) {

        showProgressBar(true);
        // Text fields and files go in separate maps and are sent together in one multipart upload.
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        map.put("name", name);
        map.put("idcardno", idcardno);
        map.put("address", address);
        map.put("phone", phone);
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("pic1", pic1);
        fileMap.put("pic2", pic2);
        fileMap.put("pic3", pic3);
        fileMap.put("pic4", pic4);
        

        // The callbacks run after the upload finishes, and each of them hides the progress bar
        // shown above.
        HttpUtil.uploadFile(UrlsConstant.PERSON_AUTH_URL, map,
                fileMap, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("个人认证返回信息",responseInfo.result);
                        try {
                            try {
                                JSONObject info_json = new JSONObject(responseInfo.result);
                                // A missing status reads as 0 and falls into the generic branch
                                // that shows msg, which defaults to the network message when the
                                // server sends none.
                                int status = info_json.optInt("status");
                                String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                                if(status == 1){
                                    // Marks the cached shop info as licensed and posts
                                    // ChangeShopInfoEvent so that other subscribed screens can
                                    // refresh.
                                    MyApplication.getInstance().getShopInfo().setLicense("1");
                                    EventBus.getDefault().post(new ChangeShopInfoEvent(true));

                                    // Queues another finish() 500 ms later, while the finish()
                                    // below ends the activity right after it opens
                                    // AuthFinishActivity with Type "1".
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                    startActivity(new Intent(AuthPersonActivity.this,
                                            AuthFinishActivity.class).putExtra("Type", "1"));
                                    finish();
                                } else if (status == -91) {
                                    showToast(msg);
                                    PublicUtils.reLogin(AuthPersonActivity.this);
                                } else {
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
                        // Any transport failure shows the same network message, and the exception
                        // code is only logged.
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code="+e.getExceptionCode());   
                    }
                });
    }
    
    @SuppressWarnings("unused")
    public void onEventMainThread(KillEvent event){
        finish();
    }
}
