/*
 * Builds the signed-in user's personal center screen: a profile header taken from the cached user
 * info, counters and balances fetched from the server, and a grid of tiles that each open another
 * screen. onCreateView inflates the layout, then onViewCreated injects the annotated views, fires
 * the server request and fills the header; onResume repeats the header fill and the request. A
 * successful response writes shared fields (account binding flags, shop flag and id, support
 * phone) that onClick later reads, so taps made before any response carry the empty or zero
 * defaults. A response status of -91 hands control to the re-login helper.
 */
package com.dradario.rhy.XJSJ.v4.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragment;
import com.dradario.rhy.XJSJ.v3.activity.AddressMangerActivity;
import com.dradario.rhy.XJSJ.v3.activity.BenditongActivity;
import com.dradario.rhy.XJSJ.v3.activity.BuyerOrdersActivity;
import com.dradario.rhy.XJSJ.v3.activity.CouponActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyCollectionActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyInfoActivity;
import com.dradario.rhy.XJSJ.v3.activity.MyWalletActivity;
import com.dradario.rhy.XJSJ.v3.activity.SettingActivity;
import com.dradario.rhy.XJSJ.v3.activity.SystemMessageActivity;
import com.dradario.rhy.XJSJ.v3.activity.WebActivity;
import com.dradario.rhy.XJSJ.v3.bean.UserInfo;
import com.dradario.rhy.XJSJ.v3.util.DialogUtil;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v4.activity.IntegralMallActivity;
import com.dradario.rhy.XJSJ.v4.activity.MyPoint2Activity;
import com.dradario.rhy.XJSJ.v4.activity.OpenShopTypeActivity;
import com.dradario.rhy.XJSJ.v4.activity.ShopManagerNewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonFragment extends BaseFragment {
    @ViewInject(R.id.coupon_tv) private TextView coupon_tv;//优惠券
    @ViewInject(R.id.score_tv) private TextView score_tv;//积分
    @ViewInject(R.id.tv_yue) private TextView tv_yue;//余额
    @ViewInject(R.id.tv_daifu) private TextView tv_daifu;//待付款
    @ViewInject(R.id.tv_wan) private TextView tv_wan;//未完成
    @ViewInject(R.id.tv_daiping) private TextView tv_daiping;//待评价
    @ViewInject(R.id.tv_tui) private TextView tv_tui;//退货
    @ViewInject(R.id.unread_message_tv) private TextView unread_message_tv;//系统消息未读数量
    @ViewInject(R.id.user_name_tv) private TextView user_name_tv;//用户名
    @ViewInject(R.id.phone_tv) private TextView phone_tv;//电话号码
    @ViewInject(R.id.new_tv) private LinearLayout news_tv;//客服热线
    @ViewInject(R.id.tv_customer_phone) private TextView  tv_customer_phone;//客服热线
    @ViewInject(R.id.head_civ) private CircleImageView head_civ;//头像
    @ViewInject(R.id.see_tv_order) private TextView see_tv_order;//查看全部订单
    @ViewInject(R.id.system_message_ll) private LinearLayout system_message_ll;//系统消息
    @ViewInject(R.id.shop_manage1_ll) private LinearLayout shop_manage1_ll;//管理的门店
    @ViewInject(R.id.useful_box_ll) private LinearLayout useful_box_ll;
    @ViewInject(R.id.addshop_ll) private LinearLayout addshop_ll;//新增门店
    @ViewInject(R.id.ll_yue) private LinearLayout ll_yue;//余额
    @ViewInject(R.id.mypoint_ll) private LinearLayout mypoint_ll;//我得豆子
    @ViewInject(R.id.integral_ll) private LinearLayout integral_ll;//积分商城
    @ViewInject(R.id.benditong_ll) private LinearLayout benditong_ll;

    /**
     * Captured in onCreateView and used as the context for every intent and dialog, so it is null
     * until the view has been created.
     */
    private Activity myActivity;
    /**
     * Root of the inflated layout; initViews injects fields against this view, so it must be set
     * before initViews runs.
     */
    private View view;



    /**
     * Binding flags and shop flag are written by each successful response and forwarded as extras
     * when the profile or shop tiles are tapped; they stay 0 until then.
     */
    private  int issetQQ;
    private int issetWeiXin;
    private int shops;
    /**
     * Empty until the response supplies telPhone, so the call dialog opened before that shows no
     * number.
     */
    String CustomerPhone="";
    String shop = "";
    /**
     * Only written when the response reports a non-zero shop, so it keeps its previous value
     * otherwise.
     */
    String shopId = "";

    private final String TAG = "PersonFragment";

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public PersonFragment(){

    }
    public static PersonFragment newInstance(){
        return new PersonFragment();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myActivity = getActivity();
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        view =  inflater.inflate(R.layout.fragment_person,container,false);

        return view;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection has to come first: both the request callback and initData write to the
        // injected views, which are null before this call.
        initViews();
        getPersonListInfo();//查询个人中心信息
        initData();
    }


    private void initViews() {
        // Fills every @ViewInject field by id from the inflated view and wires the @OnClick method
        // to the listed ids.
        ViewUtils.inject(this,view);
    }
    private void initData() {
        // The user info can be null, in which case the header keeps whatever the layout defines.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if(userInfo!=null) {
            MyApplication.getInstance().getImageLoader().displayImage(userInfo.getHeadPic(), head_civ, MyApplication.option1_1);
            user_name_tv.setText(userInfo.getUsername());
            phone_tv.setText(userInfo.getPhone());
        }

    }

    /**
     * Every id listed here routes taps to this one method; the switch below picks the target
     * screen, and an id listed without a case does nothing.
     */
    @OnClick({R.id.ll_myinfo,R.id.new_tv,R.id.shop_manage1_ll,R.id.system_message_ll,R.id.useful_box_ll,R.id.see_tv_order,R.id.addshop_ll,R.id.coupon_ll,R.id.setting_ll,R.id.mypoint_ll,R.id.address_management_ll,R.id.my_collection_ll,R.id.ll_yue,R.id.ll_daifu,R.id.ll_wan,R.id.ll_daiping,R.id.ll_tui,R.id.integral_ll,R.id.benditong_ll})
    public void onClick(View v) {
        // A new bundle per tap; only the shop-management and profile cases put values into it.
        Bundle bd = new Bundle();
        switch (v.getId()) {
            case R.id.system_message_ll:
                Intent intent = new Intent(myActivity,SystemMessageActivity.class);
                startActivity(intent);
                break;
            case R.id.coupon_ll:
                startActivity(new Intent(myActivity, CouponActivity.class));
                break;
            case R.id.mypoint_ll:
                startActivity(new Intent(myActivity, MyPoint2Activity.class));
                break;
            case R.id.address_management_ll:
                startActivity(new Intent(myActivity, AddressMangerActivity.class));
                break;
            case R.id.my_collection_ll:
                startActivity(new Intent(myActivity, MyCollectionActivity.class));
                break;
            case R.id.setting_ll:
                startActivity(new Intent(myActivity, SettingActivity.class));
                break;
            case R.id.useful_box_ll:
                // Opens the generic web screen with a fixed URL and a title string resource passed
                // as extras.
                startActivity(new Intent(myActivity, WebActivity.class).putExtra("loadurl", UrlsConstant.BIANMIN_INDEX_URL).putExtra("title",myActivity.getString(R.string.usingbox)));
                break;
            case R.id.addshop_ll://新增门店
                startActivity(new Intent(myActivity,OpenShopTypeActivity.class));
                break;
            case R.id.new_tv:
                // The dialog gets the label text and the bare number separately.
                DialogUtil.showCallDialog(myActivity,"客服热线:"+CustomerPhone,CustomerPhone);
                break;
            case R.id.shop_manage1_ll://管理门店
                // Passes the shop id and the shop flag from the latest response, for example
                // shopId "" and type 0 if no response has arrived yet.
                bd.putString("shopId", shopId);
                bd.putInt("type", shops);
                Intent intents = new Intent(myActivity, ShopManagerNewActivity.class);
                intents.putExtras(bd);
                startActivity(intents);
                break;
            case R.id.ll_myinfo:
                // Forwards the binding flags so the profile screen knows which accounts are bound.
                bd.putInt("qq", issetQQ);
                bd.putInt("wx", issetWeiXin);
                Intent toIntent = new Intent();
                toIntent.setClass(getActivity(),MyInfoActivity.class);
                toIntent.putExtras(bd);
                startActivity(toIntent);
                break;
            case R.id.ll_yue:
                startActivity(new Intent(myActivity,MyWalletActivity.class));
                break;
            case R.id.see_tv_order:
                startActivity(new Intent(myActivity,BuyerOrdersActivity.class));
                break;
            case R.id.ll_daifu:
                // The four order tiles open the same order list, told apart only by this type
                // string: "1" unpaid, "2" unfinished, "3" awaiting comment, "4" refund, following
                // the tile comments on the fields.
                startActivity(new Intent(myActivity,BuyerOrdersActivity.class).putExtra("type","1"));
                break;
            case R.id.ll_wan:
                startActivity(new Intent(myActivity,BuyerOrdersActivity.class).putExtra("type","2"));
                break;
            case R.id.ll_daiping:
                startActivity(new Intent(myActivity,BuyerOrdersActivity.class).putExtra("type","3"));
                break;
            case R.id.ll_tui:
                startActivity(new Intent(myActivity,BuyerOrdersActivity.class).putExtra("type","4"));
                break;
            case R.id.integral_ll:
                startActivity(new Intent(myActivity,IntegralMallActivity.class));
                break;
            case R.id.benditong_ll:
                startActivity(new Intent(myActivity,BenditongActivity.class));
                break;
        }
    }
    @Override
    public void onResume() {
        // Same refresh as initData, so profile changes made on other screens show when the user
        // returns here.
        UserInfo userInfo = MyApplication.getInstance().getUserInfo();
        if(userInfo!=null) {
            MyApplication.getInstance().getImageLoader().displayImage(userInfo.getHeadPic(), head_civ, MyApplication.option1_1);
            user_name_tv.setText(userInfo.getUsername());
            phone_tv.setText(userInfo.getPhone());
        }
        // Re-fetches counts on every resume so badges reflect orders and messages handled
        // elsewhere.
        getPersonListInfo();
        super.onResume();
    }
    /**
     * 查询首页个人中心信息
     */
    private void getPersonListInfo() {

        // A POST with no parameters; the outcome is handled only through the callback below.
        HttpUtil.doPostRequest(UrlsConstant.PERSONCENTER_URL,
                null, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtil.e(TAG,"个人中心"+responseInfo.result);
                        try {
                            JSONObject info_json = new JSONObject(responseInfo.result);
                            // optInt yields 0 when status is missing, so such a response takes
                            // neither branch and the views keep their old values.
                            int status = info_json.optInt("status");
                            if (status ==1) {
                                JSONObject data_json = info_json.optJSONObject("data");
                                //issetQQ,issetWeiXin　有就是绑定　无就是未绑定
                                issetWeiXin = data_json.optInt("issetWeiXin");
                                issetQQ = data_json.optInt("issetQQ");
                                // The balance is stored on the app-wide user info as well as shown
                                // here, so other screens can read it.
                                MyApplication.getInstance().getUserInfo().setBalance(""+data_json.optString("balance"));
                                // optString returns an empty string for a missing key, so a
                                // missing count clears the text rather than failing.
                                coupon_tv.setText(""+data_json.optString("couponCount"));//优惠券
                                score_tv.setText(""+data_json.optString("score"));//豆子
                                tv_yue.setText(""+data_json.optString("balance"));//余额

                                //订单订单变化的提示
                                int daifu = data_json.optInt("orderCountNotPay");
                                int wan = data_json.optInt("orderCountNotFinish");
                                int daiping = data_json.optInt("orderCountNotComment");
                                int tui = data_json.optInt("orderCountRefund");
                                if(daifu>0){
                                    tv_daifu.setVisibility(View.VISIBLE);
                                    tv_daifu.setText(""+data_json.optInt("orderCountNotPay"));//待付款
                                }else {
                                    // INVISIBLE rather than GONE keeps the badge's space so the
                                    // tile layout does not shift.
                                    tv_daifu.setVisibility(View.INVISIBLE);
                                }
                                if(wan>0){
                                    tv_wan.setVisibility(View.VISIBLE);
                                    tv_wan.setText(""+data_json.optInt("orderCountNotFinish"));//待完成
                                }else {
                                    tv_wan.setVisibility(View.INVISIBLE);
                                }
                                if(daiping>0){
                                    tv_daiping.setVisibility(View.VISIBLE);
                                    tv_daiping.setText(""+data_json.optInt("orderCountNotComment"));//未评价
                                }else {
                                    tv_daiping.setVisibility(View.INVISIBLE);
                                }
                                if(tui>0){
                                    tv_tui.setVisibility(View.VISIBLE);
                                    tv_tui.setText(""+data_json.optInt("orderCountRefund"));//退款
                                }else {
                                    tv_tui.setVisibility(View.INVISIBLE);
                                }


                                //系统消息
                                int messageCount = data_json.optInt("messageCount");
                                if(messageCount>0){
                                    unread_message_tv.setText(""+messageCount);
                                    unread_message_tv.setVisibility(View.VISIBLE);
                                }else {
                                    unread_message_tv.setVisibility(View.INVISIBLE);
                                }
                                //客服电话
                                CustomerPhone = data_json.optString("telPhone");
                                if(CustomerPhone!=null){
                                    tv_customer_phone.setText(""+CustomerPhone);
                                }

                                // A shop value of 0 shows the open-a-shop tile; any other value
                                // shows the manage tile and reads shopId, for example shop 2 with
                                // shopId "15" passes type 2 and "15" on tap.
                                shops = data_json.optInt("shop");
                                if (shops == 0) {//申请开店
                                    addshop_ll.setVisibility(View.VISIBLE);
                                    shop_manage1_ll.setVisibility(View.GONE);
                                } else {//管理门店
                                    shopId = data_json.optString("shopId");
                                    shop_manage1_ll.setVisibility(View.VISIBLE);
                                    addshop_ll.setVisibility(View.GONE);
                                }

                            }else if(status == -91){
                                // Status -91 sends the user through the re-login flow instead of
                                // updating the screen.
                                PublicUtils.reLogin(myActivity);
                            }
                        } catch (JSONException e) {
                            // A malformed body only logs the stack trace; views keep what they
                            // showed before.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Hides the progress indicator from the base fragment and logs the failure
                        // code; counters and badges are left unchanged.
                        showProgressBar(false);
                        LogUtil.e("code=" + e.getExceptionCode());
                    }
                });
    }
}
