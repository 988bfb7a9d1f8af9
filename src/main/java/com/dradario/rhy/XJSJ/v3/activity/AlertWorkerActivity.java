/*
 * Edits an existing service worker: it fills in the name, ID number and four photos from the
 * launching intent, lets the user replace any photo, and uploads the result. Each photo slot 1 to
 * 4 has its own File field. showPicPop records the slot and its old file, puts a fresh file in the
 * slot, then opens the gallery or camera with a request code of base plus slot number.
 * onActivityResult reads the slot back from that code, sends the image to a square crop, and
 * setPicToView writes the cropped bitmap into the slot's file and shows it. On commit,
 * alertServerWorker sends the text fields plus only those slot files that are non-empty.
 */
package com.dradario.rhy.XJSJ.v3.activity;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务人员修改界面
 *
 */
public class AlertWorkerActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Server id of the worker being edited, read from the "waiter_id" extra and sent as
     * "servicerId".
     */
    private String waiter_id;
    /**
     * Kept after onCreate because showPicPop anchors the photo popup on this root view.
     */
    private android.view.View layoutView;
    /**
     * Request-code bases; the slot number 1 to 4 is added, so crop uses 8 to 11, gallery uses 201
     * to 204 and camera uses 301 to 304. The three ranges never overlap, so onActivityResult can
     * decode both the step and the slot from one code.
     */
    private static final int CROP_PICTURE = 7;
    public static final int SD_PIC_REQUESTCODE = 200;
    public static final int CAMERE_REQUESTCODE = 300;

    @ViewInject(R.id.seedemo_tv)
    private TextView seedemo_tv;
    /**
     * 用户名
     */
    @ViewInject(R.id.worker_name_et)
    private EditText worker_name_et;
    /**
     * 身份证号
     */
    @ViewInject(R.id.idcard_et)
    private EditText idcard_et;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;
    @ViewInject(R.id.getphoto1_iv)
    private ImageView getphoto1_iv;
    @ViewInject(R.id.getphoto2_iv)
    private ImageView getphoto2_iv;
    @ViewInject(R.id.getphoto3_iv)
    private ImageView getphoto3_iv;
    @ViewInject(R.id.getphoto4_iv)
    private ImageView getphoto4_iv;

    /**
     * Null until the user replaces that photo; a null or empty file is left out of the upload, so
     * unchanged photos are not resent.
     */
    private File pic1, pic2, pic3, pic4;
    // The slot whose photo popup was opened last, and that slot's file before a pick replaced it:
    // a cancelled pick, photo or crop gives the slot that file back.
    private int pickPosition;
    private File previousPic;
    /**
     * File name built from the current time in milliseconds, so each pick gets a new name.
     */
    private String localImage;
    /**
     * Last bitmap returned by the crop activity, kept only until it is written to the slot's file.
     */
    private Bitmap mChangeHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater();
        // Inflated once and stored rather than passed as a layout id, so the same view can serve
        // as the popup anchor.
        layoutView = LayoutInflater.from(this).inflate(R.layout.activity_alertworker, null);
        setContentView(layoutView);
        initView();
        initData();
    }

    private void initView() {
        // Fills every @ViewInject field; it must run before initData, which uses those views.
        ViewUtils.inject(this);
    }

    private void initData() {
        initTopBarForLeft("修改服务人员");
        seedemo_tv.setOnClickListener(this);
        getphoto1_iv.setOnClickListener(this);
        getphoto2_iv.setOnClickListener(this);
        getphoto3_iv.setOnClickListener(this);
        getphoto4_iv.setOnClickListener(this);
        commit_bt.setOnClickListener(this);

        // Existing values arrive as string extras; the photos are only displayed from their URLs
        // and never copied into pic1 to pic4.
        Intent intent = getIntent();
        waiter_id = intent.getStringExtra("waiter_id");
        String waiter_name = intent.getStringExtra("waiter_name");
        String id_num = intent.getStringExtra("id_num");
        String head_img = intent.getStringExtra("head_img");
        String front_id_img = intent.getStringExtra("front_id_img");
        String back_id_img = intent.getStringExtra("back_id_img");
        String inhand_id_img = intent.getStringExtra("inhand_id_img");

        worker_name_et.setText(waiter_name);
        idcard_et.setText(id_num);
        ImageLoader.getInstance().displayImage(head_img, getphoto1_iv, MyApplication.option1_1);
        ImageLoader.getInstance().displayImage(front_id_img, getphoto2_iv, MyApplication.option1_1);
        ImageLoader.getInstance().displayImage(back_id_img, getphoto3_iv, MyApplication.option1_1);
        ImageLoader.getInstance().displayImage(inhand_id_img, getphoto4_iv, MyApplication.option1_1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_bt:
                // Both fields are trimmed and only checked for being non-empty, name first, so
                // only one toast appears at a time.
                String worker_name = worker_name_et.getText().toString().trim();
                String idcard = idcard_et.getText().toString().trim();
                if (TextUtils.isEmpty(worker_name)) {
                    showToast("请输入服务人员名字");
                } else if (TextUtils.isEmpty(idcard)) {
                    showToast("请输入服务人员身份证号");
                } else {
                    // Passes the current slot files as they are; slots still null are skipped
                    // inside alertServerWorker.
                    alertServerWorker(waiter_id, worker_name, idcard, pic1, pic2, pic3, pic4);
                }
                break;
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
            case R.id.seedemo_tv:
                new PhotoDemoDialog(this).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, from the gallery, camera or crop step alike, falls to
        // the restore branch at the end.
        if (resultCode == RESULT_OK) {
            // The camera writes into the slot's file through EXTRA_OUTPUT, so the result intent is
            // not read; cropping starts only if that file exists.
            if (requestCode == (CAMERE_REQUESTCODE + 1)) {
                if (pic1 != null && pic1.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic1.getAbsolutePath())), 1);
                }
            } else if (requestCode == (SD_PIC_REQUESTCODE + 1)) {
                // The gallery returns the chosen image as a URI in the result intent, which is
                // passed straight to the crop step.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 1);
                }
            } else if (requestCode == CROP_PICTURE + 1) {
                if (data != null) {
                    setPicToView(data, 1);
                }
            } else if (requestCode == (CAMERE_REQUESTCODE + 2)) {
                if (pic2 != null && pic2.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic2.getAbsolutePath())), 2);
                }
            } else if (requestCode == (SD_PIC_REQUESTCODE + 2)) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 2);
                }
            } else if (requestCode == CROP_PICTURE + 2) {
                if (data != null) {
                    setPicToView(data, 2);
                }
            } else if (requestCode == (CAMERE_REQUESTCODE + 3)) {
                if (pic3 != null && pic3.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic3.getAbsolutePath())), 3);
                }
            } else if (requestCode == (SD_PIC_REQUESTCODE + 3)) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 3);
                }
            } else if (requestCode == CROP_PICTURE + 3) {
                if (data != null) {
                    setPicToView(data, 3);
                }
            } else if (requestCode == (CAMERE_REQUESTCODE + 4)) {
                if (pic4 != null && pic4.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic4.getAbsolutePath())), 4);
                }
            } else if (requestCode == (SD_PIC_REQUESTCODE + 4)) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 4);
                }
            } else if (requestCode == CROP_PICTURE + 4) {
                if (data != null) {
                    setPicToView(data, 4);
                }
            }
        } else if (pickPosition == 1) {
            pic1 = previousPic;
        } else if (pickPosition == 2) {
            pic2 = previousPic;
        } else if (pickPosition == 3) {
            pic3 = previousPic;
        } else if (pickPosition == 4) {
            pic4 = previousPic;
        }
    }

    /**
     * 选择照片
     */
    private void showPicPop(final int position) {
        // Saved before any file is replaced, so a later cancel can restore it; any position other
        // than 1 to 3 reads pic4.
        pickPosition = position;
        previousPic = position == 1 ? pic1 : position == 2 ? pic2 : position == 3 ? pic3 : pic4;
        View view = getLayoutInflater().inflate(R.layout.pop_choose_photo, null);

        Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
        Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
        Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);

        // The popup spans the full window width and is shown at the bottom of layoutView.
        final PopupWindow window = new PopupWindow(view, (int) PixelUtil.getWindowWid(this), android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.setAnimationStyle(R.style.ButtomInOutAnim);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xffdfdfdf));

        window.showAtLocation(layoutView, Gravity.BOTTOM, 0, 0);

        photostore_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is given a new file before the gallery opens; the crop later writes
                // into this file.
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1) {
                    pic1 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 2) {
                    pic2 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 3) {
                    pic3 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 4) {
                    pic4 = FileUtil.getOrCreateFile(localImage);
                }
                // Dismissed after launching the picker; the result comes back through
                // onActivityResult with code 200 + position.
                selectPicFromLocal(position);
                window.dismiss();
            }
        });

        takephoto_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same file setup as the gallery path, but here the camera itself writes the full
                // photo into the file.
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1) {
                    pic1 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 2) {
                    pic2 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 3) {
                    pic3 = FileUtil.getOrCreateFile(localImage);
                } else if (position == 4) {
                    pic4 = FileUtil.getOrCreateFile(localImage);
                }
                selectPicFromCamera(position);
                window.dismiss();
            }
        });
        // Cancelling the popup assigns no new file, so the slot keeps its current file.
        cancel_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }

    /**
     * 从程序拍照得到 图片
     */
    public void selectPicFromCamera(int position) {
        // 判断存储卡是否可以用，可用进行存储
        if (!FileUtil.isSDcardExist()) {
            // Returns before launching the camera; the slot keeps the new file that the popup
            // button assigned just before.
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
        } else if (position == 4) {
            myfile = pic4;
        }
        // The camera saves the full-size image to the slot's file via EXTRA_OUTPUT; for example,
        // slot 2 uses code 302.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(myfile)),
                CAMERE_REQUESTCODE + position);
    }

    /**
     * 从相册得到图片
     */
    public void selectPicFromLocal(int position) {
        Intent intent = null;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, SD_PIC_REQUESTCODE + position);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Intent picdata, int position) {
        // The crop was asked for return-data, so the 300x300 bitmap arrives as the "data"
        // parcelable in the extras.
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
                    } else if (position == 2) {
                        myfile = pic2;
                    } else if (position == 3) {
                        myfile = pic3;
                    } else if (position == 4) {
                        myfile = pic4;
                    }
                    // Writes only into a slot file that already exists, overwriting it as JPEG at
                    // quality 100.
                    if (myfile != null && myfile.exists()) {

                        FileOutputStream fos = new FileOutputStream(myfile);
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();

                        LogUtil.e("ME", "上传图片");
                        LogUtil.e("ME", "图片大小=" + myfile.length() + "::::文件名字"
                                + myfile.getAbsolutePath());
                        // The image is decoded back from the written file rather than shown from
                        // mChangeHead, so the view shows exactly what will be uploaded.
                        if (myfile.length() > 0) {
                            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(myfile));
                            if (position == 1) {
                                getphoto1_iv.setImageBitmap(bitmap);
                            } else if (position == 2) {
                                getphoto2_iv.setImageBitmap(bitmap);
                            } else if (position == 3) {
                                getphoto3_iv.setImageBitmap(bitmap);
                            } else if (position == 4) {
                                getphoto4_iv.setImageBitmap(bitmap);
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

    public void startPhotoZoom(Uri uri, int position) {
        // Asks the system crop activity for a 1:1 selection scaled to 300 by 300. The result is
        // returned as a bitmap in the intent, and the request code is 7 + position, so slot 4 uses
        // 11.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, CROP_PICTURE + position);
    }

    /**
     * 修改服务人员
     */
    public void alertServerWorker(String servicerId, String name, String IDCardNO, File file1, File file2, File file3, File file4) {
        // The progress bar is hidden again in both onSuccess and onFailure.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("servicerId", servicerId);
        map.put("name", name);
        map.put("IDCardNO", IDCardNO);

        Map<String, File> fileMap = new HashMap<String, File>();
        // Only logs when no slot has a non-empty file; the request is still sent with text fields
        // alone.
        if ((file1 == null || file1.length() < 1) && (file2 == null || file2.length() < 1) && (file3 == null || file3.length() < 1) && (file4 == null || file4.length() < 1)) {
            LogUtil.e("都为空");
        }
        // Keys pic1 to pic4 follow the slot numbers; a file is included only if it is non-null and
        // longer than zero bytes.
        if (file1 != null && file1.length() > 0) {
            fileMap.put("pic1", file1);
            LogUtil.e("1不为空");
        }
        if (file2 != null && file2.length() > 0) {
            fileMap.put("pic2", file2);
            LogUtil.e("2不为空");
        }
        if (file3 != null && file3.length() > 0) {
            fileMap.put("pic3", file3);
            LogUtil.e("3不为空");
        }
        if (file4 != null && file4.length() > 0) {
            fileMap.put("pic4", file4);
            LogUtil.e("4不为空");

        }
        HttpUtil.uploadFile(UrlsConstant.ALERT_SERVERWORKER_URL, map, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("修改服务人员--返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // A missing status reads as 0 and falls to the generic branch. A missing msg
                    // uses the connection-error text as its default.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    // On status 1 a WorkerChangeEvent(true) is posted on the default EventBus
                    // before the dialog, and the screen closes only when the user presses OK.
                    if (status == 1) {
                        EventBus.getDefault().post(new WorkerChangeEvent(true));
                        DialogUtil.showCommitFinish(AlertWorkerActivity.this, new DialogUtil.DialogBack() {
                            @Override
                            public void clickOK() {
                                finish();
                            }

                            @Override
                            public void clickNO() {
                            }
                        });
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AlertWorkerActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Any transport failure shows the same connection-error toast and logs only the
                // exception code.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * greenrobot EventBus calls this method on the main thread for each posted KillEvent while
     * this activity is registered, and it closes the screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }
}
