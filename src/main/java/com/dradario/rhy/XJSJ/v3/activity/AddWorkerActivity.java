/*
 * Collects a service worker's name, ID card number and four photos (ID card front, ID card back,
 * hand-held ID card and a personal portrait) and uploads them in one request. Each photo slot 1–4
 * runs the same chain. showPicPop assigns a fresh file to the slot field, and selectPicFromCamera
 * or selectPicFromLocal starts a picker. onActivityResult routes the result by request code to
 * startPhotoZoom, and the crop result comes back to setPicToView, which writes the bitmap into the
 * slot file and previews it. The slot number travels inside the request code as an offset added to
 * a base constant, so the four slots share these methods and the fields pic1–pic4. The commit
 * button checks every field and file before addServerWorker posts them, and a successful upload
 * broadcasts a WorkerChangeEvent.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.WorkerChangeEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.PhotoDemoDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
*
* 添加服务人员
*
* */
public class AddWorkerActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Root view inflated in onCreate; showPicPop anchors the photo-source popup to it at the
     * bottom of the screen.
     */
    private View layoutView;
    private EditText worker_name_et;
    private EditText idcard_et;
    private Button commit_bt;
    private ImageView getphoto1_iv;
    private ImageView getphoto2_iv;
    private ImageView getphoto3_iv;
    private ImageView getphoto4_iv;

    /**
     * Base request codes; the slot number 1–4 is added to each, giving 201–204 for the gallery,
     * 301–304 for the camera and 8–11 for cropping. These ranges never collide, so
     * onActivityResult can tell both the step and the slot from one integer.
     */
    public static final  int SD_PIC_REQUESTCODE = 200;//图片库
    public static final int CAMERE_REQUESTCODE = 300;//相机请求
    private static final int CROP_PICTURE = 7;//图片裁剪
    private TextView seedemo_tv;
    /**
     * Per-slot target files, in the order the commit checks them: pic1 the ID card front, pic2 the
     * back, pic3 the hand-held ID card, pic4 the portrait. Each is replaced by a new file every
     * time a source is chosen in showPicPop.
     */
    private File pic1;
    private File pic2;
    private File pic3;
    private File pic4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater();
        // Kept in layoutView rather than set by layout id, because the popup needs a view to
        // anchor to.
        layoutView = LayoutInflater.from(this).inflate(R.layout.activity_authperson, null);
        setContentView(layoutView);
        initView();
        initData();
    }

    private void initView() {
        seedemo_tv = (TextView) findViewById(R.id.seedemo_tv);
        worker_name_et  = (EditText) findViewById(R.id.worker_name_et);
        idcard_et  = (EditText) findViewById(R.id.idcard_et);
        commit_bt  = (Button) findViewById(R.id.commit_bt);
        getphoto1_iv = (ImageView) findViewById(R.id.getphoto1_iv);
        getphoto2_iv = (ImageView) findViewById(R.id.getphoto2_iv);
        getphoto3_iv = (ImageView) findViewById(R.id.getphoto3_iv);
        getphoto4_iv = (ImageView) findViewById(R.id.getphoto4_iv);
    }

    private void initData() {
        initTopBarForLeft("身份验证");

        // All clickable views share this activity as listener; onClick dispatches on the view id.
        seedemo_tv.setOnClickListener(this);
        getphoto1_iv.setOnClickListener(this);
        getphoto2_iv.setOnClickListener(this);
        getphoto3_iv.setOnClickListener(this);
        getphoto4_iv.setOnClickListener(this);
        commit_bt.setOnClickListener(this);
    }

    /**
     * Most recent cropped bitmap taken from the crop result extras; it is overwritten for every
     * slot.
     */
    private Bitmap mChangeHead;
    /**
     * Name of the last file generated in showPicPop: "head", then the current time in
     * milliseconds, then ".png".
     */
    private String localImage;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_bt:
                // Checks run in screen order and stop at the first gap, so only one toast is shown
                // per tap.
                String worker_name= worker_name_et.getText().toString().trim();
                String idcard= idcard_et.getText().toString().trim();

                //录入后确认
                if(TextUtils.isEmpty(worker_name)){
                    showToast("请输入服务人员名字");
                    return;
                }
                if(TextUtils.isEmpty(idcard)){
                    showToast("请输入服务人员身份证号");
                    return;
                }

                // A length of zero catches a slot whose file was assigned in showPicPop but never
                // received image bytes, for example when the picker was cancelled; File.length
                // also reports zero for a file that does not exist.
                if(null==pic1 || pic1.length()==0){
                    showToast("身份证正面照未上传");
                    return;
                }
                if(null==pic2 || pic2.length()==0){
                    showToast("身份证反面照未上传");
                    return;
                }
                if(null==pic3|| pic3.length()==0){
                    showToast("手持身份证照未上传");
                    return;
                }
                if(null==pic4 || pic4.length()==0){
                    showToast("个人头像未上传");
                    return;
                }
                addServerWorker(worker_name,idcard,pic1,pic2,pic3,pic4);
                break;


            // The slot number passed here selects which pic field, request code and image view the
            // rest of the chain uses.
            case R.id.getphoto1_iv:
                showPicPop(1);
                break;
            case R.id.getphoto2_iv:
                showPicPop(2);
                break;
            case R.id.getphoto3_iv:
                showPicPop(3);
                break;
            case R.id.getphoto4_iv:
                showPicPop(4);
                break;
            case R.id.seedemo_tv://照片示例
                new PhotoDemoDialog(this).show();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely, leaving the slot file as showPicPop set it.
        // Example: a camera shot for the card back returns 302, which matches CAMERE_REQUESTCODE+2
        // and starts the crop on pic2.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERE_REQUESTCODE+1) {//拍照
                // The camera wrote its picture into pic1 through EXTRA_OUTPUT, so the crop reads
                // that file rather than anything in the returned intent.
                if (pic1 != null && pic1.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic1.getAbsolutePath())),1);//照片裁剪
                }
            } else if (requestCode == SD_PIC_REQUESTCODE+1) {//从图片库获取
                // The gallery returns the chosen image as a Uri in data; the slot file created for
                // this pick stays untouched until the crop result arrives.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage,1);//照片裁剪
                }
            } else if (requestCode == CROP_PICTURE+1) {//图片裁剪完成
                // Crop results carry the bitmap itself in the extras, because startPhotoZoom asks
                // for return-data.
                if (data != null) {
                    setPicToView(data,1);
                }
            }else if (requestCode == CAMERE_REQUESTCODE+2) {//拍照
                if (pic2 != null && pic2.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic2.getAbsolutePath())),2);//照片裁剪
                }
            } else if (requestCode == SD_PIC_REQUESTCODE+2) {//从图片库获取
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage,2);//照片裁剪
                }
            } else if (requestCode == CROP_PICTURE+2) {//图片裁剪完成
                if (data != null) {
                    setPicToView(data,2);
                }
            }else if (requestCode == CAMERE_REQUESTCODE+3) {//拍照
                if (pic3 != null && pic3.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic3.getAbsolutePath())),3);//照片裁剪
                }
            } else if (requestCode == SD_PIC_REQUESTCODE+3) {//从图片库获取
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage,3);//照片裁剪
                }
            } else if (requestCode == CROP_PICTURE+3) {//图片裁剪完成
                if (data != null) {
                    setPicToView(data,3);
                }
            }else if (requestCode == CAMERE_REQUESTCODE+4) {//拍照
                if (pic4 != null && pic4.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic4.getAbsolutePath())),4);//照片裁剪
                }
            } else if (requestCode == SD_PIC_REQUESTCODE+4) {//从图片库获取
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage,4);//照片裁剪
                }
            } else if (requestCode == CROP_PICTURE+4) {//图片裁剪完成
                if (data != null) {
                    setPicToView(data,4);
                }
            }
        }
    }


    //弹泡
    private void showPicPop(final int position) {
        // Hides the keyboard first so it does not cover the popup.
        PublicUtils.hideSoftInput(this);
        View view = getLayoutInflater().inflate(R.layout.pop_choose_photo, null);
        Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
        Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
        Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);

        // The popup spans the full window width and wraps its content height.
        final PopupWindow window = new PopupWindow(view, (int) PixelUtil.getWindowWid(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.setAnimationStyle(R.style.ButtomInOutAnim);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xffdfdfdf));
        window.showAtLocation(layoutView, Gravity.BOTTOM, 0, 0);
        photostore_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new file is assigned before the gallery opens, so after a cancelled pick the
                // slot no longer points at its earlier photo, while the image view still shows the
                // old preview.
                localImage = "head" + System.currentTimeMillis() + ".png";
                if(position==1){
                    pic1 = FileUtil.getOrCreateFile(localImage);
                }else  if(position==2){
                    pic2 = FileUtil.getOrCreateFile(localImage);
                }else  if(position==3){
                    pic3 = FileUtil.getOrCreateFile(localImage);
                }else  if(position==4){
                    pic4 = FileUtil.getOrCreateFile(localImage);
                }
                selectPicFromLocal(position);
                window.dismiss();
            }
        });
        takephoto_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same slot assignment as for the gallery; here the file is needed before launch
                // because the camera is told to write into it.
                localImage = "head" + System.currentTimeMillis() + ".png";
                if(position==1){
                    pic1 = FileUtil.getOrCreateFile(localImage);
                }else  if(position==2) {
                    pic2 = FileUtil.getOrCreateFile(localImage);
                }else  if(position==3){
                    pic3 = FileUtil.getOrCreateFile(localImage);
                }else  if(position==4){
                    pic4 = FileUtil.getOrCreateFile(localImage);
                }
                selectPicFromCamera(position);
                window.dismiss();
            }
        });
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }


    // 从相机选择照片
    public void selectPicFromCamera(int position) {
        // Without external storage the camera has nowhere to write the slot file, so the capture
        // is refused with a toast.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        // Callers pass 1–4. The matching slot file becomes the camera's output target, and the
        // request code becomes 300 plus the slot.
        File myfile = null;
        if(position==1){
            myfile = pic1;
        }else  if(position==2) {
            myfile = pic2;
        }else  if(position==3){
            myfile = pic3;
        }else  if(position==4){
            myfile = pic4;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myfile)), position+CAMERE_REQUESTCODE);
    }

    // 从本地相册选取图片
    public void selectPicFromLocal(int position) {
        Intent intent;
        // Below API 19 the picker is opened with GET_CONTENT and an image MIME type; from 19 on it
        // is opened on the external images collection.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        // Result code is 200 plus the slot, for example 203 for the hand-held ID card photo.
        startActivityForResult(intent, position+SD_PIC_REQUESTCODE);
    }

/*
* data 裁剪后的图片
*
* */
    private void setPicToView(Intent picdata, int position) {
        // When the crop returned no extras or no bitmap, nothing is written or previewed. A camera
        // slot then still holds the uncropped camera file.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空"+position);
                } else {
                    File  myfile=null;
                    if(position==1){
                        myfile = pic1;
                    }else  if(position==2) {
                        myfile = pic2;
                    }else  if(position==3){
                        myfile = pic3;
                    }else  if(position==4){
                        myfile = pic4;
                    }
                    // Writes only into an existing slot file, overwriting whatever the camera put
                    // there with the cropped bitmap.
                    if (myfile != null&&myfile.exists()) {
                        FileOutputStream fos = new FileOutputStream(myfile);
                        // Encoded as JPEG at full quality despite the .png name, and the stream is
                        // closed before the file length is read.
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        LogUtil.e("ME", "上传图片");
                        LogUtil.e("ME", "图片大小=" + myfile.length()+"::::文件名字"+myfile.getAbsolutePath());
                        if (myfile.length() > 0) {
                            // The preview is decoded back from the written file, so it shows the
                            // same bytes that will be uploaded.
                            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(myfile));
                            if(position==1){
                                getphoto1_iv.setImageBitmap(bitmap);
                            }else  if(position==2) {
                                getphoto2_iv.setImageBitmap(bitmap);
                            }else  if(position==3){
                                getphoto3_iv.setImageBitmap(bitmap);
                            }else  if(position==4){
                                getphoto4_iv.setImageBitmap(bitmap);
                            }
                        }
                    } else {
                        LogUtil.i("ME", "cameraFile为空或不存在");
                    }
                }
            } catch (Exception e) {
                // Any I/O failure while writing or decoding is only printed; the slot keeps
                // whatever the file holds at that point.
                e.printStackTrace();
            }

        }
    }

    public void startPhotoZoom(Uri uri,int position) {
        // Sent to an app that handles the crop action. The returned "data" extra is what
        // setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(262144);
        // The crop result comes back as CROP_PICTURE + slot, for example 9 for the back of the ID
        // card, which onActivityResult matches as CROP_PICTURE+2.
        startActivityForResult(intent, CROP_PICTURE+position);
    }
    // 增加服务人员
    public void addServerWorker(String name,String IDCardNO,File file1,File file2,File file3,File file4) {
        // The progress bar is shown here and hidden first thing in both callbacks, before any
        // parsing.
        showProgressBar(true);
        // The text fields and the four files are sent under the keys name, IDCardNO and pic1–pic4.
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("IDCardNO",IDCardNO );
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("pic1", file1);
        fileMap.put("pic2", file2);
        fileMap.put("pic3", file3);
        fileMap.put("pic4", file4);
        HttpUtil.uploadFile(UrlsConstant.ADD_SERVERWORKER_URL, map,fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("添加服务人员返回信息", responseInfo.result);
                try {
                    try {
                        // A body that is not valid JSON is dropped by the inner catch, so the user
                        // sees no message after the progress bar closes.
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        // A missing status reads as 0 and falls into the last branch; a missing
                        // msg becomes the network-error text.
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            // Posted before the dialog, so subscribers to WorkerChangeEvent hear
                            // of the new worker even if the user never confirms; only the dialog's
                            // OK closes this screen.
                            EventBus.getDefault().post(new WorkerChangeEvent(true));
                            DialogUtil.showCommitFinish(AddWorkerActivity.this, new DialogUtil.DialogBack() {
                                @Override
                                public void clickOK() {
                                    finish();
                                }
                                @Override
                                public void clickNO() {
                                }
                            });
                        } else if (status == -91) {
                            // Status -91 shows the server message and then calls
                            // PublicUtils.reLogin.
                            showToast(msg);
                            PublicUtils.reLogin(AddWorkerActivity.this);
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
                // Transport failures show the fixed network message; the exception code is only
                // logged.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * EventBus calls this on the main thread when a KillEvent is posted while this activity is
     * registered, and the screen closes.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
