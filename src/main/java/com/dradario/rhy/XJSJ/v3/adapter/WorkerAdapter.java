/*
 * Shows service workers in a grid whose behaviour depends on the type string given at
 * construction: "1" shows edit and delete buttons, while "2" and "3" hide them. A cell tap in "3"
 * opens SerivceActivity with the worker's picture, name and summary; in "1" or "2" it reports the
 * position and servicer id to the listener. Deleting confirms in a dialog, posts the servicer id,
 * and on success posts a Shop2ManagerEvent, removes the worker from the shared list, refreshes and
 * sends the "action.refreshFriend" broadcast. The context must be an Activity because the dialog
 * and edit actions cast it.
 */
package com.dradario.rhy.XJSJ.v3.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.bean.ServerWorkerBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.Shop2ManagerEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v4.activity.AddWorkerActivity1;
import com.dradario.rhy.XJSJ.v4.activity.shop.SerivceActivity;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台创建服务人员
 */
public class WorkerAdapter extends BaseArrayListAdapter {
    Context context;
    private ArrayList<ServerWorkerBean> workers;
    /**
     * Stays null until setOnItemOnclickListener is called; taps in modes "1" and "2" are ignored
     * while it is null.
     */
    private OnItemCallbackListener clickListener;
    /**
     * Not checked for null; a null type throws NullPointerException as soon as the first cell is
     * bound.
     */
    private final String type;

    public WorkerAdapter(Context context, ArrayList<ServerWorkerBean> workers, String type) {
        super(context, workers);
        this.context = context;
        this.workers = workers;
        this.type = type;
        // Logs the whole list through toString; onInitView logs it again for every cell bound.
        LogUtil.e("WorkerAdapter", workers.toString());
    }

    public void setOnItemOnclickListener(OnItemCallbackListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.item_worker_grid;
    }

    @Override
    public void onInitView(final View view, final int position) {
        LogUtil.e("WorkerAdapter", workers.toString());
        final ServerWorkerBean bean = workers.get(position);
        CircleImageView worker_civ = get(view, R.id.worker_civ);
        TextView worker_name_tv = get(view, R.id.worker_name_tv);
        TextView tv_item_job = get(view, R.id.tv_item_job);
        TextView tv_item_delete = get(view, R.id.tv_item_delete);//删除
        TextView tv_item_write = get(view, R.id.tv_item_write);//编辑
        RelativeLayout layouts = get(view, R.id.layouts);

        // A type other than "1", "2" or "3" leaves both buttons as the layout declares them and
        // makes cell taps do nothing.
        if (type.equals("1")) {//后台
            tv_item_write.setVisibility(View.VISIBLE);
            tv_item_delete.setVisibility(View.VISIBLE);
        } else if (type.equals("2")) {//选择店员
            tv_item_write.setVisibility(View.GONE);
            tv_item_delete.setVisibility(View.GONE);
        } else if (type.equals("3")) {//后台店员展示
            tv_item_write.setVisibility(View.GONE);
            tv_item_delete.setVisibility(View.GONE);
        }
        // Mode "3" opens the clerk's introduction page; modes "2" and "1" report the position and
        // servicer id to the listener (the list picks the worker, or shows his card).
        layouts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("3")) {//点击店员看自己介绍
                    Bundle bd = new Bundle();
                    bd.putString("urls", bean.getPic1());
                    bd.putString("names", bean.getName());
                    bd.putString("intros", bean.getSummary());
                    Intent intent = new Intent();
                    intent.putExtras(bd);
                    intent.setClass(context, SerivceActivity.class);
                    context.startActivity(intent);
                } else if (type.equals("2") || type.equals("1")) {
                    if (clickListener != null) {
                        // Position and servicer id together let the listener tell which worker was
                        // picked.
                        clickListener.getCallbackInfo(position, bean.getServicerId());
                    }
                }
            }
        });
        MyApplication.getInstance().getImageLoader().displayImage(bean.getPic1(), worker_civ, MyApplication.option1_1);
        worker_name_tv.setText(bean.getName());
        tv_item_job.setText(bean.getPosition());
        tv_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casting requires the context to be an Activity; any other Context throws
                // ClassCastException when delete is tapped.
                DialogUtil.showPublicDialog((Activity) context, "确定删除？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickOK() {
                        // The position captured at bind time is carried through to the removal
                        // after the server replies.
                        deleteServerWorker(bean.getServicerId(), position);
                    }

                    @Override
                    public void clickNO() {

                    }
                });
            }
        });
        tv_item_write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AddWorkerActivity1.class)
                        .putExtra("servicerId", "" + bean.getServicerId())
                        .putExtra("shopId", ((Activity) context).getIntent().getStringExtra("shopid"))
                        .putExtra("type", "编辑"));
            }
        });
    }

    /**
     * 删除服务人员
     *
     * @param servicerId
     */
    public void deleteServerWorker(String servicerId, final int position) {
        // Only the servicer id is sent; the position stays local for updating the list afterwards.
        Map<String, String> map = new HashMap<>();
        map.put("servicerId", servicerId);
        HttpUtil.doPostRequest(UrlsConstant.DELETE_SERVERWORKER_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e("删除服务人员--返回信息", responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    // Falls back to the connection-error text when the response has no "msg" key.
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {//删除成功
                        // The event is posted before the local list changes, so subscribers are
                        // told even if the removal below throws.
                        EventBus.getDefault().post(new Shop2ManagerEvent(true, 1));//发通知给后台刷新，重新请求servicer列表
                        // Removes by index from the list shared with the base adapter, then
                        // redraws so the grid matches the list.
                        workers.remove(position);
                        notifyDataSetChanged();
                        Intent intent = new Intent();
                        intent.setAction("action.refreshFriend");
                        context.sendBroadcast(intent);
                    } else if (status == -91) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        PublicUtils.reLogin(context);
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                } catch (Exception e) {
                    // Any exception other than JSONException, including one from the list removal
                    // above, is printed here rather than crashing the callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure shows a fixed connection-error toast and logs the exception
                // code; the list is left unchanged.
                Toast.makeText(context, "无法连接，请检查网络设置", Toast.LENGTH_SHORT).show();
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

}
