/*
 * Loads a shop's pictures from the server into a selectable grid, and lets the user select all of
 * them, delete the selected ones or set them as the cover. onCreate reads the intent extras, binds
 * the adapter to picList and calls getAllPic. Each click reads the adapter's selected positions
 * and joins the matching picture ids into one comma-separated string. The delete and cover actions
 * post that string and, on status 1, call getAllPic again, which refills picList and clears the
 * selection. Status -91 from any request shows the server message and sends the user to log in
 * again.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v4.adapter.PicGridviewAdapter;
import com.dradario.rhy.XJSJ.v4.bean.PictureBean;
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

public class PicManager2Activity extends BaseFragmentActivity {
    private final static String TAG="PicManager2Activity";

    @ViewInject(R.id.gv_pic)
    private GridView gv_pic;
    @ViewInject(R.id.tv_all_selector)
    private TextView tv_all_selector;
    @ViewInject(R.id.tv_cancel)
    private TextView tv_cancel;
    @ViewInject(R.id.ll_setting_cover)
    private LinearLayout ll_setting_cover;
    @ViewInject(R.id.ll_delete_pic)
    private LinearLayout ll_delete_pic;
    /**
     * This is the list instance handed to the adapter; getAllPic clears and refills it in place
     * and never reassigns the field.
     */
    List<PictureBean> picList=new ArrayList<>();
    /**
     * The adapter keeps the selection as a list of positions into picList, read with
     * getPositionList and replaced with setPositionList.
     */
    PicGridviewAdapter adapter;
    String shopId;
    /**
     * Takes the "postion" extra, or -1 when the intent does not carry it.
     */
    int postionSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picmanager2);
        // initView must run first, because the injection fills gv_pic, which initData uses at
        // once.
        initView();
        initData();
    }

    private void initView() {
        ViewUtils.inject(this);
    }
    private void initData() {
        shopId=getIntent().getStringExtra("shopid");
        postionSelect=getIntent().getIntExtra("postion",-1);
        LogUtil.e(TAG,shopId+"---------------------------shopid");
        // The adapter is created before getAllPic so that the request's callback can reset its
        // selection and refresh it.
        adapter=new PicGridviewAdapter(getBaseContext(),picList,"2");
        gv_pic.setAdapter(adapter);
        getAllPic();
        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }

    /**
     * xUtils routes clicks on these four views to this method.
     */
    @OnClick({R.id.tv_cancel,R.id.tv_all_selector,R.id.ll_delete_pic,R.id.ll_setting_cover})
    public void onClick(View v){
        // The id string is built on every click, but only the delete and cover cases use it.
        // Positions index picList, so they must match the list that is shown; a reload resets them
        // to empty. Example: selected positions [0, 2] whose pictures have ids 5 and 9 give
        // "5,9,".
        List<Integer> lists=adapter.getPositionList();
        String shopSlideId="";
        for (Integer list : lists) {
            PictureBean bean=picList.get(list);
            shopSlideId=shopSlideId+ bean.getShopSlideId()+",";
        }
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_all_selector:
                // Selects every current position; with 3 pictures the selection becomes [0, 1, 2],
                // and an empty list gives an empty selection.
                List<Integer> allPositions=new ArrayList<>();
                for (int i = 0; i <picList.size(); i++) {
                    allPositions.add(i);
                }
                adapter.setPositionList(allPositions);
                adapter.notifyDataSetChanged();
                break;
            case R.id.ll_delete_pic://删除店铺图片
                // The string is passed as built, still ending in a comma, e.g. "5,9,".
                deleteAllPic(shopSlideId);
                break;
            case R.id.ll_setting_cover://设置封面
                setAllPic(shopSlideId);
                break;
            default:
                break;
        }
    }

    /**
     * 得到所有图片
     */
    public void getAllPic(){
        // Every callback path hides the progress bar again, whether the request succeeds or fails.
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        map.put("shopId",shopId);
        // The request is asynchronous, so this method returns before the list changes; the
        // callbacks run later.
        HttpUtil.doPostRequest(UrlsConstant.GET_ALL_SPICS_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("PicManager2Activity"+"得到所有图片",responseInfo.result);
                try {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        // optInt yields 0 when "status" is missing, which falls into the last
                        // branch. msg falls back to the network warning when "msg" is absent.
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        final List<PictureBean> pics;
                        if (status == 1) {
                            pics = JsonUtil.json2beans(info_json.optString("data"), PictureBean.class);
                            picList.clear();
                            picList.addAll(pics);
                            // The old selection is dropped because its positions may now point at
                            // different pictures or past the end of the list.
                            adapter.setPositionList(new ArrayList<Integer>());
                            adapter.notifyDataSetChanged();
                        } else if (status == -91) {
                            showToast(msg);
                            // -91 is the server's signal that the session is no longer valid.
                            PublicUtils.reLogin(PicManager2Activity.this);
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
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                // Only the exception code is logged; the user sees the generic network message.
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }
    /**
     * 删除店铺图片
     */
    public void deleteAllPic(String shopSlideId){
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        // Sends the joined ids unchanged, e.g. "5,9,".
        map.put("shopSlideId",shopSlideId);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_ALL_PIC_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("PicManager2Activity"+"得到所有图片",responseInfo.result);
                try {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            showToast("操作成功");
                            // getAllPic is asynchronous, so the notifyDataSetChanged that follows
                            // redraws the list as it stands. The new data arrives later, in
                            // getAllPic's own callback.
                            getAllPic();
                            adapter.notifyDataSetChanged();
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(PicManager2Activity.this);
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
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }
    /**
     * 设置所有图片封面
     */
    public void setAllPic(String shopSlideId){
        showProgressBar(true);
        Map<String, String> map = new HashMap<>();
        // 去掉末尾的逗号
        int lastComma = shopSlideId.lastIndexOf(",");
        // For "5,9," lastComma is 3, so "5,9" is sent. With nothing selected the string is "",
        // lastComma is -1 and "" is sent.
        map.put("shopSlideId",lastComma >= 0 ? shopSlideId.substring(0,lastComma) : shopSlideId);
        HttpUtil.doPostRequest(UrlsConstant.SET_ALL_PICS_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e("PicManager2Activity"+"得到所有图片",responseInfo.result);
                try {
                    try {
                        JSONObject info_json = new JSONObject(responseInfo.result);
                        int status = info_json.optInt("status");
                        String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                        if (status == 1) {
                            showToast("操作成功");
                            // This reloads the list just as a delete does, and the selection is
                            // reset there.
                            getAllPic();
                            adapter.notifyDataSetChanged();
                        } else if (status == -91) {
                            showToast(msg);
                            PublicUtils.reLogin(PicManager2Activity.this);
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
            public void onFailure(HttpException e, String s) {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }
}
