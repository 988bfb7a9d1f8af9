/*
 * Shows the shop's settings and lets the owner edit them, starting from a POST to the shop-info
 * endpoint that fills both the on-screen rows and the shared shopInfo and shopTime fields. Each
 * row's click handler reads those fields and opens a separate editing screen with the current
 * values. Because onResume fetches again, edits made on those screens appear when the user comes
 * back. The logo row runs a chain through activity results: a photo dialog, then the camera (after
 * a runtime permission) or the gallery, then the system crop screen, then a bitmap written to
 * headfile, and finally a multipart upload that refreshes the logo and posts an EventBus event.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v3.dialog.PhotoDialog;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v4.activity.BusinessTimeActivity;
import com.dradario.rhy.XJSJ.v4.activity.ChoiceOrderPayActivity;
import com.dradario.rhy.XJSJ.v4.activity.SettingTypeActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopBriefActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopNameActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopPhoneActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺设置
 */
public class AlertShop2Activity extends BaseFragmentActivity implements View.OnClickListener {

    private final String TAG = "AlertShop2Activity";
    @ViewInject(R.id.iv_logo_pic)
    private CircleImageView iv_logo_pic;
    @ViewInject(R.id.tv_shop_name)
    private TextView tv_shop_name;
    @ViewInject(R.id.tv_shop_address)
    private TextView tv_shop_address;
    @ViewInject(R.id.tv_shop_phone)
    private TextView tv_shop_phone;
    @ViewInject(R.id.rl_shop_name)
    private RelativeLayout rl_shop_name;
    @ViewInject(R.id.rl_shop_category)
    private RelativeLayout rl_shop_category;
    @ViewInject(R.id.tv_shop_category)
    private TextView tv_shop_category;
    @ViewInject(R.id.rl_shop_address)
    private RelativeLayout rl_shop_address;
    @ViewInject(R.id.rl_shop_phone)
    private RelativeLayout rl_shop_phone;
    @ViewInject(R.id.rl_shop_logo)
    private RelativeLayout rl_shop_logo;
    @ViewInject(R.id.rl_business_time)
    private RelativeLayout rl_business_time;
    @ViewInject(R.id.rl_shop_brief)
    private RelativeLayout rl_shop_brief;
    @ViewInject(R.id.rl_shop_pay)
    private RelativeLayout rl_shop_pay;
    @ViewInject(R.id.rl_shop_auth)
    private RelativeLayout rl_shop_auth;

    private static final int SHOPNAME_RESQUEST_CODE = 0xADBA;
    public static int TYPECHOOSE_RESQUEST_CODE = 112;
    public static int CITYCHOOSE_REQUEST_CODE = 0x1 + 112;  //城市charu选择地址
    private static final int SHOPPHONE_RESQUEST_CODE = 4315;
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 3;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 4;
    private static final int CODE_GALLERY_REQUEST = 160;
    private static final int CODE_CAMERA_REQUEST = 161;
    private static final int CODE_RESULT_REQUEST = 162;
    /**
     * Created empty in initShopData and filled by each successful fetch; the click handlers read
     * it, so a tap before the first response arrives passes empty or null values.
     */
    ShopInfo shopInfo;
    // 店铺认证状态，2 为已认证
    private int index;
    private String shopTypeName;
    private String shopTypeId;
    private String shopCategoryId;
    private String shopCategoryName;
    private String shopClassName;
    private String shopClassId;
    private String provinceCode;
    private String cityCode;
    private String countyCode;
    private String provindeName;
    private String cityName;
    private String countyName;
    private String address;
    private File adFile;

    int[] pays = new int[]{-1, -1, -1, -1};
    private int[] weeks = new int[]{1, 1, 1, 1, 1, 1, 1};
    private int startTimeHour = 8;
    private int startTimeMinute = 0;
    private int endTimeHour = 20;
    private int endTimeMinute = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in layoutview so the same inflated view tree is the content view that
        // ViewUtils.inject searches for the @ViewInject fields.
        layoutview = LayoutInflater.from(this).inflate(R.layout.activity_alertshop, null);
        setContentView(layoutview);
        /**
         * 店铺认证状态
         * 0，1，3 时跳到提交认证资料页面
         */
        index = getIntent().getIntExtra("code", -1);
        // initView must run before initData, because the fetch callback writes into views that
        // ViewUtils.inject fills in.
        initView();
        initData();
    }


    private void initView() {
        // Fills every @ViewInject field from the layout and binds the @OnClick ids to onClick;
        // until this runs, those view fields stay null.
        ViewUtils.inject(this);
        initTopBarForLeft("店铺设置");
    }

    private void initData() {
        initShopData();
    }

    public void initShopData() {
        // Each call starts from a fresh ShopInfo, so values from an earlier fetch are not kept.
        // The fetch itself is async, which means the object stays empty until the response comes
        // back.
        shopInfo = new ShopInfo();
        getCurrentShopInfo();
    }

    @Override
    @OnClick({R.id.rl_shop_logo, R.id.rl_shop_name, R.id.rl_shop_category, R.id.rl_shop_address, R.id.rl_shop_phone, R.id.rl_business_time, R.id.rl_shop_pay, R.id.rl_shop_auth, R.id.rl_shop_brief})
    public void onClick(View v) {
        // Prefixing with "" turns a null getter result into the text "null" before it goes into an
        // extra. The address and phone extras are passed raw and can be null.
        switch (v.getId()) {
            case R.id.rl_shop_logo:
                showPicPop();
                break;
            case R.id.rl_shop_name:
                startActivity(new Intent(AlertShop2Activity.this, ShopNameActivity.class)
                        .putExtra("shopname", "" + shopInfo.getName()));
                break;
            case R.id.rl_shop_category:
                startActivity(new Intent(AlertShop2Activity.this, SettingTypeActivity.class)
                        .putExtra("shopTypeId", "" + shopInfo.getShopTypeId())
                        .putExtra("shopClassName", "" + shopInfo.getShopClassName())
                        .putExtra("shopCategoryName", "" + shopInfo.getShopCategoryName()));
                break;
            case R.id.rl_shop_address:
                startActivity(new Intent(AlertShop2Activity.this, GetShopAddressActivity.class)
                        .putExtra("provinceCode", shopInfo.getProvince())
                        .putExtra("cityCode", shopInfo.getCity())
                        .putExtra("countyCode", shopInfo.getArea())
                        .putExtra("provindeName", shopInfo.getProvinceName())
                        .putExtra("cityName", shopInfo.getCityName())
                        .putExtra("countyName", shopInfo.getAreaName())
                        .putExtra("address", shopInfo.getAddress())
                        .putExtra("Type", "1"));
                break;
            case R.id.rl_shop_phone:
                startActivity(new Intent(AlertShop2Activity.this, ShopPhoneActivity.class)
                        .putExtra("phone", shopInfo.getPhone()));
                break;
            case R.id.rl_business_time:
                // Passes the nine-entry shopTime list built in getCurrentShopInfo, or an empty
                // list if no fetch has succeeded yet.
                startActivity(new Intent(AlertShop2Activity.this, BusinessTimeActivity.class)
                        .putStringArrayListExtra("time", shopTime));
                break;
            case R.id.rl_shop_brief:
                startActivity(new Intent(AlertShop2Activity.this, ShopBriefActivity.class)
                        .putExtra("int", "" + 0)
                        .putExtra("brief", "" + shopInfo.getSummary()));
                break;
            case R.id.rl_shop_pay:
                Log.e("rl_shop_pay", "" + shopInfo.getPayType());
                startActivity(new Intent(AlertShop2Activity.this, ChoiceOrderPayActivity.class)
                        .putExtra("tag", "" + 0)
                        .putExtra("paymethod", shopInfo.getPayType())
                        .putExtra("codes", MyApplication.sp.getInt("choosePays", 0)));
                break;
            case R.id.rl_shop_auth:
                //判断是否已认证
                if (index == 2) {
                    showToast("您的店铺已认证");
                } else if (index == 0 || index == 3 || index == 1) {
                    //未认证，认证失败跳到资料选择界面
                    startActivity(new Intent(AlertShop2Activity.this, ChooseAuthTypeActivity.class)
                            .putExtra("shopid", shopInfo.getShopId()));
                }
                break;
        }
    }

    /**
     * 获取商铺的相关信息
     */
    public void getCurrentShopInfo() {
        // Called from onCreate and again from every onResume, so the first launch sends two
        // requests, and each response overwrites what the other wrote.
        showProgressBar(true);
        // No request parameters are passed; the HttpUtil helper has to identify the shop on its
        // own.
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_INFO, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "我的商铺信息返回信息" + responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    // optInt gives 0 when "status" is missing, so a response without it goes to
                    // the generic toast branch.
                    int status = info_json.optInt("status");
                    // The fallback text is shown only when the server leaves out "msg".
                    String info = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // optString returns the text of "data" whether it is a string or a nested
                        // object, and re-parsing that text gives a JSONObject in both cases.
                        JSONObject dataObj = new JSONObject(info_json.optString("data"));
                        JSONObject object = dataObj.optJSONObject("shop");
                        tv_shop_name.setText(object.optString("name"));
                        // Joins the region names with no separator and adds one space before the
                        // street. For example, provinceName "A", cityName "B", areaName "C" and
                        // address "D" show as "ABC D".
                        tv_shop_address.setText(object.optString("provinceName") +
                                object.optString("cityName") +
                                object.optString("areaName") + " " +
                                object.optString("address"));
                        tv_shop_phone.setText(object.optString("phone"));
                        // For example, shopClassName "Food" and shopCategoryName "Noodles" show as
                        // "Food-Noodles".
                        tv_shop_category.setText(object.optString("shopClassName") + "-" + object.optString("shopCategoryName"));
                        MyApplication.getInstance().getImageLoader().displayImage(object.optString("pic"), iv_logo_pic, MyApplication.option1_1);

                        // These setters copy the same response into shopInfo, which the click
                        // handlers later read as the starting values for each editor.
                        shopInfo.setShopId("" + object.optString("shopId"));
                        shopInfo.setName(object.optString("name"));
                        shopInfo.setGrade(object.optString("grade"));
                        shopInfo.setShopTypeId(object.optString("shopTypeId"));
                        shopInfo.setShopTypeName(object.optString("shopTypeName"));
                        shopInfo.setShopClassId(object.optString("shopClassId"));
                        shopInfo.setShopClassName(object.optString("shopClassName"));
                        shopInfo.setShopCategoryId(object.optString("shopCategoryId"));
                        shopInfo.setShopCategoryName(object.optString("shopCategoryName"));
                        shopInfo.setStatus(object.optInt("status"));
                        shopInfo.setSummary(object.optString("summary"));
                        shopInfo.setPic(object.optString("pic"));
                        shopInfo.setTitpic(object.optString("titpic"));
                        shopInfo.setRange(object.optString("range"));
                        shopInfo.setReangName(object.optString("reangName"));
                        shopInfo.setScore(object.optString("score"));
                        shopInfo.setProvince(object.optString("province"));
                        shopInfo.setProvinceName(object.optString("provinceName"));
                        shopInfo.setCity(object.optString("city"));
                        shopInfo.setCityName(object.optString("cityName"));
                        shopInfo.setArea(object.optString("area"));
                        shopInfo.setAreaName(object.optString("areaName"));
                        shopInfo.setAddress(object.optString("address"));
                        shopInfo.setPhone(object.optString("phone"));
                        shopInfo.setCommentCount(object.optString("commentCount"));

                        shopInfo.setLicense(object.optString("license"));
                        shopInfo.setBalance(object.optDouble("balance"));
                        shopInfo.setPayType(object.optString("payType"));

                        JSONObject timedata = object.optJSONObject("opentime");
                        // Cleared first so that repeated fetches, one per onResume, replace the
                        // list instead of growing it.
                        shopTime.clear();
                        // The order is fixed: positions 0 to 6 hold the day entries w0 to w6,
                        // position 7 holds the start time "st" and position 8 holds the end time
                        // "et". BusinessTimeActivity receives the list in this order.
                        shopTime.add("" + timedata.optString("w0"));
                       shopTime.add("" + timedata.optString("w1"));
                        shopTime.add("" + timedata.optString("w2"));
                        shopTime.add("" + timedata.optString("w3"));
                        shopTime.add("" + timedata.optString("w4"));
                        shopTime.add("" + timedata.optString("w5"));
                        shopTime.add("" + timedata.optString("w6"));
                        shopTime.add("" + timedata.optString("st"));
                        shopTime.add("" + timedata.optString("et"));

                    } else {
                        // Status -91 gets a toast and then PublicUtils.reLogin; every other non-1
                        // status only shows the message.
                        if (status == -91) {
                            showToast(info);
                            PublicUtils.reLogin(AlertShop2Activity.this);
                        } else {
                            showToast(info);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                // On a transport failure, shopInfo and shopTime keep their earlier contents.
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode()); //请求不成功时返回的exception code
            }
        });

    }

    /**
     * Shared between the fetch callback, which writes it, and the business-time click, which sends
     * it on. It is an ArrayList of strings, which is what putStringArrayListExtra expects.
     */
    ArrayList shopTime = new ArrayList<String>();
    /**
     * fileUri, fileCropUri and imageUri are not read anywhere in the logo flow; that flow stores
     * the image in headfile.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    private Uri imageUri;

    private static final int CROP_PICTURE = 7;
    private View layoutview;
    PhotoDialog photoDialog = null;
    private String localImage;
    /**
     * Set by either dialog option before an image is chosen; the camera writes into it and
     * setPicToView later overwrites it with the cropped bitmap.
     */
    private File headfile;
    public static final int CAMERE_REQUESTCODE = 300;//拍照
    public static final int PIC_REQUESTCODE = 200;//相册
    /**
     * Holds the last cropped bitmap taken from the crop result's "data" extra.
     */
    private Bitmap mChangeHead;

    private void showPicPop() {
        // A new dialog is built on every tap, and its listener decides whether the image comes
        // from the camera or the album.
        photoDialog = new PhotoDialog(AlertShop2Activity.this);
        photoDialog.setListener(new PhotoDialog.PhotoListener() {
            @Override
            public void onTakePhoto() {
                // The millisecond timestamp gives each attempt its own file name, so an older
                // photo is not reused.
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                // Request code 101 ties this permission request to the @PermissionSuccess and
                // @PermissionFail methods below. The camera opens only from the success path.
                PermissionWen.needPermission(AlertShop2Activity.this,101,Manifest.permission.CAMERA);
            }

            @Override
            public void onMyAlbum() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                // Unlike the camera path, the album path asks for no runtime permission before
                // opening the picker.
                headfile = FileUtil.getOrCreateFile(localImage);
                selectPicFromLocal();
            }
        });
        photoDialog.show();
    }

    @PermissionSuccess(requestCode = 101)
    private void onPermissionSuccess() {
        LogUtil.e(TAG, "获取权限成功");
        selectPicFromCamera();
    }

    @PermissionFail(requestCode = 101)
    private void onPermissionFail() {
        showToast("获取权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands every permission result to PermissionWen, which calls the annotated method whose
        // requestCode matches; without this forwarding neither callback would run.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void selectPicFromCamera() {
        // Stops here with a toast when FileUtil reports no SD card, so no camera is opened and
        // headfile stays empty.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        // EXTRA_OUTPUT makes the camera write the full photo into headfile, so onActivityResult
        // takes the image from that file and not from the returned intent.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)),
                CAMERE_REQUESTCODE);
    }

    /**
     * 从相册选取
     */
    public void selectPicFromLocal() {
        Intent intent = null;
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
        // Only RESULT_OK is handled, so canceling at any step ends the chain without an upload.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CAMERE_REQUESTCODE) {
                // The photo exists only as the file the camera wrote, so the crop screen is given
                // that file's Uri.
                if (headfile != null && headfile.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
                }
            } else if (requestCode == PIC_REQUESTCODE) {
                if (data != null) {
                    // The gallery returns the chosen picture as a content Uri in the result data,
                    // and that Uri goes straight to the crop screen.
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage);
                }
            } else if (requestCode == CROP_PICTURE) {
                // Both the camera and gallery results lead here, because startPhotoZoom reports
                // back with CROP_PICTURE.
                if (data != null) {
                    setPicToView(data);
                }

            }

        }
    }

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras == null) {
            return;
        } else {
            // With "return-data" set in startPhotoZoom, the crop screen returns the cropped image
            // as a Bitmap under the "data" key.
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i(TAG, "获取headImg为空");
                } else {
                    // The file must already exist, so this depends on the dialog having called
                    // FileUtil.getOrCreateFile before the image was chosen.
                    if (headfile != null && headfile.exists()) {
                        //写入文件
                        FileOutputStream fos = new FileOutputStream(headfile);
                        // Compresses as JPEG at quality 100 into headfile, replacing what the
                        // camera wrote there.
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.close();
                        LogUtil.e(TAG, "上传图片");
                        LogUtil.e(TAG, "图片大小=" + headfile.length() + "::::文件名字" + headfile.getAbsolutePath());

                        // A zero-length result means nothing was written, and in that case no
                        // upload is sent.
                        if (headfile.length() > 0) {
                            changeUserHead(headfile);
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
     * 修改店铺LOGO
     *
     * @param file
     */
    private void changeUserHead(File file) {
        showProgressBar(true);
        Map<String, File> fileMap = new HashMap<String, File>();
        // The server receives the image as the multipart field "logo".
        fileMap.put("logo", file);
        HttpUtil.uploadFile(UrlsConstant.CHANGE_SHOP_LOGO, null, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "更改店铺LOGO返回信息" + responseInfo.result);
                JSONObject info_json;
                try {
                    info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String info = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data = info_json.optJSONObject("data");
                        // The server returns the stored image URL, and showing that URL keeps the
                        // displayed logo in line with the server.
                        String pic = data.optString("pic");
                        LogUtil.e(TAG, "请求的图像信息pic==" + pic);
                        MyApplication.getInstance().getImageLoader().displayImage(pic, iv_logo_pic, MyApplication.option1_1);
                        // Tells EventBus subscribers elsewhere in the app that the user's info
                        // changed, so they can reload.
                        EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                    } else {
                        // Handled like the shop fetch: -91 gets a toast and reLogin, and other
                        // failures get only the message.
                        if (status == -91) {
                            showToast(info);
                            PublicUtils.reLogin(AlertShop2Activity.this);
                        } else {
                            showToast(info);
                        }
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
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode()); //请求不成功时返回的exception code
            }
        });
    }

    public void startPhotoZoom(Uri uri) {
        // Uses the camera app's crop action. The result comes back to onActivityResult as
        // CROP_PICTURE, where setPicToView reads it.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, CROP_PICTURE);
    }

    // 返回页面时刷新店铺信息
    @Override
    public void onResume() {
        // The fetch runs before super.onResume, and it refreshes the rows every time the user
        // returns from an editing screen or from the photo chain.
        getCurrentShopInfo();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
