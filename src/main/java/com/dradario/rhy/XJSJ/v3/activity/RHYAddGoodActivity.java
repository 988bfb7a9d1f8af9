/*
 * Builds a reorderable grid of product images whose last cell is always an add tile. Tapping that
 * tile opens RHYPhotoWallActivity with request code 1, and its result carries comma-joined file
 * paths. initBitmap hands these to LoadLocalTask, which decodes them off the main thread, scaled
 * by decodeSampled to about the screen width. The decoded bitmaps are inserted before the add tile
 * in dataSourceList, the list shared with the SimpleAdapter. Drag moves reorder that same list
 * while keeping the tile last.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.RHYBaseActivity;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.view.DragGridView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class RHYAddGoodActivity extends RHYBaseActivity {
    public String TAG = RHYAddGoodActivity.class.getSimpleName();
    @ViewInject(R.id.drag_gv)
    private DragGridView drag_gv;

    SimpleAdapter mSimpleAdapter;
    /**
     * Each entry maps "item_image" to either a drawable resource id (the add tile) or a Bitmap.
     */
    private List<HashMap<String, Object>> dataSourceList = new ArrayList<HashMap<String, Object>>();

    @Override
    public void setContentView() {
        setContentView(R.layout.rhy_activity_addgood);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        initTopBarForLeft("添加商品");

        // 最后一项是添加按钮
        HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
        itemHashMap.put("item_image", R.mipmap.make_fresh_add);
        dataSourceList.add(itemHashMap);
        mSimpleAdapter = new SimpleAdapter(this, dataSourceList,
                R.layout.rhy_item_dragitem, new String[]{"item_image"},
                new int[]{R.id.item_image});
        // SimpleAdapter's default ImageView binding does not handle Bitmaps, so they are set here.
        // Returning false for anything else leaves the add tile's resource id to that default
        // binding.
        mSimpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if ((view instanceof ImageView) && (data instanceof Bitmap)) {
                    ImageView iv = (ImageView) view;
                    iv.setImageBitmap((Bitmap) data);
                    return true;
                }
                return false;
            }
        });
        drag_gv.setAdapter(mSimpleAdapter);
        drag_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Only the last position, the add tile, opens the picker; other cells are just
                // logged.
                if (position == dataSourceList.size() - 1) {
                    Intent intent =
                            new Intent(RHYAddGoodActivity.this, RHYPhotoWallActivity.class);
                    startActivityForResult(intent, 1);
                }
                LogUtil.e("点击了pos=" + position);
            }
        });
        drag_gv.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // This bubbles the dragged item step by step to its target so the rest keep their
                // order. For example, from=0 and to=2 turns [A,B,C] into [B,C,A]. The final set is
                // a no-op because temp already sits at to. Moves that involve the add button's
                // slot are refused so the button stays last.
                int last = dataSourceList.size() - 1;
                if (from == last || to == last) {
                    // The unchanged list is bound again so the grid redraws in its stored order.
                    mSimpleAdapter.notifyDataSetChanged();
                    return;
                }
                HashMap<String, Object> temp = dataSourceList.get(from);
                // 依次移动，保持其余项的顺序
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(dataSourceList, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(dataSourceList, i, i - 1);
                    }
                }
                dataSourceList.set(to, temp);
                mSimpleAdapter.notifyDataSetChanged();
            }
        });
    }

    public void initBitmap(String path) {
        LogUtil.e(TAG, "path=" + path);
        if (path != null) {
            // The paths arrive as one comma-separated string, and the split array is passed as the
            // task's single parameter.
            new LoadLocalTask().execute(path.split(","));
        }
    }

    /**
     * Decodes the file at a power-of-two sample size, chosen so that both sides stay at least
     * reqWidth. Example: a 4000x3000 image with reqWidth 1080 takes sample 2 (2000x1500, both at
     * least 1080). It stops before 4 because 1000 is below 1080, giving about 2000x1500.
     */
    private Bitmap decodeSampled(String path, int reqWidth) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the image size, without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= reqWidth
                && opts.outHeight / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        opts.inSampleSize = sample;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Only shows a toast after the base class handles the right-hand button.
     */
    @Override
    public void onRight(View view) {
        super.onRight(view);
        showToast("完成");
    }

    class LoadLocalTask extends AsyncTask<String[], String, List<Bitmap>> {

        public LoadLocalTask() {

        }

        @Override
        protected void onPostExecute(List<Bitmap> bmps) {
            super.onPostExecute(bmps);
            if (bmps != null) {
                for (Bitmap bmp : bmps) {
                    HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
                    itemHashMap.put("item_image", bmp);
                    // 插在添加按钮之前
                    int pos = dataSourceList.size() - 1;
                    dataSourceList.add(pos, itemHashMap);
                }
                // Notifies the adapter once, after all bitmaps are inserted.
                mSimpleAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected List<Bitmap> doInBackground(String[]... params) {
            List<Bitmap> bmps = new ArrayList<Bitmap>();
            // execute received one String[] array, so params[0] holds all the paths. Files that
            // fail to decode give null and are skipped.
            for (String path : params[0]) {
                // reqWidth is the screen width in pixels.
                Bitmap bitmap = decodeSampled(path,
                        getResources().getDisplayMetrics().widthPixels);
                if (bitmap != null) {
                    bmps.add(bitmap);
                }
            }
            return bmps;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 1, the code used by the add tile, is handled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    initBitmap(data.getStringExtra("paths"));
                    break;

                default:
                    break;
            }
        }
    }
}
