/*
 * Runs one screen that adds a product, edits an existing one, or fills the add form from an item
 * picked in the goods store screen; the "tag" intent extra picks the mode ("1", "2" or "3").
 * Picked photos are scaled, held in the shared MyApplication.ad_pics list and uploaded one at a
 * time. The picture descriptors the server returns go into addArray (add mode) or are merged into
 * toArray (edit and store modes). Category and unit come from server lists shown in bottom
 * dialogs, and the description comes back from a separate screen. Submit validates the fields,
 * posts a form whose "pics" value is the JSON text of a descriptor array, and finishes on status
 * 1.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.GoodsPicBean;
import com.dradario.rhy.XJSJ.v3.bean.Shop2GoodsCategoryBean;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.util.choosepic.ImageInfo;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoOperate;
import com.dradario.rhy.XJSJ.v3.util.choosepic.PhotoPickActivity;
import com.dradario.rhy.XJSJ.v4.activity.shop.GoodsStorageActivity;
import com.dradario.rhy.XJSJ.v4.adapter.shop.EditImgeAdapter;
import com.dradario.rhy.XJSJ.v4.adapter.shop.edit.ChooseTypeAdapter;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackSlectedImgeListener;
import com.dradario.rhy.XJSJ.v4.utils.toast.CustomToast;
import com.dradario.rhy.XJSJ.v4.weiget.NestGridView;
import com.dradario.rhy.XJSJ.v4.weiget.dialog.ConfirmDialogPup;
import com.dradario.rhy.XJSJ.v4.weiget.dialog.ShowLoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 添加商品/编辑商品   v3版本 使用
 */
public class AddGoodActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Log tag used by most LogUtil calls here.
     */
    private static final String TAG = "AddGoodActivity";
    /**
     * Request code for the description screen; its "sumary" extra is read in onActivityResult.
     */
    private static final int GOODS_SUMMARY_CODE = 241;//商品描述
    private ArrayList<Shop2GoodsCategoryBean> all_goods_categorys = new ArrayList<Shop2GoodsCategoryBean>();//商品分类集合
    /**
     * Category id that updateGoods sends; the detail response sets it, and so does a choice in the
     * category dialog.
     */
    private String goodsCategoryId = "";//商品分类id
    private ArrayList<GoodsPicBean> slide_pics;
    private ArrayList<FrameLayout> images_lls;
    /**
     * Scales each picked image into a file before upload; built with this activity when the
     * activity object is created.
     */
    PhotoOperate photoOperate = new PhotoOperate(this);
    private String pics = "";
    /**
     * Picture descriptors of the item being edited or taken from the store; null until the detail
     * response or the store result arrives. Delete callbacks change it in place, and uploads in
     * edit and store modes append to it.
     */
    private JSONArray toArray;
    /**
     * Grid adapter over whichever descriptor array is currently shown; rebuilt when a new list is
     * bound, or created on the first successful upload in add mode.
     */
    private EditImgeAdapter adapter;
    private ArrayList<GoodsPicBean> ad_pics;
    private ArrayList<String> mDataList;
    /**
     * Grid that shows the picture descriptors and reports add and delete taps through the adapter
     * callback.
     */
    @ViewInject(R.id.drag_gvs)
    private NestGridView drag_gvs;
    @ViewInject(R.id.describle_content)
    private TextView describleContent;
    /**
     * Shown during picture uploads and submits, hidden when a request ends or an upload batch
     * completes.
     */
    private ShowLoadingDialog loadingDialog;
    /**
     * Descriptors returned by picture uploads, newest at index 0; created in initView, and set to
     * null in onDestroy so that later upload callbacks return early.
     */
    private JSONArray addArray;
    /**
     * Category id that addGoods checks and sends; only the category dialog sets it, so an item
     * taken from the store still needs a category choice.
     */
    private String goodsTypeId = "";//商品分类
    /**
     * Free picture slots, passed to the picker as EXTRA_MAX.
     */
    private int count;
    /**
     * Add-photo button; visible in add mode until the first upload succeeds, after which the
     * grid's own add cell takes over.
     */
    @ViewInject(R.id.imge_add)
    private ImageView imgeAdd;
    /**
     * Shared by the unit and category dialogs; each dialog replaces it with a new adapter over its
     * own list.
     */
    private ChooseTypeAdapter chooseTypeAdapter;
    @ViewInject(R.id.getgoodsformstore_ll)
    private TextView getgoodsformstore_ll;
    /**
     * 编辑的商品id
     */
    String goodsId;
    /**
     * Description text that both submit paths require; set by the description screen, the detail
     * response or the store result.
     */
    String goods_decs;
    /**
     * 布局view
     */
    private View layoutView;
    /**
     * 商品分类rl
     */
    @ViewInject(R.id.goods_category_rl)
    private RelativeLayout goods_category_rl;
    /**
     * 商品分类tv
     */
    @ViewInject(R.id.goods_category_tv)
    private TextView goods_category_tv;
    /**
     * 商品名称 et
     */
    @ViewInject(R.id.goods_name_et)
    private EditText goods_name_et;
    /**
     * 添加 商品库存 et
     */
    @ViewInject(R.id.goods_inventory_et)
    private EditText goods_inventory_et;
    /**
     * 商品价格 et
     */
    @ViewInject(R.id.goods_price_et)
    private EditText goods_price_et;
    /**
     * 添加/编辑  商品按钮
     */
    @ViewInject(R.id.add_goods_tv)
    private TextView add_goods_tv;
    /**
     * 商品描述rl
     */
    @ViewInject(R.id.good_sumary_ll)
    private RelativeLayout good_sumary_ll;
    /**
     * 商品计量单位rl
     */
    @ViewInject(R.id.rl_format)
    private RelativeLayout rl_format;
    /**
     * 商品计量单位tv
     */
    @ViewInject(R.id.tv_format)
    private TextView tv_format;
    /**
     * 进行到activity 的状态1添加，2编辑，3从商品库获取
     */
    String tag;
    /**
     * 商品描述tv
     */
    @ViewInject(R.id.describle_str)
    private TextView describle_str;
    /**
     * Unit name; the unit dialog and the detail response set it, and addGoods rereads it from
     * tv_format before it validates.
     */
    String format;
    /**
     * 选择分类箭头
     */
    @ViewInject(R.id.category_arrow_iv)
    private ImageView category_arrow_iv;

    /**
     * Inflates and keeps the layout, then runs initView before initData because initData reads tag
     * and the injected views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutView = getLayoutInflater().inflate(R.layout.activity_addgood, null);
        setContentView(layoutView);
        initView();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Fills the @ViewInject fields from the layout set in onCreate, so it must run after
        // setContentView.
        ViewUtils.inject(this);
        loadingDialog = new ShowLoadingDialog(this);
        addArray = new JSONArray();
        // Mode string read once here; onActivityResult changes it to "3" after a store pick, and
        // onClick and the upload callback branch on it.
        tag = getIntent().getStringExtra("tag");

    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Add mode shows the add-photo button; edit mode hides it, reads goodsId and loads the
        // item. A tag that is neither sets no title and leaves the button as the layout has it.
        if (tag.equals("1")) {
            initTopBarForLeft("\u6dfb\u52a0\u5546\u54c1");
            imgeAdd.setVisibility(View.VISIBLE);
        } else if (tag.equals("2")) {
            initTopBarForLeft("\u7f16\u8f91\u5546\u54c1");
            imgeAdd.setVisibility(View.GONE);
            // Stays null outside edit mode; only updateGoods sends it.
            goodsId = getIntent().getStringExtra("goodsId");
            add_goods_tv.setText("\u786e\u5b9a");
            // The request is asynchronous; the form is filled when its answer arrives.
            getGoodsDetailInfo(goodsId);
        }
        // ad_pics lives in the application object, so clearing it here drops pictures left over
        // from an earlier screen.
        MyApplication.ad_pics.clear();
        slide_pics = new ArrayList<>();
        images_lls = new ArrayList<>();
        // Every listener is this activity; onClick dispatches on the view id.
        getgoodsformstore_ll.setOnClickListener(this);
        goods_category_rl.setOnClickListener(this);
        add_goods_tv.setOnClickListener(this);
        good_sumary_ll.setOnClickListener(this);
        rl_format.setOnClickListener(this);
        imgeAdd.setOnClickListener(this);
    }

    /**
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Each case starts another screen, fetches a list, or submits.
        switch (v.getId()) {
            case R.id.getgoodsformstore_ll://从商品仓库获取数据
                Intent intents = new Intent();
                intents.setClass(AddGoodActivity.this, GoodsStorageActivity.class);
                // The result comes back under the same request code in onActivityResult, which
                // switches the screen to store mode.
                startActivityForResult(intents, 520);
                break;
            case R.id.goods_category_rl://商品分类
                // The category list is fetched again on each tap, and the dialog opens only after
                // a status 1 answer.
                getGoodsCategoryListInfo();//获取商品分类信息
                break;
            case R.id.rl_format://计量单位
                getTypeInfo();//获取计量单位对象
                break;
            case R.id.good_sumary_ll://商品描述
                Intent intent = new Intent(AddGoodActivity.this, RHYAddGoodSumaryActivity.class);
                startActivityForResult(intent, GOODS_SUMMARY_CODE);
                break;
            case R.id.imge_add://商品照片添加
                // Acts only while the button is shown, which is add mode before the first upload
                // succeeds.
                if (imgeAdd.getVisibility() == View.VISIBLE) {
                    // Argument 1 counts free slots against ad_pics.
                    startPhotoPickActivity(1);
                }
                break;
            case R.id.add_goods_tv://添加/编辑 商品按钮
                // Store mode, set after a store pick, submits through addGoods like add mode; only
                // edit mode uses updateGoods.
                if (tag.equals("1") || tag.equals("3")) {
                    addGoods();
                } else if (tag.equals("2")) {
                    updateGoods();
                }
                break;
        }
    }

    /**
     * 计量单位对象列表 PopupWindow
     */
    private void typePopupWindow(JSONArray array) {
        // Hides the soft keyboard and, if the list is non-empty, opens a full-width bottom dialog
        // whose row tap sets the unit.
        PublicUtils.hideSoftInput(AddGoodActivity.this);
        // An empty unit list shows a toast and opens no dialog.
        if (array.size() == 0) {
            showToast("\u8bf7\u5148\u6dfb\u52a0\u8ba1\u91cf\u5355\u4f4d");
            return;
        }
        View layout = LayoutInflater.from(AddGoodActivity.this).inflate(R.layout.intelligence_menu2, null);
        // The dialog is sized to the display width, pinned to the bottom, animated, and closes on
        // an outside touch.
        final Dialog showdialog = new Dialog(AddGoodActivity.this, R.style.DefaultDialog);
        showdialog.setContentView(layout);
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
        // 设置宽度
        lp.width = display.getWidth(); // 设置宽度
        // The changed attributes must be set back on the window for the width to take effect.
        final Window dialogwindow = showdialog.getWindow();
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        showdialog.setCanceledOnTouchOutside(true);
        // Root of the dialog layout; a tap on it outside the list closes the dialog.
        LinearLayout intelligence_menu_rl = (LinearLayout) dialogwindow.findViewById(R.id.classify_menu_rl);
        ListView category_lv = (ListView) dialogwindow.findViewById(R.id.intelligence_menu_lv);
        TextView dialog_title = (TextView) dialogwindow.findViewById(R.id.tv_name1);
        dialog_title.setText("\u8bf7\u9009\u62e9\u8ba1\u91cf\u5355\u4f4d");
        chooseTypeAdapter = new ChooseTypeAdapter(AddGoodActivity.this, array);
        category_lv.setAdapter(chooseTypeAdapter);
        // The callback passes the row's text; only that text is used, shown in tv_format and kept
        // in format.
        chooseTypeAdapter.setCallbakLsitener(new OnItemCallbackListener() {

            @Override
            public void getCallbackInfo(int tag, String conetnt) {
                showdialog.dismiss();
                tv_format.setText(conetnt);
                // format is what updateGoods validates and sends; addGoods reads the label
                // instead.
                format = conetnt;

            }
        });
        //点击空白区域 dialog消失
        intelligence_menu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog.dismiss();
            }
        });

        showdialog.show();

    }

    /**
     * 商品分类列表 PopupWindow
     */
    private void categoryPopupWindow(final JSONArray responArray) {
        // Same bottom dialog as the unit list but with no title and no empty-list check; a row tap
        // stores that row's category id in both id fields.
        PublicUtils.hideSoftInput(AddGoodActivity.this);
        View layout = LayoutInflater.from(this).inflate(R.layout.intelligence_menu2, null);
        final Dialog showdialog = new Dialog(this, R.style.DefaultDialog);
        showdialog.setContentView(layout);
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
        // 设置宽度
        lp.width = display.getWidth(); // 设置宽度
        final Window dialogwindow = showdialog.getWindow();
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        showdialog.setCanceledOnTouchOutside(true);
        LinearLayout intelligence_menu_rl = (LinearLayout) dialogwindow.findViewById(R.id.classify_menu_rl);
        ListView category_lv = (ListView) dialogwindow.findViewById(R.id.intelligence_menu_lv);
        chooseTypeAdapter = new ChooseTypeAdapter(this, responArray);
        category_lv.setAdapter(chooseTypeAdapter);
        chooseTypeAdapter.setCallbakLsitener(new OnItemCallbackListener() {

            @Override
            public void getCallbackInfo(int tag, String conetnt) {

                showdialog.dismiss();
                goods_category_tv.setText(conetnt);
                // The callback's tag is the row index into responArray. goodsTypeId is what
                // addGoods sends; updateGoods sends goodsCategoryId, which is loaded from the
                // detail request and replaced by the choice made here.
                goodsTypeId = responArray.getJSONObject(tag).getString("goodsCategoryId");
                goodsCategoryId = goodsTypeId;

            }
        });
        //点击空白区域 dialog消失
        intelligence_menu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog.dismiss();
            }
        });

        showdialog.show();
    }

    /**
     * 启动图片选取
     * s = 1 添加时候选择图片
     * 其他 编辑时候选择图片
     */
    private void startPhotoPickActivity(int s) {
        // Works out free slots from the five-picture limit. Example: s = 1 with two pictures in
        // ad_pics gives 3; s = 2 with four descriptors in toArray gives 1; five gives 0 and only a
        // toast. The s = 2 path needs toArray set by the detail or store result.
        if (s == 1) {
            count = 5 - MyApplication.ad_pics.size();
        } else {
            count = 5 - toArray.size();
        }

        if (count <= 0) {
            CustomToast.showToast(AddGoodActivity.this, "\u4eb2\uff01\u6700\u591a\u53ea\u80fd\u5c55\u793a5\u5f20\u56fe\u7247\u54e6\uff01");
        } else {
            Intent intent = new Intent(this, PhotoPickActivity.class);
            intent.putExtra("EXTRA_MAX", count);
            // The picker answers under RESULT_REQUEST_PICK_PHOTO with an ArrayList of ImageInfo in
            // the "data" extra.
            startActivityForResult(intent, RESULT_REQUEST_PICK_PHOTO);
        }

    }

    /**
     * Request code of the photo picker, matched in onActivityResult.
     */
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;

    /**
     * 设置图片
     *
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled; any other result code is ignored.
        if (resultCode == RESULT_OK) {
            // Result for request code 1: adds a blank bean to slide_pics when ad_pics holds five
            // pictures.
            if (requestCode == 1) {
                if (MyApplication.ad_pics.size() == 5) {
                    slide_pics.add(new GoodsPicBean());
                }

            } else if (requestCode == RESULT_REQUEST_PICK_PHOTO) {
                Log.e("data", data.getSerializableExtra("data") + "");
                // onActivityResult already runs on the UI thread, so this body runs at once, not
                // later.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each picked path is scaled into a new file, decoded into a bitmap,
                            // and added to ad_pics as a new bean.
                            ArrayList<ImageInfo> pickPhots = (ArrayList<ImageInfo>) data.getSerializableExtra("data");
                            LogUtil.e(TAG, "######  \u591a\u56fe\u9009\u62e9\u9875 addGoods pickPhots.size=" + pickPhots.size());
                            for (ImageInfo item : pickPhots) {
                                Uri uri = Uri.parse(item.path);
                                // The scaled file, not the original image, is what gets uploaded.
                                File outputFile = photoOperate.scal(uri);
                                Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(outputFile));
                                GoodsPicBean img = new GoodsPicBean();
                                img.setGoodsFile(outputFile);
                                img.setGoodsFileBitmap(bitmap);
                                MyApplication.ad_pics.add(img);
                            }
                            Log.e("ad_pics", MyApplication.ad_pics.size() + "");
                            // Starts one upload for every ad_pics entry with a file; each answer
                            // is handled in AddGoodsPic, and edit and store modes merge only once
                            // the answers match ad_pics in number.
                            for (int s = 0; s < MyApplication.ad_pics.size(); s++) {
                                GoodsPicBean gs = MyApplication.ad_pics.get(s);
                                if (!TextUtils.isEmpty(gs.getGoodsFile() + "")) {
                                    AddGoodsPic(gs.getGoodsFile());
                                }
                            }
                        } catch (Exception e) {

                        }


                    }

                });
            } else if (requestCode == 101) {

            } else if (requestCode == GOODS_SUMMARY_CODE) {//商品描述
                // A null description shows as empty text.
                goods_decs = data.getStringExtra("sumary");
                describleContent.setText(goods_decs != null ? goods_decs : "");
            } else if (requestCode == 520) {//从商品仓库获取数据
                // Store mode from here on: submit goes through addGoods and checks and sends
                // toArray.
                tag = "3";
                // Hides the add-photo button when local pictures exist; the grid bound below has
                // its own add cell.
                if (MyApplication.ad_pics.size() > 0) {
                    imgeAdd.setVisibility(View.GONE);
                }
                // The store screen returns the item as JSON text in the "json" extra.
                String json = data.getStringExtra("json");
                JSONObject parmsJson = JSONObject.parseObject(json);
                //商品名称
                goods_name_et.setText(parmsJson.getString("name"));
                //商品描述
                describleContent.setText(parmsJson.getString("content"));
                //计量单位
                tv_format.setText(parmsJson.getString("format"));
                // Inventory is filled from the item's "sort" key; getIntValue gives 0 when the key
                // is absent, so the field shows "0".
                goods_inventory_et.setText(String.valueOf(parmsJson.getIntValue("sort")));
                //商品详情
                goods_decs = parmsJson.getString("content");
                //图片
                toArray = parmsJson.getJSONArray("pics");
                // Records the picture count at load time.
                size = toArray.size();
                // Binds the grid to the store item's pictures; callback tag 0 asks to add
                // pictures, tag 2 asks to delete the one at position.
                adapter = new EditImgeAdapter(AddGoodActivity.this, toArray);
                drag_gvs.setAdapter(adapter);
                adapter.setCallBackListener(new OnItemCallbackSlectedImgeListener() {

                    @Override
                    public void getSlectedCallbackInfo(int tag, final int position, String conetnt) {
                        if (tag == 0) {//添加图片
                            // Clearing ad_pics first makes the next upload batch contain only new
                            // picks, so the merge count in AddGoodsPic compares against just
                            // those.
                            MyApplication.ad_pics.clear();
                            // Argument 2 counts free slots against toArray.
                            startPhotoPickActivity(2);
                        } else if (tag == 1) {
                        } else if (tag == 2) {//删除图片
                            final ConfirmDialogPup dialogPup = new ConfirmDialogPup(AddGoodActivity.this);
                            dialogPup.showDialog("\u60a8\u786e\u8ba4\u8981\u5220\u9664\u8be5\u56fe\u7247", "\u53d6\u6d88", "\u786e\u8ba4");
                            dialogPup.setOnPositiveClickListener(new ConfirmDialogPup.OnPositiveClickListener() {
                                @Override
                                public void onPositiveClick() {
                                    // Removes the descriptor locally and refreshes the grid; the
                                    // server sees the change only on submit.
                                    toArray.remove(position);
                                    adapter.updateData(toArray, 1);
                                }

                                @Override
                                public void onCancleClick() {

                                }
                            });
                        }
                    }

                });
            }
        }

    }

    /**
     * 获取商品分类集合
     */
    public void getGoodsCategoryListInfo() {
        // Posts with no parameters; status 1 opens the category dialog from "data", any other
        // status does nothing visible.
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSCATEGORY_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("onSuccess" + responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                int status = respondJson.getIntValue("status");
                if (status == 1) {
                    JSONArray responArray = respondJson.getJSONArray("data");
                    categoryPopupWindow(responArray);
                } else {

                }
            }

            @Override
            public void onFailure(HttpException code, String msg) {
                // Clears any progress bar before the network toast.
                showProgressBar(false);
                showToast("\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                LogUtil.e(TAG, "code=" + code.getExceptionCode());
            }
        });

    }

    /**
     * 获取计量单位集合
     */
    public void getTypeInfo() {
        // Same pattern as the category request, for the list of units; status 1 opens the unit
        // dialog.
        HttpUtil.doPostRequest(UrlsConstant.GET_SERVER_PRICE_TYPE_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(TAG, "\u8ba1\u91cf\u5355\u4f4d\u8fd4\u56de\u4fe1\u606f" + responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                int status = respondJson.getIntValue("status");
                if (status == 1) {
                    JSONArray parmsArray = respondJson.getJSONArray("data");
                    typePopupWindow(parmsArray);
                } else {

                }
            }

            @Override
            public void onFailure(HttpException code, String msg) {
                showProgressBar(false);
                showToast("\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                LogUtil.e(TAG, "code=" + code.getExceptionCode());
            }
        });
    }

    /**
     * 获取商品详情
     */
    private void getGoodsDetailInfo(String goodsId) {
        // Progress bar shows until the detail request answers either way.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODS_DETAIL2, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("Successs", "\u5546\u54c1\u8be6\u60c5\u7ed3\u679c" + responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                int status = respondJson.getIntValue("status");
                // On status 1 the "data" object fills the form and the edit-mode fields that
                // updateGoods validates.
                if (status == 1) {
                    JSONObject parmJson = respondJson.getJSONObject("data");
                    goods_name_et.setText(parmJson.getString("name"));
                    goods_category_tv.setText(parmJson.getString("goodsCategoryName"));
                    goods_price_et.setText("" + parmJson.getString("eprice"));
                    // format and goodsCategoryId set here are what updateGoods checks, so edit
                    // mode passes without reopening the dialogs.
                    format = parmJson.getString("format");
                    tv_format.setText(parmJson.getString("format"));
                    goodsCategoryId = parmJson.getString("goodsCategoryId");
                    goods_inventory_et.setText("" + parmJson.getString("inventory"));
                    goods_decs = parmJson.getString("content");
                    // Server picture list; deletes change it in place and new uploads are appended
                    // to it.
                    toArray = parmJson.getJSONArray("pics");
                    size = toArray.size();
                    // Same grid callbacks as the store branch: tag 0 picks more pictures, tag 2
                    // deletes after confirmation.
                    adapter = new EditImgeAdapter(AddGoodActivity.this, toArray);
                    drag_gvs.setAdapter(adapter);
                    adapter.setCallBackListener(new OnItemCallbackSlectedImgeListener() {

                        @Override
                        public void getSlectedCallbackInfo(int tag, final int position, String conetnt) {
                            if (tag == 0) {
                                // Clears ad_pics so only the new picks are uploaded and counted
                                // for the merge.
                                MyApplication.ad_pics.clear();
                                startPhotoPickActivity(2);
                            } else if (tag == 1) {

                            } else if (tag == 2) {
                                final ConfirmDialogPup dialogPup = new ConfirmDialogPup(AddGoodActivity.this);
                                dialogPup.showDialog("\u60a8\u786e\u8ba4\u8981\u5220\u9664\u8be5\u56fe\u7247", "\u53d6\u6d88", "\u786e\u8ba4");
                                dialogPup.setOnPositiveClickListener(new ConfirmDialogPup.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        // Local delete only, refreshed in the grid; sent on
                                        // submit.
                                        toArray.remove(position);
                                        adapter.updateData(toArray, 1);
                                    }

                                    @Override
                                    public void onCancleClick() {

                                    }
                                });

                            }
                        }

                    });

                } else {

                }
            }

            @Override
            public void onFailure(HttpException code, String msg) {
                showProgressBar(false);
                showToast("\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            }
        });
    }

    /**
     * 上传商品图片
     *
     * @param b1
     */
    private void AddGoodsPic(File b1) {
        // Uploads one file as the "pic" part; the loading dialog shows for each call and hides on
        // failure or when a batch completes.
        loadingDialog.showorhideDialog(true);
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("pic", b1);
        HttpUtil.uploadFile(UrlsConstant.ADD_GOODS_PIC, null, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("AddGoodActivity", "\u4e0a\u4f20\u5546\u54c1\u56fe\u7247" + responseInfo.result);
                // addArray is null once the screen is destroyed, so answers that arrive after that
                // are dropped.
                if (addArray == null) {
                    return;
                }
                JSONObject responJson = JSONObject.parseObject(responseInfo.result);
                int status = responJson.getIntValue("status");
                if (status == 1) {
                    JSONObject parmsJson = responJson.getJSONObject("data");
                    // Inserting at index 0 keeps newest first: uploading A then B gives [B, A].
                    addArray.add(0, parmsJson);
                    if (tag.equals("1") || tag.equals("2") || tag.equals("3")) {

                    }
                    // Add mode rebinds the grid to addArray after each success while it holds at
                    // most five descriptors.
                    if (tag.equals("1")) {//添加状态
                        if (addArray.size() <= 5) {
                            loadingDialog.showorhideDialog(false);
                            // From here on pictures are added through the grid's add cell, not the
                            // button.
                            imgeAdd.setVisibility(View.GONE);
                            if (adapter != null) {
                                adapter.updateData(addArray, 1);
                            } else {
                                adapter = new EditImgeAdapter(AddGoodActivity.this, addArray);
                                drag_gvs.setAdapter(adapter);
                            }
                            adapter.setCallBackListener(new OnItemCallbackSlectedImgeListener() {

                                @Override
                                public void getSlectedCallbackInfo(int tag, final int position, String conetnt) {
                                    if (tag == 0) {
                                        // addArray is emptied before picking again while ad_pics
                                        // is kept, so free slots count from ad_pics and the next
                                        // picker result uploads every ad_pics entry, refilling
                                        // addArray.
                                        addArray.clear();
                                        startPhotoPickActivity(1);
                                    } else if (tag == 1) {
                                    } else if (tag == 2) {//删除
                                        final ConfirmDialogPup dialogPup = new ConfirmDialogPup(AddGoodActivity.this);
                                        dialogPup.showDialog("\u60a8\u786e\u8ba4\u8981\u5220\u9664\u8be5\u56fe\u7247", "\u53d6\u6d88", "\u786e\u8ba4");
                                        dialogPup.setOnPositiveClickListener(new ConfirmDialogPup.OnPositiveClickListener() {
                                            @Override
                                            public void onPositiveClick() {
                                                // addArray is newest-first and ad_pics is
                                                // oldest-first, so the ad_pics index is mirrored.
                                                MyApplication.ad_pics.remove(addArray.size() - 1 - position);
                                                // Runs after the mirrored index is worked out, since
                                                // that uses the size before removal; with three
                                                // descriptors, deleting position 0 removes ad_pics
                                                // index 2.
                                                addArray.remove(position);
                                                adapter.updateData(addArray, 1);
                                            }

                                            @Override
                                            public void onCancleClick() {

                                            }
                                        });

                                    }
                                }

                            });
                        }
                    } else if (tag.equals("2")) {//编辑
                        // Edit mode waits for the whole batch: with two new picks the first answer
                        // makes addArray size 1 and keeps the dialog, and the second makes 2, so
                        // both are appended to toArray newest first and both lists are cleared.
                        if (addArray.size() == MyApplication.ad_pics.size()) {
                            loadingDialog.showorhideDialog(false);
                            toArray.addAll(addArray);
                            adapter.updateData(toArray, 1);
                            MyApplication.ad_pics.clear();
                            addArray.clear();
                        }
                    } else if (tag.equals("3")) {//从商品库选择的商品
                        // Store mode merges the same way into the store item's pictures.
                        if (addArray.size() == MyApplication.ad_pics.size()) {
                            loadingDialog.showorhideDialog(false);
                            toArray.addAll(addArray);
                            adapter.updateData(toArray, 1);
                            MyApplication.ad_pics.clear();
                            addArray.clear();
                        }
                    }
                } else {
                    // A status other than 1 hides the dialog and shows the server's "msg".
                    loadingDialog.showorhideDialog(false);
                    CustomToast.showToast(AddGoodActivity.this, responJson.getString("msg"));
                }
            }

            @Override
            public void onFailure(HttpException code, String msg) {
                loadingDialog.showorhideDialog(false);
                showToast("\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
            }
        });
    }

    /**
     * 添加商品
     */
    public void addGoods() {
        // Checks the fields in order and stops at the first failure with a toast; only when all
        // pass does it post the form.
        String goods_name = goods_name_et.getText().toString().trim();
        String goods_price = goods_price_et.getText().toString().trim();
        String goods_inventory = goods_inventory_et.getText().toString().trim();
        // format is reread from the label, so a unit filled from a store item also passes.
        format = tv_format.getText().toString();
        if (TextUtils.isEmpty(goods_name)) {
            showToast("\u8bf7\u8f93\u5165\u5546\u54c1\u540d\u79f0");
        } else if (TextUtils.isEmpty(format)) {
            showToast("\u8bf7\u9009\u62e9\u8ba1\u91cf\u5355\u4f4d");
        } else if (TextUtils.isEmpty(goods_price)) {
            showToast("\u8bf7\u8f93\u5165\u5546\u54c1\u4ef7\u683c");
        } else if (TextUtils.isEmpty(goods_inventory)) {
            showToast("\u8bf7\u8f93\u5165\u5e93\u5b58\u6570\u91cf");
        } else if (TextUtils.isEmpty(goods_decs)) {
            showToast("\u8bf7\u8f93\u5165\u5546\u54c1\u63cf\u8ff0");
        } else {
            // In store mode the picture check looks at toArray, the item's pictures. In add
            // mode it looks at the local pictures in ad_pics.
            if (tag.equals("3")) {
                if (toArray.size() == 0) {
                    showToast("\u5546\u54c1\u7167\u7247\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
            } else {
                if (MyApplication.ad_pics.size() == 0) {
                    showToast("\u5546\u54c1\u7167\u7247\u4e0d\u80fd\u4e3a\u7a7a");
                    return;
                }
            }
            // goodsTypeId comes only from the category dialog, so an item from the store still
            // needs a category chosen here.
            if (TextUtils.isEmpty(goodsTypeId)) {
                showToast("\u8fd8\u6ca1\u6709\u9009\u53d6\u5546\u54c1\u7c7b\u522b");
            } else if (((tag.equals("3") ? toArray : addArray).size() <= 0)) {
                CustomToast.showToast(AddGoodActivity.this, "\u4eb2\uff0c\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u56fe\u7247");
            } else {
                Map<String, String> map = new HashMap<>();
                map.put("goodsCategoryId", goodsTypeId);
                map.put("name", goods_name);
                // An unparsable price stays 0.0 and is sent as "0.0"; "12" is sent as "12.0".
                double price = 0.0;
                try {
                    price = Double.parseDouble(goods_price);
                } catch (Exception e) {

                }
                map.put("price", String.valueOf(price));
                map.put("inventory", goods_inventory);
                map.put("format", format);
                map.put("content", goods_decs);
                // The picture list is sent as the JSON text of the uploaded descriptors, newest
                // first (in store mode, the item's pictures).
                map.put("pics", (tag.equals("3") ? toArray : addArray).toString());
                // The form is posted through uploadFile with no file map; the loading dialog
                // blocks further taps until it answers.
                loadingDialog.showorhideDialog(true);
                HttpUtil.uploadFile(UrlsConstant.ADD_SHOP2_GOODS_URL, map, null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingDialog.showorhideDialog(false);
                        LogUtil.e("onSuccess" + responseInfo.result);
                        JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                        int status = respondJson.getIntValue("status");
                        // On status 1 the screen finishes, and onDestroy then clears ad_pics.
                        if (status == 1) {
                            CustomToast.showToast(AddGoodActivity.this, "\u6dfb\u52a0\u5546\u54c1\u6210\u529f");
                            AddGoodActivity.this.finish();
                        } else {
                            CustomToast.showToast(AddGoodActivity.this, respondJson.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException code, String msg) {
                        // A failure only hides the dialog and logs the error code.
                        loadingDialog.showorhideDialog(false);
                        LogUtil.e(TAG, "\u589e\u52a0\u5546\u54c1\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25code=" + code.getExceptionCode());
                    }
                });
            }
        }
    }

    /**
     * 编辑商品
     */
    public void updateGoods() {
        // Reached from onClick only when tag is "2"; checks the name first, then the edit-mode
        // fields.
        String goods_name = goods_name_et.getText().toString().trim();
        String goods_price = goods_price_et.getText().toString().trim();
        String goods_inventory = goods_inventory_et.getText().toString().trim();
        if (TextUtils.isEmpty(goods_name)) {
            showToast("\u8bf7\u8f93\u5165\u5546\u54c1\u540d\u79f0");
        } else {
            // In add mode at least one local picture is required; the edit-mode branch adds no
            // extra check.
            if (tag.equals("1")) {
                if (MyApplication.ad_pics.size() == 0) {
                    showToast("\u8bf7\u5148\u4e0a\u4f20\u5546\u54c1\u56fe\u7247\u6216\u4ece\u5546\u54c1\u5e93\u83b7\u53d6\u4fe1\u606f");
                    return;
                }
            } else if (tag.equals("2")) {

            }
            // Edit mode checks the category, unit and pictures loaded from the detail request or
            // chosen since, held in goodsCategoryId, format and toArray, and not the add-mode fields.
            if (TextUtils.isEmpty(goodsCategoryId)) {
                showToast("\u8bf7\u9009\u62e9\u5546\u54c1\u5206\u7c7b");
            } else if (TextUtils.isEmpty(format)) {
                showToast("\u8bf7\u9009\u62e9\u8ba1\u91cf\u5355\u4f4d");
            } else if (TextUtils.isEmpty(goods_price)) {
                showToast("\u8bf7\u8f93\u5165\u5546\u54c1\u4ef7\u683c");
            } else if ((TextUtils.isEmpty(goods_inventory))) {
                showToast("\u8bf7\u8f93\u5165\u5e93\u5b58\u6570\u91cf");
            } else if (TextUtils.isEmpty(goods_decs)) {
                showToast("\u8bf7\u8f93\u5165\u5546\u54c1\u63cf\u8ff0");
            } else if (toArray.size() <= 0) {
                CustomToast.showToast(AddGoodActivity.this, "\u4eb2\uff0c\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u56fe\u7247");
            } else {
                Map<String, String> map = new HashMap<>();
                // goodsId comes from the intent in initData and names the item to update.
                map.put("goodsId", goodsId);
                map.put("goodsCategoryId", this.goodsCategoryId);
                map.put("name", goods_name);
                double price = 0.0;
                try {
                    price = Double.parseDouble(goods_price);
                } catch (Exception e) {

                }
                map.put("price", String.valueOf(price));
                map.put("inventory", goods_inventory);
                map.put("format", format);
                map.put("content", goods_decs);
                // Sends the possibly changed server list, with new uploads appended at the end.
                map.put("pics", toArray.toString());
                loadingDialog.showorhideDialog(true);
                // Same request pattern as addGoods, against the update endpoint; status 1 shows a
                // toast and finishes.
                HttpUtil.uploadFile(UrlsConstant.SET_SHOP2_GOODS_URL, map, null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingDialog.showorhideDialog(false);
                        LogUtil.e("onSuccess" + responseInfo.result);
                        JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                        int status = respondJson.getIntValue("status");
                        if (status == 1) {
                            CustomToast.showToast(AddGoodActivity.this, "\u5546\u54c1\u7f16\u8f91\u6210\u529f");
                            AddGoodActivity.this.finish();
                        } else {
                            CustomToast.showToast(AddGoodActivity.this, respondJson.getString("msg"));
                        }
                    }

                    @Override
                    public void onFailure(HttpException code, String msg) {
                        loadingDialog.showorhideDialog(false);
                        showToast("\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e");
                        LogUtil.e(TAG, "\u589e\u52a0\u5546\u54c1\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25code=" + code.getExceptionCode());
                    }
                });
            }
        }

    }


    /**
     * toArray's size as of the last detail or store load; later adds and deletes do not change it.
     */
    private int size = 0;

     /**
      * 销毁activity的时候
      */
     @Override
     protected void onDestroy() {
        // Setting addArray to null makes pending upload answers return early, and clearing ad_pics
        // keeps the next screen from inheriting these pictures.
        super.onDestroy();
        addArray = null;
        toArray = null;
        MyApplication.ad_pics.clear();
       }    
}
