/*
 * Shows a paged list of system messages fetched by POST requests. The user can delete a message
 * through a long-press confirmation or a swipe menu, and tapping an unread message opens it in a
 * dialog whose OK button marks it read on the server. The field messageBeans is the one list
 * shared with the adapter. Each successful response that changes data edits it and then calls
 * notifyDataSetChanged, so the adapter and the empty-result view stay in step. The field page
 * holds the last page requested: initData loads it, the load-more handler raises it before
 * requesting, and onSystemMessageFailed lowers it again.
 */
package com.dradario.rhy.XJSJ.v3.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.adapter.SystemMessageAdapter;
import com.dradario.rhy.XJSJ.v3.bean.SystemMessageBean;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeUserInfoEvent;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.JsonUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.NetworkUtils;
import com.dradario.rhy.XJSJ.v3.util.PixelUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.LoadMoreListViewContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统消息
 */
public class SystemMessageActivity extends BaseFragmentActivity {

    /**
     * Log tag used only by setMessageRead; the load and delete requests log under "ME".
     */
    String TAG = "SystemMessageActivity消息--";
    /**
     * These view fields are filled by ViewUtils.inject in initView, so they stay null until it has
     * run, and initData depends on that order.
     */
    @ViewInject(R.id.message_lv)
    private SwipeMenuListView message_lv;
    @ViewInject(R.id.load_more_list_view_container)
    private LoadMoreListViewContainer load_more_list_view_container;
    @ViewInject(R.id.load_error_ll)
    private LinearLayout load_error_ll;
    @ViewInject(R.id.load_no_result_ll)
    private LinearLayout load_no_result_ll;

    private SystemMessageAdapter adapter;

    /**
     * Last page requested, starting at 1; onSystemMessageFailed never moves it below 1.
     */
    private int page = 1;

    /**
     * Handed to the adapter by reference in initData, and positions from list callbacks index
     * straight into it, so removing an entry shifts every later position by one.
     */
    private ArrayList<SystemMessageBean> messageBeans = new ArrayList<SystemMessageBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView injects views, and initData then uses those
        // views.
        setContentView(R.layout.activity_systemmessage);
        initView();
        initData();

    }

    private void initView() {
        ViewUtils.inject(this);
        initTopBarForLeft("系统消息");
    }

    private void initData() {
        load_more_list_view_container.useDefaultHeader();

        load_more_list_view_container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (NetworkUtils.isNetOpen(SystemMessageActivity.this)) {
                    // The page counter advances before the request; the response callback marks
                    // load-more finished and rolls the counter back when the request fails.
                    page++;
                    getSystemMessageInfo(page);
                } else {
                    showToast(getResources().getString(R.string.no_network));
                }
            }
        });
        // The adapter reads messageBeans itself, so changing the list here followed by
        // notifyDataSetChanged is enough to redraw it.
        adapter = new SystemMessageAdapter(SystemMessageActivity.this, messageBeans);
        message_lv.setAdapter(adapter);

        message_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                           final int position, long id) {

                DialogUtil.showPublicDialog(SystemMessageActivity.this, "是否删除此消息？", true, new DialogUtil.DialogBack() {
                    @Override
                    public void clickOK() {
                        // Uses the position captured at long-press time; the bean at that index is
                        // removed only once the server reports success.
                        deleteSystemMessageInfo(messageBeans.get(position).getMessageId(), position);
                    }

                    @Override
                    public void clickNO() {

                    }
                });

                return false;
            }
        });
        message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                // Only unread messages, with a read flag of 0, open the content dialog, so tapping
                // a read message does nothing.
                if (messageBeans.get(position).getRead() == 0) {
                    getDialog(position);
                    // show() does not block, so this refresh runs right after the dialog appears
                    // and before OK is pressed.
                    notifyDataSetChanged();
                }

            }
        });
        //设置滑动菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(R.color.orange);
                // set item title
                deleteItem.setTitle("删除");
                // set item width
                deleteItem.setWidth(PixelUtil.dp2px(90));
                // set item title fontsize
                deleteItem.setTitleSize(14);
                // set item title font color
                deleteItem.setTitleColor(getResources().getColor(R.color.text_white));
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        message_lv.setMenuCreator(creator);

        // listener item click event
        message_lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index is the item's place within the swipe menu; the creator adds only the
                // delete item, so 0 is the only index it produces.
                switch (index) {
                    case 0:
                        SystemMessageBean item = messageBeans.get(position);
                        deleteSystemMessageInfo(item.getMessageId(), position);
                        break;
                    case 1:
                        break;
                }

            }
        });
        // The first load uses the field's starting value of 1, so its response replaces the list
        // content.
        getSystemMessageInfo(page);
    }

    /**
     * 获取系统消息
     */
    public void getSystemMessageInfo(final int page) {
        showProgressBar(true);

        HashMap<String, String> map = new HashMap<>();
        // The page number is sent as a decimal string, for example page 3 becomes "3".
        map.put("page", page + "");

        // The callbacks read the final parameter page, which shadows the field, so the page-1
        // check below tests the page that was requested and not the field's value when the
        // response arrives.
        HttpUtil.doPostRequest(UrlsConstant.GET_SYSTEM_MESSAGE_URL, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        showProgressBar(false);
                        LogUtil.e("ME", "系统消息返回消息" + responseInfo.result);
                        try {
                            JSONObject   info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            // This fallback text is shown when the response has no "msg" member.
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                info_json.optJSONObject("data");
                                // The "data" member is taken as a string and parsed by
                                // JsonUtil.json2beans into a list of beans.
                                String message = info_json.optString("data");

                                ArrayList<SystemMessageBean> newBeans = JsonUtil.json2beans(message, SystemMessageBean.class);
                                // Page 1 replaces the list, so a reload from getDialog does not
                                // duplicate entries, while later pages append.
                                if (page == 1) {
                                    messageBeans.clear();
                                }
                                messageBeans.addAll(newBeans);
                                notifyDataSetChanged();// 通知listview更新
                                // The second argument says whether more data may exist: a page
                                // returning an empty array, say page 4 with [], passes false and
                                // ends further load-more, while a non-empty page leaves it
                                // enabled.
                                load_more_list_view_container.loadMoreFinish(messageBeans.isEmpty(), !newBeans.isEmpty());

                            } else if (status == -91) {
                                onSystemMessageFailed();
                                showToast(msg);
                                PublicUtils.reLogin(SystemMessageActivity.this);
                            } else {
                                onSystemMessageFailed();
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            onSystemMessageFailed();
                            e.printStackTrace();
                        }catch (Exception e){
                            onSystemMessageFailed();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showProgressBar(false);
                        onSystemMessageFailed();
                        showToast("无法连接，请检查网络设置");
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }

    private void onSystemMessageFailed() {
        // Undoes the increment from the load-more handler: a failed request for page 3 leaves page
        // at 2, so the next scroll asks for 3 again; a failed first load keeps it at 1.
        if (page > 1) {
            page--;
        }
        // Passing true as the "more" flag keeps load-more enabled, so the user can retry by
        // scrolling after a failure.
        load_more_list_view_container.loadMoreFinish(messageBeans.isEmpty(), true);
    }

    /**
     * 删除系统消息
     */
    public void deleteSystemMessageInfo(String messageId, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("messageId", messageId);

        HttpUtil.doPostRequest(UrlsConstant.DELETE_MESSAGE_URL, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e("ME", "删除系统消息返回消息" + responseInfo.result);
                        try {
                            JSONObject   info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                            if (status == 1) {
                                // Removes by the index captured when the request was sent; nothing
                                // is reloaded and page is left as it is.
                                messageBeans.remove(position);
                                notifyDataSetChanged();// 通知listview更新
                            } else if (status == -91) {
                                showToast(msg);
                                PublicUtils.reLogin(SystemMessageActivity.this);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){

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
     * 设置已读系统消息
     */
    public void setMessageRead(String messageId, final int position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("messageId", messageId);

        HttpUtil.doPostRequest(UrlsConstant.SET_MESSAGE_READ_URL, map,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        showProgressBar(false);
                        LogUtil.e(TAG, "设置系统消息已读返回消息" + responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            int status = info_json.optInt("status");
                            // Only status 1 changes local state; any other status is ignored
                            // without a message to the user.
                            if (status == 1) {
                                // Setting the flag locally means a later tap on this item no
                                // longer opens the dialog.
                                messageBeans.get(position).setRead(1);
                                notifyDataSetChanged();// 通知listview更新
                                //更新消息个数
                                EventBus.getDefault().post(new ChangeUserInfoEvent(true));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (Exception e){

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
     * adapter数据刷新
     */
    private void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        // The empty-result view follows the list size on every refresh, so it also appears after
        // the last item is deleted.
        if (messageBeans.size() == 0) {
            load_no_result_ll.setVisibility(View.VISIBLE);
        } else {
            load_no_result_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the greenrobot EventBus naming convention for main-thread delivery; any KillEvent
     * closes this screen.
     */
    public void onEventMainThread(KillEvent event) {
        finish();
    }



    /**
     * 查看消息内容
     */
    public void getDialog(final int position){
        //创建对话框构建器
        AlertDialog.Builder builder=new AlertDialog.Builder(SystemMessageActivity.this);
        //设置title
        builder.setTitle(messageBeans.get(position).getMessageType());
        //设置显示内容
        builder.setMessage(messageBeans.get(position).getContent());
        //设置确定按钮
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // setMessageRead is asynchronous, so the refresh below runs before the read flag
                // changes locally.
                setMessageRead(messageBeans.get(position).getMessageId(), position);
                notifyDataSetChanged();
                // This reloads the list only while it holds page 1 alone, since later pages are
                // appended; past page 1 the read state is updated locally by setMessageRead.
                if (page == 1) {
                    // This reload and setMessageRead's response are separate requests, and either
                    // one may arrive first.
                    getSystemMessageInfo(page);
                }
            }
        });
        //根据以上设置，创建对话框
        AlertDialog dialog=builder.create();
        //显示Dialog对话框
        dialog.show();
    }
}
