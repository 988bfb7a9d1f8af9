/*
 * Shows the shop management dashboard. It reads the shop held by MyApplication to fill the name,
 * avatar, notice panel and privilege grid. On every resume it posts for user info and writes the
 * unfinished-order count into the badge and into the grid's order entry. Clicks on fixed entries
 * and grid items open other activities, some only after privilege and shop-status checks. Changing
 * the avatar runs a chain: photo dialog, then camera (after a runtime permission) or gallery, then
 * the system crop screen, then the cropped bitmap is written to headfile and uploaded; a
 * successful upload updates the shared ShopInfo and posts ChangeShopInfoEvent, whose handler here
 * rebuilds the views.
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
 * Implements OnClickListener so that one switch on view id in onClick serves every fixed entry
 * registered in initData and the avatar.
 */
public class ShopManager2Activity extends BaseFragmentActivity implements View.OnClickListener {
    //===========图片裁剪相关======================

    private static final int CROP_PICTURE = 7;
    // 相册和相机的RequestCode
    public static final int PIC_REQUESTCODE = 200;
    public static final int CAMERE_REQUESTCODE = 300;

    @ViewInject(R.id.header_layout_leftview_container)
    private LinearLayout header_layout_leftview_container;//返回键

    @ViewInject(R.id.shop_head_civ)
    private CircleImageView shop_head_civ;//店铺头像

    @ViewInject(R.id.shop_name_tv)
    private TextView shop_name_tv;//店铺名称
    @ViewInject(R.id.un_orders_number_tv)
    private TextView un_orders_number_tv;//未完成订单数量

    @ViewInject(R.id.gg_nv)
    private NoticeView gg_nv;//公告

    @ViewInject(R.id.see_error_bt)//查看违规
    private Button see_error_bt;

    @ViewInject(R.id.chat_ll)//客户交流
    private LinearLayout chat_ll;
    @ViewInject(R.id.shop_setting_ll)//店铺设置
    private LinearLayout shop_setting_ll;
    @ViewInject(R.id.shop_watch_ll)//预览店铺
    private LinearLayout shop_watch_ll;

    @ViewInject(R.id.shop_qr_ll)//店铺二维码
    private LinearLayout shop_qr_ll;
    @ViewInject(R.id.permission_ll)//权限列表
    private LinearLayout permission_ll;
    @ViewInject(R.id.marketing_manager_ll)
    private LinearLayout marketing_manager_ll;
    @ViewInject(R.id.good_manager_ll)
    private LinearLayout good_manager_ll;
    @ViewInject(R.id.order_manager_ll)
    private LinearLayout order_manager_ll;
    @ViewInject(R.id.slider_ll)
    private LinearLayout slider_ll;
    @ViewInject(R.id.notify_ll)
    private LinearLayout notify_ll;
    @ViewInject(R.id.notify_iv)
    private ImageView notify_iv;

    @ViewInject(R.id.privilege_grid_view)
    private PrivilegeGridView privilege_grid_view;
    /**
     * Created anew on each initShopInfo run; checkOrderUnReadMessageStatus calls
     * notifyDataSetChanged on it, so it must exist whenever privilegeBeans holds entries.
     */
    private PrivilegeAdapter adapter;
    /**
     * Backing list for the grid and for the item click lookup by position; initShopInfo clears and
     * refills this same instance, so the adapter and the listener always read the same list.
     */
    private List<FunctionBean> privilegeBeans = new ArrayList<FunctionBean>();

    private View layoutView;

    ShareQRDialog qrDialog = null;
    /**
     * Stays empty until initShopInfo finds a non-null share URL; the QR dialog is only given
     * content when this is not empty.
     */
    String shareUrl = "";

    PhotoDialog photoDialog = null;
    /**
     * Timestamped file name for the new avatar, picked again each time a photo source is chosen in
     * showPicPop.
     */
    private String localImage;
    /**
     * Target file for the avatar: the camera writes the photo here, and setPicToView later
     * overwrites it with the cropped bitmap before upload.
     */
    private File headfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutView = getLayoutInflater().inflate(R.layout.activity_shopmanager2, null);
        setContentView(layoutView);
        initView();
        initData();
    }

    private void initView() {
        // Must run before any ViewInject field is used; initShopInfo just below and initData both
        // read these views, so moving the inject later leaves them null.
        ViewUtils.inject(this);
        header_layout_leftview_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initShopInfo();
    }

    private void initData() {
        // One dialog instance is shared by the QR entry in onClick and grid code 12.
        qrDialog = new ShareQRDialog(ShopManager2Activity.this);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.zoom);
        notify_iv.startAnimation(anim);

        marketing_manager_ll.setOnClickListener(this);
        good_manager_ll.setOnClickListener(this);
        slider_ll.setOnClickListener(this);
        chat_ll.setOnClickListener(this);
        order_manager_ll.setOnClickListener(this);
        shop_watch_ll.setOnClickListener(this);
        shop_setting_ll.setOnClickListener(this);
        shop_qr_ll.setOnClickListener(this);
        permission_ll.setOnClickListener(this);
        see_error_bt.setOnClickListener(this);

        shop_head_civ.setOnClickListener(this);
        // 设置notice监听
        gg_nv.setOnNoticeClickListener(new NoticeView.ClickListener() {
            @Override
            public void click(String tag) {
                // Only notices tagged "auth" open the auth screen; initShopInfo gives that tag to
                // the unverified and failed-verification notices, and the other notices carry an
                // empty tag and do nothing when clicked.
                if (tag.equals("auth")) {
                    Intent i = new Intent(ShopManager2Activity.this, ChooseAuthTypeActivity.class);
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the order badge is refreshed each time
        // the screen comes back to the front.
        getCurrentUserInfo();
    }

    //获取个人信息 这里主要获取到未完成订单数量
    private void getCurrentUserInfo() {
        // Posts with no parameters and reads a JSON reply with status, msg and data: status 1
        // carries data.ordersCount, -91 sends the user to log in again, and any other status shows
        // msg, which falls back to a network message when absent.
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
                        // data is parsed from its string form; when it is missing, optString
                        // yields an empty string, new JSONObject throws JSONException, and the
                        // catch below leaves the badge as it was.
                        JSONObject json_data = new JSONObject(info_json.optString("data"));
                        //获取未完成订单数量  on_orders
                        int uoNum = json_data.optInt("ordersCount", 0);
                        // A count of 0, or a missing field that optInt turns into 0, hides the
                        // badge with INVISIBLE so its space in the layout stays; for example
                        // ordersCount 3 shows "3".
                        if (uoNum > 0) {
                            un_orders_number_tv.setText(uoNum + "");
                            un_orders_number_tv.setVisibility(View.VISIBLE);
                        } else {
                            un_orders_number_tv.setVisibility(View.INVISIBLE);
                        }

                        // The count is passed on even when it is zero, so the order entry in the
                        // grid gets reset too.
                        checkOrderUnReadMessageStatus(uoNum);

                    } else if (status == -91) {
                        PublicUtils.reLogin(ShopManager2Activity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; several branches first call PublicUtils.isHavePremission with a
        // numeric code and stop with a "没有权限" toast when it returns false.
        switch (v.getId()) {
            //店铺名称
            case R.id.shop_name_tv:// 转到店铺资料
                startActivity(new Intent(ShopManager2Activity.this, ShopManagerPointActivity.class));
                break;
            //店铺头像
            case R.id.shop_head_civ://更换头像
                showPicPop();
                break;
            //商店认证信息
            case R.id.notify_ll:
                startActivity(new Intent(ShopManager2Activity.this, ChooseAuthTypeActivity.class));
                break;
            //客户交流
            case R.id.chat_ll:
                if (!PublicUtils.isHavePremission(4)) {
                    showToast("没有权限");
                    break;
                }
                // After the code 4 check passes, this branch does nothing more for a logged-in
                // user; otherwise it sends the user to log in again.
                if (!MyApplication.getInstance().isLogin()) {
                    PublicUtils.reLogin(ShopManager2Activity.this);
                }
                break;
            //橱窗图管理
            case R.id.slider_ll:
                startActivity(new Intent(ShopManager2Activity.this, SliderActivity.class));
                break;
            //预览店铺
            case R.id.shop_watch_ll:
                if (!PublicUtils.isHavePremission(7)) {
                    showToast("没有权限");
                    break;
                }
                ShopInfo shopInfo = MyApplication.getInstance().getShopInfo();
                // Preview opens only for shop status 1, passing the shop id from the shared
                // ShopInfo; any other status only shows a toast.
                if (shopInfo.getStatus() == 1) {
                    startActivity(new Intent(ShopManager2Activity.this, ShopInfoActivity.class).putExtra("shopId", MyApplication.getInstance().getShopInfo().getShopId()));
                } else {
                    showToast("店铺审核通过，即可预览");
                }
                break;
            //店铺二维码
            case R.id.shop_qr_ll:
                /*我的二维码窗口*/
                qrDialog.show();
                // The dialog is shown first and only receives the share URL when one was loaded,
                // so with an empty shareUrl it opens without new content.
                if (!shareUrl.equals("")) {
                    qrDialog.setQrContent(shareUrl);
                }
                break;
            //权限列表
            case R.id.permission_ll:
                startActivity(new Intent(ShopManager2Activity.this, PermissionListActivity.class));
                break;
            //查看违规
            case R.id.see_error_bt:
                startActivity(new Intent(ShopManager2Activity.this, SeeErrorActivity.class));
                break;
            case R.id.good_manager_ll:
                startActivity(new Intent(ShopManager2Activity.this, GoodsManageActivity.class));
                break;
            //订单管理
            case R.id.order_manager_ll:
                if (!PublicUtils.isHavePremission(2)) {
                    showToast("没有权限");
                    // Without privilege code 2, this branch also closes this activity after the
                    // toast, unlike the other privilege checks in this switch.
                    finish();
                    break;
                }
                startActivity(new Intent(ShopManager2Activity.this, SellerOrdersManageActivity.class));
                break;
            //店铺设置
            case R.id.shop_setting_ll:
                if (!PublicUtils.isHavePremission(3)) {
                    showToast("没有权限");
                    break;
                }
                startActivity(new Intent(ShopManager2Activity.this, AlertShop2Activity.class));
                break;
            //营销管理
            case R.id.marketing_manager_ll://营销管理
                startActivity(new Intent(ShopManager2Activity.this, MarketingManagerActivity.class));
                break;
            default:
                break;

        }
    }

    /**
     * 显示选择图片
     */
    private void showPicPop() {
        // A new dialog is built on each avatar click; both choices pick a fresh name of the form
        // "head" plus current milliseconds plus ".png" and a file for it.
        photoDialog = new PhotoDialog(this);
        photoDialog.setListener(new PhotoDialog.PhotoListener() {
            @Override
            public void onTakePhoto() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                // The camera waits for the CAMERA runtime permission under request code 100; the
                // methods annotated with that code below continue to the camera or show a failure
                // toast.
                PermissionWen.needPermission(ShopManager2Activity.this, 100, Manifest.permission.CAMERA);
            }

            @Override
            public void onMyAlbum() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                // The gallery path asks for no permission here, but headfile is still set so that
                // the crop result has a file to be written into.
                selectPicFromLocal();
            }
        });
        photoDialog.show();
    }

    @PermissionSuccess(requestCode = 100)
    private void onPermissionSuccess() {
        selectPicFromCamera();
    }

    @PermissionFail(requestCode = 100)
    private void onPermissionFail() {
        showToast("获取权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands every permission result to PermissionWen, which matches it by request code to the
        // annotated handlers in this class.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 拍照获取图片
     */
    public void selectPicFromCamera() {
        Intent intent;
        // Without external storage the camera has nowhere to write headfile, so the flow stops
        // here with a toast.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera is told to write the full-size photo straight into headfile through a file
        // Uri, which is why onActivityResult checks the file rather than the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(headfile));
        startActivityForResult(intent, CAMERE_REQUESTCODE);
    }

    /**
     * 从相册获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic content picker filtered to images is used; from 19 on the media
        // store pick action is used. In both cases the chosen image comes back as data.getData().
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

    /**
     * 保存裁剪之后的图片数据
     */
    private Bitmap mChangeHead;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any cancelled or failed step is ignored, so the chain simply stops and the avatar stays
        // as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERE_REQUESTCODE) {// 系统相机
                // A camera result is used only when headfile is set and exists; it is then sent to
                // the crop screen as a file Uri.
                if (headfile != null && headfile.exists()) {
                    //设置裁剪
                    startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
                }
            } else if (requestCode == PIC_REQUESTCODE) {
                if (data != null) {
                    Uri uri = data.getData();//第一种方式
                    // The gallery Uri goes straight to cropping; no copy is made into headfile at
                    // this point.
                    startPhotoZoom(uri);
                }
            } else if (requestCode == CROP_PICTURE) { // 取得裁剪后的图片
                if (data != null) {
                    // The crop result carries the bitmap in its extras, not in headfile, so the
                    // intent itself is needed here.
                    setPicToView(data);
                }
            }
        }
    }

    /**
     * 将新照片设置为头像
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The crop screen returns the bitmap under the "data" extra because startPhotoZoom
            // sets return-data to true.
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空");
                    return;
                }
                // headfile is set when a source is picked in showPicPop; if it is null or gone,
                // nothing is saved or uploaded.
                if (headfile == null || !headfile.exists()) {
                    LogUtil.i("ME", "cameraFile为空或不存在");
                    return;
                }
                // Overwrites headfile with the cropped bitmap as JPEG at quality 100; the ".png"
                // in the file name stays as it is.
                FileOutputStream fos = new FileOutputStream(headfile);
                mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                LogUtil.e("ME", "上传图片");
                LogUtil.e("ME", "图片大小=" + headfile.length() + "::::文件名字" + headfile.getAbsolutePath());
                // Only a non-empty file is shown and uploaded; the local preview appears before
                // the server replies, and a successful reply reloads the avatar from the returned
                // URL.
                if (headfile.length() > 0) {
                    Bitmap bitmap = BitmapFactory
                            .decodeStream(new FileInputStream(headfile));
                    shop_head_civ.setImageBitmap(bitmap);
                    changeShopHeadPic(headfile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开安卓自带的裁剪界面
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop action for a square crop (aspectX and aspectY both 1) scaled to 300
        // by 300 pixels and returned inline, which setPicToView then reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");// 可裁剪
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是裁剪图片宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(262144);
        startActivityForResult(intent, CROP_PICTURE);
    }

    /**
     * 更改店铺头像 新上传图片
     */
    public void changeShopHeadPic(File f) {
        // The progress bar shown here is hidden in both callbacks; the file goes in the multipart
        // field "pic" with no other form fields.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("pic", f);
        HttpUtil.uploadFile(UrlsConstant.CHANGE_SHOP_PIC_URL, map, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("更改店铺头像返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        // On status 1, data.pic holds the new image URL; it is stored in the
                        // shared ShopInfo before the event is posted, so initShopInfo run by the
                        // event shows the same URL.
                        JSONObject dataJsonObject = info_json.optJSONObject("data");
                        //更新MyApplication里的shopInfo信息
                        String imUrl = dataJsonObject.optString("pic");
                        MyApplication.getInstance().getShopInfo().setPic(imUrl);
                        MyApplication.getInstance().getImageLoader().displayImage(imUrl, shop_head_civ, MyApplication.option1_1);

                        //更新主页 的 店铺头像信息
                        EventBus.getDefault().post(new ChangeShopInfoEvent(true));
                    } else if (status == -91) {
                        // Status -91 shows the server message, then sends the user to log in
                        // again.
                        showToast(msg);
                        PublicUtils.reLogin(ShopManager2Activity.this);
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
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 刷新商店信息
     */
    public void onEventMainThread(ChangeShopInfoEvent event) {
        // EventBus calls methods of this name on the main thread, so views can be changed
        // directly; only events whose isChange is true trigger a rebuild.
        if (event.isChange()) {
            initShopInfo();
        }
    }

    /**
     * 初始化商店信息
     */
    public void initShopInfo() {
        // Reads the shop from MyApplication; with none, nothing here changes and the grid keeps
        // whatever it had.
        ShopInfo shopInfo = MyApplication.getInstance().getShopInfo();
        if (shopInfo != null) {
            shop_name_tv.setText(shopInfo.getName() + "  ");
            MyApplication.getInstance().getImageLoader().displayImage(shopInfo.getPic(), shop_head_civ, MyApplication.option1_1);

            // Notices come from two separate fields, license and status, so one shop can show two
            // messages; for example license "0" with status 0 yields the auth notice and the
            // review notice.
            ArrayList<NoticeBean> notices = new ArrayList<>();
            //商家认证
            String isAuth = shopInfo.getLicense();
            // License "0" and "3" add notices tagged "auth", "1" adds an untagged notice, and "2"
            // or any other value adds nothing.
            if (isAuth != null) {
                //0未认证
                if (shopInfo.getLicense().equals("0")) {
                    notify_ll.setVisibility(View.VISIBLE);
                    notices.add(new NoticeBean("您还没有进行商铺认证哦！完成认证生意会更火！", "auth"));
                }
                //1认证中
                else if (shopInfo.getLicense().equals("1")) {
                    notify_ll.setVisibility(View.VISIBLE);
                    notices.add(new NoticeBean("您的商铺正在认证中，请耐心等待审核结果！", ""));
                }
                //2已认证
                else if (shopInfo.getLicense().equals("2")) {
                }
                //3认证失败
                else if (shopInfo.getLicense().equals("3")) {
                    notices.add(new NoticeBean("未通过认证哦，来认证吧！", "auth"));
                }
            }
            //0待审核
            if (shopInfo.getStatus() == 0) {
                notices.add(new NoticeBean("店铺审核中，审核成功后买家方可访问!", ""));
            }
            //2审核不通过
            else if (shopInfo.getStatus() == 2) {
                notices.add(new NoticeBean("店铺审核不通过，如有疑问请拨打平台电话", ""));
            }
            //-1禁用
            else if (shopInfo.getStatus() == -1) {
                notices.add(new NoticeBean("店铺已禁用!", ""));
            }

            // Status 1 with no license hides the panel; in that case no notice was added, so the
            // size check below gives the same result.
            if (shopInfo.getStatus() == 1 && isAuth == null ) {
                notify_ll.setVisibility(View.GONE);
            }
            //如果两个状态都是正常则
            if (notices.size() == 0) {
                notify_ll.setVisibility(View.GONE);
            } else {
                notify_ll.setVisibility(View.VISIBLE);
                gg_nv.bindNotices(notices);
            }
            // A null share URL keeps the previous value of shareUrl.
            if (shopInfo.getShareUrl() != null) {
                shareUrl = shopInfo.getShareUrl();
            }

            // The list is cleared and refilled in place rather than replaced, because the click
            // listener below reads privilegeBeans by position.
            privilegeBeans.clear();
            List<FunctionBean> serverBeans = new ArrayList<FunctionBean>();
            // 权限列表不为空时，追加一个二维码入口
            if (shopInfo.getPriList() != null && shopInfo.getPriList().size() > 0) {
                //1. 判断shopInfo的行业id
                String indusId = shopInfo.getShopTypeId();
                // For the single fixed shop type id compared here, entries with code 11 are
                // dropped; every other type keeps the full server list.
                if (!TextUtils.isEmpty(indusId) && "29FCFAF9EDD4375DE050AA0A1B2B54AF".equals(indusId)) {
                    //2. 根据id 过滤出不支持的功能
                    for (FunctionBean functionBean : shopInfo.getPriList()) {
                        if (functionBean.getName() != 11) {
                            serverBeans.add(functionBean);
                        }
                    }
                } else {
                    serverBeans.addAll(shopInfo.getPriList());
                }

                FunctionBean locBean = new FunctionBean();//快露二维码
                locBean.setName(12);
                locBean.setStatus(1);
                serverBeans.add(locBean);
            }
            // Keeps only entries with status 1; for example codes 2 (status 1), 5 (status 0) and
            // the added 12 leave 2 and 12 in the grid.
            privilegeBeans.addAll(filterUnauthorized(serverBeans));
            adapter = new PrivilegeAdapter(this, privilegeBeans);
            privilege_grid_view.setAdapter(adapter);
            privilege_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes privilegeBeans, which holds exactly the entries given
                    // to this adapter.
                    FunctionBean privilegeBean = privilegeBeans.get(position);
                    if (privilegeBean.getStatus() == 1) {//开通状态
                        // Dispatches by numeric code; unlike onClick, these branches do not call
                        // PublicUtils.isHavePremission, and unknown codes do nothing.
                        switch (privilegeBean.getName()) {
                            case 1://预约
                                startActivity(new Intent(ShopManager2Activity.this, ServerManagerActivity.class));
                                break;
                            case 3://店铺
                                startActivity(new Intent(ShopManager2Activity.this, AlertShop1Activity.class));
                                break;
                            case 4://客服
                                if (!MyApplication.getInstance().isLogin()) {
                                    PublicUtils.reLogin(ShopManager2Activity.this);
                                }
                                break;
                            case 2://订单
                                startActivity(new Intent(ShopManager2Activity.this, SellerOrdersManageActivity.class));
                                break;
                            case 7://预览
                                ShopInfo shopInfo = MyApplication.getInstance().getShopInfo();
                                if (shopInfo.getStatus() == 1) {
                                    // Preview again requires shop status 1 and goes through
                                    // PublicUtils.startActivity2ShopDetail with a fixed type id
                                    // string and the shop id.
                                    PublicUtils.startActivity2ShopDetail(ShopManager2Activity.this, "29FCFAF9EDD2375DE050AA0A1B2B54AF", MyApplication.getInstance().getShopInfo().getShopId());
                                } else {
                                    showToast("店铺审核通过，即可预览");
                                }
                                break;
                            case 5://橱窗
                                startActivity(new Intent(ShopManager2Activity.this, SliderActivity.class));
                                break;
                            case 9://权限列表
                                startActivity(new Intent(ShopManager2Activity.this, PermissionListActivity.class));
                                break;
                            case 10://营销
                                startActivity(new Intent(ShopManager2Activity.this, MarketingManagerActivity.class));
                                break;
                            case 11://商品
                                startActivity(new Intent(ShopManager2Activity.this, GoodsManageActivity.class));
                                break;
                            case 6://工人
                                startActivity(new Intent(ShopManager2Activity.this, ServerWorkerListActivity.class).putExtra("shopid", MyApplication.getInstance().getShopInfo().getShopId()).putExtra("Type", "1")); // 服务人员页读 shopid 与 Type
                                break;
                            case 12://快露
                                // Same behaviour as the QR entry in onClick: the dialog opens and
                                // gets the share URL only when one was loaded.
                                qrDialog.show();
                                if (!shareUrl.equals("")) {
                                    qrDialog.setQrContent(shareUrl);
                                }
                                break;
                            default:
                                break;
                        }

                    } else {
                        showToast("没有权限");
                        return;
                    }
                }
            });
        }
    }

    /**
     * 过滤未开通的权限
     */
    public List<FunctionBean> filterUnauthorized(List<FunctionBean> privilegeBeans) {
        // Returns a new list in the input's order; null or empty input gives an empty list, never
        // null.
        List<FunctionBean> list = new ArrayList<>();
        if (privilegeBeans != null && privilegeBeans.size() > 0) {
            for (FunctionBean privilegeBean : privilegeBeans) {
                if (privilegeBean.getStatus() == 1) {
                    list.add(privilegeBean);
                }
            }
        }
        return list;
    }

    public void checkOrderUnReadMessageStatus(int number) {
        // Sets the unread count on every entry with code 2 and redraws the grid; when
        // privilegeBeans is empty nothing is stored, and the next resume sends the count again.
        if (privilegeBeans != null && privilegeBeans.size() > 0) {
            for (FunctionBean privilegeBean : privilegeBeans) {
                if (privilegeBean.getName() == 2) {
                    privilegeBean.setUnReadMessage(number);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void onEventMainThread(KillEvent event) {
        // Receiving a KillEvent closes this screen whatever state the avatar flow is in.
        finish();
    }
}
