/*
 * Shows the QR code for either a group or a shop, together with a header image and name, and lets
 * the user save the code as a JPEG or share it. onCreate reads the extras and injects the views.
 * initData then fills the header and builds the bitmap bmp, which the save and share handlers
 * reuse. onActivityResult passes results on to the share SDK so that its outcome reaches
 * umShareListener.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.QRCodeUtil;
import com.dradario.rhy.XJSJ.v4.utils.glide.GlideImgManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 店铺与群二维码
 */
public class QRCodeActivity extends BaseFragmentActivity {
    @ViewInject(R.id.confim_back)
    private ImageView confim_back;//返回
    @ViewInject(R.id.iv_qrcode)
    private ImageView iv_qrcode;//二维码图片
    @ViewInject(R.id.iv_shoppic_qr)
    private ImageView iv_shoppic_qr;//店铺头像
    @ViewInject(R.id.tv_shopname_qr)
    private TextView tv_shopname_qr;//店铺名称
    @ViewInject(R.id.btn_cun_qr)
    private Button btn_cun_qr;//保存
    @ViewInject(R.id.btn_share_qr)
    private TextView btn_share_qr;//分享
    @ViewInject(R.id.tv_zi)
    private TextView tv_zi;//文字
    private String sharePic = "";
    private String imgeUrls = "";
    private String shopId = "";
    private String shopName = "";
    /**
     * Filled from the extra keyed "1"; the value "1" selects group mode, and any other value
     * selects shop mode.
     */
    private String code="";
    /**
     * Built in initData and read by both the save and the share handlers; it stays null if
     * building the code throws.
     */
    Bitmap bmp ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        shopId =getIntent().getStringExtra("shopid");
        shopName =getIntent().getStringExtra("name");
        imgeUrls =getIntent().getStringExtra("imge");
        code=getIntent().getStringExtra("1");
        Log.e("shopName",""+shopName);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        tv_shopname_qr.setText(shopName);
        // Group mode shows a fixed icon. Shop mode loads imgeUrls through Glide, with the empty
        // photo as placeholder and error image.
        if(code.equals("1")){
            iv_shoppic_qr.setImageResource(R.drawable.icon_wdqz2x);
            tv_zi.setText("扫一扫二维码，加入该群。");
        }else{
            GlideImgManager.glideLoader(QRCodeActivity.this, imgeUrls, R.mipmap.empty_photo1_1,R.mipmap.empty_photo1_1, iv_shoppic_qr,0);
            tv_zi.setText("扫一扫二维码,关注本店。");
        }
        // The code is only built when the "shopid" extra is present, but its content comes from
        // PublicUtils.shopid, not from the shopId field.
        if (shopId != null) {
            try {
                if(code.equals("1")){
                    // Group codes encode "group" followed by the id, and shop codes encode
                    // "shopId//" followed by the id. Both are square, 300dp converted to pixels on
                    // each side.
                    bmp = QRCodeUtil.makeQRImage("group"+ PublicUtils.shopid, PixelUtil.dp2px(300f), PixelUtil.dp2px(300f));//生成二维码
                    iv_qrcode.setImageBitmap(bmp);
                }else{
                    bmp = QRCodeUtil.makeQRImage("shopId//" + PublicUtils.shopid, PixelUtil.dp2px(300f), PixelUtil.dp2px(300f));//生成二维码
                    iv_qrcode.setImageBitmap(bmp);
                }
            } catch (WriterException e) {
                // Encoding errors are only logged, so the view keeps no code and bmp stays null.
                LogUtil.e(e.toString());
            }catch (Exception e){
                LogUtil.e("二维码","分享链接"+e.getMessage());
            }
        }

    }
    @OnClick({R.id.confim_back,R.id.btn_cun_qr,R.id.btn_share_qr})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.confim_back:
                finish();
                break;
            case R.id.btn_cun_qr:
                // bmp stays null if generation failed or was skipped; there is nothing to save then.
                if (bmp != null) {
                    saveImageToGallery(QRCodeActivity.this,bmp);
                }
                break;
            case R.id.btn_share_qr:
                // The image wraps bmp, and the panel offers four platforms; the outcome is
                // reported to umShareListener.
                UMImage image = new UMImage(QRCodeActivity.this, bmp);//二维码图片
                ShareAction shareAction = new ShareAction(QRCodeActivity.this) ;
                shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE).withMedia(image)
                        .setCallback(umShareListener).open();
                break;
        }

    }
    /**
     * Writes the bitmap as a JPEG at quality 60 into the "dearxy" folder under the external
     * storage root, named after the current time in milliseconds. It returns true and shows a
     * toast only when compress reports success; an IOException is printed and gives false.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        // 首先保存图片
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dearxy";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            // mkdir creates only this one directory level; it relies on the storage root already
            // existing.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            //通过io流的方式来压缩保存图片
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            //保存图片后发送广播通知更新数据库
            Uri uri = Uri.fromFile(file);
            // Asks the media scanner to index the new file so it shows up in the gallery; this is
            // sent before the compress result is checked.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                Toast.makeText(context, "保存成功!", Toast.LENGTH_LONG).show();
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Only logs the share outcome; starting a share does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("share", "分享成功啦");
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.e("share", "分享失败啦");
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("share", "分享取消了");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs the result of the platform's screen to finish the share and invoke
        // the listener.
        UMShareAPI.get(QRCodeActivity.this).onActivityResult(requestCode, resultCode, data);
    }
}
