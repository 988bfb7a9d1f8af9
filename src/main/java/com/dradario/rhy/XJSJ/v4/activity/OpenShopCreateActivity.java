/*
 * Collects the first step of shop creation, which is a shop name, a group and a category, and then
 * forwards them with the shop type to OpenShopAddressActivity. On start it posts the incoming type
 * to fetch the group list into parmsArray. Picking a group in the bottom dialog stores its id in
 * shopClassId and fetches that group's category list into parmsArrays, which the category dialog
 * then shows. Both dialogs are built by chooseLeiDialog, selected by a code of 0 or 1, and they
 * share the dialog field.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.shop.GroupDialogAdapter;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackEditCategoryListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建店铺——第一步
 */
public class OpenShopCreateActivity extends BaseFragmentActivity {
    @BindView(R.id.et_openshop_name)
    EditText etOpenshopName;
    @BindView(R.id.tv_zu)
    TextView tvZu;
    @BindView(R.id.tv_lei)
    TextView tvLei;
    /**
     * Group list taken from the data array of the last successful group response; it stays null
     * until that response arrives and is handed to a new adapter each time the group dialog opens.
     */
    private JSONArray parmsArray;
    private GroupDialogAdapter adapter,adapter2;
    private Display display;
    private Dialog dialog;
    private static final String TAG = "OpenShopCreateActivity";
    /**
     * Category list for the current shopClassId, overwritten by each getLeiListInfo response.
     */
    private JSONArray parmsArrays;
    /**
     * Type id received under the extra "type"; it is posted as shopTypeId to fetch groups and
     * passed on as "shoptype".
     */
    String shopType;
    /**
     * Ids behind the selected group and category labels; each is set in the same callback that
     * sets its label, and shopCategoryId is reset to null together with tvLei whenever a different
     * group id is picked.
     */
    String shopClassId,shopCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openshopcreate);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        initTopBarForLeft("创建店铺");
        shopType = getIntent().getStringExtra("type");
        LogUtil.e("shopType", "shopType ==" + shopType+"-----------");
        //获得组短信息
        getZuListInfo();
    }

    /**
     * Validation checks label texts rather than ids, which works because tvZu and tvLei are only
     * filled by the dialog callbacks alongside their ids, so non-empty labels mean both ids were
     * chosen.
     */
    @OnClick({R.id.rl_choice_zu, R.id.rl_choice_lei, R.id.commit_bt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_choice_zu:
                chooseLeiDialog(0);
                break;
            case R.id.rl_choice_lei:
                chooseLeiDialog(1);
                break;
            case R.id.commit_bt:
                String shopName = etOpenshopName.getText().toString();
                String zu = tvZu.getText().toString();
                String lei = tvLei.getText().toString();
                if (TextUtils.isEmpty(shopName)){
                    showToast("请输入店铺的名字");
                    break;
                }
                if (TextUtils.isEmpty(zu)){
                    showToast("请选择行业分组");
                    break;
                }
                if (TextUtils.isEmpty(lei)){
                    showToast("请选择行业分类");
                    break;
                }

                // The "zu" and "lei" extras carry the ids, not the shown labels, and "Type" is the
                // fixed string "1"; finish removes this step from the back stack.
                startActivity(new Intent(this,OpenShopAddressActivity.class)
                .putExtra("shoptype",shopType).putExtra("zu",shopClassId).putExtra("lei",shopCategoryId).putExtra("shopname",shopName).putExtra("Type","1"));
                finish();
                break;

        }
    }

    /**
     * Builds a new dialog on each call and stores it in the dialog field so the item callbacks can
     * dismiss it; code 0 lists parmsArray as groups, any other code lists parmsArrays as
     * categories, using each array as it stands when the dialog opens.
     */
    private void chooseLeiDialog(final int code) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_lei, null);
        display = windowManager.getDefaultDisplay();
        // Stretches the content to the full display width so the dialog spans the bottom edge.
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(this, R.style.DefaultDialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        //靠左下角显示
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        // Zero offsets keep the window flush with the bottom-left corner chosen by the gravity.
        final WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = 0;
        //设置显示位置
        window.setAttributes(wl);
        dialog.show();
        ListView groupList = (ListView) view.findViewById(R.id.lvfs_lei);
        TextView tv_zu_lei = (TextView) view.findViewById(R.id.tv_zu_lei);
        if (code==0){
            tv_zu_lei.setText("选择分组");
            adapter = new GroupDialogAdapter(this,parmsArray,code);
            groupList.setAdapter(adapter);

            /**
             * 回调
             */
            adapter.setCallBackListener(new OnItemCallbackEditCategoryListener() {
                @Override
                public void getSlectedCallbackInfo(int type, String str, String conetnt) {
                    tvZu.setText(conetnt);
                    // Compares before overwriting shopClassId, so picking the same group again
                    // keeps the chosen category while a new group clears it; TextUtils.equals
                    // treats null against a value as different, so the first pick also clears.
                    if (!TextUtils.equals(shopClassId, str)) {
                        tvLei.setText("");
                        shopCategoryId = null;
                    }
                    shopClassId = str;
                    dialog.dismiss();
                    // Refetches the categories for the picked id, even when the group is
                    // unchanged.
                    getLeiListInfo();

                }
            });

        }else {

            tv_zu_lei.setText("选择分类");

            adapter2 = new GroupDialogAdapter(this,parmsArrays,code);
            groupList.setAdapter(adapter2);

            /**
             * 回调
             */
            adapter2.setCallBackListener(new OnItemCallbackEditCategoryListener() {
                @Override
                public void getSlectedCallbackInfo(int type, String str, String conetnt)  {
                    tvLei.setText(conetnt);
                    shopCategoryId = str;
                    dialog.dismiss();

                }
            });
        }

    }

    /**
     * Posts shopTypeId and keeps the data array of the reply; on failure parmsArray is left as it
     * was and only a network toast is shown.
     */
    private void getZuListInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("shopTypeId", shopType);
        HttpUtil.doPostRequest(UrlsConstant.GET_NORMAL_TYPE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "分组" + responseInfo.result);
                JSONObject resonJson = JSONObject.parseObject(responseInfo.result);
                parmsArray = resonJson.getJSONArray("data");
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
     * Called only from the group callback after shopClassId is assigned, so the request carries
     * the newly picked group's id.
     */
    private void getLeiListInfo() {

        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("shopClassId", shopClassId);
        HttpUtil.doPostRequest(UrlsConstant.GET_NORMAL_LEI_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "分类" + responseInfo.result);
                JSONObject resonJson = JSONObject.parseObject(responseInfo.result);
                // This replaces the category list from the previous group. tvLei and
                // shopCategoryId were cleared when a different group was picked.
                parmsArrays = resonJson.getJSONArray("data");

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
