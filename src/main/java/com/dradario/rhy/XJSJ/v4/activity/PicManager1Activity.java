/*
 * Manages shop pictures in two modes chosen by the "pic" intent extra. When it equals "pic", the
 * grid shows the shop's slide pictures and a tap opens a full-screen pager; otherwise the grid
 * shows the shop's picture list and offers an upload button. Uploading is a chain over shared
 * fields: a dialog creates the file pic1, the camera (after a permission grant) or the gallery
 * supplies an image, the system cropper returns a bitmap that is written into pic1 and posted, and
 * success reloads the list. In each server reply, status 1 means success, -91 forces a new login,
 * and anything else shows the server's message.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.ShowViewPagePicsActivity;
import com.dradario.rhy.XJSJ.v3.dialog.PhotoDialog;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.PicGridviewAdapter;
import com.dradario.rhy.XJSJ.v4.bean.PictureBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:店铺设置中的相册管理
 */

public class PicManager1Activity extends BaseFragmentActivity {
    private static final String TAG = "PicManager1Activity";
    @ViewInject(R.id.gv_all_pic)
    private GridView gv_all_pic;
    /**
     * Backs the adapter in picture-list mode. getAllPic refills this same instance in place rather
     * than replacing it, since the adapter was built with it.
     */
    List<PictureBean> picList = new ArrayList<>();
    PicGridviewAdapter adapter;
    @ViewInject(R.id.tv_upload)
    private TextView tv_upload;
    /**
     * Bitmap handed back by the cropper; setPicToView writes it into pic1 before uploading.
     */
    private Bitmap mChangeHead;//从相册获取的头像
    private String localImage;//本地图片地址
    /**
     * Upload target, created anew by either dialog option. The camera writes into it, setPicToView
     * overwrites it with the cropped JPEG, and nothing is uploaded unless it exists.
     */
    public File pic1;
    /**
     * Read once in initData. "pic" selects slide mode, and "1" is the only other value the item
     * click acts on.
     */
    String picType;//从轮播图传过来传"pic"
    String shopId;

    PhotoDialog photoDialog = null;
    /**
     * Backs the adapter in slide mode; getAllSlidePics refills it in place.
     */
    private ArrayList<PictureBean> slide_pics = new ArrayList<>();//店铺轮播图
    public static final int SD_PIC_REQUESTCODE = 200; //选择相册图片的请求码
    public static final int CAMERE_REQUESTCODE = 300; //相机拍照请求码
    /**
     * Kept distinct from the other two request codes so that onActivityResult can tell the camera,
     * gallery and crop results apart.
     */
    private static final int CROP_PICTURE = 7;// 裁剪交付码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picmanager1);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        picType = this.getIntent().getStringExtra("pic");
        if (picType.equals("pic")) {
            String shopId = this.getIntent().getStringExtra("shopId");
            // The upload button is hidden in slide mode, so the upload chain can only start in
            // picture-list mode.
            tv_upload.setVisibility(View.GONE);
            initTopBarForLeft("店铺相册");
            getAllSlidePics(shopId);
            adapter = new PicGridviewAdapter(getBaseContext(), slide_pics,"1");
        } else {
            initTopBarForLeft("图片管理");
            // Picture-list mode reads the "shopid" key into the field, which getAllPic and the
            // item click use later; slide mode reads "shopId" and passes it straight to its
            // request.
            shopId = this.getIntent().getStringExtra("shopid");
            adapter = new PicGridviewAdapter(getBaseContext(), picList,"1");
            getAllPic();
        }

        gv_all_pic.setAdapter(adapter);
        //上传图片
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPicPop();
            }
        });
        gv_all_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (picType.equals("pic")) {
                    // Collects the slide URLs in grid order, so the pager can open at the tapped
                    // index. For example, tapping the third tile passes position 2.
                    ArrayList<String> ad_urls = new ArrayList<String>();
                    for (int j = 0; j < slide_pics.size(); j++) {
                        ad_urls.add(slide_pics.get(j).getPic());
                    }
                    startActivity(new Intent(getBaseContext(),
                            ShowViewPagePicsActivity.class).putStringArrayListExtra("pics_urls", ad_urls).putExtra("position", i));
                } else if (picType.equals("1")) {
                    // With type "1", opens the second management screen at the tapped index and
                    // closes this one. Any other non-"pic" type ignores taps.
                    Intent intent = new Intent(PicManager1Activity.this, PicManager2Activity.class)
                            .putExtra("postion", i).putExtra("shopid", shopId);
                    startActivity(intent);
                    finish();
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled camera, gallery or crop screen is ignored here.
        if (resultCode == -1) {
            if (requestCode == CAMERE_REQUESTCODE) {
                // The camera saved its photo into pic1 through EXTRA_OUTPUT, so cropping starts
                // from that file, and only if it exists.
                if (pic1 != null && pic1.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(pic1.getAbsolutePath())));//根据图片文件路径获得地址后进行系统裁剪
                }
            } else if (requestCode == SD_PIC_REQUESTCODE) {
                if (data != null) {
                    // The gallery returns the chosen image's Uri, which goes to the same crop step
                    // as a camera photo.
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage);
                }

            } else if (requestCode == CROP_PICTURE) { // 取得裁剪后的图片
                if (data != null) {//获得裁剪图片设置显示
                    // The crop was requested with return-data, so the cropped bitmap comes back
                    // inside this Intent's extras.
                    setPicToView(data);
                }

            }
        }
    }

    // 显示照片图片选择pop
    private void showPicPop() {
        PublicUtils.hideSoftInput(this);

        photoDialog = new PhotoDialog(PicManager1Activity.this);
        photoDialog.setListener(new PhotoDialog.PhotoListener() {
            @Override
            public void onTakePhoto() {
                // The current time in milliseconds goes into the name, so each new upload gets its
                // own file.
                localImage = "head" + System.currentTimeMillis() + ".png";
                pic1 = FileUtil.getOrCreateFile(localImage);
                // The camera waits for permission. Request code 101 ties this request to the
                // @PermissionSuccess and @PermissionFail handlers below, and only the success
                // handler launches the camera.
                PermissionWen.needPermission(PicManager1Activity.this, 101,
                        "android.permission.CAMERA");
            }

            @Override
            public void onMyAlbum() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                // The gallery path also creates pic1, because setPicToView later writes the crop
                // result into it and uploads only if the file exists.
                pic1 = FileUtil.getOrCreateFile(localImage);
                selectPicFromLocal();
            }
        });
        photoDialog.show();


    }

    /**
     * 使用系统相机拍照
     */
    public void selectPicFromCamera() {
        // When FileUtil reports no SD card, only a toast appears and no camera result ever reaches
        // onActivityResult.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        // EXTRA_OUTPUT makes the camera save the full photo into pic1 instead of returning it in
        // the result Intent.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,//封装拍照动作
                Uri.fromFile(pic1)), CAMERE_REQUESTCODE);
    }

    /**
     * 从本地(相册)选取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic content picker filtered to images is used. From API 19 on, the
        // external images collection is picked from directly.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        startActivityForResult(intent, SD_PIC_REQUESTCODE);
    }

    /**
     * 助手方法：封包技术，利用系统裁剪图片
     *
     * @param uri 图片地址
     */
    public void startPhotoZoom(Uri uri) {
        // This action is answered by whichever app on the device handles it, and that app's result
        // arrives in onActivityResult under CROP_PICTURE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例，outputX outputY 是裁剪图片宽高
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 250);
        // Asks for the cropped bitmap to come back in the result Intent under "data", which
        // setPicToView reads.
        intent.putExtra("return-data", true);
        // 启动跳转并回传值
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, CROP_PICTURE);
    }

    /**
     * 保存裁剪之后的图片数据
     * 把图片压缩保存到文件中，把bitmap转化为file
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");//获取头像图片
            try {
                // A missing bitmap ends the flow here, before pic1 is touched or anything is
                // uploaded.
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空");
                    return;
                }
                //将解析的的bitmap图片转化为file用于上传
                if (pic1 != null && pic1.exists()) {
                    // Overwrites the camera or dialog file, so pic1 now holds the cropped image at
                    // JPEG quality 100 rather than the original photo.
                    FileOutputStream fos = new FileOutputStream(pic1);
                    mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    LogUtil.e(TAG, "上传图片");
                    LogUtil.e(TAG, "图片大小=" + pic1.length() + "::::文件名字" + pic1.getAbsolutePath());
                    // The upload starts only after the stream has been closed, so the file on disk
                    // is complete when it is sent.
                    addSlidePic(pic1);
                    if (pic1.length() > 0) {
                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(pic1));
                    }
                } else {
                    LogUtil.i("ME", "cameraFile为空或不存在");
                }
            } catch (Exception e) {
                // An error thrown while writing is only printed. If it happens before addSlidePic,
                // nothing is uploaded.
                e.printStackTrace();
            }
        }
    }


    /**
     * 获取所有图片集合
     */
    public void getAllPic() {
        // The progress bar stays shown until either callback runs, and both callbacks hide it
        // first.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        HttpUtil.doPostRequest(UrlsConstant.GET_ALL_SPICS_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG + "得到所有图片", responseInfo.result);
                try {
                    // A reply that is not valid JSON is dropped by the inner catch and leaves the
                    // list unchanged. The outer catch covers other errors, such as those thrown
                    // while converting the data.
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        // The fallback text is used only when the reply has no msg field.
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {//操作成功
                            ArrayList<PictureBean> pics = JsonUtil.json2beans(info_json.optString("data"), PictureBean.class);
                            // Replaces the whole list with the server's data instead of appending,
                            // so repeated loads never duplicate entries.
                            picList.clear();
                            picList.addAll(pics);
                            adapter.notifyDataSetChanged();
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(PicManager1Activity.this);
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
                showProgressBar(false);
                // A network failure shows a fixed message, logs the xUtils exception code, and
                // leaves the grid as it was.
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 添加轮播图
     */
    public void addSlidePic(File file) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        Map<String, File> fileMap = new HashMap<String, File>();
        // Only the file is sent, as part "pic". The text parameter map stays empty, so no shop id
        // goes with it.
        fileMap.put("pic", file);
        HttpUtil.uploadFile(UrlsConstant.ADD_SLIDER_PIC_URL, map, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                String response = responseInfo.result;
                LogUtil.e("店铺设置添加轮播图返回信息", response);
                try {
                    try {
                        JSONObject info_json = new JSONObject(response);
                        int status = (int) info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {//操作成功
                            // On success the picture list is fetched again instead of adding the
                            // file locally, so the grid shows what the server stored.
                            getAllPic();
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(PicManager1Activity.this);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e1) {
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException error,
                                  String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }

        });
    }
    /**
     * 获取店铺设置 轮播广告列表
     */
    public void getAllSlidePics(String shopId) {
        // Same request and status handling as getAllPic, but against the slide endpoint and the
        // slide_pics list.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("shopId", shopId);
        HttpUtil.doPostRequest(UrlsConstant.GET_ALL_SLIDER_PICS_URL, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        String response = responseInfo.result;
                        LogUtil.e("店铺设置获取轮播图列表返回信息", response);
                        try {
                            try {
                                JSONObject info_json = new JSONObject(response);
                                int status = (int) info_json.optInt("status");
                                String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                                if (status == 1) {//操作成功
                                    String shopSlideList_info = info_json.optString("data");
                                    // optString gives "" for a missing field, and an empty value
                                    // is turned into "[]". The slide grid is then cleared instead
                                    // of failing to parse.
                                    if (TextUtils.isEmpty(shopSlideList_info)) {
                                        shopSlideList_info = "[]";
                                    }
                                    ArrayList<PictureBean> newSliderBeans = JsonUtil.json2beans(shopSlideList_info, PictureBean.class);
                                    slide_pics.clear();
                                    slide_pics.addAll(newSliderBeans);
                                    adapter.notifyDataSetChanged();
                                } else if (status == -91) {
                                    showToast(msg);
                                    PublicUtils.reLogin(PicManager1Activity.this);
                                } else {
                                    showToast(msg);
                                }
                            } catch (JSONException e1) {
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error,
                                          String msg) {
                        showProgressBar(false);
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + error.getExceptionCode());
                    }

                });
    }

    /**
     * Runs when the camera permission for request 101 is granted; this is the only place the
     * capture is launched.
     */
    @PermissionSuccess(requestCode = 101)
    private void onPermissionSuccess() {
        LogUtil.e(TAG, "获取权限成功");
        // 从相机选取照片
        selectPicFromCamera();
    }

    /**
     * On denial only a toast appears, and the dialog's pic1 file is left unused.
     */
    @PermissionFail(requestCode = 101)
    private void onPermissionFail() {
        showToast("获取权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system's grant result to PermissionWen, the same helper that issued the
        // camera request in onTakePhoto.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
