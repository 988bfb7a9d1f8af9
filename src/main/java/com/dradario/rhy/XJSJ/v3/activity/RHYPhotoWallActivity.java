/*
 * Lists every image path from the device media store in a grid and lets the user toggle any number
 * of them. The click handler and the adapter both read the shared allPaths and pickPaths lists, so
 * a toggle needs only notifyDataSetChanged to redraw the checkboxes. The media query runs once
 * from init, after the adapter is set. The right title-bar button returns the picks as one
 * comma-joined string.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.RHYBaseActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.choosepic.ImageInfo;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 照片墙：列出相册里的图片，可多选，点“完成”后以 "paths"（逗号分隔的本地路径）返回 RESULT_OK
 */
public class RHYPhotoWallActivity extends RHYBaseActivity {
    public String TAG = RHYPhotoWallActivity.class.getSimpleName();

    @ViewInject(R.id.photo_wall_gv)
    private GridView photo_wall_gv;

    // 相册里的全部图片路径
    private ArrayList<String> allPaths = new ArrayList<String>();
    // 已选中的图片路径，按点选顺序
    private ArrayList<String> pickPaths = new ArrayList<String>();
    private PhotoWallAdapter adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.rhy_activity_photowall);
    }

    @Override
    public void init() {
        initTopBarForLeft("选择图片");
        adapter = new PhotoWallAdapter();
        photo_wall_gv.setAdapter(adapter);
        photo_wall_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = allPaths.get(position);
                // Toggles by value: a second tap removes the path, and new picks go to the end, so
                // the returned order follows tap order.
                if (pickPaths.contains(path)) {
                    pickPaths.remove(path);
                } else {
                    pickPaths.add(path);
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Runs on the main thread inside init, after the adapter exists, because it ends with
        // notifyDataSetChanged.
        loadPhotos();
    }

    /**
     * 按添加时间倒序读取相册图片
     */
    private void loadPhotos() {
        Cursor cursor = null;
        try {
            // Only the DATA column is requested, which is why column 0 is read; DESC puts the
            // newest images first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a path are skipped, so positions in allPaths need not match cursor
                // rows.
                if (path != null) {
                    allPaths.add(path);
                }
            }
        } catch (Exception e) {
            // 没有读取权限或没有相册时列表为空
            e.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released even when the query or a read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtil.e(TAG, "图片数=" + allPaths.size());
        if (allPaths.size() == 0) {
            showToast("相册中没有图片");
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 完成：返回选中图片的路径
     */
    @Override
    public void onRight(View view) {
        super.onRight(view);
        // With no selection nothing is returned and the screen stays open.
        if (pickPaths.size() == 0) {
            showToast("请选择图片");
            return;
        }
        StringBuilder paths = new StringBuilder();
        for (String path : pickPaths) {
            // The separator goes only between items: picking /a.jpg then /b.jpg gives
            // "/a.jpg,/b.jpg".
            if (paths.length() > 0) {
                paths.append(",");
            }
            paths.append(path);
        }
        Intent intent = new Intent();
        intent.putExtra("paths", paths.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private class PhotoWallAdapter extends BaseArrayListAdapter {

        PhotoWallAdapter() {
            super(RHYPhotoWallActivity.this, allPaths);
        }

        @Override
        public int getContentView() {
            return R.layout.rhy_item_photowall;
        }

        @Override
        public void onInitView(View view, int position) {
            ImageView iv_photo = get(view, R.id.iv_photo);
            CheckBox cb_photo = get(view, R.id.cb_photo);
            String path = allPaths.get(position);
            MyApplication.getInstance().getImageLoader().displayImage(ImageInfo.pathAddPreFix(path), iv_photo, MyApplication.option1_1);
            // The checkbox is recomputed from pickPaths on every bind, because a recycled item
            // view still carries the previous image's state.
            cb_photo.setChecked(pickPaths.contains(path));
        }
    }
}
