/*
 * Lets the user edit an existing goods or service entry whose id arrives as the "goodsId" intent
 * extra; the screen closes at once if that id is missing. On start it sends three requests without
 * waiting for each other: one for the category list, one for the entry's fields and one for its
 * pictures. Each response fills its own part of the form. Pictures are uploaded and deleted on the
 * server as soon as the user adds or removes them, and the commit sends only their ids. Two lists
 * move in step: slide_pics backs the draggable grid and may end in an empty add cell, while the
 * shared static MyApplication.ad_pics holds only real pictures and is cleared in onDestroy.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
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

public class AlertServerActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.drag_gv)
    private DragGridView drag_gv;
    /**
     * Built with the message handler below so that the grid cells can ask for a picture to be
     * deleted with a what == 3 message.
     */
    private RHYDragGridViewAdapter rhyDragGridViewAdapter;
    /**
     * Real pictures come first, then one empty GoodsPicBean that serves as the add cell while it
     * is shown, so index i here matches index i in MyApplication.ad_pics for every real picture.
     */
    private ArrayList<GoodsPicBean> slide_pics = new ArrayList<>();
    private View layoutView;
    /**
     * Scales each photo chosen in PhotoPickActivity into a file before that file is uploaded.
     */
    PhotoOperate photoOperate = new PhotoOperate(this);

    @ViewInject(R.id.goods_category_rl)
    private RelativeLayout goods_category_rl;
    @ViewInject(R.id.goods_category_tv)
    private TextView goods_category_tv;
    @ViewInject(R.id.category_arrow_iv)
    private ImageView category_arrow_iv;

    @ViewInject(R.id.server_commit_bt)
    private Button server_commit_bt;

    @ViewInject(R.id.choose_price_type_ll)
    private LinearLayout choose_price_type_ll;
    @ViewInject(R.id.choose_price_type_tv)
    private TextView choose_price_type_tv;

    @ViewInject(R.id.good_sumary_ll)
    private LinearLayout good_sumary_ll;
    @ViewInject(R.id.server_content_tv)
    private TextView server_content_tv;
    @ViewInject(R.id.server_name_et)
    private EditText server_name_et;

    @ViewInject(R.id.server_price_et)
    private EditText server_price_et;

    /**
     * Filled by getGoodsCategoryListInfo; each bean's check flag marks the category that is
     * currently chosen in the popup.
     */
    private ArrayList<Shop2GoodsCategoryBean> all_goods_categorys = new ArrayList<>();
    /**
     * Starts empty and is set either from the goods details or from a popup choice; setGoodsByHand
     * refuses to submit while it is empty.
     */
    private String category_id="";
    private String goodsId;
    /**
     * Comes from the goods details or from ChoosePriceTypeActivity, and is sent back to that
     * activity so it can start from the current value.
     */
    private String format;
    /**
     * Used only to delay finish() after a successful save.
     */
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutView = getLayoutInflater().inflate(R.layout.activity_alertserver,
                null);
        setContentView(layoutView);
        // Every request on this screen is keyed by this id, so without it there is nothing to load
        // or save.
        goodsId = getIntent().getStringExtra("goodsId");
        if(TextUtils.isEmpty(goodsId)){
            // Finishes without injecting views or sending any request.
            finish();
        }else {
            initView();
            initData();
            // At this point slide_pics holds only the placeholder (size 1), so the add cell is
            // shown before any picture has loaded.
            reflash();
        }
    }

    private void initView() {
        // Must run before initData, which sets listeners on the injected views.
        ViewUtils.inject(this);
        initTopBarForLeft("修改服务");
    }

    private void initData() {
        goods_category_rl.setOnClickListener(this);
        server_commit_bt.setOnClickListener(this);
        choose_price_type_ll.setOnClickListener(this);
        good_sumary_ll.setOnClickListener(this);
        // This empty bean is the trailing add cell; every later insert goes to index size-1 so it
        // stays last.
        GoodsPicBean bean = new GoodsPicBean();
        slide_pics.add(bean);
        rhyDragGridViewAdapter = new RHYDragGridViewAdapter(AlertServerActivity.this,slide_pics,handler);
        drag_gv.setAdapter(rhyDragGridViewAdapter);
        // Moves an item from one slot to another in both lists by repeated neighbour swaps, so
        // their orders stay aligned. For example, from=0 and to=2 swaps (0,1) and then (1,2): the
        // first picture ends at index 2 and the other two shift left.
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
                // After the swaps, temp already sits at index to; writing it again keeps both
                // lists holding the same bean there.
                slide_pics.set(to, temp);
                MyApplication.ad_pics.set(to,temp);
                rhyDragGridViewAdapter.notifyDataSetChanged();
            }
        });
        drag_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The last cell is the add cell only while getIsAdded() is true; once five
                // pictures are shown, the last cell is a normal picture and opens the preview like
                // the others.
                if (rhyDragGridViewAdapter.getIsAdded() && position == slide_pics.size()-1) {
                    startPhotoPickActivity();
                }else {
                    Intent intent = new Intent(AlertServerActivity.this,RHYGoodPreviewActivity.class);
                    // The preview is told which picture to show through "pos" and which goods
                    // entry it belongs to through "goodsId".
                    intent.putExtra("type",1);
                    intent.putExtra("pos",position);
                    intent.putExtra("goodsId",goodsId);
                    startActivityForResult(intent,1);
                }
            }
        });
        // These three requests run at the same time and can return in any order, because each one
        // writes only to its own fields or lists.
        getGoodsCategoryListInfo();
        getGoodsInfo();
        getGoodsPics();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goods_category_rl:
                categoryPopupWindow(goods_category_rl);
                break;
            case R.id.good_sumary_ll:
                Intent intent = new Intent(AlertServerActivity.this,RHYAddGoodSumaryActivity.class);
                // The current text is passed in so it can be edited; the new text comes back under
                // request code 1001 in onActivityResult.
                intent.putExtra("sumary",server_content_tv.getText().toString().trim());
                startActivityForResult(intent,1001);
                break;
            case R.id.choose_price_type_ll:
                // The result comes back under REQUESTCODE and replaces format and its label.
                startActivityForResult(new Intent(AlertServerActivity.this,ChoosePriceTypeActivity.class)
                        .putExtra("format",format),REQUESTCODE);
                break;
            case R.id.server_commit_bt:
                // Sends the form only after every field has passed the checks in setGoodsByHand.
                setGoodsByHand();
                break;
        }
    }

    public void getGoodsPics(){
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        // The server returns the picture list for this goods id only.
        map.put("goodsId", goodsId);
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODS_PICLIST_BY_ID_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("商品图片列表返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        JSONArray pic_array = new JSONArray(data_json.optString(
                                "goodsPicList","[]"));
                        // Stops once ad_pics holds five pictures. For example, if the server
                        // returns 7 pictures and the list starts empty, only the first 5 are
                        // added.
                        for(int i=0;i<pic_array.length()&&MyApplication.ad_pics.size()!=5;i++){
                            JSONObject pic_json = (JSONObject) pic_array.get(i);
                            GoodsPicBean bean = new GoodsPicBean();
                            bean.setGoodsPicUlr(pic_json.optString("picUrl"));
                            bean.setGoodsPicId(pic_json.optString("goodsPicId"));
                            // Inserted before the trailing add cell so it stays last.
                            slide_pics.add(slide_pics.size()-1,bean);
                            MyApplication.ad_pics.add(bean);
                        }
                        // With five pictures, slide_pics now has size 6, so reflash removes the
                        // add cell and hides it.
                        reflash();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AlertServerActivity.this);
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

    private void categoryPopupWindow(View parent){
        // With no categories loaded, only a toast is shown and no popup opens.
        if(all_goods_categorys.size()==0){
            showToast("请先添加分类");
        }else{
            View popView = LayoutInflater.from(this).inflate(
                    R.layout.intelligence_menu2, null);
            // The popup is as wide as the category row it drops down from.
            final PopupWindow category_pop = new PopupWindow(popView, parent.getMeasuredWidth(),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout intelligence_menu_rl = (LinearLayout) popView.findViewById(R.id.classify_menu_rl);
            ListView category_lv = (ListView) popView.findViewById(R.id.intelligence_menu_lv);
            final GoodsCategoryPopAdapter adapter = new GoodsCategoryPopAdapter(this,all_goods_categorys);
            category_lv.setAdapter(adapter);
            category_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    category_pop.dismiss();
                    // Tapping the category that is already checked only closes the popup;
                    // otherwise every check is cleared first, so exactly one stays checked.
                    if(!all_goods_categorys.get(position).isCheck()){
                        int count = all_goods_categorys.size();
                        for(int i=0;i<count;i++){
                            all_goods_categorys.get(i).setIsCheck(false);
                        }
                        all_goods_categorys.get(position).setIsCheck(true);
                        adapter.notifyDataSetChanged();
                        // Concatenating with "" turns the category id into the string that is sent
                        // on submit.
                        category_id = all_goods_categorys.get(position).getGoodsCategoryId()+"";
                        goods_category_tv.setText(all_goods_categorys.get(position).getName());
                    }
                }
            });
            // A background together with outside-touchable lets a tap outside the popup close it.
            category_pop.setBackgroundDrawable(getResources().getDrawable(
                    android.R.color.transparent));
            category_pop.setOutsideTouchable(true);
            category_pop.setFocusable(true);
            category_pop.update();
            // The arrow points up while the popup is open, and the dismiss listener turns it back
            // down however the popup closes.
            category_arrow_iv.setImageResource(R.mipmap.up);
            category_pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    category_pop.dismiss();
                    category_arrow_iv.setImageResource(R.mipmap.down);
                }
            });
            // A tap on the popup's root layout, outside the list rows, also closes it.
            intelligence_menu_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    category_pop.dismiss();
                }
            });
            category_pop.showAsDropDown(parent);
        }
    }

    public void getGoodsCategoryListInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        // The map is empty: this request sends no parameters.
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("综合类商铺商品分类列表返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    if (status == 1) {
                        // If "data" is missing or empty it is treated as "[]", so the parse yields
                        // an empty list instead of failing.
                        String category_info = info_json.optString("data"); // 分类列表是 data 数组
                        if(TextUtils.isEmpty(category_info)){
                            category_info = "[]";
                        }
                        ArrayList<Shop2GoodsCategoryBean> newBeans = JsonUtil
                                .json2beans(category_info,
                                        Shop2GoodsCategoryBean.class);
                        // The list is refilled in place, so the field keeps pointing at the same
                        // list object.
                        all_goods_categorys.clear();
                        all_goods_categorys.addAll(newBeans);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AlertServerActivity.this);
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
     * Checks the fields in a fixed order and shows a toast for the first one that is empty or
     * missing; the request is sent only when name, description, price, category, format and at
     * least one picture are all present.
     */
    public void setGoodsByHand() {
        String server_name = server_name_et.getText().toString().trim();
        String server_content = server_content_tv.getText().toString().trim();
        String server_price = server_price_et.getText().toString().trim();
        if(TextUtils.isEmpty(server_name)){
            showToast("请填写服务名");
        }else if(TextUtils.isEmpty(server_content)){
            showToast("请填写服务描述");
        }else if(TextUtils.isEmpty(server_price)){
            showToast("请填写价格");
        }else if(TextUtils.isEmpty(category_id)){
            showToast("请选择商品分类类别");
        }else if(TextUtils.isEmpty(format)){
            showToast("请选择规格");
        }else if(MyApplication.ad_pics.size()==0){
            showToast("商品照片不能为空");
        }else{
            showProgressBar(true);
            Map<String, String> map = new HashMap<>();
            map.put("goodsId", goodsId);
            // Stock is always sent as the fixed value 999999; this form has no field for it.
            map.put("inventory", "999999");//库存
            if(!TextUtils.isEmpty(server_price)){
                map.put("price", server_price);//售价
            }
            if(!TextUtils.isEmpty(server_name)){
                map.put("name",server_name);//商品名称
            }
            if(!TextUtils.isEmpty(format)){
                map.put("format",format);//商品规格
            }
            if(!TextUtils.isEmpty(category_id)){
                map.put("goodsCategoryId", category_id);//商品分类ID
            }
            if(!TextUtils.isEmpty(server_content)){
                map.put("content",server_content);//商品描述
            }
            // The ids are numbered from 1 in the current grid order, so dragging changes the
            // numbering. For example, three pictures are sent as picId1, picId2 and picId3.
            if(MyApplication.ad_pics.size()>0){
                for(int i=0;i<MyApplication.ad_pics.size();i++){
                    map.put("picId"+(i+1), MyApplication.ad_pics.get(i).getGoodsPicId());
                }
            }
            HttpUtil.doPostRequest(UrlsConstant.SET_SHOP2_GOODS_URL, map, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    showProgressBar(false);
                    LogUtil.e("修改综合类商铺商品返回信息", responseInfo.result);
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg",
                                "无法连接，请检查网络设置");
                        if (status == 1) {
                            // Tells other screens, through EventBus, that the goods entry changed,
                            // then closes this screen 500 ms later.
                            EventBus.getDefault().post(new Shop2ManagerEvent(true,2));
                            showToast("修改服务成功");
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(AlertServerActivity.this);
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
    }

    /**
     * Loads the stored values into the form; because category_id and format are filled here, an
     * unchanged form can be saved straight away.
     */
    public void getGoodsInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        HttpUtil.doPostRequest(UrlsConstant.GET_GOODS_DETAIL2, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("服务详细返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        server_name_et.setText(data_json.optString("name"));
                        goods_category_tv.setText(data_json.optString("goodsCategoryName"));
                        // Only category_id and the label are set; no bean in all_goods_categorys
                        // is marked as checked.
                        category_id = data_json.optString("goodsCategoryId");
                        server_price_et.setText(data_json.optString("price"));
                        server_content_tv.setText(data_json.optString("content"));
                        format = data_json.optString("format");
                        choose_price_type_tv.setText(format);
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AlertServerActivity.this);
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



    private void startPhotoPickActivity(){
        // The picker's limit is what is left of the five slots. For example, 2 existing pictures
        // allow 3 more, and at 5 pictures the picker does not open.
        int selectedCount = 5 -MyApplication.ad_pics.size();
        if(selectedCount>0){
            Intent intent = new Intent(this,PhotoPickActivity.class);
            intent.putExtra("EXTRA_MAX",selectedCount);
            startActivityForResult(intent,RESULT_REQUEST_PICK_PHOTO);
        }
    }

    /**
     * Receives delete requests from the grid adapter and asks the user to confirm before calling
     * deleteGoodsPic.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with what == 3 carry the GoodsPicBean to delete in obj.
            if(msg.what == 3){
                final GoodsPicBean bean = (GoodsPicBean) msg.obj;
                DialogUtil.showPublicDialog(AlertServerActivity.this, "是否删除此轮播图？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickOK() {
                        deleteGoodsPic(bean);
                    }

                    @Override
                    public void clickNO() {

                    }
                });
            }
        }
    };

    /*
     * +++++++++++++++++++++++++++++++添加商品照片++++++++++++++++++++++++++++++++++++
     */
    public static final int PIC_REQUESTCODE = 200;
    /**
     * Each request code tells onActivityResult which screen has returned, so all codes used by
     * this activity must differ, including the literal 1001.
     */
    public static final int CAMERE_REQUESTCODE = 300;
    private static final int CROP_PICTURE = 7;// 裁剪照片
    /**
     * Set to a new name each time the camera or gallery is chosen; headfile points at that file
     * and later receives the cropped image.
     */
    private String localImage;//拍照或剪切本地路径
    private File headfile;
    private Bitmap mChangeHead;
    public static final int RESULT_REQUEST_PICK_PHOTO = 1003;
    public static final int REQUESTCODE = 111;

    /**
     * Shows a bottom sheet that offers the gallery, the camera or cancel.
     */
    private void showPicPop(){
        View view = getLayoutInflater().inflate(R.layout.pop_choose_photo,null);
        Button photostore_bt = (Button) view.findViewById(R.id.photostore_bt);
        Button takephoto_bt = (Button) view.findViewById(R.id.takephoto_bt);
        Button cancel_bt = (Button) view.findViewById(R.id.cancel_bt);
        // The popup spans the full window width and is shown at the bottom of this activity's root
        // view.
        final PopupWindow window = new PopupWindow(view, (int)PixelUtil.getWindowWid(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(view);
        window.setAnimationStyle(R.style.ButtomInOutAnim);
        window.setFocusable(true);
        window.setBackgroundDrawable(new ColorDrawable(0xffDFDFDF));
        window.showAtLocation(layoutView, Gravity.BOTTOM, 0, 0);

        photostore_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp gives a new file name on each pick, so an earlier file is not
                // overwritten.
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                selectPicFromLocal();
                window.dismiss();
            }
        });
        takephoto_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localImage = "head" + System.currentTimeMillis() + ".png";
                headfile = FileUtil.getOrCreateFile(localImage);
                selectPicFromCamera();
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
     * 拍照获取图片
     */
    public void selectPicFromCamera() {
        // With no SD card there is nowhere to put headfile, so the camera is not started.
        if (!FileUtil.isSDcardExist()) {
            showToast("SD卡不存在，不能拍照");
            return;
        }
        // The camera writes the full-size photo into headfile, which onActivityResult then passes
        // to the crop step.
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(headfile)),
                CAMERE_REQUESTCODE);
    }

    /**
     * 从相册获取图片
     */
    public void selectPicFromLocal() {
        Intent intent;
        // Below API 19, any content provider with an image type is offered; from 19 on, the media
        // store's image picker is used.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, PIC_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERE_REQUESTCODE) {// 相机返回图片
                if (headfile != null && headfile.exists()) {
                    // The camera returns no data in the intent, so the photo is read from
                    // headfile, and only if that file exists.
                    startPhotoZoom(Uri.fromFile(new File(headfile
                            .getAbsolutePath())));
                }
            } else if (requestCode == PIC_REQUESTCODE) {// 相册返回图片
                if (data != null) {
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage);
                }
            } else if (requestCode == CROP_PICTURE) {// 获得裁剪图片地址
                if (data != null) {
                    setPicToView(data);
                }
            }else if(requestCode == REQUESTCODE){
                // The returned intent is expected here to carry a "format" extra.
                format = data.getStringExtra("format");
                choose_price_type_tv.setText(format);
            }else if(requestCode == RESULT_REQUEST_PICK_PHOTO){
                try {
                    // Each picked image is scaled and uploaded in its own request; the number of
                    // images is capped by EXTRA_MAX. If any step throws, the remaining images are
                    // skipped and one toast is shown.
                    ArrayList<ImageInfo> pickPhots= (ArrayList<ImageInfo>) data.getSerializableExtra("data");
                    for(ImageInfo item :pickPhots){
                        Uri uri = Uri.parse(item.path);
                        File outputFile = photoOperate.scal(uri);
                        updataPicFile(outputFile);
                    }
                }catch (Exception e){
                    showToast("缩放图片失败");
                }
            }else if(requestCode == 1001){
                String sumary = data.getStringExtra("sumary");
                // A missing summary becomes an empty string, which the submit check then rejects.
                server_content_tv.setText(sumary == null?"":sumary);
            }
        }
    }

    /**
     * 将拍照或本地读取的图片进行裁剪
     *
     * @param uri 图片路径地址
     */
    public void startPhotoZoom(Uri uri) {
        // Asks a crop activity for a square image of 300 by 300 pixels.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY equal means max size not change
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);// 输出图片大小
        intent.putExtra("outputY", 300);
        // The crop result comes back as a Bitmap under the "data" extra, which setPicToView reads.
        intent.putExtra("return-data", true);// 设置为true,直接返回bitmap格式
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, CROP_PICTURE);
    }

    /**
     * Decides whether the add cell is shown by the size of slide_pics, counting the placeholder.
     * For example, 4 pictures plus the placeholder make size 5, so the add cell stays. 5 pictures
     * plus the placeholder make size 6, so the last entry, the placeholder, is removed and the add
     * cell is hidden.
     */
    public void reflash(){
        int size = slide_pics.size();
        if(slide_pics.size()<6){
            rhyDragGridViewAdapter.setIsAdded(true);
            drag_gv.setIsAdded(true);
            rhyDragGridViewAdapter.notifyDataSetChanged();
        }
        else{
            slide_pics.remove(slide_pics.size()-1);
            rhyDragGridViewAdapter.setIsAdded(false);
            drag_gv.setIsAdded(false);
            rhyDragGridViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows the remote URL when there is one and falls back to the stored bitmap bytes; if neither
     * is set, the ImageView is left as it was.
     */
    public void showGoodsPic(ImageView imageView, GoodsPicBean bean){
        if(!TextUtils.isEmpty(bean.getGoodsPicUlr())){
            MyApplication.getInstance().getImageLoader()
                    .displayImage(bean.getGoodsPicUlr(),
                            imageView, MyApplication.option1_1);
        }else if(bean.getGoodsFileBitmap()!=null){
            Bitmap bitmap = BitmapFactory.decodeByteArray(bean.getGoodsFileBitmap(), 0, bean.getGoodsFileBitmap().length);
            imageView.setImageBitmap(bitmap);
        }
    }

    private void setPicToView(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) { // 读取相机图像
            // The crop step puts the bitmap in the extras because startPhotoZoom asked for
            // return-data.
            mChangeHead = extras.getParcelable("data");
            try {
                if (mChangeHead == null) {
                    LogUtil.i("ME", "获取headImg为空");
                } else {
                    if (headfile != null && headfile.exists()) {
                        // Writes the cropped bitmap over headfile as a JPEG at quality 100.
                        FileOutputStream fos = new FileOutputStream(headfile);
                        mChangeHead.compress(Bitmap.CompressFormat.JPEG, 100,
                                fos);
                        fos.close();
                        LogUtil.e("ME", "上传图片");
                        LogUtil.e("ME", "图片大小=" + headfile.length()
                                + "::::文件名字"
                                + headfile.getAbsolutePath());
                        // Only a file that actually holds data is uploaded.
                        if (headfile.length() > 0) {
                            updataPicFile(headfile);
                        }
                    } else {
                        LogUtil.i("ME", "cameraFile为空或不存在");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads one image file for this goods entry as the multipart part "picpath". On success it
     * adds the returned picture to both lists and calls reflash; on failure the lists are left
     * unchanged.
     */
    public void updataPicFile(File picfile) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("goodsId", goodsId);
        Map<String, File> fileMap = new HashMap<>();
        fileMap.put("picpath", picfile);
        HttpUtil.uploadFile(UrlsConstant.ADD_GOODSPIC_URL, map, fileMap, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("添加商品图片返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg",
                            "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        GoodsPicBean bean = new GoodsPicBean();
                        bean.setGoodsPicUlr(data_json.optString("picUrl"));
                        bean.setGoodsPicId(data_json.optString("goodsPicId"));
                        // Inserted before the add cell. For example, 4 pictures plus the
                        // placeholder make size 5, and this insert makes size 6, so reflash then
                        // hides the add cell.
                        slide_pics.add(slide_pics.size()-1,bean);
                        MyApplication.ad_pics.add(bean);
                        reflash();
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(AlertServerActivity.this);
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

    public void deleteGoodsPic(final GoodsPicBean bean) {
        // Only a picture that has a server id can be deleted; a bean without an id, such as the
        // placeholder, does nothing.
        if(!TextUtils.isEmpty(bean.getGoodsPicId())){
            showProgressBar(true);
            Map<String, String> map = new HashMap<>();
            map.put("goodsPicId", bean.getGoodsPicId());
            HttpUtil.doPostRequest(UrlsConstant.DELETE_GOODSPIC_URL, map, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    showProgressBar(false);
                    LogUtil.e("删除商品轮播图返回信息", responseInfo.result);
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg",
                                "无法连接，请检查网络设置");
                        if (status == 1) {
                            // The bean is removed from both lists only after the server confirms
                            // the delete, so a failed request leaves the grid as it was.
                            slide_pics.remove(bean);
                            MyApplication.ad_pics.remove(bean);
                            // If the grid was full and the add cell hidden, a new placeholder is
                            // appended. For example, 5 pictures become 4 plus the placeholder, and
                            // reflash then shows the add cell again.
                            if (!drag_gv.isAdded()) {
                                slide_pics.add(new GoodsPicBean());
                            }
                            reflash();
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(AlertServerActivity.this);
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
    }

    /**
     * Called by EventBus on the main thread when a KillEvent is posted while this activity is
     * registered; it closes the screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ad_pics is static and shared, so it is emptied here; otherwise the next edit screen
        // would start with this entry's pictures.
        MyApplication.ad_pics.clear();
    }
}
