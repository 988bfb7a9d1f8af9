/*
 * Gathers small helpers that work on shared app state held by MyApplication, such as the user, the
 * ShopInfo and the contexts. Helpers for navigation, validation, the soft keyboard and the
 * clipboard sit alongside. The two shop-type ids steer both startActivity2ShopDetail and
 * startActivity2GoodsDetail, and any id other than these two falls to the v4 screens. Starting
 * activities goes through start, which adds NEW_TASK for non-Activity contexts.
 * setTextRightPaddingDrawable draws a shop's grade badge with the nested GradeDrawable class, and
 * addCallHistory posts through HttpUtil without waiting for the result.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.v3.activity.GoodsDetail1Activity;
import com.dradario.rhy.XJSJ.v3.activity.GoodsDetail2Activity;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.activity.Shop1DetailActivity;
import com.dradario.rhy.XJSJ.v3.activity.Shop2DetailActivity;
import com.dradario.rhy.XJSJ.v3.bean.FunctionBean;
import com.dradario.rhy.XJSJ.v3.bean.ShopInfo;
import com.dradario.rhy.XJSJ.v4.activity.GoodDetailActivity;
import com.dradario.rhy.XJSJ.v4.activity.ToShopShopDetailActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 公共工具类：重新登录、跳转店铺/商品详情、校验手机号和邮箱、软键盘、剪贴板、店铺权限等
 */
public class PublicUtils {

    private static final String TAG = "PublicUtils";

    /**
     * 服务类店铺（上门服务）的行业id
     */
    private static final String SHOP_TYPE_SERVICE = "29FCFAF9EDD4375DE050AA0A1B2B54AF";
    /**
     * 商品类店铺（超市）的行业id
     */
    private static final String SHOP_TYPE_GOODS = "29FCFAF9EDD2375DE050AA0A1B2B54AF";

    /**
     * Exactly 11 digits: 1, then a digit from 3 to 9, then nine more. An 11-digit string starting
     * "12" fails, and so does a 10-digit one.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    /**
     * 当前正在浏览的店铺id，由店铺首页（ToShopShopDetailActivity）写入，店铺各个tab读取
     */
    public static String shopid;

    /**
     * Created lazily by getInstance without synchronisation. Every other method here is static and
     * does not use it.
     */
    private static PublicUtils instance;

    private PublicUtils() {
    }

    public static PublicUtils getInstance() {
        if (instance == null) {
            instance = new PublicUtils();
        }
        return instance;
    }

    /**
     * 服务器返回 -91（未登录）时调用：清掉本地的登录用户，打开登录页
     */
    public static void reLogin(Context context) {
        // The user is cleared only when both the application and its sp are non-null; the login
        // page opens either way.
        MyApplication application = MyApplication.getInstance();
        if (application != null && MyApplication.sp != null) {
            application.setUserInfo(null);
        }
        // Falls back to the application context, so callers without an Activity can still force a
        // login.
        if (context == null) {
            context = MyApplication.applicationContext;
        }
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("isAgainLoadData", true);
        // SINGLE_TOP reuses a LoginActivity that is already on top instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 按店铺行业跳转到店铺详情：服务类店铺 Shop1DetailActivity，商品类店铺 Shop2DetailActivity，
     * 其余行业进入新版店铺首页 ToShopShopDetailActivity
     */
    public static void startActivity2ShopDetail(Context context, String shopTypeId, String shopId) {
        Intent intent;
        // The comparison is written as constant.equals, so a null shopTypeId safely reaches the
        // default branch.
        if (SHOP_TYPE_SERVICE.equals(shopTypeId)) {
            intent = new Intent(context, Shop1DetailActivity.class);
        } else if (SHOP_TYPE_GOODS.equals(shopTypeId)) {
            intent = new Intent(context, Shop2DetailActivity.class);
        } else {
            intent = new Intent(context, ToShopShopDetailActivity.class);
        }
        intent.putExtra("shopId", shopId);
        start(context, intent);
    }

    /**
     * 按店铺行业跳转到商品详情，fromShop 为 true 表示是从店铺页进入的
     */
    public static void startActivity2GoodsDetail(Context context, String shopTypeId, String goodsId, boolean fromShop) {
        Intent intent;
        if (SHOP_TYPE_SERVICE.equals(shopTypeId)) {
            intent = new Intent(context, GoodsDetail1Activity.class);
            intent.putExtra("goodsId", goodsId);
        } else if (SHOP_TYPE_GOODS.equals(shopTypeId)) {
            intent = new Intent(context, GoodsDetail2Activity.class);
            intent.putExtra("goodsId", goodsId);
        } else {
            // The new page reads the key "goodId", not "goodsId", so the extra name differs per
            // branch and must match each target.
            intent = new Intent(context, GoodDetailActivity.class);
            intent.putExtra("goodId", goodsId);
        }
        // The "from" flag is set after the branch, so every target receives it.
        intent.putExtra("from", fromShop);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Same NEW_TASK rule as reLogin, shared by both navigation helpers.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 校验手机号：1开头的11位数字
     */
    public static boolean checkPhone(String phone) {
        // The input is trimmed before matching, so surrounding spaces are accepted; null returns
        // false.
        return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
    }

    /**
     * 校验邮箱格式
     */
    public static boolean checkEmail(String email) {
        return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view still gives a window token, so the keyboard can be
        // dismissed.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 输入框获得焦点后弹出软键盘（评论框）
     */
    public static void FreshSoftKeyboard(final EditText editText) {
        if (editText == null) {
            return;
        }
        // Focusable in touch mode must be set, or requestFocus has no effect on a touch device.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // Posting defers showSoftInput until the queued focus and layout work has run; calling it
        // immediately can be ignored by the input method.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /**
     * 弹出（pop 为 true）或收起（pop 为 false）软键盘
     */
    public static void popSoftkeyboard(Context context, View view, boolean pop) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (pop) {
            // showSoftInput acts only on a focused view, so focus is requested first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 复制文字到剪贴板
     */
    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Null text is stored as an empty clip. The context must be non-null, because it is
            // used without a check.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * 当前店铺（MyApplication 中的 ShopInfo）是否开通了编号为 premission 的功能权限（见 FunctionBean）
     */
    public static boolean isHavePremission(int premission) {
        MyApplication application = MyApplication.getInstance();
        ShopInfo shopInfo = application == null ? null : application.getShopInfo();
        // Returns false when there is no application, no ShopInfo or no privilege list.
        if (shopInfo == null) {
            return false;
        }
        List<FunctionBean> priList = shopInfo.getPriList();
        if (priList == null) {
            return false;
        }
        for (FunctionBean bean : priList) {
            // A privilege counts only with status 1. Entries are scanned in order and null ones
            // are skipped, so among duplicates a single entry with status 1 is enough.
            if (bean != null && bean.getName() == premission && bean.getStatus() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 拨打店铺电话后添加一条通话记录（未登录时服务器不记录）
     */
    public static void addCallHistory(String shopId) {
        // Empty ids send nothing. The request is fire-and-forget, and both outcomes are only
        // logged.
        if (TextUtils.isEmpty(shopId)) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", shopId);
        HttpUtil.doPostRequest(UrlsConstant.ADD_CALL_HISTORY_URL, map, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                LogUtil.e(TAG, "添加通话记录:" + responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                LogUtil.e(TAG, "添加通话记录失败:" + s);
            }
        });
    }

    /**
     * 在店铺名称右边显示店铺等级标志，grade 不大于0时不显示
     */
    public static void setTextRightPaddingDrawable(Context context, TextView textView, String grade) {
        if (textView == null) {
            return;
        }
        int level = 0;
        try {
            // Parsed as a double and truncated: "3.7" shows V3, "0.5" gives 0, and null or
            // non-numeric text throws and falls back to 0.
            level = (int) Double.parseDouble(grade);
        } catch (Exception e) {
            level = 0;
        }
        if (level <= 0) {
            // Clearing removes every compound drawable, including left and top ones set elsewhere.
            textView.setCompoundDrawables(null, null, null, null);
            return;
        }
        // context is used only past this point, so a null context is tolerated for grades of 0 or
        // below.
        float density = context.getResources().getDisplayMetrics().density;
        Drawable drawable = new GradeDrawable("V" + level, density);
        // setCompoundDrawables draws nothing unless bounds are set, so they are copied from the
        // intrinsic size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Sets a 4 dp gap between the text and the badge, which is 8 px at density 2.0.
        textView.setCompoundDrawablePadding((int) (4 * density));
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 店铺等级标志：橙色圆角底，白字
     */
    private static class GradeDrawable extends Drawable {
        /**
         * The text is fixed at construction, so a new drawable is built for each grade.
         */
        private final String text;
        private final float density;
        private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GradeDrawable(String text, float density) {
            this.text = text;
            this.density = density;
            bgPaint.setColor(0xFFFF8800);
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextSize(10 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public int getIntrinsicWidth() {
            // Text width plus 8 dp gives 4 dp of padding on each side.
            return (int) (textPaint.measureText(text) + 8 * density);
        }

        @Override
        public int getIntrinsicHeight() {
            // Fixed height of 14 dp; at density 2.0 that is 28 px, holding 20 px text.
            return (int) (14 * density);
        }

        @Override
        public void draw(Canvas canvas) {
            RectF rect = new RectF(getBounds());
            canvas.drawRoundRect(rect, 3 * density, 3 * density, bgPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // ascent is negative, so subtracting half of ascent plus descent puts the baseline
            // where the glyphs sit centred vertically.
            float y = rect.centerY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, rect.centerX(), y, textPaint);
        }

        /**
         * Alpha goes to both paints so the background and the text fade together.
         */
        @Override
        public void setAlpha(int alpha) {
            bgPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            bgPaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
