/*
 * Shows a seller's shop dashboard. Each time the screen resumes it posts a shop-info request and
 * uses the reply to fill the header views (today's sales, name, picture, address, certification
 * notice). It also uses the launch "type" extra and the shop type id to decide which entry panels
 * appear, and caches the parsed fields in a ShopInfo stored on the application object. Taps on
 * fixed entry views through onClick, or on grid items through the adapter callback, start other
 * screens with the shop id, shop type id or delivery prices saved from the last successful reply.
 * The scan entries open a QR capture screen, and onActivityResult sends the scanned code to
 * shopCoast for redemption or opens a manual-entry screen.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dradario.rhy.XJSJ.MainActivity;
import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.BaseFragmentActivity;
import com.dradario.rhy.XJSJ.v3.activity.AlertShop2Activity;
import com.dradario.rhy.XJSJ.v3.activity.ChooseAuthTypeActivity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsManageActivity;
import com.dradario.rhy.XJSJ.v3.activity.MarketingManagerActivity;
import com.dradario.rhy.XJSJ.v3.activity.PermissionListActivity;
import com.dradario.rhy.XJSJ.v3.activity.SellerOrdersManageActivity;
import com.dradario.rhy.XJSJ.v3.activity.ServerWorkerListActivity;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v3.util.HttpUtil;
import com.dradario.rhy.XJSJ.v3.util.LogUtil;
import com.dradario.rhy.XJSJ.v3.util.PublicUtils;
import com.dradario.rhy.XJSJ.v3.util.UrlsConstant;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.NoticeView;
import com.dradario.rhy.XJSJ.v4.activity.staus.ScanCodeSuccessActivity;
import com.dradario.rhy.XJSJ.v4.adapter.shop.ShopManagerAdapter;
import com.dradario.rhy.XJSJ.v4.interfaces.OnItemCallbackListener;
import com.dradario.rhy.XJSJ.v4.utils.Datautil;
import com.dradario.rhy.XJSJ.v4.weiget.NestGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopManagerNewActivity extends BaseFragmentActivity {

    /**
     * Copy of the shop's "license" string from the last successful reply; it picks the
     * certification notice and decides whether tapping auth_lv opens the certification flow. It
     * stays null until the first reply arrives.
     */
    private String authentication;
    private final String TAG = "ShopManagerNewActivity";
    /**
     * One instance reused across refreshes: each successful reply overwrites its fields, and the
     * delivery-price extras are read from it, so they show whatever the last reply held.
     */
    private ShopInfo shopInfo = new ShopInfo();
    private String status1 = "";
    /**
     * Launch mode from the intent's "type" extra, default 0: 1 shows the fixed shopLayout panels,
     * 2 shows the permission-driven grid, and 0 leaves both as the layout declares them.
     */
    private int type;
    private List<String> mDataList;
    private Datautil datautil;
    /**
     * Index from 0 to 3 chosen from shopTypeId and passed to the adapter; if the id matches none
     * of the four known values it keeps its previous value, which starts at 0.
     */
    private int mType;
    private ShopManagerAdapter adapter;
    @BindView(R.id.shop_grid)
    NestGridView shopGrid;
    @BindView(R.id.shop_layout)
    LinearLayout shopLayout;
    /**
     * Same value as the literal 110 that onActivityResult compares against the "code" extra to
     * open the manual entry screen.
     */
    public final int REUSLTCODE = 110;
    // 摄像头权限的请求码
    public static final int REQUEST_CAMERA_PERM = 101;
    /**
     * Request code for the capture screen; onActivityResult handles scan results only when it sees
     * this value.
     */
    public static final int REQUEST_CODE = 111;
    /**
     * License read as an int from the reply and passed as the "code" extra to the shop settings
     * screen.
     */
    private int index;
    @BindView(R.id.iv_shopmanager_setting)
    ImageView ivShopmanagerSetting;
    @BindView(R.id.rl_shopmanager_setting)
    RelativeLayout rlshopmanagersetting;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.tv_day_sales)
    TextView tvDaySales;
    @BindView(R.id.tv_shopmanager_shopname)
    TextView tvShopmanagerShopname;
    @BindView(R.id.iv_shop_pic)
    CircleImageView ivShopPic;
    @BindView(R.id.tv_shopmanager_shopaddress)
    TextView tvShopmanagerShopaddress;
    @BindView(R.id.auth_lv)
    LinearLayout auth;
    @BindView(R.id.tv_prompt)
    NoticeView tvPrompt;

    @BindView(R.id.ll_shop_order)
    LinearLayout llShopOrder;
    @BindView(R.id.ll_shop_manager)
    LinearLayout llShopManager;
    @BindView(R.id.ll_shop_marketing)
    LinearLayout llShopMarketing;
    @BindView(R.id.ll_shop_register)
    LinearLayout llShopRegister;
    @BindView(R.id.ll_shop_complaint)
    LinearLayout llShopComplaint;
    @BindView(R.id.ll_shop_logsetting)
    LinearLayout llShopLogsetting;
    @BindView(R.id.ll_shop_takefood)
    LinearLayout llShopTakefood;
    @BindView(R.id.ll_shop_takefoodcost)
    LinearLayout llShopTakefoodcost;
    @BindView(R.id.ll_shop_picture)
    LinearLayout llShopPicture;
    @BindView(R.id.ll_shop_see)
    LinearLayout llShopSee;
    @BindView(R.id.ll_shop_power)
    LinearLayout llShopPower;
    @BindView(R.id.ll_shop_scan)
    LinearLayout llShopScan;
    @BindView(R.id.ll_shop_serpenson)
    LinearLayout llShopSerpenson;

    @BindView(R.id.ll_shop_picture2)
    LinearLayout llShopPicture2;
    @BindView(R.id.ll_shop_see2)
    LinearLayout llShopSee2;
    @BindView(R.id.ll_shop_marketing2)
    LinearLayout llShopMarketing2;
    @BindView(R.id.ll_shop_power2)
    LinearLayout llShopPower2;
    @BindView(R.id.ll_shop_complaint2)
    LinearLayout llShopComplaint2;
    @BindView(R.id.ll_shop_scan2)
    LinearLayout llShopScan2;
    @BindView(R.id.ll_shop_takefoodcost2)
    LinearLayout llShopTakefoodcost2;


    @BindView(R.id.ll_shop_picture3)
    LinearLayout llShopPicture3;
    @BindView(R.id.ll_shop_see3)
    LinearLayout llShopSee3;
    @BindView(R.id.ll_shop_marketing3)
    LinearLayout llShopMarketing3;
    @BindView(R.id.ll_shop_power3)
    LinearLayout llShopPower3;
    @BindView(R.id.ll_shop_complaint3)
    LinearLayout llShopComplaint3;


    @BindView(R.id.ll_shop_picture4)
    LinearLayout llShopPicture4;
    @BindView(R.id.ll_shop_see4)
    LinearLayout llShopSee4;
    @BindView(R.id.ll_shop_marketing4)
    LinearLayout llShopMarketing4;
    @BindView(R.id.ll_shop_power4)
    LinearLayout llShopPower4;
    @BindView(R.id.ll_shop_complaint4)
    LinearLayout llShopComplaint4;

    @BindView(R.id.ll_shangmen_er)
    LinearLayout ll_shangmen_er;
    @BindView(R.id.ll_shangmen_san)
    LinearLayout ll_shangmen_san;

    @BindView(R.id.ll_daodian_er)
    LinearLayout ll_daodian_er;
    @BindView(R.id.ll_daodian_san)
    LinearLayout ll_daodian_san;

    @BindView(R.id.ll_jishi_er)
    LinearLayout ll_jishi_er;
    @BindView(R.id.ll_jishi_san)
    LinearLayout ll_jishi_san;

    @BindView(R.id.ll_dianshang_er)
    LinearLayout ll_dianshang_er;
    @BindView(R.id.ll_dianshang_san)
    LinearLayout ll_dianshang_san;

    @BindView(R.id.imageView6)
    ImageView imageView6;
    @BindView(R.id.ll_shop_logsetting4)
    LinearLayout llShopLogsetting4;
    /**
     * Both ids stay null until the first successful reply, so entries tapped before then pass null
     * extras.
     */
    String shopTypeId;
    String shopid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopmanagernew);
        // Read before binding so the mode is known before the first reply; the value is fixed for
        // the life of this activity.
        type = getIntent().getIntExtra("type", 0);
        Log.e("getIntent", type + "");
        // Binding must happen before any bound view is used, including the back button below. Shop
        // data is loaded in onResume, not here, so it also refreshes whenever the user returns
        // from another screen.
        ButterKnife.bind(this);
        initView();
        initData();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
    }

    private void initData() {
    }

    /**
     * The listed numbers are the view ids whose clicks ButterKnife routes here. The switch matches
     * them against R.id constants, and a click whose id matches no case does nothing.
     */
    @OnClick({2131690684, 2131690674, 2131690685, 2131690686, 2131690688, 2131690703, 2131690711, 2131690719,
            2131690690, 2131690704, 2131690712, 2131690720, 2131690691, 2131690706, 2131690714, 2131690722, 2131690693,
            2131690707, 2131690715, 2131690723, 2131690694, 2131690695, 2131690708, 2131690716, 2131690724, 2131690698,
            2131690702, 2131690700, 2131690718, 2131690699, 2131690710, 2131690680})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_shopmanager_setting:
                // The settings row and the shop picture open the same edit screen, with the shop
                // id and the license int as "code".
                startActivity(new Intent(ShopManagerNewActivity.this, AlertShop2Activity.class).putExtra("shopid", shopid).putExtra("code", index));
                break;
            case R.id.iv_shop_pic:
                startActivity(new Intent(ShopManagerNewActivity.this, AlertShop2Activity.class).putExtra("shopid", shopid).putExtra("code", index));
                break;
            case R.id.auth_lv:
                // Only the uncertified ("0") and rejected ("3") states open certification; other
                // values, or null before the first reply, ignore the tap. The dashboard finishes,
                // so returning lands on the screen below it.
                if ("0".equals(authentication) || "3".equals(authentication)) {
                    startActivity(new Intent(ShopManagerNewActivity.this, ChooseAuthTypeActivity.class).putExtra("shopid", shopid));
                    finish();
                }
                break;
            case R.id.ll_shop_manager:
                startActivity(new Intent(ShopManagerNewActivity.this, GoodsManageActivity.class));
                break;
            case R.id.ll_shop_order:
                startActivity(new Intent(ShopManagerNewActivity.this, SellerOrdersManageActivity.class).putExtra("shopTypeId", shopTypeId));
                break;
            case R.id.ll_shop_serpenson:
                startActivity(new Intent(ShopManagerNewActivity.this, ServerWorkerListActivity.class).putExtra("shopid", shopid).putExtra("Type", "1"));
                break;
            // The numbered copies of each entry share one target, so whichever panel is showing
            // behaves the same.
            case R.id.ll_shop_marketing:
            case R.id.ll_shop_marketing2:
            case R.id.ll_shop_marketing3:
            case R.id.ll_shop_marketing4:
                startActivity(new Intent(ShopManagerNewActivity.this, MarketingManagerActivity.class));
                break;
            case R.id.ll_shop_picture:
            case R.id.ll_shop_picture2:
            case R.id.ll_shop_picture3:
            case R.id.ll_shop_picture4:
                // The "pic" extra is fixed at "1" for every picture entry.
                startActivity(new Intent(ShopManagerNewActivity.this, PicManager1Activity.class).putExtra("shopid", shopid).putExtra("pic", "1"));
                break;
            case R.id.ll_shop_see:
            case R.id.ll_shop_see2:
            case R.id.ll_shop_see3:
            case R.id.ll_shop_see4:
                startActivity(new Intent(ShopManagerNewActivity.this, ToShopShopDetailActivity.class).putExtra("shopId", shopid));
                break;
            case R.id.ll_shop_power:
            case R.id.ll_shop_power2:
            case R.id.ll_shop_power3:
            case R.id.ll_shop_power4:
                startActivity(new Intent(ShopManagerNewActivity.this, PermissionListActivity.class));
                break;
            case R.id.ll_shop_complaint:
            case R.id.ll_shop_complaint2:
            case R.id.ll_shop_complaint3:
            case R.id.ll_shop_complaint4:
                startActivity(new Intent(ShopManagerNewActivity.this, SeeComplaintActivity.class).putExtra("shopid", shopid));
                break;
            // Only the first two scan variants start scanning; the result comes back through
            // onActivityResult.
            case R.id.ll_shop_scan:
            case R.id.ll_shop_scan2:
                cameraTask();
                break;
            case R.id.ll_shop_takefoodcost:
            case R.id.ll_shop_takefoodcost2:
                LogUtil.e(TAG, "外送费=" + shopInfo.getPriceBeginSend());
                // Prices are turned into strings by concatenation, so a null getter value would
                // reach the next screen as the text "null".
                startActivity(new Intent(ShopManagerNewActivity.this, TakeFoodCostActivity.class).putExtra("priceBeginSend", "" + shopInfo.getPriceBeginSend()).putExtra("priceSend", "" + shopInfo.getPriceSend()));
                break;
            case R.id.ll_shop_logsetting4:
                startActivity(new Intent(ShopManagerNewActivity.this, LogisticsSettingActivity.class).putExtra("shopid", shopid));
                break;
        }
    }


    /**
     * Started for a result with REQUEST_CODE so onActivityResult can tell the scan reply apart
     * from other results.
     */
    private void cameraTask() {
        Intent intent = new Intent(getApplication(), CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Posts with no parameters and keeps the progress bar up until a callback hides it. Status 1
     * updates views and the cache, status -91 sends the user to log in again, and any other status
     * only hides the progress bar.
     */
    private void getShopDetails() {
        showProgressBar(true);
        HttpUtil.doPostRequest(UrlsConstant.GET_SHOP_INFO, null, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺请求返回的数据:" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        JSONObject data_json = info_json.optJSONObject("data");
                        JSONObject shopData = data_json.optJSONObject("shop");
                        // optString returns "" for a missing key, so shopid and shopTypeId are
                        // never null after this point and the equals calls below can't throw.
                        // getInt, however, throws if "license" is missing or not a number, and
                        // that stops the rest of this handler.
                        shopid = shopData.optString("shopId");
                        shopTypeId = shopData.optString("shopTypeId");
                        index = shopData.getInt("license");
                        // Type 0 skips panel switching completely; type 1 also gets the
                        // per-shop-type rows further down.
                        if (type != 0) {
                            if (type == 1) {
                                shopLayout.setVisibility(View.VISIBLE);
                                shopGrid.setVisibility(View.GONE);
                            } else if (type == 2) {
                                shopLayout.setVisibility(View.GONE);
                                shopGrid.setVisibility(View.VISIBLE);
                                // Four fixed type ids map to mType 0 to 3; for example a shop
                                // whose id is "feb280f1210c4fefbfd86e33d30eda0a" gets mType 3.
                                if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
                                    mType = 0;
                                } else if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
                                    mType = 1;
                                } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                                    mType = 2;
                                } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
                                    mType = 3;
                                }
                                // The "priv" string is split into a list, and getTradArray
                                // combines it with mType to produce the items the grid shows.
                                String powerList = data_json.optString("priv");
                                Log.e("powerList", powerList + "-----------" + mType);
                                mDataList = datautil.stringToList(powerList);
                                Log.e("mDataList", datautil.getTradArray(mDataList, mType).toString() + "");
                                // A new adapter and listener are built on every refresh, replacing
                                // the previous ones, so the grid follows the latest permissions.
                                adapter = new ShopManagerAdapter(ShopManagerNewActivity.this, datautil.getTradArray(mDataList, mType),mType);
                                shopGrid.setAdapter(adapter);
                                // Items are routed by their label text, not their position, so the
                                // strings here must match exactly what the adapter passes back; an
                                // unmatched label does nothing. The targets and extras mirror the
                                // cases in onClick.
                                adapter.setCallbackListener(new OnItemCallbackListener() {

                                    Bundle bd = new Bundle();

                                    @Override
                                    public void getCallbackInfo(int position, String conetnt) {
                                        if (conetnt.equals("商品管理")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, GoodsManageActivity.class));
                                        } else if (conetnt.equals("订单管理")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, SellerOrdersManageActivity.class).putExtra("shopTypeId", shopTypeId));
                                        } else if (conetnt.equals("服务人员")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, ServerWorkerListActivity.class).putExtra("shopid", shopid).putExtra("Type", "1"));
                                        } else if (conetnt.equals("营销管理")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, MarketingManagerActivity.class));
                                        } else if (conetnt.equals("图片管理")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, PicManager1Activity.class).putExtra("shopid", shopid).putExtra("pic", "1"));
                                        } else if (conetnt.equals("预览店铺")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, ToShopShopDetailActivity.class).putExtra("shopId", shopid));
                                        } else if (conetnt.equals("权限管理")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, PermissionListActivity.class));
                                        } else if (conetnt.equals("查看投诉")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, SeeComplaintActivity.class).putExtra("shopid", shopid));
                                        } else if (conetnt.equals("物流设置")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, LogisticsSettingActivity.class).putExtra("shopid", shopid));
                                        } else if (conetnt.equals("外送费设置")) {
                                            startActivity(new Intent(ShopManagerNewActivity.this, TakeFoodCostActivity.class).putExtra("priceBeginSend", "" + shopInfo.getPriceBeginSend()).putExtra("priceSend", "" + shopInfo.getPriceSend()));
                                        } else if (conetnt.equals("扫码核销")) {
                                            cameraTask();
                                        }
                                    }
                                });

                            }
                        }
                        // Formats to two decimals, for example 12.5 becomes "￥12.50". A missing
                        // todaySalePrice comes back from optDouble as NaN.
                        DecimalFormat format = new DecimalFormat("0.00");
                        tvDaySales.setText("￥" + format.format(data_json.optDouble("todaySalePrice")));
                        tvShopmanagerShopname.setText("" + shopData.optString("name"));
                        MyApplication.getInstance().getImageLoader().displayImage(shopData.optString("pic"),
                                ivShopPic, MyApplication.option1_1);
                        // Province, city, area and street are joined with no separator, and any
                        // missing part adds "".
                        tvShopmanagerShopaddress.setText(shopData.optString("provinceName") + shopData.optString("cityName") + shopData.optString("areaName") + shopData.optString("address"));
                        LogUtil.e(TAG, "店铺类型---------------" + shopTypeId);
                        // For type 1, each known shop type id shows its own pair of er/san rows
                        // and hides the other three pairs. An id matching none of the four leaves
                        // the rows as they were.
                        if (shopTypeId.equals("29FCFAF9EDD4375DE050AA0A1B2B54AF")) {
                            if (type == 1) {
                                ll_shangmen_er.setVisibility(View.VISIBLE);
                                ll_shangmen_san.setVisibility(View.VISIBLE);
                                ll_daodian_er.setVisibility(View.GONE);
                                ll_daodian_san.setVisibility(View.GONE);
                                ll_jishi_er.setVisibility(View.GONE);
                                ll_jishi_san.setVisibility(View.GONE);
                                ll_dianshang_er.setVisibility(View.GONE);
                                ll_dianshang_san.setVisibility(View.GONE);
                            }
                        } else if (shopTypeId.equals("feb280f1210c4fefbfd86e33d30eda0a")) {
                            if (type == 1) {
                                ll_shangmen_er.setVisibility(View.GONE);
                                ll_shangmen_san.setVisibility(View.GONE);
                                ll_daodian_er.setVisibility(View.VISIBLE);
                                ll_daodian_san.setVisibility(View.VISIBLE);
                                ll_jishi_er.setVisibility(View.GONE);
                                ll_jishi_san.setVisibility(View.GONE);
                                ll_dianshang_er.setVisibility(View.GONE);
                                ll_dianshang_san.setVisibility(View.GONE);
                            }
                        } else if (shopTypeId.equals("4ede38cc7c69451790d7fe69e224d000")) {
                            if (type == 1) {
                                ll_shangmen_er.setVisibility(View.GONE);
                                ll_shangmen_san.setVisibility(View.GONE);
                                ll_daodian_er.setVisibility(View.GONE);
                                ll_daodian_san.setVisibility(View.GONE);
                                ll_jishi_er.setVisibility(View.VISIBLE);
                                ll_jishi_san.setVisibility(View.VISIBLE);
                                ll_dianshang_er.setVisibility(View.GONE);
                                ll_dianshang_san.setVisibility(View.GONE);
                                ll_shangmen_er.setVisibility(View.GONE);
                                ll_shangmen_san.setVisibility(View.GONE);
                                ll_daodian_er.setVisibility(View.GONE);
                                ll_daodian_san.setVisibility(View.GONE);
                                ll_jishi_er.setVisibility(View.VISIBLE);
                                ll_jishi_san.setVisibility(View.VISIBLE);
                                ll_dianshang_er.setVisibility(View.GONE);
                                ll_dianshang_san.setVisibility(View.GONE);

                            }
                        } else if (shopTypeId.equals("29FCFAF9EDD2375DE050AA0A1B2B54AF")) {
                            if (type == 1) {
                                ll_shangmen_er.setVisibility(View.GONE);
                                ll_shangmen_san.setVisibility(View.GONE);
                                ll_daodian_er.setVisibility(View.GONE);
                                ll_daodian_san.setVisibility(View.GONE);
                                ll_jishi_er.setVisibility(View.GONE);
                                ll_jishi_san.setVisibility(View.GONE);
                                ll_dianshang_er.setVisibility(View.VISIBLE);
                                ll_dianshang_san.setVisibility(View.VISIBLE);
                            }
                        }
                        shopInfo.setLicense(shopData.optString("license"));
                        // Kept as a string because the notice branches and the auth_lv click
                        // compare text values.
                        authentication = shopData.optString("license");
                        status1 = shopData.optString("status");
                        tvPrompt.setSelected(true);
                        // "0" to "3" each pick a notice, and "2" clears it. Only "3" attaches a
                        // click handler that opens certification.
                        if (authentication.equals("0")) {
                            tvPrompt.setNotices("当前店铺未认证，7天后自动关闭，请提交认证");
                        } else if (authentication.equals("1")) {
                            tvPrompt.setNotices("您的商铺正在认证中，请耐心等待审核结果");
                        } else if (authentication.equals("2")) {
                            tvPrompt.setNotices("");
                        } else if (authentication.equals("3")) {
                            tvPrompt.setNotices("认证未通过哦，来认证吧！");
                            tvPrompt.setOnNoticeClickListener(new NoticeView.ClickListener() {
                                @Override
                                public void click(String tag) {
                                    Bundle bd = new Bundle();
                                    // Read when the user taps, not now, so it sees the shop id
                                    // that the setters below store later in this same handler.
                                    bd.putString("shopid", shopInfo.getShopId());
                                    Intent intent = new Intent();
                                    intent.setClass(ShopManagerNewActivity.this, ChooseAuthTypeActivity.class);
                                    intent.putExtras(bd);
                                    startActivity(intent);
                                }
                            });
                        }


                        if (TextUtils.equals(status1, "-1")) {
                        } else if (TextUtils.equals(status1, "0")) {
                        } else if (TextUtils.equals(status1, "2")) {
                        } else {
                        }


                        // Every field is written again from this reply, so values missing from it
                        // become "" (optString), 0 (optInt) or NaN (optDouble) instead of keeping
                        // older data.
                        shopInfo.setShopId("" + shopData.optString("shopId"));
                        shopInfo.setName(shopData.optString("name"));
                        shopInfo.setGrade(shopData.optString("grade"));
                        shopInfo.setShopTypeId(shopData.optString("shopTypeId"));
                        shopInfo.setShopTypeName(shopData.optString("shopTypeName"));
                        shopInfo.setShopClassId(shopData.optString("shopClassId"));
                        shopInfo.setShopClassName(shopData.optString("shopClassName"));
                        shopInfo.setShopCategoryId(shopData.optString("shopCategoryId"));
                        shopInfo.setShopCategoryName(shopData.optString("shopCategoryName"));
                        shopInfo.setStatus(shopData.optInt("status"));
                        shopInfo.setSummary(shopData.optString("summary"));
                        shopInfo.setPic(shopData.optString("pic"));
                        shopInfo.setTitpic(shopData.optString("titpic"));
                        shopInfo.setRange(shopData.optString("range"));
                        shopInfo.setReangName(shopData.optString("reangName"));
                        shopInfo.setScore(shopData.optString("score"));
                        shopInfo.setProvince(shopData.optString("province"));
                        shopInfo.setProvinceName(shopData.optString("provinceName"));
                        shopInfo.setCity(shopData.optString("city"));
                        shopInfo.setCityName(shopData.optString("cityName"));
                        shopInfo.setArea(shopData.optString("area"));
                        shopInfo.setAreaName(shopData.optString("areaName"));
                        shopInfo.setAddress(shopData.optString("address"));
                        shopInfo.setPhone(shopData.optString("phone"));
                        shopInfo.setCommentCount(shopData.optString("commentCount"));
                        shopInfo.setLicense(shopData.optString("license"));
                        shopInfo.setBalance(shopData.optDouble("balance"));
                        shopInfo.setPayType(shopData.optString("payType"));
                        // Both delivery prices are stored as strings, and the takefoodcost entries
                        // read them from here.
                        shopInfo.setPriceBeginSend("" + shopData.optString("priceBeginSend"));
                        LogUtil.e(TAG, "外送费获取=" + shopData.optString("priceBeginSend"));
                        shopInfo.setPriceSend("" + shopData.optString("priceSend"));
                        LogUtil.e(TAG, shopid + "---------shopid");
                        // Publishes the same ShopInfo instance on the application object so other
                        // screens can read the latest shop data.
                        MyApplication.getInstance().setShopInfo(shopInfo);
                        LogUtil.e(TAG, "shopInfo----------------------" + MyApplication.getInstance().getShopInfo().getName());


                    } else if (status == -91) {
                        //重新登录
                        PublicUtils.reLogin(ShopManagerNewActivity.this);
                    }
                } catch (JSONException e) {
                    // A JSON error only prints a trace; any other exception is caught and ignored,
                    // so views set before the failing step keep their new values.
                    e.printStackTrace();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the progress bar is hidden and a toast is shown; cached ids
                // and views keep their previous values.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "店铺网络请求失败code=" + e.getExceptionCode());
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so changes made in the screens this dashboard opens show up
        // when the user comes back.
        getShopDetails();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key press (repeat count 0) is intercepted. It opens MainActivity and
        // returns true, so this activity is not finished and the default key handling that leads
        // to onBackPressed does not start for that press. Held-key repeats go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(ShopManagerNewActivity.this, MainActivity.class));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity and then lets the superclass finish this screen.
        startActivity(new Intent(ShopManagerNewActivity.this, MainActivity.class));
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //处理扫描结果
        if (requestCode == REQUEST_CODE) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // result_type 1 means a decoded code. Results starting with "shopId", "group" or
                // "http" are ignored here, and every other string is sent for redemption.
                if (bundle.getInt("result_type") == 1) {
                    //解析成功，回调
                    final String result = bundle.getString("result_string");
                    LogUtil.e(TAG, "二维码扫描结果==" + result.toString());
                    if (result.startsWith("shopId") || result.startsWith("group") || result.startsWith("http")) {

                    } else {
                        shopCoast(result);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    showToast("解析二维码失败");
                } else if (bundle.getInt("code") == 110) {
                    Log.e("code", "code");
                    Bundle bd = new Bundle();
                    bd.putString("shopId", shopid);
                    Intent intent = new Intent();
                    intent.setClass(ShopManagerNewActivity.this, ManualWriteScanActivity.class);
                    intent.putExtras(bd);
                    startActivity(intent);
                }
            }
        } else if (requestCode == REQUEST_CAMERA_PERM) {
            // For this request code it only shows a toast.
            showToast("从设置页面返回...");
        }
    }

    /**
     * 线下商品扫码消费核销
     *
     * @param result
     */
    private void shopCoast(String result) {
        // Posts the scanned code with the current shop id. Status 1 shows a success toast and
        // opens the success screen; any other status, -91 included, shows the server's "msg", or a
        // default text when "msg" is absent.
        showProgressBar(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("code", result);
        map.put("shopId", shopid);
        HttpUtil.doPostRequest(UrlsConstant.SHOP_SWEEP_COAST, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                showProgressBar(false);
                LogUtil.e(TAG, "店铺扫码核销：" + responseInfo.result);
                try {
                    JSONObject info_json = new JSONObject(responseInfo.result);
                    int status = info_json.optInt("status");
                    String msg = info_json.optString("msg", "无法连接，请检查网络设置");
                    if (status == 1) {
                        showToast("消费成功");
                        Intent intent = new Intent();
                        intent.setClass(ShopManagerNewActivity.this, ScanCodeSuccessActivity.class);
                        startActivity(intent);
                    } else if (status == -91) {
                        showToast(msg);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network failure the progress bar is hidden and a toast is shown; the scan
                // is not retried.
                showProgressBar(false);
                showToast("无法连接，请检查网络设置");
                LogUtil.e(TAG, "店铺扫码核销网络请求失败code=" + e.getExceptionCode());
            }
        });

    }
}
