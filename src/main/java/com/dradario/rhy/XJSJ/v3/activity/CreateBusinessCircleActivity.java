/*
 * Lets the user pick a head image for a new circle, crop it to a 300x300 square and show it in the
 * round head view. Tapping the head opens a bottom popup. Gallery and camera both first create a
 * new file named from the current time in headfile, then launch the matching activity.
 * onActivityResult sends camera and gallery results to startPhotoZoom, and sends the crop result
 * to setPicToView. That method writes the returned bitmap into headfile and shows it. headfile is
 * the state these steps share, so it has to be set before any result comes back.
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
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 创建商聊圈
 */
public class CreateBusinessCircleActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Request codes that onActivityResult uses to tell the three results apart; they only have to
	 * differ from one another.
	 */
	private static final int TAKE_PIC = 0x1001;
	private static final int SELECTE_PIC = 0x1002;
	private static final int CROP_PICTURE = 0x1003;
	@ViewInject(R.id.business_head_iv)private CircleImageView business_head_iv;
	/**
	 * Receives both the camera output and the final cropped image; the popup buttons assign it
	 * before either launch.
	 */
	private File headfile;
	private String localImage;
	/**
	 * Bitmap returned inline by the crop activity under the "data" extra.
	 */
	private Bitmap mChangeHead;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_createbusinesscircle);
		initView();
		initData();
	}

	private void initView() {
		// Must run before the listener is set, because business_head_iv is filled only by this
		// annotation injection.
		ViewUtils.inject(this);
		initTopBarForLeft("创建商聊圈");
		business_head_iv.setOnClickListener(this);
	}

	private void initData() {

	}


	@Override
	public void onClick(View v) {
		if (v == business_head_iv){
			showPicPop();
		}
	}


private void showPicPop() {
	View view = getLayoutInflater().inflate(R.layout.pop_choose_photo, null);
	Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
	Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
	Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);
	// The popup is as wide as the window and wraps its content height; it is focusable, so it
	// receives touches while shown.
	final PopupWindow window = new PopupWindow(view, (int) PixelUtil.getWindowWid(this), ViewGroup.LayoutParams.WRAP_CONTENT);
	window.setContentView(view);
	window.setFocusable(true);
	window.setBackgroundDrawable(new ColorDrawable(0xffdfdfdf));
	window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

	photostore_bt.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new "head"+millis name on every pick means earlier images are never overwritten,
			// and the file exists before the camera or crop writes into it.
			localImage = "head" + System.currentTimeMillis() + ".png";
			headfile = FileUtil.getOrCreateFile(localImage);
			selectPhotoFromAlbum();
			window.dismiss();
		}
	});
	takephoto_bt.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			localImage = "head" + System.currentTimeMillis() + ".png";
			headfile = FileUtil.getOrCreateFile(localImage);
			takePhoto();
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

    /**
     * 拍照
     */
    public void takePhoto() {
        // The camera writes into headfile on external storage, so nothing is launched without an
        // SD card.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
        } else {
            startActivityForResult(new Intent(
                    "android.media.action.IMAGE_CAPTURE").putExtra(
                    MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)), TAKE_PIC);
        }
    }

    /**
     * 相册选择
     */
    public void selectPhotoFromAlbum() {
        Intent intent;
        // Below API 19 a GET_CONTENT chooser for images is used; from 19 on, ACTION_PICK on the
        // media store is used. Both return the chosen image's uri in data.getData().
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, SELECTE_PIC);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results change nothing and only reach super.
        if (resultCode == RESULT_OK) {

            if (requestCode == TAKE_PIC) {

                // The camera saved into headfile through EXTRA_OUTPUT and the result intent is not
                // read, so the file's own uri is cropped.
                if (headfile != null && headfile.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
                }
            } else if (requestCode == SELECTE_PIC) {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage);
                }

            } else if (requestCode == CROP_PICTURE) {
                // The crop intent asks for return-data, so the bitmap arrives in the extras rather
                // than in a file.
                if (data != null) {
                    setPicToView(data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存裁剪后的图片并显示为头像
     */
    public void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");

            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME","获取headImg为空");
                    return;
                }
                // The cropped bitmap overwrites headfile as JPEG at quality 100. The file is then
                // decoded again for display, so the view shows what was saved. A zero-length file
                // leaves the previous image in place.
                if (headfile != null && headfile.exists()) {
                    LogUtil.e("ME","hahha="+headfile.length());
                    FileOutputStream fos = new FileOutputStream(headfile);
                    mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    LogUtil.e("ME","上传图片");
                    LogUtil.e("ME","图片大小=" + headfile.length()+"::::文件名字"+headfile.getAbsolutePath());
                    if (headfile.length() > 0) {
                        Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(headfile));
                        business_head_iv.setImageBitmap(bitmap);
                    }
                } else {
                    LogUtil.i("ME","cameraFile为空或不存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 1:1 crop scaled to 300x300. return-data true makes
        // the result come back under CROP_PICTURE for setPicToView.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, CROP_PICTURE);
    }




	/**
	 * Closes this screen when a KillEvent is delivered on the main thread.
	 */
	public void onEventMainThread(KillEvent event) {
		finish();
	}
}
