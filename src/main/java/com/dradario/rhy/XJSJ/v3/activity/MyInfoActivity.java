/*
 * Account-management screen that shows the user's avatar, name, phone, QQ/WeChat binding state and
 * pay-password state, and routes each row tap to a sub-screen or action. Changing the avatar runs
 * from a dialog, through the camera (after a runtime permission) or the gallery, into the system
 * crop activity. The cropped bitmap is written into headfile and uploaded, and the shared user
 * info is updated on success. Binding runs a third-party login whose callback fills shared fields
 * and then posts them to the server. Logout goes through a confirm dialog and the IM client
 * logout, then clears local session state. EventBus handlers refresh the views when user info or
 * the pay password changes.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.dialog.PhotoDialog;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.CookieUtil;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangePaypswdEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.LoginEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.MainPositionEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v4.activity.SetPayPwdActivity1;
import com.dradario.rhy.XJSJ.v4.interfaces.AuthoRetrnInfoCallBack;
import com.dradario.rhy.XJSJ.v4.utils.toast.CustomToast;
import com.dradario.rhy.XJSJ.v4.utils.umeng.AuthUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MyInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private final String TAG = "MyInfoActivity";

    @ViewInject(R.id.person_head_civ)
    private CircleImageView person_head_civ ;
    @ViewInject(R.id.user_name_tv)
    private TextView user_name_tv ;
    @ViewInject(R.id.bind_phone_tv)
    private TextView bind_phone_tv ;



    @ViewInject(R.id.change_username_ll)
    private LinearLayout change_username_ll ;
    @ViewInject(R.id.change_bindphone_ll)
    private LinearLayout change_bindphone_ll ;
    @ViewInject(R.id.change_login_pswd_ll)
    private LinearLayout change_login_pswd_ll ;
    @ViewInject(R.id.change_locationarea_ll)
    private LinearLayout change_locationarea_ll ;
    @ViewInject(R.id.change_userpic_ll)
    private LinearLayout change_userpic_ll ;

    @ViewInject(R.id.pay_pswd_ll)
    private LinearLayout pay_pswd_ll ;
    @ViewInject(R.id.logout_bt)
    private TextView logout_bt ;
    @ViewInject(R.id.tv_is_set)
    private TextView tv_is_set;

    /**
     * "1" means no pay password yet and "2" means one exists; isHavePayPSWD rewrites it and it is
     * passed to SetPayPwdActivity1 as the "is_setting" extra.
     */
    String is_setting="1";
    /**
     * Captured once when the activity is constructed; onClick reads the phone from it, while
     * initViewByUserInfo looks the user up again.
     */
    UserInfo userInfo = MyApplication.getInstance().getUserInfo();


    /**
     * The camera returns with this code, and the result is routed to cropping in onActivityResult.
     */
    public static final int CAMERE_REQUESTCODE = 300;
    public static final int PIC_REQUESTCODE = 200 ;
    /**
     * The crop activity's result comes back under this code, carrying the bitmap in its extras.
     */
    private static final int CROP_PICTURE = 7 ;

    /**
     * Bitmap returned by the crop activity, kept only until it is written into headfile.
     */
    private Bitmap mChangeHead ;
    /**
     * Target file created before the camera or gallery is opened; the camera writes into it and
     * setPicToView overwrites it with the cropped image.
     */
    private File headfile;
    private String localImage;
    private View layoutView;
    PhotoDialog photoDialog = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in layoutView as well as being set as the content view.
        layoutView = getLayoutInflater().inflate(R.layout.activity_myinfo, null);
        setContentView(layoutView);
        initView();
        initData();
    }

    private void initView(){
        // Must run before any @ViewInject field is touched, because initData dereferences them
        // right after this method returns.
        ViewUtils.inject(this);
        initTopBarForLeft("账号管理");
        // The "qq" and "wx" extras default to 0, which the labels treat as not bound; they are
        // read here so initViewByUserInfo can use them.
        issetQQ= getIntent().getIntExtra("qq",0);
        issetWeiXin= getIntent().getIntExtra("wx",0);
    }

    private AuthUtil authUtil;
    private void initData(){
        // Created before the listeners are attached, so the QQ and WeChat rows always have an auth
        // helper to call.
        authUtil = new AuthUtil(this);
        // Runs asynchronously; the pay-password label and is_setting change only when the response
        // arrives.
        isHavePayPSWD();
        change_userpic_ll.setOnClickListener(this);
        person_head_civ.setOnClickListener(this);
        change_username_ll.setOnClickListener(this);
        change_bindphone_ll.setOnClickListener(this);
        change_login_pswd_ll.setOnClickListener(this);
        change_locationarea_ll.setOnClickListener(this);
        pay_pswd_ll.setOnClickListener(this);
        logout_bt.setOnClickListener(this);
        // qq_ll_bind and weix_ll_bind are declared further down but are injected with the other
        // annotated fields, so they are non-null here.
        qq_ll_bind.setOnClickListener(this);//QQ绑定
        weix_ll_bind.setOnClickListener(this);//微信绑定
        initViewByUserInfo();
    }
    /**
     * Any nonzero value from the launching intent shows the row as bound.
     */
    private int issetWeiXin;
    private int issetQQ;
    @ViewInject(R.id.bind_wechat_tv)
    private TextView bind_wechat_tv;
    @ViewInject(R.id.bind_qq_tv)
    private TextView bind_qq_tv;

    @ViewInject(R.id.qq_ll_bind)
    private LinearLayout qq_ll_bind;
    @ViewInject(R.id.weix_ll_bind)
    private LinearLayout weix_ll_bind;

    private void initViewByUserInfo(){

        // The label text doubles as state: onClick reads it back to decide whether binding may
        // start.
        if(issetWeiXin==0){
            bind_wechat_tv.setText("未绑定");
        }else {
            bind_wechat_tv.setText("已绑定");
        }
        if(issetQQ==0){
            bind_qq_tv.setText("未绑定");
        }else {
            bind_qq_tv.setText("已绑定");
        }

        // Looked up again instead of using the field, so a refresh after ChangeUserInfoEvent shows
        // the updated avatar and name.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo != null){
            MyApplication.getInstance().getImageLoader().displayImage(userInfo.getHeadPic(),person_head_civ,MyApplication.option1_1);
            user_name_tv.setText(userInfo.getUsername());
            bind_phone_tv.setText(userInfo.getPhone());
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_userpic_ll:
                showPicPop();
                break;
            case R.id.change_username_ll:
                startActivity(new Intent(this,ChangeNicknameActivity.class));
                break;
            case R.id.change_bindphone_ll:
                startActivity(new Intent(this,ChangeBindPhone1Activity.class));
                break;
            case  R.id.qq_ll_bind:
                // Binding starts only when the label is neither the initial bound text nor the
                // text set after a successful bindQQ; otherwise a toast says it is already bound.
                if(!bind_qq_tv.getText().toString().trim().equals("绑定成功")&&!bind_qq_tv.getText().toString().trim().equals("已绑定")){
                    // Stored in a field because the callback reads it later when it calls bindQQ;
                    // 0 selects the QQ request.
                    type=0;
                    authUtil.Login(SHARE_MEDIA.QQ);
                    authUtil.setInfoListner(new AuthoRetrnInfoCallBack() {
                        @Override
                        public void userInfo(String userInfo) {
                            Log.e("userInfo", userInfo);
                            // The QQ payload is parsed with fastjson, and its name, openid and
                            // iconurl keys fill the shared fields that bindQQ sends.
                            JSONObject json = JSONObject.parseObject(userInfo);
                            nickName = json.getString("name");
                            openId = json.getString("openid");
                            headPic = json.getString("iconurl");
                            bindQQ(type);
                        }
                        @Override
                        public void errorInfo(String s) {
                            Log.e("error", s);
                        }
                    });

                }else{
                    CustomToast.showToast(MyInfoActivity.this,"已绑定");
                }
                break;
            case  R.id.weix_ll_bind:
                if(!bind_wechat_tv.getText().toString().trim().equals("绑定成功")&&!bind_wechat_tv.getText().toString().trim().equals("已绑定")){

                    // 1 selects the WeChat request, which also carries the unionid.
                    type=1;
                    authUtil.Login(SHARE_MEDIA.WEIXIN);
                    authUtil.setInfoListner(new AuthoRetrnInfoCallBack() {
                        @Override
                        public void userInfo(String userInfo) {
                            Log.e("userInfo", userInfo);
                            // The WeChat payload uses different keys (nickname, headimgurl) from
                            // QQ for the same data.
                            JSONObject json = JSONObject.parseObject(userInfo);
                            unionId = json.getString("unionid");
                            openId = json.getString("openid");
                            nickName = json.getString("nickname");
                            headPic = json.getString("headimgurl");
                            bindQQ(type);
                        }
                        @Override
                        public void errorInfo(String s) {
                            Log.e("verrorInfo", s);
                        }
                    });
                }else{
                    CustomToast.showToast(MyInfoActivity.this,"已绑定");
                }
                break;

            case R.id.change_login_pswd_ll:
                // The string concatenation turns a null phone into the text "null" rather than
                // passing null.
                startActivity(new Intent(this,ChangeLoginPasswordActivity1.class).putExtra("num",""+userInfo.getPhone()));

                break;
            case R.id.pay_pswd_ll:
                // Besides the phone, is_setting tells the next screen whether to set a new pay
                // password or change the existing one.
                startActivity(new Intent(this,SetPayPwdActivity1.class).putExtra("num",""+userInfo.getPhone()).putExtra("is_setting",is_setting));
                break;
            case R.id.change_locationarea_ll:
                startActivity(new Intent(this,ChangePersonAreaActivity.class));
                break;
            case R.id.logout_bt:
                // Only the OK button acts; it starts the IM logout, and local state is cleared
                // only after that succeeds.
                DialogUtil.showPublicDialog(this, "确定要退出登录吗？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickOK() {
                        loginOut();
                    }
                    @Override
                    public void clickNO() {

                    }
                });

                break;
        }
    }

    /**
     * Shared between the auth callbacks and bindQQ, which reads them at request time.
     */
    private String openId="";
    private String headPic="";
    private String nickName="";
    private String unionId="";
    private String urls="";
    private int type=0;
    /**
     * Index 0 posts openId, figureUrl and nickName to e/tieqq; any other index posts unionid,
     * openId, headPic and nickName to e/tieweixin. The avatar key differs between the two
     * endpoints.
     */
    private void bindQQ(final int index) {
        Map<String, String> map = new HashMap<>();
        if (index == 0) {
            urls=UrlsConstant.BASE_URL + "e/tieqq";
            map.put("openId", openId);
            map.put("figureUrl", headPic);
            map.put("nickName", nickName);

        } else {
            urls=UrlsConstant.BASE_URL + "e/tieweixin";
            map.put("unionid", unionId);
            map.put("openId", openId);
            map.put("headPic", headPic);
            map.put("nickName", nickName);
        }
        Log.e("map", "" + map.toString());
        HttpUtil.doPostRequest(urls, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess", "" + responseInfo.result);
                JSONObject json = JSONObject.parseObject(responseInfo.result);
                // On status 1 the label becomes the success text, which onClick then treats as
                // bound and so blocks a second attempt. Any other status, and a network failure,
                // leaves the label unchanged.
                if (json.getIntValue("status") == 1) {

                    if (index == 0) {
                        bind_qq_tv.setText("绑定成功");
                    } else {
                        bind_wechat_tv.setText("绑定成功");
                    }

                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("onFailure", s);
            }
        });
    }



    /**
     * Local session state is cleared and the events are posted before the server is contacted, so
     * the rest of the app switches to logged-out even if the request fails.
     */
    private void logout(){
        MyApplication.getInstance().setUserInfo(null);
        MyApplication.getInstance().setShopInfo(null);
        // The event sends the main screen to position 1, and LoginEvent(false, "") announces the
        // logged-out state.
        EventBus.getDefault().post(new MainPositionEvent(1));
        EventBus.getDefault().post(new LoginEvent(false,""));
        // commit writes synchronously, so the flag is stored before the request starts.
        MyApplication.sp.edit().putBoolean("isLogining",false).commit();
        HttpUtil.doPostRequest(UrlsConstant.LOGOUT_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("onSuccess", responseInfo.result);

                showProgressBar(false);
                // Cookies are cleared only when the server answers; on failure they stay.
                CookieUtil.cleanCookie();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
        // Runs right after the request is queued, without waiting for its callbacks.
        finish();
    }

    /**
     * Uploads the file as the multipart field "headpic", with the progress bar shown until either
     * callback runs.
     */
    private void changeUserHead(File file){
        showProgressBar(true);
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("headpic",file);

        HttpUtil.uploadFile(UrlsConstant.CHANGE_USER_HEAD_URL, null, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "更改头像返回信息" + responseInfo.result);
                try {
                    org.json.JSONObject info_json = new org.json.JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // The server's msg is used when present; otherwise the network-error text
                    // serves as the toast.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // On status 1 the returned data.headpic URL is stored in the shared user info
                    // and shown, and ChangeUserInfoEvent(true) makes subscribers refresh. This
                    // includes this activity's handler.
                    if (status == 1) {
                        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
                        org.json.JSONObject data_json = info_json.optJSONObject("data");
                        String headpic = data_json.optString("headpic");
                        LogUtil.e(TAG, "请求的图像信息headpic==" + headpic);
                        userInfo.setHeadPic(headpic);
                        MyApplication.getInstance().setUserInfo(userInfo);
                        MyApplication.getInstance().getImageLoader().displayImage(headpic,person_head_civ,MyApplication.option1_1);
                        EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(MyInfoActivity.this);
                    } else {
                        showToast(msg);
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
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * 选择相册，相机
     */
    private void showPicPop() {
        // A new dialog is built on each tap, replacing the previous reference.
        photoDialog = new PhotoDialog(this);
        photoDialog.setListener(new PhotoDialog.PhotoListener() {
            @Override
            public void onTakePhoto() {
                // Both branches create headfile with a "head" + current-millis + ".png" name
                // before leaving the activity, so onActivityResult and setPicToView have a file to
                // use.
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                // The camera opens only from onPermissionSuccess, after permission request 101 is
                // granted.
                PermissionWen.needPermission(MyInfoActivity.this, 101, Manifest.permission.CAMERA);
            }

            @Override
            public void onMyAlbum() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                selectPicFromLocal();
            }
        });
        photoDialog.show();
    }

    /**
     * Called for request code 101 once onRequestPermissionsResult passes the grant through
     * PermissionWen.
     */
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
        // Without this forwarding, the annotated success and failure methods for code 101 would
        // not be called.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * 从相机获取
     */
    public void selectPicFromCamera() {
        // Without external storage there is nowhere to write headfile, so the capture is not
        // started.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        // The photo goes to headfile and no data Intent is expected.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)), CAMERE_REQUESTCODE);
    }

    /**
     * 从相册获取
     */
    public void selectPicFromLocal() {

        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PIC_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the Umeng share API first, so the QQ/WeChat login can complete
        // and call its listener.
        UMShareAPI.get( this ).onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERE_REQUESTCODE) {
                // The camera result is read from headfile itself, since the capture intent wrote
                // the photo there.
                if (headfile != null && headfile.exists())
                    startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
            } else if (requestCode == PIC_REQUESTCODE) {
                // The gallery returns the chosen image as a content URI in the data intent.
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage);
                }
            } else if (requestCode == CROP_PICTURE) {
                // The crop result carries the bitmap in its extras because startPhotoZoom asked
                // for return-data.
                if (data != null) {
                    setPicToView(data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Takes the "data" bitmap from the crop result, writes it into headfile as JPEG at quality
     * 100, and uploads it. Nothing happens if the bitmap is null or headfile is missing.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空");
                } else if (headfile != null && headfile.exists()) {
                    // Opening the stream truncates headfile, so the camera photo or old content is
                    // replaced by the cropped image, still under its .png name.
                    FileOutputStream fos = new FileOutputStream(headfile);
                    mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    LogUtil.e("ME", "上传图片");
                    LogUtil.e("ME", "图片大小=" + headfile.length() + "::::文件名字" + headfile.getAbsolutePath());
                    // A zero-length file, for example from a failed compress, is not uploaded.
                    if (headfile.length() > 0) {
                        changeUserHead(headfile);
                    }
                } else {
                    LogUtil.i("ME", "cameraFile为空或不存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks the system crop activity for a 1:1 crop scaled to 300 by 300 pixels and returned inline
     * as a bitmap under CROP_PICTURE.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, CROP_PICTURE);
    }

    /**
     * Re-reads the shared user info into the views when another screen, or changeUserHead, reports
     * a change.
     */
    public void onEventMainThread(ChangeUserInfoEvent event) {
        if (event.isChange()) {
            initViewByUserInfo();
        }
    }

    /**
     * 支付密码设置或修改后重新查询，支付密码一行随之显示“修改”
     */
    public void onEventMainThread(ChangePaypswdEvent event) {
        // Re-queries the server so the pay-password label and is_setting reflect the new state.
        if (event.isChange()) {
            isHavePayPSWD();
        }
    }

    /**
     * Any KillEvent closes this screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    /**
     * 是否设置过支付密码
     */
    private void isHavePayPSWD() {
        // Posts with no parameters. On status 1, data.isSet of 0 or 1 sets both the label and
        // is_setting; a missing or other isSet value (default -1) leaves both unchanged.
        HttpUtil.doPostRequest(UrlsConstant.IS_HAVE_PAY_PSWD_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("ME", "是否设置过支付密码" + responseInfo.result);
                try {
                    org.json.JSONObject info_json = new org.json.JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        org.json.JSONObject data_json = info_json.optJSONObject("data");
                        if (data_json != null) {
                            int isSet = data_json.optInt("isSet", -1);
                            if (isSet == 0) {
                                tv_is_set.setText("未设置");
                                is_setting="1";
                            } else if (isSet == 1) {
                                tv_is_set.setText("修改");
                                is_setting="2";
                            }
                        }
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(MyInfoActivity.this);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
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

    //退出登录 （环信）
    private void loginOut(){
        // Local logout runs only from onSuccess; when onError is called nothing happens, so the
        // user stays logged in locally.
        EMClient.getInstance().logout(true, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e("EMClient","loginOut");
                logout();
            }
            @Override
            public void onProgress(int progress, String status) {
            }
            @Override
            public void onError(int code, String message) {
            }
        });
    }
}
