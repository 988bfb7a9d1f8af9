/*
 * Screen for composing a post made of text and up to nine images, then uploading it as one
 * multipart request. Images picked through PhotoPickActivity are scaled into files by photoOperate
 * and appended to mData as PhotoData1 entries. mData backs a grid adapter that adds one trailing
 * add cell. Tapping an image opens ImagePagerActivity, and the URIs it returns as deleted are
 * removed from mData. The send button checks login, converts each entry back into a File and posts
 * the text and the files; on status 1 an event is broadcast and the screen closes after 500 ms.
 * mData is also saved to and restored from the instance-state bundle.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.api.Api;
import com.dradario.rhy.XJSJ.v3.api.ApiService;
import com.dradario.rhy.XJSJ.v3.dialog.PhotoDialog;
import com.dradario.rhy.XJSJ.v3.permission.PermissionFail;
import com.dradario.rhy.XJSJ.v3.permission.PermissionSuccess;
import com.dradario.rhy.XJSJ.v3.permission.PermissionWen;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.choosepic.ImageInfo;
import com.dradario.rhy.XJSJ.v3.util.choosepic.ImagePagerActivity;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoOperate;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoPickActivity;
import com.dradario.rhy.XJSJ.v3.view.ScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description:发布新鲜事
 */
public class FreshAddActivity extends BaseFragmentActivity {
    /**
     * Request code whose result scales the image at fileUri and appends it to mData.
     */
    public static final int RESULT_REQUEST_PHOTO = 1005;

    /**
     * Request code for PhotoPickActivity; its result carries a list of ImageInfo that becomes new
     * mData entries.
     */
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;
    public static final int RESULT_REQUEST_LOCATION = 1006;
    /**
     * Request code for ImagePagerActivity; its result carries the URI strings to remove from
     * mData.
     */
    public static final int RESULT_REQUEST_IMAGE = 100;
    /**
     * Base request code for the crop screen; startPhotoZoom adds the slot position, so slot 1 uses
     * 8.
     */
    private static final int CROP_PICTURE = 7;
    /**
     * Upper limit on images per post. startPhotoPickActivity asks only for the remaining slots,
     * and the adapter hides its add cell once the count reaches 10 (9 images plus the add cell).
     */
    public static final int PHOTO_MAX_COUNT = 9;


    /**
     * Set in initData before the adapter is attached, because getView inflates every cell with it.
     */
    protected LayoutInflater mInflater;

    /**
     * Hidden by the adapter's notifyDataSetChanged while mData is empty.
     */
    private ScrollGridView gridView;

    private TextView locationText;
    private TextView add_fresh_tv;//发表
    private TextView content_length_tv;
    private ImageButton add_image_ib;

    /**
     * Trimmed before upload in the send handler, but read untrimmed by onBackPressed, so
     * whitespace-only text still prompts before leaving.
     */
    EditText message;

    /**
     * Source that the RESULT_REQUEST_PHOTO branch scales into a file.
     */
    private Uri fileUri;

    /**
     * Base request codes; selectPicFromLocal and selectPicFromCamera add the slot position, e.g.
     * 200 + 1 = 201 and 300 + 1 = 301.
     */
    public static final int SD_PIC_REQUESTCODE = 200;
    public static final int CAMERE_REQUESTCODE = 300;

    /**
     * File name built from the current millis each time an option in showPicPop is chosen.
     */
    private String localImage;
    /**
     * Last bitmap taken from a crop result's "data" extra in setPicToView.
     */
    private Bitmap mChangeHead;
    /**
     * Target file for slot 1; showPicPop creates it, selectPicFromCamera uses it as camera output
     * and setPicToView writes crops into it.
     */
    public File pic1;

    PhotoOperate photoOperate = new PhotoOperate(this);

    /**
     * Created with the activity, so posted runnables run on the main thread; used to delay finish
     * after a successful post.
     */
    private Handler mHandler = new Handler();

    /**
     * Images in display and upload order. onRestoreInstanceState replaces the whole list, so code
     * must read the field each time instead of keeping a reference.
     */
    ArrayList<PhotoData1> mData = new ArrayList<PhotoData1>();
    ;

    /**
     * Grid adapter showing each mData image followed by one add cell, so the count is mData.size()
     * + 1 even when empty.
     */
    BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return mData.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView image_iv = (ImageView) mInflater.inflate(R.layout.griditem_image_make_grid, parent, false);
            // The last position is always the add cell; with 9 images the count is 10 and the add
            // cell is set GONE.
            if (position == getCount() - 1) {
                image_iv.setImageResource(R.drawable.icon_addphoto2x);
                if (getCount() == 10) {
                    image_iv.setVisibility(View.GONE);
                }

            } else {
                // Positions before the add cell map one-to-one onto mData and load the image from
                // its URI string.
                PhotoData1 photoData = mData.get(position);
                Uri data = photoData.uri;
                ImageLoader.getInstance().displayImage(data.toString(), image_iv, MyApplication.option1_1);
            }

            return image_iv;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // The grid is shown only when at least one image exists; an empty mData gives a count
            // of 1, hiding the grid and leaving add_image_ib as the way to add images.
            gridView.setVisibility(getCount() > 1 ? View.VISIBLE : View.GONE);


        }

    };
    PhotoDialog photoDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.dradario.rhy.XJSJ.R.layout.activity_fresh_add);
        // initView must run first, because initData attaches the adapter and listeners to the
        // views it looks up.
        initView();
        initData();
    }

    private void initView() {
        gridView = (ScrollGridView) findViewById(R.id.gridView);
        message = (EditText) findViewById(R.id.message);
        locationText = (TextView) findViewById(R.id.locationText);
        add_fresh_tv = (TextView) findViewById(R.id.add_fresh_tv);
        content_length_tv = (TextView) findViewById(R.id.content_length_tv);
        add_image_ib = (ImageButton) findViewById(R.id.add_image_ib);

    }

    private void initData() {
        mInflater = getLayoutInflater();
        initTopBarForLeft("发布新鲜事");

        gridView.setAdapter(adapter);
        // Runs the visibility rule once so the empty grid starts hidden.
        adapter.notifyDataSetChanged();


        add_image_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPhotoPickActivity();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to mData.size() is the add cell. Any other tap opens the pager
                // with every image URI and the tapped index, e.g. the third image passes position
                // 2.
                if (position == mData.size()) {
                    startPhotoPickActivity();
                } else {
                    Intent intent = new Intent(FreshAddActivity.this, ImagePagerActivity.class);
                    ArrayList<String> arrayUri = new ArrayList<String>();
                    for (PhotoData1 item : mData) {
                        arrayUri.add(item.uri.toString());
                    }
                    intent.putExtra("mArrayUri", arrayUri);
                    intent.putExtra("mPagerPosition", position);
                    startActivityForResult(intent, RESULT_REQUEST_IMAGE);
                }
            }
        });
        locationText.setText("所在位置");
        PublicUtils.popSoftkeyboard(this, message, false);
        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //发布新鲜事
        add_fresh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users who are not logged in go to LoginActivity instead of posting. The text is
                // trimmed, so whitespace-only text counts as empty in sendFreshThing.
                if (MyApplication.getInstance().isLogin()) {
                    String content = message.getText().toString().trim();
                    sendFreshThing(content);
                } else {
                    startActivity(new Intent(FreshAddActivity.this, LoginActivity.class));
                }

            }
        });
    }


    /**
     * Code 101 is requested by showPicPop's camera option; once it is granted, this opens the
     * photo picker.
     */
    @PermissionSuccess(requestCode = 101)
    private void onPermissionSuccess() {
        startPhotoPickActivity();
    }

    @PermissionFail(requestCode = 101)
    private void onPermissionFail() {
        showToast("获取权限失败");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the results to PermissionWen; the annotated methods for code 101 above are this
        // screen's handlers.
        PermissionWen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }


    public void sendFreshThing(String content) {
        ArrayList<File> freshFiles = new ArrayList<File>();
        for (PhotoData1 item : mData) {
            // Each entry is copied to a file whose name joins the current millis and a random
            // integer below 10,000,000. Entries that yield a null or empty file are dropped and
            // are not uploaded.
            File file = FileUtil.Uri2file(this, item.uri, "IMG_" + System.currentTimeMillis() + (int) (Math.random() * 10000000) + ".png");
            LogUtil.e("ME", "地址=" + item.uri.toString());
            if (file != null && file.length() != 0) {
                freshFiles.add(file);
            }
        }

        // A post is rejected only when both the surviving files and the trimmed text are empty;
        // text alone or images alone is enough.
        if (freshFiles.size() == 0 && TextUtils.isEmpty(content)) {
            showToast("不能为空");
        } else {
            showProgressBar(true);
            uploadMultifile(content, freshFiles);
        }


    }


    /**
     * Builds one form part per file, named pic1, pic2 and so on in list order (three files give
     * pic1 to pic3), and sends them with the text through addCircle. On Android, Retrofit delivers
     * enqueue callbacks on the main thread, so the UI calls inside them run there.
     */
    private void uploadMultifile(String content, List<File> mFileList) {
        ApiService service = Api.getDefault();
        List<MultipartBody.Part> parts = new ArrayList<>();
        for (int i = 0; i < mFileList.size(); i++) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("application/otcet-stream"), mFileList.get(i));
            MultipartBody.Part body = MultipartBody.Part.createFormData("pic" + (i + 1), mFileList.get(i).getName(), requestFile);
            parts.add(body);
        }
        // The text goes as its own request body next to the file parts, not as a named form field.
        RequestBody param = RequestBody.create(MediaType.parse("multipart/form-data"), content);
        Call<ResponseBody> call = service.addCircle(param, parts);

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The progress bar is cleared first so every outcome below ends with it hidden.
                showProgressBar(false);
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            String result = response.body().string();
                            JSONObject info_json = new JSONObject(result);
                            // A missing status reads as 0 and falls into the generic branch. A
                            // missing msg falls back to the network message.
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                // Status 1 posts FreshThingEvent("1") for other listeners, shows
                                // the success toast and finishes 500 ms later through mHandler.
                                EventBus.getDefault().post(new FreshThingEvent("1"));
                                showToast("发布成功");
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);

                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(FreshAddActivity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast("发布失败，请稍后再试");
                        }
                    } else {
                        showToast("发布失败，请稍后再试");
                    }


                } else {
                    showToast("发布失败，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                showProgressBar(false);
                t.printStackTrace();
                showToast("无法连接，请检查网络设置");
            }
        });
    }


    private void startPhotoPickActivity() {
        // Remaining slots, e.g. 2 images already chosen gives EXTRA_MAX 7; at 9 images the picker
        // does not open.
        int count = PHOTO_MAX_COUNT - mData.size();
        if (count > 0) {
            Intent intent = new Intent(FreshAddActivity.this, PhotoPickActivity.class);
            intent.putExtra("EXTRA_MAX", count);
            startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RESULT_REQUEST_PICK_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {

                    // Each picked path is parsed to a URI, scaled into a file and appended. If
                    // scaling throws, the loop stops, but entries added before the failure stay in
                    // mData.
                    ArrayList<ImageInfo> pickPhots = (ArrayList<ImageInfo>) data.getSerializableExtra("data");

                    for (ImageInfo item : pickPhots) {
                        Uri uri = Uri.parse(item.path);
                        File outputFile = photoOperate.scal(uri);
                        mData.add(new PhotoData1(outputFile));
                    }
                } catch (Exception e) {
                    showToast("缩放图片失败");
                }
                // add_image_ib is shown only when there are no images; otherwise the grid's add
                // cell takes its place.
                if (mData.size() == 0) {
                    add_image_ib.setVisibility(View.VISIBLE);
                } else
                    add_image_ib.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == RESULT_REQUEST_PHOTO) {
            if (resultCode == RESULT_OK) {
                try {
                    File outputFile = photoOperate.scal(fileUri);
                    // Inserting at mData.size() appends, the same as add.
                    mData.add(mData.size(), new PhotoData1(outputFile));
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    showToast("缩放图片失败");
                }

            }
        } else if (requestCode == RESULT_REQUEST_IMAGE) {
            if (resultCode == RESULT_OK) {
                // Each returned URI string is compared with every entry's URI string, and matching
                // entries are removed.
                ArrayList<String> delUris = data.getStringArrayListExtra("mDelUrls");
                for (String item : delUris) {
                    for (int i = 0; i < mData.size(); i++) {
                        if (mData.get(i).uri.toString().equals(item)) {
                            mData.remove(i);
                        }
                    }
                    // The visibility check and refresh run once per deleted URI, after its matches
                    // are removed.
                    if (mData.size() == 0) {
                        add_image_ib.setVisibility(View.VISIBLE);
                    } else
                        add_image_ib.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            // Request codes not handled above go to the superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static String PHOTODATA = "photoData";

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.e("ME", "取出");
        // Replaces mData with the saved list, rebuilt entry by entry through PhotoData1.CREATOR.
        // This runs after onCreate, so the views used below already exist.
        mData = savedInstanceState.getParcelableArrayList(PHOTODATA);
        LogUtil.e("ME", "取出后个数" + mData.size());
        if (mData.size() == 0) {
            add_image_ib.setVisibility(View.VISIBLE);
        } else
            add_image_ib.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    ;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.e("ME", "保存");

        if (mData != null) {
            // Only each entry's URI string is stored, through PhotoData1.writeToParcel.
            outState.putParcelableArrayList(PHOTODATA, mData);
            LogUtil.e("ME", "保存个数=" + mData.size());
        }
    }

    /**
     * Serializable pair of a URI and a server URI string. PhotoDataSerializable holds the same
     * data with the URI kept as a string.
     */
    public static class PhotoData implements Serializable {

        Uri uri = Uri.parse("");
        String serviceUri = "";

        /**
         * Parses the stored string back into the URI.
         */
        public PhotoData(PhotoDataSerializable data) {
            this.uri = Uri.parse(data.uriString);
            this.serviceUri = data.serviceUri;
        }

        public PhotoData(File file) {
            uri = Uri.fromFile(file);
        }
    }

    public static class PhotoDataSerializable implements Serializable {

        String uriString = "";
        String serviceUri = "";

        /**
         * Captures the URI as its string form.
         */
        public PhotoDataSerializable(PhotoData data) {
            this.uriString = data.uri.toString();
            this.serviceUri = data.serviceUri;
        }
    }

    /**
     * Entry type of mData. Only serviceUri is written to a parcel, so it must always hold the URI
     * string for uri to be rebuilt correctly.
     */
    public static class PhotoData1 implements Parcelable {
        Uri uri = Uri.parse("");
        String serviceUri = "";


        /**
         * Reads the single string written by writeToParcel; any field added later must be read
         * here in the same order it is written.
         */
        public PhotoData1(Parcel in) {
            serviceUri = in.readString();
            uri = Uri.parse(serviceUri);
        }

        public PhotoData1(File file) {
            uri = Uri.fromFile(file);
            serviceUri = uri.toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(serviceUri);
        }

        public static final Parcelable.Creator<PhotoData1> CREATOR = new Parcelable.Creator<PhotoData1>() {
            @Override
            public PhotoData1 createFromParcel(Parcel in) {
                return new PhotoData1(in);
            }

            @Override
            public PhotoData1[] newArray(int size) {
                return new PhotoData1[size];
            }
        };
    }

    @Override
    public void onBackPressed() {

        // Leaves at once only when the text is empty and the adapter holds just the add cell
        // (count 1); otherwise it asks before leaving.
        if (message.getText().toString().isEmpty() && adapter.getCount() <= 1) {
            finish();
        } else {
            // Both buttons close the screen; NO also clears the text and mData before finishing.
            DialogUtil.showPublicDialog(this, "您确定要放弃编辑吗？", true, new DialogUtil.DialogBack() {
                @Override
                public void clickOK() {
                    finish();
                }

                @Override
                public void clickNO() {
                    finishWithoutSave();
                }
            });
        }

    }

    private void finishWithoutSave() {
        message.setText("");
        mData.clear();
        finish();
    }


    /**
     * EventBus回调方法
     * @param event
     */
    public void onEventMainThread(KillEvent event) {
        // Receiving a KillEvent closes this screen.
        finish();
    }


    /**
     * Opens a dialog with camera and album options. Both name a new file after the current millis,
     * and for slot 1 create pic1 from that name. The camera option requests CAMERA under code 101,
     * and the album option calls selectPicFromLocal with the same position.
     */
    private void showPicPop(final int position) {
        PublicUtils.hideSoftInput(this);
        photoDialog = new PhotoDialog(this);
        photoDialog.setListener(new PhotoDialog.PhotoListener() {
            @Override
            public void onTakePhoto() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1)
                    pic1 = FileUtil.getOrCreateFile(localImage);
                PermissionWen.needPermission(FreshAddActivity.this, 101, "android.permission.CAMERA");
            }

            @Override
            public void onMyAlbum() {
                localImage = "head" + System.currentTimeMillis() + ".png";
                if (position == 1)
                    pic1 = FileUtil.getOrCreateFile(localImage);
                selectPicFromLocal(position);
            }
        });
        photoDialog.show();
    }

    public void selectPicFromCamera(int position) {
        // Returns with a toast when external storage is absent, before any intent starts.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        File myfile = null;
        // Only position 1 maps to a target file (pic1).
        if (position == 1)
            myfile = pic1;
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).
                        putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(myfile)),
                CAMERE_REQUESTCODE + position);
    }

    public void selectPicFromLocal(int position) {
        Intent intent;
        // Below API 19 it uses ACTION_GET_CONTENT filtered to images; from 19 on it picks from the
        // external images provider.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, SD_PIC_REQUESTCODE + position);
    }

    public void startPhotoZoom(Uri uri, int position) {
        // Asks the system crop activity for a 1:1 crop scaled to 300x300 and returned inline as
        // the "data" extra, under request code CROP_PICTURE + position.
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
        startActivityForResult(intent, CROP_PICTURE + position);
    }

    private void setPicToView(Intent picdata, int position) {
        // Does nothing when the result carries no extras.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空" + position);
                } else {
                    File myfile = null;
                    if (position == 1)
                        myfile = pic1;
                    // The bitmap is written only for position 1 and only into a pic1 that already
                    // exists; other cases just log.
                    if (myfile != null && myfile.exists()) {
                        FileOutputStream fos = new FileOutputStream(myfile);
                        // Quality 100 is the highest JPEG quality, so the bitmap is written at
                        // full quality.
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        //out小于100是压缩图片，无论是否压缩过的图片，都是jpg格式，但是生成的图片扩展名是png，上传到服务器至少不会改变图片类型

                        fos.close();
                        LogUtil.e("ME", "上传图片");
                        LogUtil.e("ME", "图片大小=" + myfile.length() + "::::文件名字" + myfile.getAbsolutePath());
                        if (myfile.length() > 0) {
                            FileInputStream fis = new FileInputStream(myfile);
                            BitmapFactory.decodeStream(fis);
                        }
                    } else
                        LogUtil.i("ME", "cameraFile为空或不存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
