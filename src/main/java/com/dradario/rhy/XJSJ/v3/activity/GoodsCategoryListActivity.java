/*
 * Shows a shop's goods categories in a list and lets the user add, rename and delete them through
 * server calls. Every change goes through a POST request, and on success it refreshes the list by
 * calling onResume(), which fetches the list again; it also posts a Shop2ManagerEvent so other
 * screens can refresh. The two inner dialogs collect a name and hand it to addGoodsCategory or
 * alertGoodsCategory. The list fetch also wires each row's callback either to the rename dialog or
 * to a delete confirmation.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.bean.Shop2GoodsCategoryBean;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.Shop2ManagerEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.shop.good.CatagoryEditAdapter;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackEditCategoryListener;
import com.dradario.rhy.XJSJ.v4.weiget.dialog.ConfirmDialogPup;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 商品分类列表
 */
public class GoodsCategoryListActivity extends BaseFragmentActivity {

    /**
     * Built on the first successful list fetch and reused afterwards through updateData, so the
     * ListView keeps the same adapter object across refreshes.
     */
    private CatagoryEditAdapter adapter;
    @ViewInject(R.id.add_goods_category_bt)
    private TextView add_goods_category_bt;
    @ViewInject(R.id.goods_category_lv)
    private ListView goods_category_lv;

    /**
     * Parsed copy of the last successful list response, replaced on every refresh; finish() uses
     * only its size.
     */
    private ArrayList<Shop2GoodsCategoryBean> all_goods_categorys = new ArrayList<>();
    /**
     * Holds the most recently opened rename dialog; a new one is created for every edit tap.
     */
    private AlertGoodsCategoryDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodscategorylist);
        initView();
        initData();
    }

    private void initView() {
        // Injection must run before the listener is set, because add_goods_category_bt stays null
        // until ViewUtils fills the annotated fields.
        ViewUtils.inject(this);
        add_goods_category_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AddGoodsCategoryDialog(GoodsCategoryListActivity.this).show();
            }
        });
    }

    private void initData() {
        initTopBarForLeft("分组管理");
        // onResume() also calls this, so a fresh launch fetches the list twice: once here and once
        // when the activity resumes.
        getGoodsCategoryListInfo();

    }


    /**
     * @param goodsCategoryName
     * @see 添加商品分类信息
     */
    public void addGoodsCategory(final String goodsCategoryName) {
        // The toast with the server's msg is shown whatever the status is, so both success and
        // rejection reach the user. Only status 1 triggers the list reload and the event.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("name", goodsCategoryName);
        HttpUtil.doPostRequest(UrlsConstant.ADD_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("添加综合类商铺商品分类返回信息", responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                if (respondJson.getIntValue("status") == 1) {
                    // Called directly as a refresh: it runs getGoodsCategoryListInfo() again so
                    // the new category appears.
                    onResume();
                    EventBus.getDefault().post(new Shop2ManagerEvent(true, 1));
                }
                showToast(respondJson.getString("msg"));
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
     * @see 获取综合类商铺商品分类信息
     */
    public void getGoodsCategoryListInfo() {
        // Sends no parameters and shows no progress bar. If the status is not 1, nothing changes:
        // the old list and adapter stay and no message is shown.
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP2_GOODSCATEGORY_URL, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("综合类商铺商品分类列表返回信息", responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                if (respondJson.getIntValue("status") == 1) {
                    JSONArray parmsArray = respondJson.getJSONArray("data");
                    // The bean list is cleared even when data is absent, so a null array leaves it
                    // empty. finish() then reports no result.
                    all_goods_categorys.clear();
                    if (parmsArray != null) {
                        all_goods_categorys.addAll(JSONArray.parseArray(parmsArray.toJSONString(), Shop2GoodsCategoryBean.class));
                    }
                    if (adapter == null) {
                        // The adapter receives the raw JSONArray, not all_goods_categorys, so the
                        // rows come straight from the response. A null array is passed through
                        // unchanged.
                        adapter = new CatagoryEditAdapter(parmsArray, GoodsCategoryListActivity.this);
                        goods_category_lv.setAdapter(adapter);
                    } else {
                        adapter.updateData(parmsArray);
                    }
                    // The listener is attached again after every successful fetch, replacing the
                    // previous one on the same adapter.
                    adapter.setCallBackGetInfoListener(new OnItemCallbackEditCategoryListener() {
                        @Override
                        public void getSlectedCallbackInfo(final int position, final String ids, String conetnt) {
                            // The first argument picks the action: 0 opens the rename dialog
                            // pre-filled with the row's text, and any other value asks for
                            // confirmation before deleting the row's ids.
                            if (position == 0) {
                                dialog = new AlertGoodsCategoryDialog(GoodsCategoryListActivity.this, ids, conetnt);
                                dialog.show();
                            } else {
                                ConfirmDialogPup dialogPup = new ConfirmDialogPup(GoodsCategoryListActivity.this);
                                dialogPup.showDialog("你确认删除?", "取消", "确认");
                                dialogPup.setOnPositiveClickListener(new ConfirmDialogPup.OnPositiveClickListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        deleteGoodsCategory(ids, position);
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

            @Override
            public void onFailure(HttpException e, String s) {
                // Hides a progress bar that this fetch never showed; the failure toast is the only
                // visible effect.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * @see 编辑更改商品分类信息
     */
    public void alertGoodsCategory(String goodsCategoryId, String name) {
        // Sends the category id and the new trimmed name. On status 1 it reloads the list and
        // notifies other screens through EventBus; either way it shows the server's msg.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsCategoryId", goodsCategoryId);
        map.put("name", name);
        HttpUtil.doPostRequest(UrlsConstant.ALERT_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("编辑更改综合类商铺商品分类返回信息", responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                if (respondJson.getIntValue("status") == 1) {
                    onResume();
                    EventBus.getDefault().post(new Shop2ManagerEvent(true, 1));
                    showToast(respondJson.getString("msg"));
                } else {
                    showToast(respondJson.getString("msg"));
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
     * @see 删除商品分类信息
     */
    public void deleteGoodsCategory(String goodsCategoryId, final int index) {
        // Only the id is sent; the index argument does not reach the request. On success the toast
        // comes before the refresh, and the list is reloaded from the server rather than the row
        // being removed locally.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("goodsCategoryId", goodsCategoryId);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_SHOP2_GOODSCATEGORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("删除综合类商铺商品分类返回信息", responseInfo.result);
                JSONObject respondJson = JSONObject.parseObject(responseInfo.result);
                if (respondJson.getIntValue("status") == 1) {
                    showToast(respondJson.getString("msg"));
                    onResume();
                    EventBus.getDefault().post(new Shop2ManagerEvent(true, 1));
                } else {
                    showToast(respondJson.getString("msg"));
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
     * Inflates the same layout as the rename dialog but starts with an empty field, and on confirm
     * creates a category.
     */
    public class AddGoodsCategoryDialog extends Dialog {
        Context context;

        public AddGoodsCategoryDialog(Context context) {
            super(context, R.style.loadingDialogStyle);
            this.context = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_addgoodscategory, null);
            setContentView(layout);
            final EditText add_goods_category_et = (EditText) layout.findViewById(R.id.add_goods_category_et);
            Button add_goods_category_bt = (Button) layout.findViewById(R.id.add_goods_category_bt);
            add_goods_category_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String add_goods_category = add_goods_category_et.getText().toString().trim();
                    // trim() means input of only spaces counts as empty and is rejected with a
                    // toast, leaving the dialog open.
                    if (add_goods_category == null || add_goods_category.equals("")) {
                        showToast("分类名称不能为空");
                    } else {
                        // Dismissed before the request starts, so the progress bar from
                        // addGoodsCategory shows over the list rather than over the dialog.
                        dismiss();
                        addGoodsCategory(add_goods_category);
                    }
                }
            });
            Window dialogWindow = this.getWindow();
            WindowManager m = dialogWindow.getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
            dialogWindow.setGravity(Gravity.CENTER);
            // Integer division runs before the multiplication. For example, a 1920×1080 display
            // gives height 1920/16*5 = 600 and width 1080/6*5 = 900, while a height of 1000 gives
            // 62*5 = 310 rather than 312.
            p.height = (int) (d.getHeight() / 16 * 5);
            p.width = (int) (d.getWidth() / 6 * 5);
            dialogWindow.setAttributes(p);
            // Tapping outside closes the dialog without sending anything.
            this.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Rename variant: it keeps the category id and the current name from the tapped row and
     * pre-fills the field with that name.
     */
    public class AlertGoodsCategoryDialog extends Dialog {
        Context context;
        String goodsCategoryId;
        String name;

        public AlertGoodsCategoryDialog(Context context, String goodsCategoryId, String name) {
            super(context, R.style.loadingDialogStyle);
            this.context = context;
            this.goodsCategoryId = goodsCategoryId;
            this.name = name;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_addgoodscategory, null);
            setContentView(layout);
            final EditText add_goods_category_et = (EditText) layout.findViewById(R.id.add_goods_category_et);
            add_goods_category_et.setText(name);
            Button add_goods_category_bt = (Button) layout.findViewById(R.id.add_goods_category_bt);
            add_goods_category_bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String add_goods_category = add_goods_category_et.getText().toString().trim();
                    if (add_goods_category == null || add_goods_category.equals("")) {
                        showToast("分类名称不能为空");
                    } else {
                        dismiss();
                        // Sends the original id with the edited name; an unchanged name is still
                        // sent.
                        alertGoodsCategory(goodsCategoryId, add_goods_category);
                    }
                }
            });
            Window dialogWindow = this.getWindow();
            WindowManager m = dialogWindow.getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
            WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
            dialogWindow.setGravity(Gravity.CENTER);
            p.height = (int) (d.getHeight() / 16 * 5);
            p.width = (int) (d.getWidth() / 6 * 5);
            dialogWindow.setAttributes(p);
            this.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the manual onResume() calls made after add, rename
        // and delete succeed.
        getGoodsCategoryListInfo();
    }

    /**
     * EventBus delivers a KillEvent to this method on the main thread, as its onEventMainThread
     * name asks, and the screen closes.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }

    @Override
    public void finish() {
        // RESULT_OK is set only when the last successful fetch returned at least one category.
        // With an empty or missing list the result stays at the activity default, RESULT_CANCELED.
        if (all_goods_categorys.size() > 0) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
