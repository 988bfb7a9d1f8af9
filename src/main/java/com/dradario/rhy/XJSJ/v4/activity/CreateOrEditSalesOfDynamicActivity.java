/*
 * Creates or edits a shop notice made of a title and content; the intent extra "cOre" picks the
 * mode. In mode "c" the button checks the lengths, then posts title and content to
 * UPDATE_SHOP_NOTICE. In mode "e" the fields are prefilled from the extras "shopNoticId", "title"
 * and "content", and the button posts them with the id to EDIT_SHOP_NOTICE. In both modes finish()
 * is called right after the request starts, so the toasts and the re-login come from callbacks
 * that run while the screen is closing. Any other mode value leaves the button with no click
 * listener.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrEditSalesOfDynamicActivity extends BaseFragmentActivity {
    /**
     * Log tag for the result and failure lines of both requests.
     */
    private final String TAG = "CreateOrEditSalesOfDynamicActivity";

    /**
     * These views are filled by ButterKnife.bind in onCreate, which must run after setContentView.
     */
    @BindView(R.id.commit_bt)
    Button commitBt;
    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    /**
     * 这个是标示位   c:代表创建
     * e:代表编辑
     */
    String mode;
    /**
     * 要编辑的动态的id
     */
    String shopNoticeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createoreditdynamic);
        ButterKnife.bind(this);
        initView();
        initData();
    }
    /**
     * 找控件
     */
    private void initView() {
        ViewUtils.inject(this);
    }

    private void initData() {
        // Reads the mode; it is compared by value against "c" and "e" below.
        mode = getIntent().getStringExtra("cOre");

        // The "cOre" extra is required; without it mode is null and this call throws.
        if (mode.equals("c")) {
            initTopBarForLeft("创建动态");
            commitBt.setText("创建");
            commitBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = etTitle.getText().toString();
                    String content = etContent.getText().toString();
                    // Title must have 1 to 20 characters and content 10 to 300. The empty and
                    // over-300 checks run first, so content of 5 characters shows the "不得少于10个字"
                    // toast, while 301 characters shows the "不超过300个字" toast.
                    if (!TextUtils.isEmpty(title) && title.length() <= 20) {
                        if (!TextUtils.isEmpty(content) && content.length() <= 300) {
                            if (content.length() < 10){
                                showToast("填写的内容字数不得少于10个字");
                            }else {
                                // The request is only started here, and the activity finishes at
                                // once without waiting for the server's answer.
                                updateShopNoticew(title, content);
                                finish();
                            }

                        } else {
                            showToast("请填写内容，不超过300个字");
                        }
                    } else {
                        showToast("请填写标题，不超过20个字");
                    }
                }
            });
        } else if (mode.equals("e")) {
            initTopBarForLeft("编辑动态");
            commitBt.setText("保存");
            // The extra key is spelled "shopNoticId", unlike the request parameter "shopNoticeId";
            // callers must use this key, or the id is null.
            shopNoticeId = getIntent().getStringExtra("shopNoticId");
            String title = getIntent().getStringExtra("title");
            String content = getIntent().getStringExtra("content");
            etTitle.setText(title);
            etContent.setText(content);
            //光标移到后边
            CharSequence text = etTitle.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            CharSequence text1 = etContent.getText();
            if (text1 instanceof Spannable) {
                Spannable spanText = (Spannable) text1;
                Selection.setSelection(spanText, text1.length());
            }
            commitBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Edit mode does no length checks, so an empty or 400-character title or
                    // content is sent as it is.
                    editShopNoticew(shopNoticeId, etTitle.getText().toString(), etContent.getText().toString());
                    finish();
                }
            });
        }
    }

    private void updateShopNoticew(String title, String content) {
        showProgressBar(true);
        // Only title and content are sent, with no id, which is what separates a create request
        // from the edit request below.
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("content", content);
        HttpUtil.doPostRequest(UrlsConstant.UPDATE_SHOP_NOTICE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺动态添加结果：" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    // Success only shows a toast; the activity was already finished when the
                    // request started.
                    if (status == 1) {
                      showToast("添加成功");
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(CreateOrEditSalesOfDynamicActivity.this);
                    } else {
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
                LogUtil.e(TAG, "店铺动态添加网络请求失败code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * @param shopNoticeId 要编辑的动态id
     * @param title        标题
     * @param content      内容
     */
    private void editShopNoticew(String shopNoticeId, String title, String content) {
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        // If the id extra was missing, null is stored here, since HashMap accepts null values.
        map.put("shopNoticeId", shopNoticeId);
        map.put("title", title);
        map.put("content", content);
        HttpUtil.doPostRequest(UrlsConstant.EDIT_SHOP_NOTICE, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺动态编辑结果：" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                      showToast("修改成功");
                    } else if (status == -91) {
                        showToast(msg);
                        PublicUtils.reLogin(CreateOrEditSalesOfDynamicActivity.this);
                    } else {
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
                LogUtil.e(TAG, "店铺动态更改网络请求失败code=" + e.getExceptionCode());
            }
        });
    }

}
