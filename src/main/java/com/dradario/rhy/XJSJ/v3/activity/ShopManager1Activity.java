/*
 * Shows a shop owner's management dashboard: the shop name and avatar, a notice strip driven by
 * the shop's certification and review state, fixed tiles, and a grid of feature tiles built from
 * the shop's privilege list. initShopInfo copies the application-wide ShopInfo from MyApplication
 * into the header, the notices, the share URL and the grid, and it runs again whenever a
 * ChangeShopInfoEvent with isChange true arrives. onResume asks the server for the pending order
 * count and pushes it onto the order tile. Changing the avatar chains three activity results:
 * camera or gallery, then a square crop, then a JPEG written to a fresh file that is uploaded.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.Manifest;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.PrivilegeAdapter;
import com.dradario.rhy.XJSJ.v3.bean.FunctionBean;
import com.dradario.rhy.XJSJ.v3.bean.NoticeBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v3.dialog.PhotoDialog;
import com.dradario.rhy.XJSJ.v3.dialog.ShareQRDialog;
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
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.NoticeView;
import com.dradario.rhy.XJSJ.v3.view.PrivilegeGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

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
 * Serves as the single click listener for every fixed tile registered in initData, and routes them
 * by view id in onClick.
 */
public class ShopManager1Activity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Root of the inflated layout, handed to setContentView so the injected fields below can be
     * resolved from it.
     */
    private View layoutView;
    @ViewInject(R.id.chat_ll)
    private LinearLayout chat_ll;
    @ViewInject(R.id.slider_ll)
    private LinearLayout slider_ll;
    @ViewInject(R.id.shopsettting_ll)
    private LinearLayout shopsettting_ll;
    @ViewInject(R.id.server_manager_ll)
    private LinearLayout server_manager_ll;
    @ViewInject(R.id.ordermanager_ll)
    private LinearLayout ordermanager_ll;
    @ViewInject(R.id.workermanager_ll)
    private LinearLayout workermanager_ll;
    @ViewInject(R.id.shop_marketmanage_ll)
    private LinearLayout shop_marketmanage_ll;
    @ViewInject(R.id.header_layout_leftview_container)
    private LinearLayout header_layout_leftview_container;
    @ViewInject(R.id.shop_watch_ll)
    private LinearLayout shop_watch_ll;
    @ViewInject(R.id.permission_ll)
    private LinearLayout permission_ll;
    @ViewInject(R.id.shop_qr_ll)
    private LinearLayout shop_qr_ll;
    @ViewInject(R.id.shop_name_tv)
    private TextView shop_name_tv;
    @ViewInject(R.id.shop_head_civ)
    private CircleImageView shop_head_civ;
    @ViewInject(R.id.see_error_bt)
    private Button see_error_bt;
    @ViewInject(R.id.gg_nv)
    private NoticeView gg_nv;
    @ViewInject(R.id.notify_iv)
    private ImageView notify_iv;
    @ViewInject(R.id.un_orders_number_tv)
    private TextView un_orders_number_tv;
    @ViewInject(R.id.privilege_grid_view)
    private PrivilegeGridView privilege_grid_view;
    @ViewInject(R.id.notify_ll)
    private LinearLayout notify_ll;

    /**
     * Backs the grid adapter and is cleared and refilled in place by initShopInfo, so the
     * item-click listener and checkOrderUnReadMessageStatus, which both read this same instance,
     * always see the current tiles.
     */
    private List<FunctionBean> privilegeBeans = new ArrayList<>();
    /**
     * Replaced on every initShopInfo run and created right after privilegeBeans is filled, so it
     * is non-null whenever privilegeBeans holds any tile.
     */
    private PrivilegeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutView = getLayoutInflater().inflate(R.layout.activity_shopmanager1, null);
        setContentView(layoutView);
        // initView must come first because initData uses the injected views.
        initView();
        initData();

    }

    private void initView() {
        ViewUtils.inject(this);
        header_layout_leftview_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {

        // Created once here and reused by both QR entry points, the fixed tile and grid code 12.
        qrDialog = new ShareQRDialog(this);

        // The zoom animation on the notice icon is started once per activity creation, not on each
        // resume.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoom);
        notify_iv.startAnimation(animation);
        initShopInfo();
        shopsettting_ll.setOnClickListener(this);
        server_manager_ll.setOnClickListener(this);
        ordermanager_ll.setOnClickListener(this);
        shopsettting_ll.setOnClickListener(this);
        chat_ll.setOnClickListener(this);
        slider_ll.setOnClickListener(this);
        workermanager_ll.setOnClickListener(this);
        shop_qr_ll.setOnClickListener(this);
        permission_ll.setOnClickListener(this);
        shop_watch_ll.setOnClickListener(this);
        shop_marketmanage_ll.setOnClickListener(this);
        see_error_bt.setOnClickListener(this);
        shop_head_civ.setOnClickListener(this);

        // Only notices tagged "auth" navigate; initShopInfo gives that tag to the uncertified
        // ("0") and rejected ("3") licence notices, while notices with an empty tag ignore taps.
        gg_nv.setOnNoticeClickListener(new NoticeView.ClickListener() {
            @Override
            public void click(String tag) {
                if (tag.equals("auth")) {
                    startActivity(new Intent(ShopManager1Activity.this, ChooseAuthTypeActivity.class));
                }
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the order badge reflects orders handled in
        // other screens.
        getCurrentUserInfo();
    }


    // 获取个人信息
    private void getCurrentUserInfo() {
        // Sends no parameters. The reply's status is read as 1 for success, -91 for an expired
        // login that sends the user to re-login, and anything else shows the server's msg or a
        // default network message.
        HttpUtil.doPostRequest(UrlsConstant.GET_USER_INFO, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("我的  个人信息返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");

                    if (status == 1) {
                        String data = info_json.optString("data");
                        // The data field is read as a string and parsed again, and a missing
                        // ordersCount counts as 0. For example, ordersCount 3 shows the badge text
                        // "3", while 0 makes the badge INVISIBLE, which keeps its layout space.
                        int ordersCount = new JSONObject(data).optInt("ordersCount", 0);
                        if (ordersCount > 0) {
                            un_orders_number_tv.setText(ordersCount + "");
                            un_orders_number_tv.setVisibility(View.VISIBLE);
                        } else {
                            un_orders_number_tv.setVisibility(View.INVISIBLE);
                        }
                        // Called even when the count is 0, so a badge value set earlier on the
                        // order tile is overwritten.
                        checkOrderUnReadMessageStatus(ordersCount);
                    } else if (status == -91) {
                        PublicUtils.reLogin(ShopManager1Activity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed, and the badge keeps its previous state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure leaves the badge and tiles unchanged.
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    @Override
    public void onClick(View legal) {
        switch (legal.getId()) {
            case R.id.shop_name_tv:
                startActivity(new Intent(this, ShopManagerPointActivity.class));
                break;
            case R.id.shop_head_civ:
                showPicPop();
                break;
            case R.id.server_manager_ll:
                if (!PublicUtils.isHavePremission(1)) {
                    showToast("没有权限");
                    return;
                }
                startActivity(new Intent(this, ServerManagerActivity.class));
                break;
            case R.id.ordermanager_ll:
                if (!PublicUtils.isHavePremission(2)) {
                    showToast("没有权限");
                    return;
                }
                startActivity(new Intent(this, SellerOrdersManageActivity.class));
                break;
            case R.id.shopsettting_ll:
                if (!PublicUtils.isHavePremission(3)) {
                    showToast("没有权限");
                    return;
                }
                startActivity(new Intent(this, AlertShop1Activity.class));
                break;
            case R.id.chat_ll:
                if (!PublicUtils.isHavePremission(4)) {
                    showToast("没有权限");
                    return;
                }
                // A logged-in user gets no further action from this case; only a logged-out user
                // is sent to re-login.
                if (!MyApplication.getInstance().isLogin()) {
                    PublicUtils.reLogin(this);
                }
                break;
            case R.id.slider_ll:

                startActivity(new Intent(this, SliderActivity.class));
                break;
            case R.id.workermanager_ll:
                if (!PublicUtils.isHavePremission(6)) {
                    showToast("没有权限");
                    return;
                }
                startActivity(new Intent(this, ServerWorkerListActivity.class).putExtra("shopid", MyApplication.getInstance().getShopInfo().getShopId()).putExtra("Type", "1")); // 服务人员页读 shopid 与 Type
                break;
            case R.id.shop_marketmanage_ll:
                startActivity(new Intent(this, MarketingManagerActivity.class));
                break;
            case R.id.shop_watch_ll:
                if (!PublicUtils.isHavePremission(7)) {
                    showToast("没有权限");
                    return;
                }
                // The preview opens only when the shop status is 1; any other status shows a
                // toast. Grid code 7 applies the same rule.
                ShopInfo shopInfo = MyApplication.getInstance().getShopInfo();
                if (shopInfo.getStatus() == 1) {
                    // Passes the same fixed identifier string that initShopInfo compares against
                    // the shop type id, together with the current shop id.
                    PublicUtils.startActivity2ShopDetail(ShopManager1Activity.this, "29FCFAF9EDD4375DE050AA0A1B2B54AF", MyApplication.getInstance().getShopInfo().getShopId());
                } else {
                    showToast("店铺审核通过，即可预览");
                }
                break;
            case R.id.shop_qr_ll:
                // The dialog is shown even when shareUrl is still empty; its QR content is set
                // only after initShopInfo has stored a non-null share URL.
                qrDialog.show();
                if (!shareUrl.equals("")) {
                    qrDialog.setQrContent(shareUrl);
                }
                break;
            case R.id.permission_ll:
                startActivity(new Intent(this, PermissionListActivity.class));
                break;
            case R.id.see_error_bt:
                startActivity(new Intent(this, SeeErrorActivity.class));
                break;
        }
    }

    /**
     * Both fields are set anew each time a photo source is chosen, with a name of the form
     * "head<millis>.png". The camera output and the final cropped JPEG are both written to this
     * same headfile.
     */
    private String localImage;
    private File headfile;

    /**
     * Kept distinct from PIC_REQUESTCODE (200) and CAMERE_REQUESTCODE (300) so onActivityResult
     * can tell the three results apart.
     */
    private static final int CROP_PICTURE = 7;

    private void showPicPop() {
        // A new dialog is built on each avatar tap, and the field keeps only the latest one.
        photoDialog = new PhotoDialog(this);
        photoDialog.setListener(new PhotoDialog.PhotoListener() {
            @Override
            public void onTakePhoto() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                // The camera is not launched directly. It waits for the CAMERA permission under
                // request code 100, whose outcome reaches onPermissionSuccess or onPermissionFail.
                PermissionWen.needPermission(ShopManager1Activity.this, 100, Manifest.permission.CAMERA);
            }

            @Override
            public void onMyAlbum() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                // The gallery path needs no permission request here and opens the picker at once.
                selectPicFromLocal();
            }
        });
        photoDialog.show();
    }

    @PermissionSuccess(requestCode = 100)
    private void onPermissionSuccess() {
        // Runs only after the request code 100 grant and starts the capture into the headfile
        // prepared in onTakePhoto.
        selectPicFromCamera();
    }

    @PermissionFail(requestCode = 100)
    private void onPermissionFail() {
        showToast("获取权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's result to PermissionWen so it can reach the methods annotated for the
        // matching request code.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    public static final int CAMERE_REQUESTCODE = 300;

    public void selectPicFromCamera() {
        // Capture is refused when FileUtil reports no SD card. Otherwise the camera writes to
        // headfile through EXTRA_OUTPUT, and onActivityResult reads that file rather than the
        // returned Intent.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)), CAMERE_REQUESTCODE);
    }

    public static final int PIC_REQUESTCODE = 200;

    public void selectPicFromLocal() {
        Intent intent = null;
        // In either branch the chosen image comes back as data.getData() under PIC_REQUESTCODE.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            /*"android.intent.action.GET_CONTENT"或""android.intent.action.PICK"（不同版本有不同的intent）*/
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            /*"android.intent.action.GET_CONTENT"或""android.intent.action.PICK"（不同版本有不同的intent）*/
        }
        startActivityForResult(intent, PIC_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes, and the avatar
        // stays unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERE_REQUESTCODE) {//拍照
                // Cropping starts from the captured file, and setPicToView later overwrites that
                // same file with the cropped JPEG.
                if (headfile != null && headfile.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
                }
            } else if (requestCode == PIC_REQUESTCODE) {//从相册选择
                // The picked Uri goes straight to the cropper, and the headfile prepared in
                // onMyAlbum is written only later by setPicToView.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage);
                }
            } else if (requestCode == CROP_PICTURE) {//裁剪返回
                if (data != null) {
                    setPicToView(data);
                }
            }
        }
    }


    /**
     * Holds the last cropped bitmap read from the crop result.
     */
    private Bitmap mChangeHead;

    /**
     * Reads the bitmap stored under "data" and writes it as a quality-100 JPEG into headfile. It
     * then decodes the file back for the avatar preview and uploads it. Nothing is written when
     * the bitmap is null or headfile is missing.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = (Bitmap) extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空");
                    return;
                }
                if (headfile != null && headfile.exists()) {
                    FileOutputStream fos = new FileOutputStream(headfile);
                    mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    LogUtil.e("ME", "上传图片");
                    LogUtil.e("ME", "图片大小=" + headfile.length() + "::::文件名字" + headfile.getAbsolutePath());
                    // An empty file is neither decoded nor uploaded.
                    if (headfile.length() > 0) {
                        Bitmap uploadbitmap = BitmapFactory.decodeStream(new FileInputStream(headfile));
                        shop_head_civ.setImageBitmap(uploadbitmap);
                        changeShopHeadPic(headfile);
                    }
                } else {
                    LogUtil.i("ME", "cameraFile为空或不存在");
                }
            } catch (Exception e) {
                // Any I/O failure is only printed, so the avatar stays as it was and nothing is
                // uploaded.
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests a 1:1 crop scaled to 300x300 and returned inline. For example, a 1200x800 photo
     * yields a square selection delivered as a 300x300 bitmap under the "data" extra, which
     * setPicToView reads.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(262144);
        startActivityForResult(intent, CROP_PICTURE);
    }


    public void changeShopHeadPic(File file) {
        // The progress bar shown here is hidden in both callbacks.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        Map<String, File> file1 = new HashMap<>();
        // Sends no text fields; the image travels as a multipart file under the "pic" key.
        file1.put("pic", file);
        HttpUtil.uploadFile(UrlsConstant.CHANGE_SHOP_PIC_URL, map, file1, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("更改店铺头像返回信息", responseInfo.result);

                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // On success the server's image URL is stored into the shared ShopInfo and
                    // displayed. Posting ChangeShopInfoEvent(true) then makes this activity's
                    // handler rerun initShopInfo, which loads the avatar from that stored URL
                    // again.
                    if (status == 1) {
                        JSONObject data = info_json.optJSONObject("data");
                        String pic = data.optString("pic");
                        MyApplication.getInstance().getShopInfo().setPic(pic);
                        MyApplication.getInstance().getImageLoader().displayImage(pic, shop_head_civ, MyApplication.option1_1);
                        EventBus.getDefault().post(new ChangeShopInfoEvent(true));
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(ShopManager1Activity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                    // Any other failure while handling the reply is only printed, and the local
                    // preview set in setPicToView stays on screen.
                    e.printStackTrace();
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
     * shareUrl stays empty until initShopInfo finds a non-null share URL, and an empty value means
     * the QR dialog opens without content.
     */
    ShareQRDialog qrDialog = null;
    String shareUrl = "";

    public void onEventMainThread(ChangeShopInfoEvent changeShopInfoEvent) {
        // Events with isChange false are ignored, so nothing is rebuilt.
        if (changeShopInfoEvent.isChange()) {
            initShopInfo();
        }
    }

    PhotoDialog photoDialog = null;

    /**
     * Rebuilds the header, notices, share URL and grid from the shared ShopInfo. When no ShopInfo
     * exists, it blanks the name and returns before touching the notices or the grid, which then
     * keep their previous contents.
     */
    public void initShopInfo() {


        ShopInfo shopInfo = MyApplication.getInstance().getShopInfo();
        if (shopInfo != null) {
            shop_name_tv.setText(shopInfo.getName() + "  ");
        } else {
            shop_name_tv.setText("  ");
            return;
        }
        // shopInfo is dereferenced here and below. The branch above returns early when it is
        // null.
        MyApplication.getInstance().getImageLoader().displayImage(shopInfo.getPic(), shop_head_civ, MyApplication.option1_1);


        // Built fresh on each call, the list holds the certification notice, if any, followed by
        // the review-status notice, if any.
        ArrayList<NoticeBean> noticeBeans = new ArrayList<>();

        // Only licence values "0", "1" and "3" add a notice; "2", any other value and null add
        // none.
        String license = shopInfo.getLicense();
        if (license != null) {
            if (shopInfo.getLicense().equals("0")) {//未认证

                notify_ll.setVisibility(View.VISIBLE);
                noticeBeans.add(new NoticeBean("您还没有进行商铺认证哦！完成认证生意会更火！", "auth"));
            } else if (shopInfo.getLicense().equals("1")) {//认证中
                notify_ll.setVisibility(View.VISIBLE);
                noticeBeans.add(new NoticeBean("您的商铺正在认证中，请耐心等待审核结果！", ""));
            } else if (shopInfo.getLicense().equals("2")) {//通过
            } else if (shopInfo.getLicense().equals("3")) {//未通过
                noticeBeans.add(new NoticeBean("未通过认证哦，来认证吧！", "auth"));
            }
        }
        // Statuses 0, 2 and -1 each add one notice, while status 1 and any other value add none.
        if (shopInfo.getStatus() == 0) {//审核中
            noticeBeans.add(new NoticeBean("店铺审核中，审核成功后买家方可访问!", ""));

        } else if (shopInfo.getStatus() == 2) {
            noticeBeans.add(new NoticeBean("店铺审核不通过，如有疑问请拨打平台电话 ", ""));
        } else if (shopInfo.getStatus() == -1) {
            noticeBeans.add(new NoticeBean("店铺已禁用!", ""));

        }
        if (shopInfo.getStatus() == 1 && license == null) {
            notify_ll.setVisibility(View.GONE);
        }

        // The final visibility is decided here. For example, licence "2" with status 1 adds no
        // notices, so the strip is GONE, while licence "0" with status 0 binds two notices and
        // shows it.
        if (noticeBeans.size() == 0) {
            notify_ll.setVisibility(View.GONE);
        } else {
            notify_ll.setVisibility(View.VISIBLE);//显示提示框
            gg_nv.bindNotices(noticeBeans);
        }
        // A null share URL keeps whatever value shareUrl already held.
        if (shopInfo.getShareUrl() != null) {
            shareUrl = shopInfo.getShareUrl();
        }
        // The list is cleared in place rather than replaced, because the item-click listener and
        // checkOrderUnReadMessageStatus read this same instance.
        privilegeBeans.clear();

        List<FunctionBean> serverBeans = new ArrayList<>();
        // Tiles are built only when the privilege list is non-empty; otherwise the grid ends up
        // empty and has no QR tile either.
        if (shopInfo.getPriList() != null && shopInfo.getPriList().size() > 0) {
            String shopClassId = shopInfo.getShopTypeId();
            // When the shop type id equals the fixed identifier string, tile code 11, which opens
            // GoodsManageActivity, is left out.
            if (!TextUtils.isEmpty(shopClassId) && "29FCFAF9EDD4375DE050AA0A1B2B54AF".equals(shopClassId)) {
                for (FunctionBean bean : shopInfo.getPriList()) {
                    if (bean.getName() != 11)
                        serverBeans.add(bean);
                }
            } else {
                serverBeans.addAll(shopInfo.getPriList());
            }

            // A tile with code 12 and status 1 is appended last, so it always passes the filter
            // and opens the QR dialog.
            FunctionBean shareQrBean = new FunctionBean();
            shareQrBean.setName(12);
            shareQrBean.setStatus(1);
            serverBeans.add(shareQrBean);
        }

        // Only status-1 tiles remain, so grid positions line up with privilegeBeans. For example,
        // a privilege list of code 1 (status 1), code 2 (status 0) and code 3 (status 1) plus the
        // QR tile gives a grid of codes 1, 3 and 12.
        privilegeBeans.addAll(filterUnauthorized(serverBeans));

        adapter = new PrivilegeAdapter(this, privilegeBeans);
        privilege_grid_view.setAdapter(adapter);

        // The listener looks up privilegeBeans by position at click time, so it follows later
        // rebuilds of the list.
        privilege_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FunctionBean functionBean = privilegeBeans.get(position);
                if (functionBean.getStatus() == 1) {
                    // Codes without a case here, such as 8, do nothing when tapped.
                    switch (functionBean.getName()) {
                        case 1:
                            startActivity(new Intent(ShopManager1Activity.this, ServerManagerActivity.class));
                            break;
                        case 2:
                            startActivity(new Intent(ShopManager1Activity.this, SellerOrdersManageActivity.class));
                            break;
                        case 3:
                            startActivity(new Intent(ShopManager1Activity.this, AlertShop1Activity.class));
                            break;
                        case 4:
                            if (!MyApplication.getInstance().isLogin()) {
                                PublicUtils.reLogin(ShopManager1Activity.this);
                            }

                            break;
                        case 5:
                            startActivity(new Intent(ShopManager1Activity.this, SliderActivity.class));

                            break;
                        case 6:
                            startActivity(new Intent(ShopManager1Activity.this, ServerWorkerListActivity.class).putExtra("shopid", MyApplication.getInstance().getShopInfo().getShopId()).putExtra("Type", "1")); // 服务人员页读 shopid 与 Type

                            break;
                        case 7:
                            ShopInfo shopInfo = MyApplication.getInstance().getShopInfo();
                            if (shopInfo.getStatus() == 1) {
                                PublicUtils.startActivity2ShopDetail(ShopManager1Activity.this, "29FCFAF9EDD4375DE050AA0A1B2B54AF", MyApplication.getInstance().getShopInfo().getShopId());
                            } else {
                                showToast("店铺审核通过，即可预览");
                            }
                            break;
                        case 9:
                            startActivity(new Intent(ShopManager1Activity.this, PermissionListActivity.class));
                            break;
                        case 10:
                            startActivity(new Intent(ShopManager1Activity.this, MarketingManagerActivity.class));
                            break;
                        case 11:
                            startActivity(new Intent(ShopManager1Activity.this, GoodsManageActivity.class));
                            break;
                        case 12:
                            qrDialog.show();
                            if (!shareUrl.equals("")) {
                                qrDialog.setQrContent(shareUrl);
                            }
                            break;
                    }

                } else {
                    showToast("没有权限");
                }

            }
        });
    }

    /**
     * 根据权限过滤店铺授权列表
     *
     * @param privilegeBeans
     */
    public List<FunctionBean> filterUnauthorized(List<FunctionBean> privilegeBeans) {
        // Returns a new list holding the status-1 beans in their original order; null or empty
        // input gives an empty list, and the input list is not modified.
        List<FunctionBean> beans = new ArrayList<>();
        if (privilegeBeans != null && privilegeBeans.size() > 0) {
            for (FunctionBean bean : privilegeBeans) {
                if (bean.getStatus() == 1) beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * 更新未读訂單数量
     *
     * @param unReadMessage
     */
    public void checkOrderUnReadMessageStatus(int unReadMessage) {
        // Sets the count on every tile with code 2 and then redraws the grid. An empty list is a
        // no-op, and the adapter always exists whenever the list is non-empty.
        if (privilegeBeans != null && privilegeBeans.size() > 0) {
            for (FunctionBean bean : privilegeBeans) {
                if (bean.getName() == 2) bean.setUnReadMessage(unReadMessage);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(KillEvent killEvent) {
        // Any KillEvent closes this screen, whatever the event carries.
        finish();
    }
}
