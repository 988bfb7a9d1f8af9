/*
 * Shows a form for adding a service worker to a shop or, when the launching intent's "type" is
 * "编辑", for editing an existing one. In edit mode the worker's details are fetched first; they
 * fill the form, and a copy of the current picture is downloaded into the path folder. A gallery
 * pick or camera photo goes through the system crop screen, and the cropped bitmap is written into
 * the file held in pic1 and shown. Submit checks name, job and phone, then uploads the fields plus
 * pic1, or in edit mode the downloaded copy when no new picture was picked. On status 1 it
 * broadcasts a refresh and opens the worker list.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 添加员工
*/
public class AddWorkerActivity1 extends BaseFragmentActivity {
    private static final String TAG = "AddWorkerActivity1";

    /**
     * Base request code for the camera; the picture position is added to it, so position 1 comes
     * back as 142.
     */
    private static final int CAMERE_REQUESTCODE = 141;

    /**
     * Base request code for the crop screen; for position 1 the result arrives as 8, which does
     * not clash with 142, 201 or 520.
     */
    private static final int CROP_PICTURE = 7;

    /**
     * For position 1 the gallery result arrives as 201.
     */
    public static final int SD_PIC_REQUESTCODE = 200;  //从sd卡获取图片的requestCode
    /**
     * Result of the brief editor; onActivityResult handles it on its own and never restores pic1
     * for it.
     */
    private static final int BRIEF_CODE = 520;
    private final Handler mHandler = new Handler();

    /**
     * Last bitmap the crop screen returned under its "data" extra.
     */
    private Bitmap mChangeHead;

    /**
     * Folder holding the downloaded copy of the edited worker's current picture: getWorkerDetail
     * empties and refills it, and getFile reads it back on submit.
     */
    String    path=Environment.getExternalStorageDirectory().getPath()+"/Test";

    /**
     * Remote URL of the worker's picture from the detail response, read by the download thread.
     */
    String pic;

    /**
     * Comes from the intent, is replaced by the detail response, and is sent with an update.
     */
    String         servicerId;
    @ViewInject(R.id.worker_name_et)
    private EditText worker_name_et;
    @ViewInject(R.id.cb_man)
    private RadioButton cb_man;
    @ViewInject(R.id.cb_female)
    private RadioButton cb_female;
    @ViewInject(R.id.et_waiter_job)
    private EditText et_waiter_job;
    @ViewInject(R.id.et_waiter_phone)
    private EditText et_waiter_phone;
    @ViewInject(R.id.iv_waiter_pic)
    private ImageView iv_waiter_pic;
    @ViewInject(R.id.rl_waiter_brief)
    private RelativeLayout rl_waiter_brief;
    @ViewInject(R.id.describe_intro)
    private EditText describeIntro;

    private View layoutView;

    /**
     * File that the next photo or crop result is written to; each pick gets a new timestamped
     * file, and submit uploads it when it is non-null.
     */
    private File pic1;
    // pic1 before a pick replaced it: a cancelled pick, photo or crop gives it back.
    private File previousPic;

    private String localImage;

    /**
     * Passed on to the worker list as "shopid" after a successful save.
     */
    String shopId;

    /**
     * Sex sent to the server: 1 for male, 0 for female; it stays 0 until a box is checked or
     * details load.
     */
    int isgender;

    /**
     * Brief text, set by the brief editor or by the detail response, and sent with add and update.
     */
    String summary = "";

    /**
     * Mode from the intent extra "type"; initData and submit call equals on it, so the launching
     * intent must carry it.
     */
    String Type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field because showPicPop anchors the popup window to this root view.
        layoutView = getLayoutInflater().from(this).inflate(R.layout.activity_addworker1,null);
        setContentView(layoutView);
        // initView must come first: initData reads Type and fills the views that initView injects.
        initView();
        initData();
    }


    private void initView() {
        // Fills the @ViewInject fields and routes the @OnClick ids to onClick.
        ViewUtils.inject(this);
        shopId=getIntent().getStringExtra("shopId");
        servicerId=getIntent().getStringExtra("servicerId");
        Type=getIntent().getStringExtra("type");
    }

    private void initData() {
        if (Type.equals("编辑")){
            initTopBarForLeft("修改服务人员");
            // Edit mode loads the worker's current data into the form before the user changes
            // anything.
            getWorkerDetail();
        }else{
            initTopBarForLeft("添加服务人员");
        }
    }

    @OnClick({R.id.commit_bt, R.id.cb_man, R.id.cb_female, R.id.iv_waiter_pic, R.id.rl_waiter_brief})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit_bt:
                String worker_name = worker_name_et.getText().toString();
                String waiter_job = et_waiter_job.getText().toString();
                String waiter_phone = et_waiter_phone.getText().toString();
                // The checks stop at the first empty field and show one toast; only emptiness is
                // tested here.
                if (TextUtils.isEmpty(worker_name)) {
                    showToast("请输入服务人员姓名");
                    break;
                } else if (TextUtils.isEmpty(waiter_job)) {
                    showToast("请输入服务人员职位");
                    break;
                } else if (TextUtils.isEmpty(waiter_phone)) {
                    showToast("请输入服务人员电话");
                    break;
                }
                LogUtil.e(TAG,pic1+"-------------------pic1");
                if (Type.equals("编辑")){
                    // A non-null pic1 means a new picture was chosen; otherwise the downloaded
                    // copy of the current picture is sent.
                    if (pic1!=null){
                        getUpdateWorker(servicerId,worker_name,isgender,waiter_job,waiter_phone,pic1,summary);
                    }else {
                        // The copy exists only once the download thread has finished; before that,
                        // or if the download failed, the folder holds no file and the toast below
                        // is shown.
                        File editpic=getFile(path);
                        if (editpic != null && editpic.exists()){
                            LogUtil.e(TAG, "修改的图片="+editpic+"---------文件大小="+editpic.length());
                            getUpdateWorker(servicerId,worker_name,isgender,waiter_job,waiter_phone,editpic,summary);
                        }else {
                            showToast("文件不存在");
                        }
                    }

                }else{
                    // Adding requires a picture, so submit stops until one has been picked.
                    if (pic1 == null) {
                        showToast("亲，您还没有上传图像呢!");
                    } else {
                        getAddWorker(worker_name, isgender, waiter_job, waiter_phone, pic1,summary);
                    }
                }
                break;
            case R.id.cb_man:
                // The two radio buttons are separate widgets, so checking one unchecks the other
                // by hand and sets isgender.
                if (cb_man.isChecked()) {
                    cb_female.setChecked(false);
                    isgender = 1;
                }
                break;

            case R.id.cb_female:
                if (cb_female.isChecked()) {
                    cb_man.setChecked(false);
                    isgender = 0;
                }
                break;

            case R.id.iv_waiter_pic:
                // This screen only passes position 1, so the request codes it uses are 142, 201
                // and 8.
                showPicPop(1);
                break;

            case R.id.rl_waiter_brief:
                Bundle bd = new Bundle();
                // The brief editor gets "int" = 1 and returns its text under "brief" with
                // BRIEF_CODE.
                bd.putInt("int", 1);
                Intent intent = new Intent(this, ShopBriefActivity.class);
                intent.putExtras(bd);
                startActivityForResult(intent, BRIEF_CODE);
                break;
        }
    }

    /**
     * Returns the last plain file in listing order, skipping subdirectories, or null if the folder
     * holds none; after getWorkerDetail empties the folder this is the file just downloaded.
     */
    public File getFile(String path) {
        File  pic=null;
        File file = new File(path);
// 取得该文件下的所有文件及目录对象
        File[] tempList = file.listFiles();
        // No folder yet (no picture was saved): there is no file.
        if (tempList == null) {
            return pic;
        }
        LogUtil.e(TAG, "该目录下对象个数：" + tempList.length);
// 遍历所有对象
        for (int i = 0; i < tempList.length; i++) {
            if (tempList[i].isFile()) {  // 如果是文件
                LogUtil.e(TAG, "文件=" + tempList[i]);
                pic=tempList[i];      // 保存该目录下的文件
            }
        }
        return pic;
    }

    /**
     * Recursively deletes every file under the given directory while leaving the directories
     * themselves in place; a plain file passed in is deleted directly.
     */
    public void deleteFile(File file) {    //递归删除目录中的子目录下的文件，保留目录
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();  // 声明目录下所有的文件 files[];
                for (int i = 0; i < files.length; i++) {     // 遍历目录下所有的文件
                    deleteFile(files[i]);    // 把每个文件用这个方法进行迭代
                }
            } else {
                file.delete();
            }
        }
    }

    /**
     * Accepts 11 digits starting 13x, 15x with x other than 4, or 180 and 185 to 189; for example
     * 13812345678 matches and 15412345678 does not.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 显示更换头像的pop
     *
     * @param position 图片序号
     */
    private void showPicPop(final int position) {
        PublicUtils.hideSoftInput(this);
        // Saved so that a cancelled gallery pick, photo or crop can put the earlier picture back.
        previousPic = pic1;
        View view = getLayoutInflater().inflate(R.layout.pop_choose_photo, null);

        Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
        Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
        Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);

        // The popup spans the full window width and wraps its height, and it is shown at the
        // bottom of the inflated root view.
        final PopupWindow window = new PopupWindow(view, (int) PixelUtil.getWindowWid(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.setAnimationStyle(R.style.ButtomInOutAnim);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xffdfdfdf));

        window.showAtLocation(layoutView, Gravity.BOTTOM, 0, 0);

        photostore_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new timestamped name for each pick means the file previousPic still points to
                // is not overwritten.
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1) {    //每次选图都新建文件
                    pic1 = FileUtil.getOrCreateFile(localImage);
                }
                selectPicFromLocal(position);
                window.dismiss();
            }
        });
        takephoto_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1) {    //每次拍照都新建文件
                    pic1 = FileUtil.getOrCreateFile(localImage);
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


    public void selectPicFromCamera(int position) {
        // The photo is written into the file in pic1, so without external storage the camera is
        // not started.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        File myfile = null;
        if (position == 1) {
            myfile = pic1;
        }
        // EXTRA_OUTPUT makes the camera write the image into pic1, which is why the camera result
        // branch reads pic1 instead of the returned intent.
        startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE")
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myfile)),
                position + CAMERE_REQUESTCODE); // 采用ForResult打开
    }


    /**
     * 从本地选择图片
     */
    public void selectPicFromLocal(int position) {
        Intent intent;
        // Below API 19 a GET_CONTENT chooser filtered to images is used; from 19 on a PICK from
        // the MediaStore images. Both return the image Uri through getData.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, position + SD_PIC_REQUESTCODE);
    }


    // 裁剪结果
    private void setPicToView(Intent picdata, int position) {
        // Because startPhotoZoom asks for return-data, the cropped image arrives inline as a
        // bitmap under "data".
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i(TAG, "获取headImg为空" + position);// 返回为空
                } else {

                    File myfile = null;
                    if (position == 1) {
                        myfile = pic1;
                    }
                    // The bitmap is written as JPEG over the existing pic1 file, despite its .png
                    // name; if that file is missing, the result is only logged.
                    if (myfile != null && myfile.exists()) {
                        FileOutputStream fos = new FileOutputStream(myfile);
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        LogUtil.e(TAG, "图片大小="+myfile.length()+"::::文件名字"+myfile.getAbsolutePath());
                        if (myfile.length() > 0) {
                            // The preview is decoded back from the saved file, so it shows what
                            // will be uploaded.
                            Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(myfile));
                            if (position == 1) {
                                iv_waiter_pic.setImageBitmap(bitmap);
                            }

                        }
                    } else {
                        LogUtil.i(TAG, "cameraFile为空或不存在");
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri 图片地址
     * @param position 图片序号
     */
    public void startPhotoZoom(Uri uri, int position) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Asks the crop screen for a square selection scaled to 300 by 300 pixels, returned
        // inline.
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(262144);

        // The result comes back as 7 plus the position, for example 8 for position 1.
        startActivityForResult(intent, CROP_PICTURE + position);
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理成功返回的结果；取消的选图、拍照或裁剪在末尾还原 pic1
        if (resultCode == this.RESULT_OK) {
            //相机拍照返回. requestCode比CAMERE_REQUESTCODE大一
            if (requestCode == CAMERE_REQUESTCODE + 1) {
                // The camera chain goes photo, then a crop of the pic1 file, then setPicToView,
                // which writes the cropped image back into pic1.
                if (pic1 != null && pic1.exists()) {
                    Uri uri = Uri.fromFile(new File(pic1.getAbsolutePath()));
                    startPhotoZoom(uri, 1);
                }
            } else if (requestCode == SD_PIC_REQUESTCODE + 1) {
                //获取图片结果
                if (data != null) {
                    // The gallery Uri goes straight to the crop screen; nothing is copied until
                    // the crop result is saved.
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 1);
                }
            } else if (requestCode == CROP_PICTURE + 1) {
                //设置头像结果
                if (data != null) {
                    // The crop result is saved into pic1 and shown in the picture view.
                    setPicToView(data, 1);
                }

                // 第2个图片
            } else if (requestCode == CAMERE_REQUESTCODE + 2) {
                //相机拍照返回，不做处理

            } else if (requestCode == SD_PIC_REQUESTCODE + 2) {
                //获取图片结果
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 2);
                }
            } else if (requestCode == CROP_PICTURE + 2) {
                if (data != null) {
                    setPicToView(data, 2);
                }

                // 第3个图片
            } else if (requestCode == CAMERE_REQUESTCODE + 3) {


            } else if (requestCode == SD_PIC_REQUESTCODE + 3) {
                //获取图片结果
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, 3);
                }
            } else if (requestCode == CROP_PICTURE + 3) {
                //设置头像结果

                if (data != null) {
                    setPicToView(data, 3);
                }

            } else if (requestCode == BRIEF_CODE) {
                // The edited brief replaces summary and is also shown in the intro field.
                summary=data.getStringExtra("brief");
                describeIntro.setText(summary);
            }
        } else if (requestCode != BRIEF_CODE) {
            // Any result that is not OK, except the brief's, restores the earlier file: taking a
            // photo sets pic1 to a new file, and cancelling the crop (code 8) puts back
            // previousPic, so submit does not send a file that holds no cropped image.
            pic1 = previousPic;
        }

    }

    /**
     * 商家添加员工图片并上传
     */
    private void getAddWorker(String name, int sex, String position, String phone, File pic1, String summary) {
        // The progress bar is hidden again in both onSuccess and onFailure.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("sex", "" + sex);
        map.put("position", position);
        map.put("phone", phone);
        // summary starts empty, so a worker added without a brief is sent an empty one.
        map.put("summary", "" + summary);
        Map<String, File> fileMap = new HashMap<String, File>();
        // The picture is sent as the multipart part named "pic1".
        fileMap.put("pic1", pic1);

        HttpUtil.uploadFile(UrlsConstant.ADD_SERVERWORKER_URL, map, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG + "增加人员", responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt yields 0 when status is missing: 1 means success, -91 shows the
                    // message and goes to login, and anything else only shows msg, or the network
                    // text when msg is absent.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("添加成功！");
                        Intent intent = new Intent();
                        intent.setAction("action.refreshFriend");
                        sendBroadcast(intent);
                        // This screen is closed first, then the worker list opens with the shop id
                        // and Type "1".
                        finish();
                        startActivity(new Intent(AddWorkerActivity1.this, ServerWorkerListActivity.class).putExtra("shopid", shopId).putExtra("Type", "1"));
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AddWorkerActivity1.this);

                    } else {
                        showToast(msg);
                    }


                } catch (JSONException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "增加服务人员网络请求失败code=" + e.getExceptionCode());
            }
        });

    }

    public void onEventMainThread(KillEvent event) { //用于杀死所有界面
        finish();
    }

    /**
     * 获取人员详情
     */
    private void getWorkerDetail() {
        // Sends only the worker id; the response fills the form fields, the gender boxes, summary
        // and pic.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("servicerId", servicerId);

        HttpUtil.doPostRequest(UrlsConstant.ADETAIL_SERVERWORKER_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "人员详情" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status==1) {
                        JSONObject data_json=info_json.optJSONObject("data");
                         String name =data_json.optString("name");
                         String phone =data_json.optString("phone");
                         String pic1 =data_json.optString("pic1");
                        pic=pic1;
                         String position =data_json.optString("position");
                        // The id from the response replaces the one from the intent and is the one
                        // sent by getUpdateWorker.
                        servicerId =data_json.optString("servicerId");
                        int sex =data_json.optInt("sex");
                        summary =data_json.optString("summary");
                        describeIntro.setText(summary);
                        worker_name_et.setText(name);
                        // The server's sex field is read as 0 for female and any other value as
                        // male, and isgender follows it, so an untouched choice is sent back as it was.
                        if (sex==0){
                            cb_female.setChecked(true);
                        }else{
                            cb_man.setChecked(true);
                            isgender = 1;
                        }
                        et_waiter_job.setText(position);
                        et_waiter_phone.setText(phone);
                        // The picture is shown from its URL, while a separate local copy is
                        // fetched below for resubmission.
                        MyApplication.getInstance().getImageLoader().displayImage(pic, iv_waiter_pic, MyApplication.option1_1);
                        //把图片保存到本地
                        deleteFile(new File(path));
                        // The download runs on its own thread, not on this main-thread callback, and
                        // the result is written under a timestamped name inside path.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // If the download fails, the bitmap is null, compress throws
                                // inside SavaImage's catch, and no file is written; submit then
                                // shows "文件不存在".
                                SavaImage(GetImageInputStream(pic), path);
                            }
                        }).start();


                    }else if (status==-91){
                        showToast(msg);
                        PublicUtils.reLogin(AddWorkerActivity1.this);
                    }else{
                        showToast(msg);
                    }

                } catch (JSONException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "请求服务人员网络请求失败code=" + e.getExceptionCode());
            }
        });

    }
    /**
     * Downloads and decodes an image URL and returns null on any error; it does network I/O, so it
     * runs off the main thread, as getWorkerDetail does.
     */
    public Bitmap GetImageInputStream(String imageurl){
        URL url;
        HttpURLConnection connection=null;
        Bitmap bitmap=null;
        try {
            url = new URL(imageurl);
            connection=(HttpURLConnection)url.openConnection();
            // Only the connect wait is limited, to 6000 ms.
            connection.setConnectTimeout(6000); //设置超时
            connection.setDoInput(true);
            connection.setUseCaches(false); //不缓存
            InputStream inputStream=connection.getInputStream();
            bitmap=BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Creates the last folder level when it is missing, then writes the bitmap as JPEG under a
     * timestamp name ending in .png.
     */
    public  void SavaImage(Bitmap bitmap, String path) {
        File file=new File(path);
        if(!file.exists()){
            file.mkdir();
        }
        try {
            FileOutputStream fileOutputStream=new FileOutputStream(path+"/" + System.currentTimeMillis()+".png");
            bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same fields and picture part as getAddWorker plus servicerId to the update URL,
     * and handles the reply the same way, including the same success toast and the jump to the
     * worker list.
     */
    private void getUpdateWorker(String servicer,String name,int sex,String position,String phone,File pic1,String summary) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("servicerId",servicer);
        map.put("name",name);
        map.put("sex", ""+sex);
        map.put("position",position);
        map.put("phone",phone);
        map.put("summary",""+summary);
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("pic1", pic1);

        HttpUtil.uploadFile(UrlsConstant.ALERT_SERVERWORKER_URL, map,fileMap,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "增加人员" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Success refreshes through the "action.refreshFriend" broadcast and replaces
                    // this screen with the worker list.
                    if (status == 1) {
                        showToast("添加成功！");
                        Intent intent = new Intent();
                        intent.setAction("action.refreshFriend");
                        sendBroadcast(intent);
                        finish();
                        startActivity(new Intent(AddWorkerActivity1.this, ServerWorkerListActivity.class).putExtra("shopid", shopId).putExtra("Type", "1"));
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AddWorkerActivity1.this);

                    } else {
                        showToast(msg);
                    }


                } catch (JSONException e) {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "编辑服务人员网络请求失败code=" + e.getExceptionCode());
            }
        });

    }

}
