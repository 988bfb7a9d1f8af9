/*
 * Edits an existing product whose id arrives in the "goodsId" extra: it loads the product's
 * fields, the shop's category list and the product's pictures from the server, lets the user
 * change them, and sends the result back through setGoods. Pictures live in two lists kept in the
 * same order: slide_pics feeds the drag grid and ends with a blank add bean while fewer than five
 * pictures are shown, and the shared MyApplication.ad_pics holds only real pictures. Uploads,
 * deletes and drag moves change both lists, and reflash then adds or drops the trailing blank
 * bean. New pictures pass through onActivityResult from the picker, camera or gallery, then the
 * crop screen, then updataPicFile.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.GoodsCategoryPopAdapter;
import com.dradario.rhy.XJSJ.v3.adapter.RHYDragGridViewAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsPicBean;
import com.dradario.rhy.XJSJ.v3.bean.Shop2GoodsCategoryBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.Shop2ManagerEvent;
import com.dradario.rhy.XJSJ.v3.util.FileUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.util.choosepic.ImageInfo;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoOperate;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoPickActivity;
import com.dradario.rhy.XJSJ.v3.view.DragGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the category row, the save text and the summary row through onClick; the
 * grid's taps and drags use their own listeners set in initData.
 */
public class AlertGoodActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Log tag taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();

    @ViewInject(R.id.drag_gv)
    private DragGridView drag_gv;
    /**
     * Adapter over slide_pics; it is handed the activity's handler, whose what-3 messages start a
     * picture delete.
     */
    private RHYDragGridViewAdapter rhyDragGridViewAdapter;

    @ViewInject(R.id.set_goods_tv)
    private TextView set_goods_tv;

    @ViewInject(R.id.goods_category_rl)
    private RelativeLayout goods_category_rl;
    @ViewInject(R.id.goods_category_tv)
    private TextView goods_category_tv;
    @ViewInject(R.id.category_arrow_iv)
    private ImageView category_arrow_iv;

    @ViewInject(R.id.good_sumary_ll)
    private LinearLayout good_sumary_ll;
    @ViewInject(R.id.goods_decs_tv)
    private TextView goods_decs_tv;//summary

    @ViewInject(R.id.goods_name_et)
    private EditText goods_name_et;
    @ViewInject(R.id.goods_price_et)
    private EditText goods_price_et;
    @ViewInject(R.id.goods_inventory_et)
    private EditText goods_inventory_et;


    //图片集合
    private ArrayList<GoodsPicBean> slide_pics = new ArrayList<GoodsPicBean>();

    /**
     * Required product id; onCreate closes the activity when the extra is missing or empty, and
     * the detail, picture-list, upload and save requests all send it.
     */
    private String goodsId;
    /**
     * Categories from getGoodsCategoryListInfo, replaced in place on each successful load; the
     * popup reads this same list and sets its check flags.
     */
    private ArrayList<Shop2GoodsCategoryBean> all_goods_categorys = new ArrayList<Shop2GoodsCategoryBean>();
    /**
     * Category id sent on save; it stays empty until getGoodsInfo fills it from the server or the
     * user picks a category, and setGoods refuses to save while it is empty.
     */
    private String category_id = "";
    private View layoutView;
    /**
     * Last cropped bitmap, read from the crop result's "data" extra in setPicToView.
     */
    private Bitmap mChangeHead;

    public static final int PIC_REQUESTCODE = 200;// 从图库选择
    public static final int CAMERE_REQUESTCODE = 300;// 拍照选择
    /**
     * Request code for the crop screen started by startPhotoZoom; its result goes to setPicToView.
     */
    private static final int CROP_PICTURE = 7;
    /**
     * Request code for PhotoPickActivity; its result carries a list of ImageInfo under "data".
     */
    public final static int RESULT_REQUEST_PICK_PHOTO = 1003;

    /**
     * Scales picked images into files before upload; built when the field is initialised, with
     * this activity.
     */
    PhotoOperate photoOperate = new PhotoOperate(this);

    /**
     * Main-thread handler given to the grid adapter. Only what 3 is handled: arg1 is the picture
     * index, which deleteGoodsPic uses against MyApplication.ad_pics once the user confirms the
     * dialog; choosing no does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                GoodsPicBean obj = (GoodsPicBean) msg.obj;
                final int deleteId = msg.arg1;
                DialogUtil.showPublicDialog(AlertGoodActivity.this, "是否删除该图片？", true, new DialogUtil.DialogBack() {

                    @Override
                    public void clickOK() {
                        deleteGoodsPic(deleteId);
                    }

                    @Override
                    public void clickNO() {
                    }
                });
            }
        }
    };
    /**
     * Target file for camera output and for the saved crop bitmap; the camera branch and
     * setPicToView act only when it is non-null and exists.
     */
    private File headfile;
    private String localImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in layoutView before being set as the content view.
        layoutView = getLayoutInflater().inflate(R.layout.activity_alertgood, null);
        setContentView(layoutView);

        // Without a product id nothing can be loaded or saved, so the activity closes right away.
        goodsId = getIntent().getStringExtra("goodsId");
        if (TextUtils.isEmpty(goodsId)) {
            finish();
        } else {
            // Order matters: initView injects the views that initData uses, and reflash puts the
            // blank add bean into slide_pics before any reply arrives, because getGoodsPics and
            // updataPicFile insert each picture at size - 1, in front of that bean.
            initView();
            initData();
            reflash();
        }
    }

    private void initView() {
        // Binds every @ViewInject field; until this runs those fields are null.
        ViewUtils.inject(this);//注入控件
        initTopBarForLeft("设置商品");
    }

    private void initData() {

        goods_category_rl.setOnClickListener(this);
        set_goods_tv.setOnClickListener(this);
        good_sumary_ll.setOnClickListener(this);

        // The adapter shares slide_pics itself, so list changes show after notifyDataSetChanged.
        rhyDragGridViewAdapter = new RHYDragGridViewAdapter(this, slide_pics, handler);
        drag_gv.setAdapter(rhyDragGridViewAdapter);
        // Drag reorder: moves the item at from to position to by adjacent swaps, applied to
        // slide_pics and MyApplication.ad_pics alike so the picId order sent by setGoods matches
        // the grid. Example: [A, B, C] with from 0 and to 2 swaps 0 and 1 to give [B, A, C], then
        // 1 and 2 to give [B, C, A].
        drag_gv.setOnChangeListener(new DragGridView.OnChanageListener() {

            @Override
            public void onChange(int from, int to) {
                GoodsPicBean temp = slide_pics.get(from);
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(slide_pics, i, i + 1);
                        Collections.swap(MyApplication.ad_pics, i, i + 1);


                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(slide_pics, i, i - 1);
                        Collections.swap(MyApplication.ad_pics, i, i - 1);
                    }
                }
                // Writes the moved item at to in both lists; after the bubbling swaps that slot
                // already holds it, so the traced order stays the same.
                slide_pics.set(to, temp);
                MyApplication.ad_pics.set(to, temp);
                rhyDragGridViewAdapter.notifyDataSetChanged();
            }
        });
        // Tapping the last cell while the add cell is shown opens the picker; any other cell opens
        // the preview with request code 1, whose return is handled in onActivityResult.
        drag_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (rhyDragGridViewAdapter.getIsAdded() && position == slide_pics.size() - 1) {
                    // 添加图片 跳转相册
                    startPhotoPickActivity();
                } else {
                    Intent intent = new Intent(AlertGoodActivity.this, RHYGoodPreviewActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("pos", position);
                    intent.putExtra("goodsId", goodsId);
                    startActivityForResult(intent, 1);
                }

            }
        });

        // The three requests are sent without waiting on one another, so their replies may arrive
        // in any order.
        getGoodsInfo();
        getGoodsCategoryListInfo();
        getGoodsPics();
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks from the three views registered in initData.
        switch (v.getId()) {
            case R.id.good_sumary_ll:

                Intent intent = new Intent(AlertGoodActivity.this, RHYAddGoodSumaryActivity.class);
                intent.putExtra("sumary", goods_decs_tv.getText().toString().trim());
                // The current summary is passed in and the edited one comes back under request
                // code 1001.
                startActivityForResult(intent, 1001);

                break;
            case R.id.goods_category_rl:
                categoryPopupWindow(goods_category_rl);
                break;
            case R.id.set_goods_tv:
                setGoods();
                break;
        }
    }

    /**
     * 商品轮播图片列表
     */
    public void getGoodsPics() {
        // Loads the product's existing pictures. For status 1 each entry becomes a GoodsPicBean
        // with its URL, summary and id; as in the other requests, -91 shows the message and calls
        // PublicUtils.reLogin, and any other status shows the message, which falls back to the
        // network error text when the reply has none.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsId", goodsId);//商品序列号
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODS_PICLIST_BY_ID_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("商品图片列表返回信息", responseInfo.result);
                try {
                    // A malformed reply raises JSONException, which is dropped without a toast;
                    // other exceptions are printed.
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            JSONObject data_json = info_json.optJSONObject("data");
                            // A missing goodsPicList is read as an empty array, so no pictures are
                            // added.
                            JSONArray pic_array = new JSONArray(data_json.optString("goodsPicList", "[]"));
                            for (int i = 0; i < pic_array.length(); i++) {
                                // Caps the shared list at five: once ad_pics holds five, later
                                // entries are skipped. Starting from an empty ad_pics, a reply
                                // with seven pictures keeps only the first five.
                                if (MyApplication.ad_pics.size() != 5) {
                                    JSONObject pic_json = (JSONObject) pic_array.get(i);
                                    GoodsPicBean bean = new GoodsPicBean();
                                    bean.setGoodsPicUlr(pic_json.optString("oriPicUrl"));
                                    bean.setSummary(pic_json.optString("picSummary"));
                                    bean.setGoodsPicId(pic_json.optString("goodsPicId"));

                                    // Inserting at size - 1 keeps the blank add bean last; the
                                    // same bean goes into ad_pics, so real pictures share indexes
                                    // in both lists.
                                    slide_pics.add(slide_pics.size() - 1, bean);
                                    MyApplication.ad_pics.add(bean);//添加到全局中！！
                                }
                            }
                            // With five pictures slide_pics now has six entries, so reflash drops
                            // the blank bean and hides the add cell.
                            reflash();

                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(AlertGoodActivity.this);
                        } else {
                            showToast(msg);
                        }

                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * Shows the categories as a drop-down under parent, the category row; with none loaded it only
     * shows a toast.
     */
    private void categoryPopupWindow(View parent) {

        if (all_goods_categorys.size() == 0) {
            showToast("请先添加分类");
            return;
        } else {
            View popView = LayoutInflater.from(this).inflate(R.layout.intelligence_menu2, null);
            // The popup is as wide as the row it drops from and as tall as its content.
            final PopupWindow category_pop = new PopupWindow(popView, parent.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout intelligence_menu_rl = (LinearLayout) popView.findViewById(R.id.classify_menu_rl);
            ListView category_lv = (ListView) popView.findViewById(R.id.intelligence_menu_lv);

            final GoodsCategoryPopAdapter adapter = new GoodsCategoryPopAdapter(this, all_goods_categorys);
            category_lv.setAdapter(adapter);
            category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    category_pop.dismiss();
                    // Picking the already checked category only closes the popup. Any other pick
                    // clears every flag, checks the chosen one, and copies its id and name into
                    // category_id and the label; the id becomes a string by concatenating "".
                    if (all_goods_categorys.get(arg2).isCheck()) {

                    } else {
                        int count = all_goods_categorys.size();
                        for (int i = 0; i < count; i++) {
                            all_goods_categorys.get(i).setIsCheck(false);
                        }
                        all_goods_categorys.get(arg2).setIsCheck(true);
                        adapter.notifyDataSetChanged();
                        category_id = all_goods_categorys.get(arg2).getGoodsCategoryId() + "";
                        goods_category_tv.setText(all_goods_categorys.get(arg2).getName());
                    }
                }
            });

            // A background drawable together with outside-touchable and focusable lets taps
            // outside the popup or the back key dismiss it.
            category_pop.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
            category_pop.setOutsideTouchable(true);
            category_pop.setFocusable(true);
            category_pop.update();
            // The arrow points up while the popup is open and is set back to down by the dismiss
            // listener, whatever closed it.
            category_arrow_iv.setImageResource(R.mipmap.up);
            category_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    category_pop.dismiss();
                    category_arrow_iv.setImageResource(R.mipmap.down);
                }
            });
            // Tapping the list's container also dismisses the popup.
            intelligence_menu_rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    category_pop.dismiss();
                }
            });

            category_pop.showAsDropDown(parent);
        }
    }


    /**
     * 商品分类
     */
    public void getGoodsCategoryListInfo() {
        // Loads the shop's categories; no parameters are sent. On status 1 the list is replaced in
        // place, so later popups show the new entries; other statuses are handled as in
        // getGoodsPics.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("综合类商铺商品分类列表返回信息", responseInfo.result);
                try {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            String category_info = info_json.optString("data"); // 分类列表是 data 数组
                            // A missing or empty data list is treated as an empty array,
                            // so the category list ends up empty instead of failing to parse.
                            if (TextUtils.isEmpty(category_info)) {
                                category_info = "[]";
                            }
                            ArrayList<Shop2GoodsCategoryBean> newBeans = JsonUtil.json2beans(category_info,
                                    Shop2GoodsCategoryBean.class);
                            all_goods_categorys.clear();
                            all_goods_categorys.addAll(newBeans);

                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(AlertGoodActivity.this);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * 设置商品
     */
    public void setGoods() {
        // Values are trimmed, so whitespace-only input counts as empty. Checks run in order and
        // only the first failing one shows a toast; nothing is sent until all pass.
        String goods_name = goods_name_et.getText().toString().trim();
        String goods_price = goods_price_et.getText().toString().trim();
        String goods_inventory = goods_inventory_et.getText().toString().trim();
        String goods_decs = goods_decs_tv.getText().toString().trim();

        if (TextUtils.isEmpty(goods_name)) {
            showToast("请输入商品名称");
        } else if (TextUtils.isEmpty(category_id)) {
            showToast("请选择商品分类");
        } else if (TextUtils.isEmpty(goods_price)) {
            showToast("请输入商品价格");
        } else if (TextUtils.isEmpty(goods_inventory)) {
            showToast("请输入库存数量");
        } else if (TextUtils.isEmpty(goods_decs)) {
            showToast("请输入商品描述");
        } else if (Integer.parseInt(goods_inventory) == 0) {
            showToast("商品库存数量不能为零");
        } else if (MyApplication.ad_pics.size() == 0) {
            showToast("请上传商品图片");
        } else {
            showProgressBar(true);
            Map<String, String> map = new HashMap<String, String>();
            map.put("goodsId", goodsId);
            map.put("goodsCategoryId", category_id);
            map.put("name", goods_name);
            map.put("price", goods_price);
            map.put("inventory", goods_inventory);
            map.put("content", goods_decs);

            // Each picture id is sent as picId1, picId2 and so on in ad_pics order, which is the
            // grid order after drags; three pictures give picId1 to picId3.
            if (MyApplication.ad_pics.size() > 0) {
                for (int i = 0; i < MyApplication.ad_pics.size(); i++) {
                    map.put("picId" + (i + 1), MyApplication.ad_pics.get(i).getGoodsPicId());
                }
            }

            HttpUtil.doPostRequest(UrlsConstant.SET_SHOP2_GOODS_URL, map, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    showProgressBar(false);
                    LogUtil.e("修改综合类商铺商品返回信息", responseInfo.result);
                    try {
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                // On success a Shop2ManagerEvent(true, 2) is posted on the default
                                // EventBus, a toast is shown, and the activity finishes half a
                                // second later through mHandler.
                                EventBus.getDefault().post(new Shop2ManagerEvent(true, 2));
                                showToast("修改成功");
                                mHandler.postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);

                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(AlertGoodActivity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    showProgressBar(false);
                    showToast("无法连接，请检查网络设置");
                    LogUtil.e("code=" + error.getExceptionCode());
                }
            });
        }
    }

    /**
     * 商品详情
     */
    public void getGoodsInfo() {
        // Fills the form from the product details; category_id comes from the reply, so saving
        // without reopening the category popup keeps the current category.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsId", goodsId);
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODS_DETAIL2, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("商品详细返回信息", responseInfo.result);
                try {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            JSONObject data_json = info_json.optJSONObject("data");
                            goods_name_et.setText(data_json.optString("name"));
                            goods_category_tv.setText(data_json.optString("goodsCategoryName"));
                            category_id = data_json.optString("goodsCategoryId");
                            goods_price_et.setText(data_json.optString("price"));
                            goods_inventory_et.setText(data_json.optString("inventory"));
                            goods_decs_tv.setText(data_json.optString("content"));
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(AlertGoodActivity.this);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * Opens the multi-picker limited to the slots left under five: with two pictures it allows
     * three; with five nothing happens.
     */
    private void startPhotoPickActivity() {
        int count = 5 - MyApplication.ad_pics.size();
        if (count > 0) {
            Intent intent = new Intent(this, PhotoPickActivity.class);
            intent.putExtra("EXTRA_MAX", count);
            startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
        }

    }

    /**
     * 从拍照获得图片
     */
    public void selectPicFromCamera() {
        // Camera capture needs external storage; without it a toast is shown and no camera is
        // started.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }

        // The camera writes its image into headfile, and its result comes back under
        // CAMERE_REQUESTCODE to be cropped.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(headfile)), CAMERE_REQUESTCODE);
    }

    /**
     * 从图库获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19 a generic image content request is used; from 19 on, the gallery picker
        // over external images. Both return under PIC_REQUESTCODE.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PIC_REQUESTCODE);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled picker, camera or crop leaves
        // everything as it was.
        if (resultCode == RESULT_OK) {
            // Camera and gallery results both go to the crop screen; the crop result goes to
            // setPicToView, which uploads it.
            if (requestCode == CAMERE_REQUESTCODE) {// 调用照相机返回结果
                if (headfile != null && headfile.exists()) {
                    startPhotoZoom(Uri.fromFile(new File(headfile.getAbsolutePath())));
                }

            } else if (requestCode == PIC_REQUESTCODE) {
                if (data == null)
                    return;
                Uri selectedImage = data.getData();
                startPhotoZoom(selectedImage);
            } else if (requestCode == CROP_PICTURE) {
                if (data != null) {
                    setPicToView(data);

                }
            } else if (requestCode == 1) {
                // Return from the preview opened with request code 1. When ad_pics holds five
                // pictures a blank bean is appended first; reflash then removes the last entry if
                // slide_pics has six or more, and otherwise adds a blank bean only when the grid
                // has no add cell.
                if (MyApplication.ad_pics.size() == 5) {
                    slide_pics.add(new GoodsPicBean());
                }
                LogUtil.e(TAG, "data size=" + slide_pics.get(0).getGoodsPicUlr());
                reflash();
            } else if (requestCode == RESULT_REQUEST_PICK_PHOTO) {
                try {
                    // Each picked path is scaled into a file and uploaded with its own request, in
                    // order. An exception while reading or scaling stops the loop and shows one
                    // toast; uploads already started still run.
                    ArrayList<ImageInfo> pickPhots = (ArrayList<ImageInfo>) data.getSerializableExtra("data");
                    for (ImageInfo item : pickPhots) {
                        Uri uri = Uri.parse(item.path);
                        File outputFile = photoOperate.scal(uri);
                        updataPicFile(outputFile);
                    }
                } catch (Exception e) {
                    showToast("缩放图片失败");
                }
            } else if (requestCode == 1001) {

                // The summary screen's reply; a missing extra becomes an empty description.
                String sumary = data.getStringExtra("sumary");

                goods_decs_tv.setText(sumary == null ? "" : sumary);

            }
        }
    }

    /**
     * Saves the cropped bitmap from the result extras into headfile as JPEG at quality 100,
     * overwriting it, and uploads the file only if it then has content. Nothing is saved when the
     * bitmap is missing or headfile does not exist.
     */
    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            mChangeHead = extras.getParcelable("data");

            try {
                if (mChangeHead == null) {
                    LogUtil.e("ME", "获取headImg为空");
                } else if (headfile != null && headfile.exists()) {
                    // 保存图片
                    FileOutputStream fos = new FileOutputStream(headfile);
                    mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    LogUtil.e("ME", "上传图片");
                    LogUtil.e("ME", "图片大小=" + headfile.length() + "::::文件名字"
                            + headfile.getAbsolutePath());
                    if (headfile.length() > 0) {
                        updataPicFile(headfile);
                    }
                } else {
                    LogUtil.e("ME", "cameraFile为空或不存在");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Keeps the add cell in step with the list. Below six entries it ensures a trailing blank
     * bean, using drag_gv.isAdded to avoid a second one; at six or more it removes the last entry
     * and clears the flags. Example: five pictures plus the blank bean make six entries, so the
     * blank bean is removed; four pictures plus the blank bean make five, so the list is
     * unchanged.
     */
    public void reflash() {
        if (slide_pics.size() < 6) {
            if (!drag_gv.isAdded()) {
                // The slot goes in at the end, after every picture already in the list.
                int id = slide_pics.size();
                slide_pics.add(id, new GoodsPicBean());
            }
            rhyDragGridViewAdapter.setIsAdded(true);
            // The adapter and the grid each keep their own add-cell flag, so both are updated
            // together.
            drag_gv.setIsAdded(true);
            rhyDragGridViewAdapter.notifyDataSetChanged();
        } else {
            slide_pics.remove(slide_pics.size() - 1);
            rhyDragGridViewAdapter.setIsAdded(false);
            drag_gv.setIsAdded(false);
            rhyDragGridViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a picture in imageView: a non-empty URL is loaded through the application's image
     * loader; otherwise stored bytes, if any, are decoded into a bitmap. With neither, the view is
     * left as it was.
     */
    public void showGoodsPic(ImageView imageView, GoodsPicBean bean) {
        if (!TextUtils.isEmpty(bean.getGoodsPicUlr())) {
            MyApplication.getInstance().getImageLoader()
                    .displayImage(bean.getGoodsPicUlr(), imageView, MyApplication.option1_1);
        } else if (bean.getGoodsFileBitmap() != null) {

            Bitmap bitmap = BitmapFactory.decodeByteArray(bean.getGoodsFileBitmap(), 0,
                    bean.getGoodsFileBitmap().length);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Used by setGoods to finish the activity after a short delay.
     */
    private Handler mHandler = new Handler();

    /**
     * Uploads one image file as the multipart part "picpath" together with goodsId. On status 1
     * the reply's picUrl and goodsPicId become a new bean, inserted before the blank add bean and
     * appended to ad_pics, and reflash updates the add cell.
     */
    public void updataPicFile(File picfile) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsId", goodsId);

        Map<String, File> fileMap = new HashMap<String, File>();
        fileMap.put("picpath", picfile);

        HttpUtil.uploadFile(UrlsConstant.ADD_GOODSPIC_URL, map, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("添加商品图片返回信息", responseInfo.result);
                try {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            JSONObject data_json = info_json.optJSONObject("data");
                            GoodsPicBean bean = new GoodsPicBean();
                            bean.setGoodsPicUlr(data_json.optString("picUrl"));
                            bean.setGoodsPicId(data_json.optString("goodsPicId"));
                            slide_pics.add(slide_pics.size() - 1, bean);
                            MyApplication.ad_pics.add(bean);
                            reflash();

                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(AlertGoodActivity.this);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * id indexes MyApplication.ad_pics, and the same index is removed from slide_pics on success,
     * which relies on both lists holding the real pictures in the same order. A bean without a
     * picture id is only logged and no request is sent.
     */
    public void deleteGoodsPic(final int id) {
        GoodsPicBean bean = MyApplication.ad_pics.get(id);
        if (TextUtils.isEmpty(bean.getGoodsPicId())) {
            LogUtil.e(TAG, "picId is null");
            return;
        }
        showProgressBar(true);

        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsPicId", bean.getGoodsPicId());

        HttpUtil.doPostRequest(UrlsConstant.DELETE_GOODSPIC_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("删除商品轮播图返回信息", responseInfo.result);
                try {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            // Both lists change only after the server confirms; reflash then
                            // restores the add cell when needed. Example: deleting one of five
                            // pictures leaves four entries without a blank bean, so reflash
                            // appends one.
                            slide_pics.remove(id);
                            MyApplication.ad_pics.remove(id);
                            reflash();
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(AlertGoodActivity.this);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + error.getExceptionCode());
            }
        });
    }

    /**
     * Starts the system crop screen with a square 1:1 frame and a 300 by 300 output.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        // return-data asks the crop screen to put the bitmap in the result extras under "data",
        // which setPicToView reads.
        intent.putExtra("return-data", true);
        intent.setFlags(262144);
        startActivityForResult(intent, CROP_PICTURE);
    }

    /**
     * EventBus handler run on the main thread: a KillEvent closes this screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ad_pics is static and filled by appending, so it is cleared here; otherwise the next
        // product's screen would start with this product's pictures counted toward the
        // five-picture cap.
        MyApplication.ad_pics.clear();
    }

}
