/*
 * Shows the device's images in a grid and lets the user pick up to max of them. loadPhotos fills
 * allPhotos once in onCreate. Taps toggle entries in pickPhotos, and the adapter redraws each
 * checkbox from pickPhotos, so every bind reads both lists. The done button hands pickPhotos back
 * to the caller under the "data" extra.
 */
package com.dradario.rhy.XJSJ.v3.util.choosepic;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 多图选择：列出相册（MediaStore）里的图片，最多选 EXTRA_MAX 张，
 * 点“完成”后以 "data"（ArrayList&lt;ImageInfo&gt;）返回 RESULT_OK
 */
public class PhotoPickActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Intent extra that holds the pick limit; when it is absent, onCreate uses 1.
     */
    public static final String EXTRA_MAX = "EXTRA_MAX";

    @ViewInject(R.id.gv_photo_pick)
    private GridView gv_photo_pick;
    @ViewInject(R.id.tv_pick_done)
    private TextView tv_pick_done;

    // 相册里的全部图片
    private ArrayList<ImageInfo> allPhotos = new ArrayList<ImageInfo>();
    // 已选中的图片，按点选顺序
    private ArrayList<ImageInfo> pickPhotos = new ArrayList<ImageInfo>();
    private int max;
    private PhotoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        ViewUtils.inject(this);
        initTopBarForLeft("选择图片");
        max = getIntent().getIntExtra(EXTRA_MAX, 1);
        adapter = new PhotoAdapter();
        gv_photo_pick.setAdapter(adapter);
        gv_photo_pick.setOnItemClickListener(this);
        loadPhotos();
        refreshDone();
    }

    /**
     * 按添加时间倒序读取相册图片
     */
    private void loadPhotos() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                    null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                // Rows without a file path are skipped because the grid loads each image by its
                // path.
                if (path == null) {
                    continue;
                }
                ImageInfo info = new ImageInfo(path);
                info.photoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                info.width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                info.height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                allPhotos.add(info);
            }
        } catch (Exception e) {
            // 没有读取权限或没有相册时列表为空
            e.printStackTrace();
        } finally {
            // A failure partway through the query keeps the rows already read, and the cursor is
            // closed either way.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (allPhotos.size() == 0) {
            showToast("相册中没有图片");
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageInfo info = allPhotos.get(position);
        // Selection is matched with ImageInfo.equals, and a picked item can always be removed,
        // even at the limit. Example with max 3 and three picked: tapping a fourth shows the limit
        // toast and changes nothing, while tapping a picked one drops the count to 2/3.
        if (pickPhotos.contains(info)) {
            pickPhotos.remove(info);
        } else if (pickPhotos.size() >= max) {
            showToast("最多只能选择" + max + "张图片");
            return;
        } else {
            pickPhotos.add(info);
        }
        // Rebinds every cell so the checkbox states follow pickPhotos.
        adapter.notifyDataSetChanged();
        refreshDone();
    }

    private void refreshDone() {
        // The label shows the picked count over the limit, for example 2/3.
        tv_pick_done.setText("完成(" + pickPhotos.size() + "/" + max + ")");
    }

    @OnClick(R.id.tv_pick_done)
    public void onClick(View v) {
        // An empty result is refused, so the returned list always holds at least one image.
        if (pickPhotos.size() == 0) {
            showToast("请选择图片");
            return;
        }
        Intent intent = new Intent();
        // pickPhotos keeps tap order, so the caller receives images in the order they were chosen.
        intent.putExtra("data", pickPhotos);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Grid cells map one to one onto allPhotos indexes, and onItemClick relies on this.
     */
    private class PhotoAdapter extends BaseArrayListAdapter {

        PhotoAdapter() {
            super(PhotoPickActivity.this, allPhotos);
        }

        @Override
        public int getContentView() {
            return R.layout.item_photo_pick;
        }

        @Override
        public void onInitView(View view, int position) {
            ImageView iv_photo = get(view, R.id.iv_photo);
            CheckBox cb_photo = get(view, R.id.cb_photo);
            ImageInfo info = allPhotos.get(position);
            MyApplication.getInstance().getImageLoader().displayImage(info.path, iv_photo, MyApplication.option1_1);
            // The checked state is taken from pickPhotos on every bind, which is why onItemClick
            // refreshes the whole adapter.
            cb_photo.setChecked(pickPhotos.contains(info));
        }
    }
}
