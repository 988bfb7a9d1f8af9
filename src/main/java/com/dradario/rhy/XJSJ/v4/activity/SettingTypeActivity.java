/*
 * Lets the user change a shop's industry group and category, then submits the pair to the server.
 * onCreate shows the current names passed in the launching intent and fetches the group list for
 * the shop type. Picking a group in the bottom dialog stores its id, clears the category and
 * fetches that group's categories, which the second dialog then lists. Both dialogs read the JSON
 * arrays that the two fetch callbacks store in shared fields. The submit button posts the latest
 * picked ids only when the shown names differ from the starting ones.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONArray;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.activity.shop.GroupDialogAdapter;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackEditCategoryListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingTypeActivity extends BaseFragmentActivity{

    private static final String TAG = "SettingTypeActivity";
    @ViewInject(R.id.iv_back)
    private LinearLayout iv_back;
    @ViewInject(R.id.tv_zu)
    private TextView tv_fenzu;
    @ViewInject(R.id.tv_class)
    private TextView tv_class;
    @ViewInject(R.id.shop_zu)
    private RelativeLayout shop_zu;
    @ViewInject(R.id.shop_classify)
    private RelativeLayout shop_classify;
    @ViewInject(R.id.commit_bt)
    private Button commit_bt;

    /**
     * Adapters for the group dialog (code 0) and the category dialog (code 1); each opening of a
     * dialog replaces the matching adapter.
     */
    private GroupDialogAdapter adapter;
    private GroupDialogAdapter adapter2;
    /**
     * Holds the most recently opened dialog; both pick listeners dismiss through this field.
     */
    private Dialog dialog;
    private Display display;
    ArrayList<LeiBean> leiList = new ArrayList<>();
    /**
     * Group entries from the last successful group fetch, listed by the code-0 dialog; null until
     * that fetch succeeds.
     */
    private JSONArray parmsArray;
    /**
     * Category entries for the picked group, stored by getLeiListInfo and listed by the code-1
     * dialog.
     */
    private JSONArray parmsArrays;
    String shopType;
    /**
     * Ids chosen in the dialogs; shopCategoryId is reset to null whenever a new group is picked.
     */
    String shopClassId;
    /**
     * Names of the current group and category taken from the intent, compared with the shown text
     * on submit to decide whether anything changed.
     */
    String className = "";
    String categoryName;
    String shopCategoryId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settingtype);
        initView();
        // initView must run first so the injected views exist before initData writes the intent's
        // names into them.
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        // The intent carries the shop type id used for the group fetch plus the current group and
        // category names.
        shopType = getIntent().getStringExtra("shopTypeId");
        className = getIntent().getStringExtra("shopClassName");
        categoryName = getIntent().getStringExtra("shopCategoryName");
        tv_fenzu.setText(getIntent().getStringExtra("shopClassName"));
        tv_class.setText(getIntent().getStringExtra("shopCategoryName"));

        //获取分组列表
        getZuListInfo();
    }

    @OnClick({R.id.iv_back, R.id.commit_bt,R.id.shop_zu, R.id.shop_classify})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.commit_bt:
                String zu = tv_fenzu.getText().toString();
                String lei = tv_class.getText().toString();
                // These toasts stop the flow and keep the screen open when a field is empty.
                if (TextUtils.isEmpty(zu)) {
                    showToast("请选择行业分组");
                    break;
                } else if (TextUtils.isEmpty(lei)){
                    showToast("请选择行业分类");
                    break;
                }
                // Posts only when either shown name differs from the one passed in. For example,
                // if the group text still equals className but the category text differs from
                // categoryName, the post still runs with the latest picked ids. The screen
                // finishes in both branches.
                if (!className.equals(zu) || !categoryName.equals(lei)){
                    changeShopType(shopClassId,shopCategoryId);
                    finish();
                }else {
                    finish();
                }
                break;
            case R.id.shop_zu:
                chooseLeiDialog(0);
                break;
            case R.id.shop_classify:
                chooseLeiDialog(1);
                break;
        }
    }

    //修改行业分类
    private void changeShopType(String shopClassID,String shopCategoryID) {
        // Sends the picked ids as classId and categoryId; the outcome is reported only through
        // toasts.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("classId", shopClassID);
        map.put("categoryId", shopCategoryID);
        HttpUtil.doPostRequest(UrlsConstant.SET_SHP_CLASS, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG,"店铺分类：" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt gives 0 when status is missing, which falls to the last branch.
                    // Status 1 shows a success toast, and -91 shows the server message and then
                    // runs reLogin.
                    int status = info_json.optInt("status");
                    // msg falls back to the network-error text when the response has no msg field.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("修改成功");
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(SettingTypeActivity.this);
                    }else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG,"店铺设置分类code=" + e.getExceptionCode());
            }
        });
    }


    /**
     * code = 0 分组
     * code = 1 分类
     */
    private void chooseLeiDialog(int index) {
        //设置对话框的显示对话框
        final int code = index;
        // Builds a new dialog on each call, stretches its content to the display width and pins it
        // bottom-left with zero offsets, then fills the list from the array for the chosen code.
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_lei, null);
        display = manager.getDefaultDisplay();
        convertView.setMinimumWidth(display.getWidth());
        dialog = new Dialog(this, R.style.DefaultDialog);
        dialog.setContentView(convertView);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM); //此处可以设置dialog显示的位置
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        window.setAttributes(params);
        dialog.show();

        ListView groupList = (ListView) convertView.findViewById(R.id.lvfs_lei);
        TextView tv_zu_lei = (TextView) convertView.findViewById(R.id.tv_zu_lei);
        // Code 0 lists groups from parmsArray, and any other code lists categories from
        // parmsArrays; both use GroupDialogAdapter with the code passed through.
        if (code == 0) {
            tv_zu_lei.setText("选择分组");
            adapter = new GroupDialogAdapter(this,parmsArray,code);
            groupList.setAdapter(adapter);
            adapter.setCallBackListener(new OnItemCallbackEditCategoryListener() {
                // Here the callback's categoryId argument is the picked group's id, stored as
                // shopClassId for the category fetch.
                @Override
                public void getSlectedCallbackInfo(int index, String categoryId, String conetnt) {
                    tv_fenzu.setText(conetnt);
                    shopClassId = categoryId;
                    tv_class.setText("");
                    shopCategoryId = null;
                    dialog.dismiss();
                    // Picking a group reloads the categories for that group. The category shown
                    // before is cleared so one from the new group must be picked.
                    getLeiListInfo();
                }
            });
        } else {
            tv_zu_lei.setText("选择分类");
            adapter2 = new GroupDialogAdapter(this,parmsArrays,code);
            groupList.setAdapter(adapter2);
            adapter2.setCallBackListener(new OnItemCallbackEditCategoryListener() {
                // Picking a category only updates the shown name and shopCategoryId; nothing is
                // sent until submit.
                @Override
                public void getSlectedCallbackInfo(int index, String categoryId, String conetnt) {
                    tv_class.setText(conetnt);
                    shopCategoryId = categoryId;
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * String-list adapter whose rows use item_openshop_lei and the generated ViewHolder binding.
     */
    class MyLeiOrZuAdapter extends BaseAdapter {

        private Context context;
        private List<String> list;

        public MyLeiOrZuAdapter(Context context, List<String> list) {
            super();
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {

            // A null list counts as empty instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {

            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row reuses the holder kept in its tag; only a fresh inflation builds a
            // new holder, which binds the views once.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_openshop_lei, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every row is reset to the same text color with the select icon hidden, so a recycled
            // row keeps none of another row's state.
            holder.tvItemLei.setText(list.get(position));
            holder.tvItemLei.setTextColor(getResources().getColor(R.color.tv2));
            holder.ivSelect.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            @BindView(R.id.tv_item_lei)
            TextView tvItemLei;
            @BindView(R.id.iv_select)
            ImageView ivSelect;
            @BindView(R.id.ll)
            FrameLayout ll;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Holder for one category entry: its name, id, shop count and sort order.
     */
    class LeiBean {
        private String name;
        private String shopCategoryId;
        private int shopCount;
        private int sort;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShopCategoryId() {
            return shopCategoryId;
        }

        public void setShopCategoryId(String shopCategoryId) {
            this.shopCategoryId = shopCategoryId;
        }

        public int getShopCount() {
            return shopCount;
        }

        public void setShopCount(int shopCount) {
            this.shopCount = shopCount;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }

    /**
     * Fetches the groups for the intent's shop type and stores the response's data array in
     * parmsArray for the group dialog; a failure only toasts and logs the exception code.
     */
    private void getZuListInfo() {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopTypeId", shopType);
        HttpUtil.doPostRequest(UrlsConstant.GET_NORMAL_TYPE_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG,"分组" +responseInfo.result);
                // Parsed with fastjson instead of org.json; only the data array is read from the
                // response.
                com.alibaba.fastjson.JSONObject resonJson= com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                parmsArray = resonJson.getJSONArray("data");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e( "code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Fetches the categories of the picked shopClassId into parmsArrays. It runs after each group
     * pick, so the category dialog shows the result of the last fetch that succeeded.
     */
    private void getLeiListInfo() {
        showProgressBar(true);
        Map<String, String> map=new HashMap<>();
        map.put("shopClassId",shopClassId);
        HttpUtil.doPostRequest(UrlsConstant.GET_NORMAL_LEI_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG,"分类"+responseInfo.result);
                com.alibaba.fastjson.JSONObject resonJson= com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                parmsArrays = resonJson.getJSONArray("data");
            }

            @Override
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e( "code=" + e.getExceptionCode());
            }
        });
    }

}
