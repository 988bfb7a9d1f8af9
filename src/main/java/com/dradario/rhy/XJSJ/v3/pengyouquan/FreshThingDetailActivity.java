/*
 * Shows one circle post fetched by circleId and lets the viewer praise or unpraise it, comment or
 * reply, delete their own comments, and delete the post when it is theirs. onCreate reads the
 * intent extras, injects the views, wires the send button and starts the detail request. That
 * response fills freshthingEntity and binds the header, pictures, praise names and comment list.
 * Every action is an HttpUtil POST whose callback checks status: 1 applies the returned data and
 * posts a FreshThingEvent, -91 shows the message and sends the user to login, and any other value
 * only shows the message. fresh_id_comment_aite carries the reply target from the intent or a
 * tapped row to addFreshContent, which sends it as toUsersId and clears it on success.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.ShowViewPagePicsActivity;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.Event.KillEvent;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import com.dradario.rhy.XJSJ.v3.view.ScrollGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the post detail screen; initTopBarForLeft, showProgressBar and showToast are
 * inherited from BaseFragmentActivity.
 */
public class FreshThingDetailActivity extends BaseFragmentActivity
{

    // --------------------------控件-------------------
    private LayoutInflater inflater;
    @ViewInject(R.id.head_civ)
    private ImageView head_civ;
    @ViewInject(R.id.name_tv)
    private TextView name_tv;
    @ViewInject(R.id.time_tv)
    private TextView time_tv;
    @ViewInject(R.id.content_tv)
    private TextView content_tv;
    @ViewInject(R.id.fresh_gv)
    private ScrollGridView fresh_gv;
    @ViewInject(R.id.zan_count_tv)
    private TextView zan_count_tv;
    @ViewInject(R.id.fresh_comments_lv)
    private ListViewForScrollView fresh_comments_lv;
    @ViewInject(R.id.fresh_delete_tv)
    private TextView fresh_delete_tv;
    @ViewInject(R.id.open_message_ib)
    private ImageButton open_message_ib;
    @ViewInject(R.id.dianzan_ll)
    private LinearLayout dianzan_ll;
    @ViewInject(R.id.endline_v)
    private View endline_v;
    /**
     * Shown by the detail load when the post has at least one praise or at least one comment, and
     * hidden otherwise.
     */
    @ViewInject(R.id.is_nozancomment_iv)
    private ImageView is_nozancomment_iv;
    /**
     * A new window is built on each showPop; the entry listeners dismiss whichever window this
     * field holds at that moment.
     */
    private PopupWindow popupWindow;

    /**
     * Comment input bar: shown by popComment, hidden on send and on Back, and shown again when the
     * server refuses a comment.
     */
    @ViewInject(R.id.commonEnterRoot)
    private LinearLayout commonEnterRoot;
    @ViewInject(R.id.someboby_tv)
    private TextView someboby_tv;
    @ViewInject(R.id.comment)
    private EditText comment;
    @ViewInject(R.id.send_comment_bt)
    private Button send_comment_bt;

    /**
     * Local copy of the post. It is created in onCreate only when circleId is present, rebuilt by
     * the detail response, and partly replaced by comment and praise responses; showPop reads
     * havePraised from it to choose between praise and unpraise.
     */
    private FreshThingEntity freshthingEntity;

    /**
     * Id from the intent. Every request here is keyed by it except post deletion, which uses the
     * circleId returned by the server.
     */
    private String circleId;
    /**
     * Empty for a plain comment. It is set from the intent extras or by tapping another user's
     * comment, and cleared by the popup's comment entry and after a successful send.
     */
    private String fresh_id_comment_aite;//回复对象的用户id

    /**
     * Created with the activity on the main thread; used to delay finish after the post is
     * deleted.
     */
    private Handler mHandler = new Handler();

    /**
     * Written by popComment: needScrollY is how far the bottom of the anchor view lies below the
     * screen height, oldListHigh is the screen height used, and cal1 is reset to 0 on each call.
     */
    int needScrollY = 0;
    int oldListHigh = 0;
    int cal1 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_freshthingdetail);

        // An empty or missing circleId closes the screen before any view is injected or any
        // request is made.
        circleId = getIntent().getStringExtra("circleId");
        // When both reply extras are non-empty, the screen opens with the input bar already aimed
        // at that user.
        String aite_userid = getIntent().getStringExtra("aite_userid");
        String aite_username = getIntent().getStringExtra("aite_username");

        if(TextUtils.isEmpty(circleId))
        {
            // finish() does not return from onCreate, which is why the remaining setup sits in the
            // else branch.
            finish();
        }else
        {
            // The entity must exist before initData starts the request whose callback fills it.
            freshthingEntity = new FreshThingEntity();

            // initView must run first because it injects the views that initData and popComment
            // use.
            initView();
            initData();

            if(!TextUtils.isEmpty(aite_userid)&&!TextUtils.isEmpty(aite_username))
            {

                // Stored before popComment so that a send from this prefilled bar carries
                // toUsersId.
                fresh_id_comment_aite = aite_userid;
                comment.setText("");
                someboby_tv.setText("");

                // endline_v serves as the anchor. popComment adds the input bar height to
                // needScrollY only if this view has a tag under R.id.pop_comment_tv.
                popComment(endline_v,"@"+aite_username+": ");

            }
        }

    }

    private void initView()
    {
        // Fills every @ViewInject field from the layout set in onCreate; the top bar title and the
        // inflater follow.
        ViewUtils.inject(this);
        super.initTopBarForLeft("详情");

        inflater = LayoutInflater.from(this);
    }

    private void initData()
    {
        // Send button: when logged in, the input is trimmed. Blank text shows a toast and leaves
        // the bar open; otherwise the keyboard is hidden, the bar closes and addFreshContent sends
        // the text. When logged out it goes to reLogin without reading the text.
        send_comment_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (MyApplication.getInstance().isLogin())
                {
                    // The text is trimmed first, so input of only spaces counts as empty and "  hi
                    // " is sent as "hi".
                    String comment_str = comment.getText().toString().trim();
                    if (comment_str != null && !comment_str.equals(""))
                    {
                        PublicUtils.hideSoftInput(FreshThingDetailActivity.this);
                        // The bar is hidden before the reply arrives; addFreshContent shows it
                        // again only for a status other than 1 and -91.
                        commonEnterRoot.setVisibility(View.GONE);
                        addFreshContent(comment_str);
                    }else
                    {
                        showToast("评论不能为空");
                    }

                } else
                {
                    PublicUtils.reLogin(FreshThingDetailActivity.this);
                }
            }
        });

        // Starts the detail request once the views and the send listener are ready.
        getFreshThingById();
    }

    //--------------------------------动态详情---------------------------------

    public void getFreshThingById()
    {
        // POSTs circleId to the detail endpoint; the progress bar stays up until one of the
        // callbacks hides it.
        showProgressBar(true);

        Map<String, String> map = new HashMap<>();
        map.put("circleId",circleId);

        HttpUtil.doPostRequest(UrlsConstant.GET_DETAIL_FRIENDCIRCLE_BY_ID_URL, map, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                showProgressBar(false);
                LogUtil.e("通过id得到朋友圈动态详情返回信息" , responseInfo.result);
                try
                {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    // optInt yields 0 when status is missing or not a number, so that case falls
                    // to the last branch and toasts msg. msg falls back to the network-error text
                    // when absent.
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg" , "无法连接，请检查网络设置");
                    if (status == 1)
                    {
                        // Each field falls back to an empty string or 0 when absent, so a sparse
                        // data object still produces a complete entity.
                        JSONObject data_json = info_json.optJSONObject("data");
                        freshthingEntity.setCircleId(data_json.optString("circleId",""));
                        freshthingEntity.setUserName(data_json.optString("userName",""));
                        freshthingEntity.setHeadPic(data_json.optString("headPic",""));
                        freshthingEntity.setUsersId(data_json.optString("usersId",""));
                        freshthingEntity.setCommentCount(data_json.optInt("commentCount",0));
                        freshthingEntity.setGoodCount(data_json.optInt("goodCount",0));
                        freshthingEntity.setContent(data_json.optString("content",""));
                        freshthingEntity.setCtime(data_json.optString("ctime",""));
                        freshthingEntity.setIsMine(data_json.optInt("isMine",0));
                        freshthingEntity.setHavePraised(data_json.optInt("havePraised",0));

                        // smallPicUrl is the thumbnail and falls back to picUrl when empty, so an
                        // entry with only picUrl "a.jpg" uses "a.jpg" for both sizes.
                        ArrayList<PicBean> circlePics = new ArrayList<PicBean>();
                        JSONArray circlepic_array = data_json.optJSONArray("picList");
                        if(circlepic_array!=null&&circlepic_array.length()>0)
                        {
                            for (int m = 0; m < circlepic_array.length(); m++)
                            {
                                JSONObject circle_json = (JSONObject) circlepic_array.get(m);
                                PicBean picBean = new PicBean();
                                String b_pic_url = circle_json.optString("picUrl");
                                String s_pic_url = circle_json.optString("smallPicUrl");
                                picBean.setPic_b(b_pic_url);
                                picBean.setPic_s(TextUtils.isEmpty(s_pic_url)?b_pic_url:s_pic_url);
                                circlePics.add(picBean);
                            }
                        }
                        freshthingEntity.setCirclePicList(circlePics);

                        // Praises are read as name and user-id pairs in server order, and that
                        // order becomes the order of the names shown.
                        ArrayList<ZanEntity> zanList = new ArrayList<ZanEntity>();
                        JSONArray zan_array = data_json.optJSONArray("praiseList");
                        if(zan_array!=null&&zan_array.length()>0)
                        {
                            for (int n = 0; n < zan_array.length(); n++)
                            {
                                JSONObject zan_json = (JSONObject) zan_array.get(n);
                                ZanEntity zanBean = new ZanEntity();
                                zanBean.setUserName(zan_json.optString("userName"));
                                zanBean.setUsersId(zan_json.optString("usersId"));
                                zanList.add(zanBean);
                            }
                        }
                        freshthingEntity.setZanList(zanList);

                        // Comments are parsed the same way here as in addFreshContent and
                        // deleteFreshContent, which rebuild this list from their own responses.
                        ArrayList<FreshContentEntity> contents = new ArrayList<FreshContentEntity>();
                        JSONArray comments_array = data_json.optJSONArray("commentList");
                        if(comments_array!=null&&comments_array.length()>0)
                        {
                            for (int j = 0; j < comments_array.length(); j++)
                            {
                                JSONObject comment_json = (JSONObject) comments_array.get(j);
                                FreshContentEntity contentEntity = new FreshContentEntity();
                                contentEntity.setCircleCommentId(comment_json.optString("circleCommentId"));
                                contentEntity.setUsersId(comment_json.optString("usersId"));
                                contentEntity.setUserName(comment_json.optString("userName"));
                                contentEntity.setContent(comment_json.optString("content"));
                                contentEntity.setToUsersId(comment_json.optString("toUsersId"));
                                contentEntity.setToUsersName(comment_json.optString("toUsersName"));
                                contentEntity.setIsMyComment(comment_json.optInt("isMyComment"));

                                contents.add(contentEntity);
                            }
                        }
                        freshthingEntity.setCircleCommentList(contents);

                        // Binding starts after the whole entity is filled, and every view below
                        // reads from freshthingEntity rather than from the JSON.
                        ImageLoader.getInstance().displayImage(freshthingEntity.getHeadPic(), head_civ, MyApplication.option1_1);
                        name_tv.setText(freshthingEntity.getUserName());
                        content_tv.setText(freshthingEntity.getContent());

                        // Long-pressing the post text copies it to the clipboard; returning false
                        // leaves the event unconsumed.
                        content_tv.setOnLongClickListener(new View.OnLongClickListener()
                        {
                            @Override
                            public boolean onLongClick(View v)
                            {
                                PublicUtils.setClipboard(FreshThingDetailActivity.this, freshthingEntity.getContent());
                                showToast("已复制");
                                return false;
                            }
                        });
                        time_tv.setText(freshthingEntity.getCtime());
                        // The praise row and icon are hidden first so that a load with no praises
                        // does not leave them showing.
                        dianzan_ll.setVisibility(View.GONE);
                        is_nozancomment_iv.setVisibility(View.GONE);
                        if(zanList!=null&&zanList.size()>0)
                        {
                            dianzan_ll.setVisibility(View.VISIBLE);
                            is_nozancomment_iv.setVisibility(View.VISIBLE);
                            // Names are joined with "、" and the last separator is dropped. For
                            // names A and B the buffer is "A、B、" (length 4), and substring(0, 3)
                            // yields "A、B".
                            StringBuffer zan_sb = new StringBuffer();
                            for (int i = 0 ; i < zanList.size() ; i ++)
                            {
                                zan_sb.append(zanList.get(i).getUserName()+"、");
                            }
                            zan_count_tv.setText(zan_sb.substring(0,zan_sb.length()-1));
                        }

                        // The delete link stays hidden unless the server marks the post as the
                        // viewer's own with isMine 1.
                        fresh_delete_tv.setVisibility(View.GONE);
                        if(freshthingEntity.getIsMine() == 1)
                        {//我发表的
                            fresh_delete_tv.setVisibility(View.VISIBLE);
                            fresh_delete_tv.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    if (MyApplication.getInstance().isLogin())
                                    {
                                        // Asks for confirmation first; only clickOK starts
                                        // deleteFreshThing, and clickNO does nothing.
                                        DialogUtil.showPublicDialog(FreshThingDetailActivity.this, "确定删除吗?", true, new DialogUtil.DialogBack()
                                        {
                                            @Override
                                            public void clickOK()
                                            {
                                                // Deletes by the circleId the server returned for
                                                // the post, not by the intent extra.
                                                deleteFreshThing(freshthingEntity.getCircleId()+"");
                                            }

                                            @Override
                                            public void clickNO()
                                            {

                                            }
                                        });
                                    } else
                                    {
                                        PublicUtils.reLogin(FreshThingDetailActivity.this);
                                    }
                                }
                            });
                        }

                        // The action button opens the praise and comment popup at its own screen
                        // position.
                        open_message_ib.setOnClickListener(new popAction());

                        // Both URL lists are built in one loop, so thumbnail i in the grid matches
                        // full-size URL i passed to the viewer.
                        final ArrayList<String> bigPicUrls = new ArrayList<String>();
                        final ArrayList<String> smallPicUrls = new ArrayList<String>();
                        for (int j = 0; j < freshthingEntity.getCirclePicList().size(); j++)
                        {
                            bigPicUrls.add(freshthingEntity.getCirclePicList().get(j).getPic_b());
                            smallPicUrls.add(freshthingEntity.getCirclePicList().get(j).getPic_s());
                        }
                        fresh_gv.setAdapter(new FreshThingsImageAdapter(smallPicUrls));
                        fresh_gv.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id)
                            {
                                // The viewer receives the tapped position and every full-size URL;
                                // tapping the third thumbnail passes position 2.
                                Intent intent = new Intent(FreshThingDetailActivity.this, ShowViewPagePicsActivity.class);
                                intent.putExtra("position", position);
                                intent.putStringArrayListExtra("pics_urls", bigPicUrls);
                                startActivity(intent);
                            }
                        });

                        // A new adapter is set on each load. Comments alone are enough to show the
                        // icon even when there are no praises.
                        fresh_comments_lv.setAdapter(new FreshThingsCommentsAdapter(freshthingEntity.getCircleCommentList()));
                        if(freshthingEntity.getCircleCommentList().size()>0)is_nozancomment_iv.setVisibility(View.VISIBLE);

                    }else if (status == -91)
                    {
                        // Status -91 shows the server message and sends the user to login; the
                        // same branch appears in every request here.
                        showToast(msg);
                        PublicUtils.reLogin(FreshThingDetailActivity.this);
                    } else
                    {
                        showToast(msg);
                    }
                } catch (JSONException e)
                {
                    // A malformed body is only printed. Progress is already hidden, so the screen
                    // stays unfilled.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                // On network failure the progress bar is hidden, the fixed network-error toast is
                // shown and the xUtils exception code is logged.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    public void deleteFreshThing(String circleId)
    {
        // Deletes the post with the given id. On status 1 it posts a FreshThingEvent with "2",
        // shows a toast and closes the screen.
        showProgressBar(true);

        Map<String, String> map = new HashMap<>();
        map.put("circleId",circleId);

        HttpUtil.doPostRequest(UrlsConstant.DELETE_FRESH_URL, map, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                showProgressBar(false);
                LogUtil.e("删除动态返回信息" , responseInfo.result);
                try
                {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg" , "无法连接，请检查网络设置");
                    if (status == 1)
                    {
                        //通知列表刷新
                        EventBus.getDefault().post(new FreshThingEvent("2"));
                        showToast("删除成功");
                        // finish runs 200 ms later through mHandler, not straight after the toast
                        // call.
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                finish();
                            }
                        },200);

                    }else if (status == -91)
                    {
                        showToast(msg);
                        PublicUtils.reLogin(FreshThingDetailActivity.this);
                    } else
                    {
                        showToast(msg);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }


    public void addFreshContent(String content)
    {
        // Sends content for circleId. On status 1 it posts a FreshThingEvent with "3" and replaces
        // the local comment list with the one returned.
        showProgressBar(true);

        Map<String, String> map = new HashMap<>();
        map.put("circleId",circleId);
        map.put("content",content);
        // When the target is empty, for example after choosing the comment entry in the popup,
        // toUsersId is left out and only two fields are sent.
        if(!TextUtils.isEmpty(fresh_id_comment_aite))map.put("toUsersId",fresh_id_comment_aite);

        HttpUtil.doPostRequest(UrlsConstant.ADD_FRESHCOMMENT_URL, map, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                showProgressBar(false);
                LogUtil.e("添加好友圈评论返回信息" , responseInfo.result);
                try
                {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg" , "无法连接，请检查网络设置");
                    if (status == 1)
                    {
                        //通知列表刷新
                        EventBus.getDefault().post(new FreshThingEvent("3"));

                        // The response carries the whole comment list, which replaces the local
                        // list rather than having the new comment appended; the other post fields
                        // are left as they were.
                        JSONObject data_json = info_json.optJSONObject("data");
                        ArrayList<FreshContentEntity> contents = new ArrayList<FreshContentEntity>();
                        JSONArray comments_array = data_json.optJSONArray("commentList");
                        // A missing commentList gives an empty list, which clears the comments
                        // shown.
                        if(comments_array!=null)
                        {
                            for (int j = 0; j < comments_array.length(); j++)
                            {
                                JSONObject comment_json = (JSONObject) comments_array.get(j);
                                FreshContentEntity contentEntity = new FreshContentEntity();
                                contentEntity.setCircleCommentId(comment_json.optString("circleCommentId"));
                                contentEntity.setUsersId(comment_json.optString("usersId"));
                                contentEntity.setUserName(comment_json.optString("userName"));
                                contentEntity.setContent(comment_json.optString("content"));
                                contentEntity.setToUsersId(comment_json.optString("toUsersId"));
                                contentEntity.setToUsersName(comment_json.optString("toUsersName"));
                                // As in the load and delete paths, isMyComment is read from
                                // each entry, so only the viewer's own rows can be
                                // long-pressed for deletion.
                                contentEntity.setIsMyComment(comment_json.optInt("isMyComment"));
                                contents.add(contentEntity);
                            }
                        }
                        freshthingEntity.setCircleCommentList(contents);
                        // Setting a new adapter redraws the list from the replaced data.
                        fresh_comments_lv.setAdapter(new FreshThingsCommentsAdapter(freshthingEntity.getCircleCommentList()));

                        // The reply target is cleared only on success, so a retry after a refused
                        // send still replies to the same user.
                        fresh_id_comment_aite = "";
                    }else if (status == -91)
                    {
                        showToast(msg);
                        PublicUtils.reLogin(FreshThingDetailActivity.this);
                    } else
                    {
                        showToast(msg);
                        // For a refused comment the bar comes back with the typed text still in
                        // it, because nothing has cleared the EditText.
                        commonEnterRoot.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                // Unlike a refused comment, a network failure leaves the input bar hidden.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    public void deleteFreshContent(String circleCommentId)
    {
        // Deletes one comment by circleCommentId within circleId. On status 1 it posts "3" and
        // rebuilds the list from the response, as addFreshContent does.
        showProgressBar(true);

        Map<String, String> map = new HashMap<>();
        map.put("circleId",circleId);
        map.put("circleCommentId",circleCommentId);

        HttpUtil.doPostRequest(UrlsConstant.DELETE_FRESHCOMMENT_URL, map, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                showProgressBar(false);
                LogUtil.e("删除评论返回信息" , responseInfo.result);
                try
                {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg" , "无法连接，请检查网络设置");
                    if (status == 1)
                    {
                        //通知列表刷新
                        EventBus.getDefault().post(new FreshThingEvent("3"));

                        JSONObject data_json = info_json.optJSONObject("data");
                        ArrayList<FreshContentEntity> contents = new ArrayList<FreshContentEntity>();
                        JSONArray comments_array = data_json.optJSONArray("commentList");
                        if(comments_array!=null)
                        {
                            for (int j = 0; j < comments_array.length(); j++)
                            {
                                JSONObject comment_json = (JSONObject) comments_array.get(j);
                                FreshContentEntity contentEntity = new FreshContentEntity();
                                contentEntity.setCircleCommentId(comment_json.optString("circleCommentId"));
                                contentEntity.setUsersId(comment_json.optString("usersId"));
                                contentEntity.setUserName(comment_json.optString("userName"));
                                contentEntity.setContent(comment_json.optString("content"));
                                contentEntity.setToUsersId(comment_json.optString("toUsersId"));
                                contentEntity.setToUsersName(comment_json.optString("toUsersName"));
                                contentEntity.setIsMyComment(comment_json.optInt("isMyComment"));
                                contents.add(contentEntity);
                            }
                        }
                        freshthingEntity.setCircleCommentList(contents);
                        // The rebuilt list is shown through a new adapter; its rows pick up
                        // isMyComment again from the response.
                        fresh_comments_lv.setAdapter(new FreshThingsCommentsAdapter(freshthingEntity.getCircleCommentList()));

                    }else if (status == -91)
                    {
                        showToast(msg);
                        PublicUtils.reLogin(FreshThingDetailActivity.this);
                    } else
                    {
                        showToast(msg);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    public void zanZan(String circleId)
    {
        // Adds the viewer's praise. The returned praiseList replaces the local list, and
        // havePraised becomes 1 so the next popup offers unpraise.
        showProgressBar(true);

        Map<String, String> map = new HashMap<>();
        map.put("circleId",circleId);

        HttpUtil.doPostRequest(UrlsConstant.FRESH_ZAN_URL, map, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                showProgressBar(false);
                LogUtil.e("点赞返回信息" , responseInfo.result);
                try
                {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg" , "无法连接，请检查网络设置");
                    if (status == 1)
                    {
                        //通知列表刷新
                        EventBus.getDefault().post(new FreshThingEvent("3"));

                        JSONObject data_json = info_json.optJSONObject("data");
                        ArrayList<ZanEntity> zanList = new ArrayList<ZanEntity>();
                        JSONArray zan_array = data_json.optJSONArray("praiseList");
                        if(zan_array!=null&&zan_array.length()>0)
                        {
                            for (int i = 0; i < zan_array.length(); i++)
                            {
                                ZanEntity zanEntity = new ZanEntity();
                                JSONObject zan_json = (JSONObject) zan_array.get(i);
                                zanEntity.setUserName(zan_json.optString("userName"));
                                zanEntity.setUsersId(zan_json.optString("usersId"));
                                zanList.add(zanEntity);
                            }
                        }
                        freshthingEntity.setZanList(zanList);
                        // havePraised is set locally rather than read from the response, and
                        // showPop uses it to label and route the praise entry.
                        freshthingEntity.setHavePraised(1);

                        // The row is shown and rewritten only when the list has names, using the
                        // same join that drops the trailing "、" as in the detail load.
                        if(zanList!=null&&zanList.size()>0)
                        {
                            dianzan_ll.setVisibility(View.VISIBLE);
                            StringBuffer zan_sb = new StringBuffer();
                            for (int i = 0 ; i < zanList.size() ; i ++)
                            {
                                zan_sb.append(zanList.get(i).getUserName()+"、");
                            }
                            zan_count_tv.setText(zan_sb.substring(0,zan_sb.length()-1));
                        }
                    }else if (status == -91)
                    {
                        showToast(msg);
                        PublicUtils.reLogin(FreshThingDetailActivity.this);
                    }else
                    {
                        showToast(msg);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }
    public void cancleZan(String circleId)
    {
        // Removes the viewer's praise. It mirrors zanZan but sets havePraised to 0.
        showProgressBar(true);

        Map<String, String> map = new HashMap<>();
        map.put("circleId",circleId);

        HttpUtil.doPostRequest(UrlsConstant.FRESH_CANCEL_ZAN_URL, map, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                showProgressBar(false);
                LogUtil.e("点赞返回信息" , responseInfo.result);
                try
                {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg" , "无法连接，请检查网络设置");
                    if (status == 1)
                    {
                        //通知列表刷新
                        EventBus.getDefault().post(new FreshThingEvent("3"));

                        JSONObject data_json = info_json.optJSONObject("data");
                        ArrayList<ZanEntity> zanList = new ArrayList<ZanEntity>();
                        JSONArray zan_array = data_json.optJSONArray("praiseList");
                        if(zan_array!=null&&zan_array.length()>0)
                        {
                            for (int i = 0; i < zan_array.length(); i++)
                            {
                                ZanEntity zanEntity = new ZanEntity();
                                JSONObject zan_json = (JSONObject) zan_array.get(i);
                                zanEntity.setUserName(zan_json.optString("userName"));
                                zanEntity.setUsersId(zan_json.optString("usersId"));
                                zanList.add(zanEntity);
                            }
                        }
                        freshthingEntity.setZanList(zanList);
                        freshthingEntity.setHavePraised(0);

                        // The row is hidden first so it disappears when the last praise is
                        // removed, then shown again if any names remain.
                        dianzan_ll.setVisibility(View.GONE);
                        if(zanList!=null&&zanList.size()>0)
                        {
                            dianzan_ll.setVisibility(View.VISIBLE);
                            StringBuffer zan_sb = new StringBuffer();
                            for (int i = 0 ; i < zanList.size() ; i ++)
                            {
                                zan_sb.append(zanList.get(i).getUserName()+"、");
                            }
                            zan_count_tv.setText(zan_sb.substring(0,zan_sb.length()-1));
                        }
                    }else if (status == -91)
                    {
                        showToast(msg);
                        PublicUtils.reLogin(FreshThingDetailActivity.this);
                    }else
                    {
                        showToast(msg);
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s)
            {
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e("code=" + e.getExceptionCode());
            }
        });
    }

    /**
     * Click listener for open_message_ib; it passes the view and its top-left screen coordinates
     * to showPop.
     */
    public class popAction implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            int[] arrayOfInt = new int[2];
            // getLocationOnScreen fills the array with the x and y of the view's top-left corner
            // in screen pixels.
            v.getLocationOnScreen(arrayOfInt);
            int x =arrayOfInt[0];
            int y = arrayOfInt[1];

            showPop(v, x, y);
        }
    }

    public void showPop(View parent, int x, int y)
    {// 显示窗口

        // Builds a new popup with the praise and comment entries and shows it over parent at (x,
        // y).
        open_message_ib.setImageResource(R.mipmap.icon_duihua);

        View popView = inflater.inflate(R.layout.pop_fresh_show, null);

        // WRAP_CONTENT sizes the window to the pop_fresh_show content.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent background drawable is set on the window before it is shown.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.PopMenuAnimation);
        // The cast binds to sScale before the multiply, so the popup is raised by the whole-number
        // scale times 13: sScale 2.0 gives 26 px and sScale 1.5 gives 13 px. NO_GRAVITY makes x
        // and y offsets from the screen's top-left.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y - (int) MyApplication.sScale * 13);
        // Focusable and outside-touch are changed after the window is shown, so update() is needed
        // to apply them to it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        TextView pop_zan_tv = (TextView) popView.findViewById(R.id.pop_zan_tv);
        TextView pop_comment_tv = (TextView) popView.findViewById(R.id.pop_comment_tv);

        // The label reflects havePraised at the moment the popup opens.
        if(freshthingEntity.getHavePraised() == 1)
        {
            pop_zan_tv.setText("已赞");
        }else
        {
            pop_zan_tv.setText("赞");
        }

        // Tapping the praise entry dismisses the popup, then calls zanZan when havePraised is 0
        // and cancleZan otherwise, each only when logged in.
        pop_zan_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(freshthingEntity.getHavePraised() == 0)
                {
                    popupWindow.dismiss();
                    if (MyApplication.getInstance().isLogin())
                    {
                        zanZan(freshthingEntity.getCircleId()+"");
                    } else
                    {
                        PublicUtils.reLogin(FreshThingDetailActivity.this);
                    }
                }else
                {
                    popupWindow.dismiss();
                    if (MyApplication.getInstance().isLogin())
                    {
                        cancleZan(freshthingEntity.getCircleId()+"");
                    } else
                    {
                        PublicUtils.reLogin(FreshThingDetailActivity.this);
                    }
                }

            }
        });

        // The comment entry starts a plain comment: the reply target, input text and label are
        // cleared before popComment opens the bar with no name.
        pop_comment_tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                fresh_id_comment_aite = "";
                comment.setText("");
                someboby_tv.setText("");

                popComment(v,"");

            }
        });

        // Runs on every dismissal of this window and sets the button icon.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                open_message_ib.setImageResource(R.mipmap.icon_duihua);
            }
        });

    }

    /**
     * Opens the input bar for anchor v, records the scroll values in the fields and focuses the
     * EditText, with the label taken from someboby.
     */
    public void popComment(View v, String someboby)
    {
        commonEnterRoot.setVisibility(View.VISIBLE);

        // A tag under R.id.pop_comment_tv on v selects the formula that also counts the input bar
        // height.
        Object tag1 = v.getTag(R.id.pop_comment_tv);

        int[] itemLocation = new int[2];
        v.getLocationOnScreen(itemLocation);
        int itemHeight = v.getHeight();

        int[] listLocation = new int[2];

        //记录滑动的距离
        int listHeight = MyApplication.sHeightPix;
        oldListHigh = listHeight;
        if (tag1 == null)
        {
            // listLocation holds zeros, so this compares v's bottom with sHeightPix. A view at y
            // 1700 with height 80 on a 1920 px screen gives 1780 - 1920 = -140.
            needScrollY = (itemLocation[1] + itemHeight) - (listLocation[1] + listHeight);
        } else
        {
            needScrollY = (itemLocation[1] + itemHeight
                    + commonEnterRoot.getHeight())
                    - (listLocation[1] + listHeight);
        }
        cal1 = 0;
        // An empty someboby hides the label; otherwise the label shows the "@name: " prefix. The
        // prefix goes only to the label, not to the EditText, so it is not part of the sent text.
        if(TextUtils.isEmpty(someboby))
        {
            someboby_tv.setText("");
            someboby_tv.setVisibility(View.GONE);
        }else
        {
            someboby_tv.setText(someboby);
            someboby_tv.setVisibility(View.VISIBLE);
        }

        comment.requestFocus();
        // Puts the cursor at the end of whatever text the field already holds.
        comment.setSelection(comment.getText().toString().length());
        // PublicUtils.FreshSoftKeyboard is handed the now focused field.
        PublicUtils.FreshSoftKeyboard(comment);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open input bar; only a Back press with the bar hidden finishes the
        // screen.
        if (commonEnterRoot.getVisibility() == View.VISIBLE)
        {
            commonEnterRoot.setVisibility(View.GONE);
        } else
        {
            finish();
        }
    }

    /**
     * EventBus (de.greenrobot) calls a method with this name on the main thread for each KillEvent
     * posted to a bus this activity is registered with; here it closes the screen.
     */
    public void onEventMainThread(KillEvent event)
    {
        finish();
    }

    //--------------------------适配器----------------

    public class FreshThingsImageAdapter extends BaseAdapter
    {
        private ArrayList<String> imgs;
        /**
         * Thumbnail grid adapter over URL strings; each item id equals its position.
         */
        public FreshThingsImageAdapter(ArrayList<String> imgs)
        {
            this.imgs = imgs;
        }
        @Override
        public int getCount()
        {
            return imgs.size();
        }

        @Override
        public Object getItem(int position)
        {
            return imgs.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a new cell and asks ImageLoader to load the URL at that position
            // into it.
            View view = inflater.inflate(R.layout.listitem_fresh_image_list, null);

            ImageView fresh_image = (ImageView) view.findViewById(R.id.fresh_image);
            ImageLoader.getInstance().displayImage(imgs.get(position), fresh_image, MyApplication.option1_1);

            return view;
        }
    }

    public class FreshThingsCommentsAdapter extends BaseAdapter
    {
        private ArrayList<FreshContentEntity> contents;
        public FreshThingsCommentsAdapter(ArrayList<FreshContentEntity> contents)
        {
            this.contents = contents;
        }
        @Override
        public int getCount()
        {
            return contents.size();
        }

        @Override
        public Object getItem(int position)
        {
            return contents.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // entity is final so the listeners created below act on this row's comment.
            final FreshContentEntity entity = contents.get(position);
            View view = inflater.inflate(R.layout.listitem_fresh_comments_list, null);
            TextView name_tv = (TextView) view.findViewById(R.id.name_tv);
            final TextView comment_tv = (TextView) view.findViewById(R.id.comment_tv);
            name_tv.setText(entity.getUserName()+":");
            // Rows marked isMyComment 1 get a styled tail and long-press delete; all other rows
            // get plain text.
            if(entity.getIsMyComment() == 1)
            {//我的评论
                String delete_word = "";
                    // The text is the optional prefix, then the content, then two spaces, then
                    // delete_word.
                    String txt = (TextUtils.isEmpty(entity.getToUsersId()) ? "" : "@"+entity.getToUsersName()+": ")+entity.getContent() + "  "+delete_word;
                    SpannableString spannableString = new SpannableString(txt);
                    // Its onClick is empty; updateDrawState paints the spanned range in text_red
                    // with no underline and no shadow.
                    ClickableSpan clickableSpan = new ClickableSpan()
                    {
                        @Override
                        public void onClick(View widget)
                        {

                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds)
                        {
                            super.updateDrawState(ds);
                            ds.setColor(getResources().getColor(R.color.text_red));
                            ds.setUnderlineText(false);     //去掉下滑线
                            ds.clearShadowLayer();
                        }
                    };
                    // The span start skips the prefix, the content and one space. With toUsersName
                    // "Li" and content "hi" that is 5 + 2 + 1 = 8, so the span runs from index 8
                    // to the end of txt, covering the second space and delete_word.
                    spannableString.setSpan(clickableSpan,(TextUtils.isEmpty(entity.getToUsersId()) ? 0 : ("@"+entity.getToUsersName()+": ").length())+entity.getContent().length()+1,txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    comment_tv.setText(spannableString);
                    // LinkMovementMethod lets the TextView pass touches on to its ClickableSpan.
                    comment_tv.setMovementMethod(LinkMovementMethod.getInstance());
                // On the viewer's own comment, a long press while logged in asks for confirmation
                // and then deletes by circleCommentId; returning false leaves the event
                // unconsumed.
                comment_tv.setOnLongClickListener(new View.OnLongClickListener()
                {
                    @Override
                    public boolean onLongClick(View v)
                    {
                        if (MyApplication.getInstance().isLogin())
                        {
                            DialogUtil.showPublicDialog(FreshThingDetailActivity.this, "是否删除此评论?", true, new DialogUtil.DialogBack()
                            {
                                @Override
                                public void clickOK()
                                {
                                    deleteFreshContent(entity.getCircleCommentId()+"");
                                }

                                @Override
                                public void clickNO()
                                {

                                }
                            });
                        } else
                        {
                            PublicUtils.reLogin(FreshThingDetailActivity.this);
                        }
                        return false;
                    }
                });

            }else
            {
                // Other users' comments get the same prefix rule, with no span and no long-press
                // action.
                comment_tv.setText((TextUtils.isEmpty(entity.getToUsersId()) ? "" : "@"+entity.getToUsersName()+": ")+entity.getContent());
            }
            // Tapping a comment by another user starts a reply to its author; a tap while logged
            // out or on the viewer's own comment does nothing.
            comment_tv.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // getUserInfo is read only after isLogin passes, because && short-circuits.
                    if (MyApplication.getInstance().isLogin()&&!entity.getUsersId().equals(MyApplication.getInstance().getUserInfo().getUsersId()))
                    {
                        // The author's id becomes toUsersId for the next addFreshContent, and this
                        // row's text view is the anchor passed to popComment.
                        fresh_id_comment_aite = entity.getUsersId();
                        comment.setText("");
                        someboby_tv.setText("");
                        popComment(comment_tv,"@"+entity.getUserName()+": ");
                    }
                }
            });
            return view;
        }
    }
}
