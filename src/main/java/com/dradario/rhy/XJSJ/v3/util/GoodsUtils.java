/*
 * Keeps a shopping cart in the application's in-memory map of GoodsBean keyed by goods id, mirrors
 * it into the goods_tb SQLite table, and drives the cart screens. Adding goes through
 * addToShopCar, which checks stock, the user's own shop and the one-shop rule in
 * isCanAddCacheGoods before addToCacheGoods raises a count and writes a row; removing goes through
 * delToCacheGoods. Counts and totals are recomputed from the map on every call, and each change
 * posts a ChangeShopCarEvent on EventBus so listeners can redraw badges with refreshCartShow. The
 * popup and dialog lists use GoodsInCartAdapter, whose ChangeHandler closes them once the cart is
 * empty, and submitOrder turns the cart into JSON for the payment screen or sends guests to login.
 */
package com.dradario.rhy.XJSJ.v3.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.activity.LoginActivity;
import com.dradario.rhy.XJSJ.v3.adapter.BaseArrayListAdapter;
import com.dradario.rhy.XJSJ.v3.bean.GoodsBean;
import com.dradario.rhy.XJSJ.v3.database.DatabaseHelper;
import com.dradario.rhy.XJSJ.v3.util.Event.ChangeShopCarEvent;
import com.dradario.rhy.XJSJ.v4.activity.ConfirmPaymentActivity2;
import com.jauker.widget.BadgeView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsUtils {
    /**
     * Shared money formatter with exactly two decimals, so a total of 8.0 shows as "8.00" and 7.5
     * as "7.50".
     */
    public static DecimalFormat df=new DecimalFormat("0.00");

    /**
     * 清空购物车缓存商品
     */
    public static void clearCacheGoods(){
        //清空缓存的商品
        MyApplication.getInstance().getCacheGoods().clear();
        //缓存商品清空了,购物车数据 badgeView　布局的隐藏显示也跟着变化,通过eventbus 观察者模式发送消息
        EventBus.getDefault().post(new ChangeShopCarEvent(true));

        //获取到Sqlite数据库
        SQLiteDatabase db = GoodsUtils.getGoodsDataBase();
        //清空Sqlite数据库
        DatabaseHelper.cleanTableData(db);
        LogUtil.e("清空了商品数据库");
    }

    /**
     * 获取Sqlite数据库
     * @return　可写的商品数据库
     */
    public static SQLiteDatabase getGoodsDataBase(){
        // A new helper is built from the application context on each call, so the handle does not
        // depend on any Activity's lifetime.
        DatabaseHelper helper=new DatabaseHelper(MyApplication.getApplication());
        SQLiteDatabase db=helper.getWritableDatabase();
        return db;
    }

    /**
     * 登录后对比购物车是否为自己店铺的商品　如果是则把缓存的商品清空
     */
    public static void loginCheckShopCar(){
        //获取缓存中的购物车数据
        HashMap<String, GoodsBean> cacheGoods = MyApplication.getInstance().getCacheGoods();

        //如果缓存中的数据的条数为0 则不做任何操作
        if(cacheGoods.size()==0){
            // An empty cart has nothing to compare against the user's shop.
            return;
        }
        //获取当前用户登录的信息
        boolean login = MyApplication.getInstance().isLogin();
        // 如果为true,说明已经登录了, 如果为false,说明没有登录
        if(!login) return;
        //获取登录后当前用户的商户信息 如果不为空
        if(!TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getShopId())) {

            /*得到具体的字段名称和value值*/
            Iterator<Map.Entry<String, GoodsBean>> iter = cacheGoods.entrySet().iterator();
            Map.Entry<String, GoodsBean> entry;

            GoodsBean cacheBean;

            while (iter.hasNext()) {

                entry = iter.next();


                //获取缓存的中商户的信息,如果缓存中的商户信息等于当前登录的用户的商户信息则直接将购物车的数据清楚掉。
                cacheBean = entry.getValue();

                // Since the add path keeps the cart to one shop, one match stands for the whole
                // cart; goods from the logged-in user's own shop are dropped, matching
                // addToShopCar's refusal to add them.
                if (cacheBean.getShopId().equals(MyApplication.getInstance().getUserInfo().getShopId())) {
                    //清空购物车数据
                    GoodsUtils.clearCacheGoods();
                    //缓存商品清空了,购物车数据 badgeView　布局的隐藏显示也跟着变化,通过eventbus 观察者模式发送消息
                    EventBus.getDefault().post(new ChangeShopCarEvent(true));
                    // The loop must stop here: clearCacheGoods has just emptied the map this
                    // iterator walks, and a further iter.next() could throw
                    // ConcurrentModificationException.
                    break;
                }
            }
        }

    }


    /**
     * 是否可以添加到缓存购物车
     *
     * @param bean 商品信息
     * @return 是否可以添加到缓存购物车
     */
    public static boolean isCanAddCacheGoods(GoodsBean bean) {
        // Logging only; the empty check below reads the shop id from the bean again.
        String shopid = bean.getShopId();
        LogUtil.e("shopid=" + shopid);
        if (TextUtils.isEmpty(bean.getShopId())) {
            LogUtil.e("shopid为空");

            // Goods without a shop id can never join the cart.
            return false;
        }


        // 如果购物车原来没有商品的话则都可以添加

        if (getShopCarGoodsCount() == 0) {
            // Clearing here also wipes the database table and any leftover entries, so the goods
            // added next decides which shop the cart belongs to.
            clearCacheGoods();
            return true;
        }


        HashMap<String, GoodsBean> cacheGoods = MyApplication.getInstance().getCacheGoods();

        /*得到具体的字段名称和value值*/
        Iterator<Map.Entry<String, GoodsBean>> iter = cacheGoods.entrySet().iterator();
        Map.Entry<String, GoodsBean> entry;

        GoodsBean cacheBean;

        while (iter.hasNext()) {

            entry = iter.next();


            cacheBean = entry.getValue();

            //同一商家,如果缓存购物车的shopId和该商品shopId相同,则能添加到本商家的购物车
            if (cacheBean.getShopId().equals(bean.getShopId())) {
                // One shop per cart: if the cart holds goods of shop "A", a bean of "A" returns
                // true and a bean of "B" falls through to false, which makes addToShopCar ask
                // before replacing the cart.
                return true;
            }
        }


        return false;
    }

    /**
     * 获取商品的数量
     *
     * @return 商品的数量
     */
    public static int getShopCarGoodsCount() {

        HashMap<String, GoodsBean> mSqlGoods = MyApplication.getInstance().getCacheGoods();
        int goodsCount = 0;
        /*得到具体的字段名称和value值*/
        Iterator<Map.Entry<String, GoodsBean>> iter = mSqlGoods.entrySet().iterator();
        Map.Entry<String, GoodsBean> entry;

        GoodsBean bean;

        while (iter.hasNext()) {

            entry = iter.next();

            bean = entry.getValue();
            // Counts units, not distinct goods: two entries with selectCount 2 and 3 give 5.
            goodsCount += bean.getSelectCount();
        }
        return goodsCount;
    }

    /**
     * 获取商品的总价
     *
     * @return 商品的总价
     */
    public static double getSqlGoodsAllMoney() {

        HashMap<String, GoodsBean> mSqlGoods = MyApplication.getInstance().getCacheGoods();

        double goodsCount = 0;
        /*得到具体的字段名称和value值*/
        Iterator<Map.Entry<String, GoodsBean>> iter = mSqlGoods.entrySet().iterator();
        Map.Entry<String, GoodsBean> entry;

        GoodsBean bean;
        while (iter.hasNext()) {

            entry = iter.next();
            bean = entry.getValue();

            // A missing price is set to "0" and that entry adds nothing; otherwise count × parsed
            // price is added, so 2 × "3.50" plus 1 × "1.00" gives 8.0.
            if (bean.getEprice()==null){
                bean.setEprice("0");
            }else {
                goodsCount += bean.getSelectCount() * Double.parseDouble(bean.getEprice());
            }
        }
        return goodsCount;
    }

    /**
     * 添加商品到缓存和数据库,　如果存在则数量加1
     *
     * @param bean 商品信息
     */
    public static void addToCacheGoods(GoodsBean bean) {

        String goodsId = bean.getGoodsId();

        HashMap<String, GoodsBean> cacheGoods = MyApplication.getInstance().getCacheGoods();

        // A goods id already in the cart only raises the cached object's count; the passed bean
        // itself is cached only for a new id, starting at 1.
        if (cacheGoods.containsKey(goodsId)) {
            GoodsBean goodsBean = cacheGoods.get(goodsId);
            goodsBean.setSelectCount(goodsBean.getSelectCount() + 1);
            cacheGoods.put(goodsId, goodsBean);
        } else {
            bean.setSelectCount(1);
            cacheGoods.put(goodsId, bean);
        }
        // Runs in both branches, so each add inserts one more row built from the passed bean's
        // fields.
        addGoodsDB(bean);
    }

    /**
     * 将商品加入到商品数据库
     *
     * @param mBean 商品信息
     */
    public static void addGoodsDB(GoodsBean mBean) {
        // A separate helper is opened here because this method closes its handle right after the
        // insert.
        DatabaseHelper helper = new DatabaseHelper(MyApplication.getApplication());

        SQLiteDatabase db = helper.getWritableDatabase();// 获得数据库

        ContentValues cv = new ContentValues();// 实例化ContentValues

        cv.put("goodsId", mBean.getGoodsId());
        cv.put("shopId", mBean.getShopId());
        cv.put("name", mBean.getName());
        // The goods needs at least one picture; the first picture's URL is stored in the picS
        // column.
        cv.put("picS", mBean.getPics().get(0).getPicUrl());
        cv.put("price", mBean.getEprice());
        cv.put("format", mBean.getFormat());
        cv.put("inventory", mBean.getInventory());
        cv.put("recommend", mBean.getRecommend());
        cv.put("selectCount", mBean.getSelectCount());

        // SQLiteDatabase.insert reports failure by returning -1 rather than by throwing.
        db.insert("goods_tb", null, cv);// 执行插入操作
        db.close();// 关闭数据库
        LogUtil.e("保存了一个商品到商品数据库" + mBean.getSelectCount());
    }


    /**
     * 从缓存和数据库中减少商品数量,　如果为0则删除
     *
     * @param bean 商品信息
     */
    public static void delToCacheGoods(GoodsBean bean) {

        String goodsId = bean.getGoodsId();

        HashMap<String, GoodsBean> cacheGoods = MyApplication.getInstance().getCacheGoods();

        if (cacheGoods.containsKey(goodsId)) {
            GoodsBean goodsBean = cacheGoods.get(goodsId);
            int selectCount = goodsBean.getSelectCount();
            // At one unit or fewer the goods leaves both the map and its database row.
            if (selectCount <= 1) {
                // 移除商品
                cacheGoods.remove(goodsId);
                //从商品数据库删除
                DatabaseHelper.deleteRawByGoodsId(getGoodsDataBase(), goodsId);
            } else {
                //删除商品
                if (goodsBean.getSelectCount() == 0) {
                    cacheGoods.remove(goodsId);
                    DatabaseHelper.deleteRawByGoodsId(getGoodsDataBase(), goodsId);
                } else {
                    // Otherwise one unit is taken off the cached object; the row is then updated
                    // from the passed bean and the cached object put back under the same key.
                    goodsBean.setSelectCount(selectCount - 1);
                }
                //更新商品
                DatabaseHelper.updataRawByGoods(getGoodsDataBase(), bean);
                cacheGoods.put(goodsId, goodsBean);

            }
        }

        // When the last unit is gone, clearCacheGoods also empties the table and posts its own
        // event before the one below.
        if (getShopCarGoodsCount() == 0) {
            //清空缓存的商品
            clearCacheGoods();
        }
        //购物车数据变化了,badgeView　布局的隐藏显示也跟着变化,通过eventbus 观察者模式发送消息
        EventBus.getDefault().post(new ChangeShopCarEvent(true));
    }

    /**
     * 获取缓存商品的数量根据商品id
     *
     * @param goods_id 商品Id
     * @return 商品数量
     */
    public static int getCountFromCacheGoods(String goods_id) {
        HashMap<String, GoodsBean> cacheGoods = MyApplication.getInstance().getCacheGoods();

        int cacheCount = 0;
        // Ids not in the cart count as 0, which the cart adapter treats as a removed row.
        if (cacheGoods.containsKey(goods_id)) {
            GoodsBean goodsBean = cacheGoods.get(goods_id);
            cacheCount = goodsBean.getSelectCount();
        }
        return cacheCount;
    }


    /**
     * 获取商品的真实价格
     *
     * @param bean 商品信息
     * @return 商品真实价格
     */
    public static double getGoodsPrice(GoodsBean bean) {


        // The price text must parse as a double; null or non-numeric text makes Double.parseDouble
        // throw.
        return Double.parseDouble(bean.getEprice());

    }

    /**
     * 获得最后支付的金额
     *
     * @param bean 商品信息
     * @return 最后支付的金额
     */
    public static double payGoodsPrice(GoodsBean bean) {


        // Concatenating with "" turns a null price into the text "null", so parsing fails with
        // NumberFormatException instead of NullPointerException.
        String eprice = "" + bean.getEprice();
        return Double.parseDouble(eprice);

    }


    // 不做任何处理
    public static void isShowSaleTextView(TextView sale_tv, GoodsBean bean) {

    }

    // 不做任何处理
    public static void isShowZhekouTextView(TextView sale_tv, GoodsBean bean) {

   }

    // 不做任何处理
    public static void isShowBuy1Give1(TextView show_tv, GoodsBean bean) {

  }




    /**
     * 添加到购物车
     *
     * @param context 上下文
     * @param bean    商品信息
     */
    public static void addToShopCar(Context context, GoodsBean bean) {
        if (bean==null){return;}

        if (TextUtils.isEmpty(bean.getShopId())) {
            return;
        }

        // A non-zero salesInventory marks a special-price item checked on that stock; zero falls
        // back to inventory. Example: salesInventory 0 with inventory 5 passes, salesInventory -1
        // is refused.
        if (bean.getSalesInventory() != 0) {
            //特价商品,库存小于1,不能添加购物车
            if (bean.getSalesInventory() < 1) {
                Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                return;
            }
        } else {//正常商品库存不足则不能添加到购物车
            if (bean.getInventory() < 1) {
                Toast.makeText(context, "库存不足", Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // Only a logged-in user has a shop id to compare; guests may add goods of any shop.
        if (MyApplication.getInstance().isLogin()) {
            if (bean.getShopId().equals(MyApplication.getInstance().getUserInfo().getShopId())) {
                Toast.makeText(context, "不能添加自己的商品", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (isCanAddCacheGoods(bean)) {
            addToCacheGoods(bean);

            //购物车数据变化了,badgeView　布局的隐藏显示也跟着变化,通过eventbus 观察者模式发送消息
            EventBus.getDefault().post(new ChangeShopCarEvent(true));

        } else {
            // The context must be an Activity for the confirm dialog; confirming empties the cart
            // and makes this bean the first item of its shop, cancelling leaves the cart as it
            // was.
            DialogUtil.showPublicDialog((Activity) context, "是否将别家商铺的商品删除?", true, new DialogUtil.DialogBack() {
                @Override
                public void clickOK() {
                    // 放空缓存中的商品
                    clearCacheGoods();
                    // 添加商品
                    addToCacheGoods(bean);

                    //购物车数据变化了,badgeView　布局的隐藏显示也跟着变化,通过eventbus 观察者模式发送消息
                    EventBus.getDefault().post(new ChangeShopCarEvent(true));

                }

                @Override
                public void clickNO() {

                }
            });
        }
    }

    /**
     * 结算
     * @param context 上下文
     */
    public static void submitOrder(Context context) {
        // With an empty cart nothing is submitted and no screen opens.
        if (getShopCarGoodsCount() == 0) {
            return;
        }


        if (MyApplication.getInstance().isLogin()) {
            // 提交订单,再次确认
            Intent intent = new Intent(context, ConfirmPaymentActivity2.class);


                    /*拼接数据*/
            String shopId=null;
            HashMap<String, GoodsBean> cacheGoods = MyApplication.getInstance().getCacheGoods();

            Set<String> goodsIds = cacheGoods.keySet();

            JSONArray jsonArray = new JSONArray();

            for (String goodsid : goodsIds) {
                GoodsBean goodsBean = cacheGoods.get(goodsid);
                // Overwritten on each pass, so the last entry's shop id is sent; the add path
                // keeps one shop per cart, so every entry gives the same id.
                shopId=goodsBean.getShopId();
                JSONObject json = new JSONObject();
                try {
                    json.put("goodsId", goodsid);
                    json.put("count", goodsBean.getSelectCount());
                    jsonArray.put(json);
                } catch (JSONException e) {
                    // An entry that fails to serialize is printed and left out of the array.
                    e.printStackTrace();
                }
            }
            intent.putExtra("shopId",shopId);
            // goodsArr is JSON text such as [{"goodsId":"g1","count":2}], one object per cached
            // goods id in the map's iteration order.
            intent.putExtra("goodsArr", jsonArray.toString());


            context.startActivity(intent);




        }
        else {
            // Guests are sent to login; the cart stays as it is.
            context.startActivity(new Intent(context,LoginActivity.class));
        }
    }


    /**
     * 刷新购物车显示  BadgeView版本
     *
     * @param selected_bt            　选好了控件
     * @param shopping_car_des_tv    购物车里面总计的描述
     * @param shopping_car_iv        购物车不可点击的按钮
     * @param badgeView badgeView 布局
     */
    public static void refreshCartShow(Button selected_bt, TextView shopping_car_des_tv, View shopping_car_iv, BadgeView badgeView ) {
        // Empty cart: button and badge are hidden and the badge count reset; shopping_car_iv is
        // only touched in the non-empty branch.
        if (getShopCarGoodsCount() == 0) {

            selected_bt.setText("联系商家");
            shopping_car_des_tv.setText("购物车是空的");
            badgeView.setBadgeCount(0);
            badgeView.setVisibility(View.GONE);

            selected_bt.setVisibility(View.INVISIBLE);

        } else {
            selected_bt.setText("选好了");
            selected_bt.setVisibility(View.VISIBLE);
            badgeView.setBadgeCount (getShopCarGoodsCount());

            // The total runs through df, so a cart worth 8.0 shows "共：￥8.00".
            shopping_car_des_tv.setText("共：￥" + df.format(getSqlGoodsAllMoney()));
            shopping_car_iv.setVisibility(View.VISIBLE);

            selected_bt.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 刷新购物车显示  TextView版本
     *
     * @param selected_bt            　选好了控件
     * @param shopping_car_des_tv    购物车里面总计的描述
     * @param shopping_car_iv        购物车
     * @param badgeView badgeView 布局
     */
    public static void refreshCartShow(Button selected_bt, TextView shopping_car_des_tv, View shopping_car_iv, TextView badgeView  ,boolean showSeller) {
        if (getShopCarGoodsCount() == 0) {

            selected_bt.setText("联系商家");
            // showSeller keeps the "联系商家" button visible on an empty cart; without it the button
            // is hidden.
            if (!showSeller) {
                selected_bt.setVisibility(View.INVISIBLE);
            }else {
                selected_bt.setVisibility(View.VISIBLE);

            }
            shopping_car_des_tv.setText("购物车是空的");
            ((ImageView)shopping_car_iv).setImageResource(R.mipmap.shop_car_b);
            badgeView.setText("0");
            badgeView.setVisibility(View.INVISIBLE);

        } else {
            selected_bt.setVisibility(View.VISIBLE);
            selected_bt.setText("选好了");
            shopping_car_des_tv.setText("共：￥" + df.format(getSqlGoodsAllMoney()));
            ((ImageView)shopping_car_iv).setImageResource(R.mipmap.shop_car_h);
            badgeView.setText(getShopCarGoodsCount()+"");
            badgeView.setVisibility(View.VISIBLE);

        }
    }


    /**
     * 显示带背景监听的购物车
     */
    public static void showPublicShopCarPop(final Context context, final View parentView) {
        // Nothing to list when the cart is empty.
        if (getShopCarGoodsCount() == 0) {
            return;
        }
        // The parent switches to the white background while the popup is open; the clear, close
        // and empty-cart paths below switch it back.
        changeViewParentViewBackground(true,parentView);
        final View pop_view = LayoutInflater.from(context).inflate(R.layout.dialog_show_cart, null);
        final PopupWindow goods_pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView goods_lv = (ListView) pop_view.findViewById(R.id.goods_lv);
        View close2_v =  pop_view.findViewById(R.id.close2_v);
        View close_v =  pop_view.findViewById(R.id.close_v);
        TextView clearshop_tv = (TextView) pop_view.findViewById(R.id.clearshop_tv);
        /*得到具体的字段名称和value值*/
        Iterator<Map.Entry<String, GoodsBean>> iter = MyApplication.getInstance().getCacheGoods().entrySet().iterator();
        Map.Entry<String, GoodsBean> entry;

        GoodsBean bean;

        /*拼接数据*/
        ArrayList<GoodsBean> beans = new ArrayList<GoodsBean>();
        while (iter.hasNext()) {

            entry = iter.next();


            bean = entry.getValue();
            beans.add(bean);
        }

        // Runs after a row changes; only when the total reaches zero does it clear the cart,
        // restore the background and close the popup.
        goods_lv.setAdapter(new GoodsInCartAdapter(context, beans, new ChangeHandler() {
            @Override
            public void handler() {
                // 当数据为0的时候,移除对话框
                if (getShopCarGoodsCount() == 0) {
                    //清空缓存的商品
                    GoodsUtils.clearCacheGoods();

                    changeViewParentViewBackground(false,parentView);
                    goods_pop.dismiss();
                }
            }
        }));

        //清空购物车
        clearshop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsUtils.clearCacheGoods();
                changeViewParentViewBackground(false,parentView);
                goods_pop.dismiss();
            }
        });

        //关闭购物车
        close_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewParentViewBackground(false,parentView);
                goods_pop.dismiss();
            }
        });
        close2_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewParentViewBackground(false,parentView);
                goods_pop.dismiss();
            }
        });
        // PopupWindow needs a background drawable for outside touches to dismiss it on older
        // Android releases.
        goods_pop.setBackgroundDrawable(new BitmapDrawable());
        // Replaces the MATCH_PARENT width given to the constructor with the stored screen width.
        goods_pop.setWidth(MyApplication.sWidthPix);

        goods_pop.setAnimationStyle(R.style.FadeAnim);
        goods_pop.setOutsideTouchable(true);
        goods_pop.setFocusable(true);
        goods_pop.update();
        // Anchored to the top of the parent's window at offset 0,0.
        goods_pop.showAtLocation(parentView , Gravity.TOP, 0, 0);
    }


    /**
     * 根据是否显示购物车,切换父布局的背景
     * @param whiteBackground 是否使用白色背景
     * @param view 所在的视图
     */
    public static void changeViewParentViewBackground(boolean whiteBackground,View view){
        System.out.println("##### whiteBackground="+whiteBackground);

        // A null view is only logged.
        if (view==null){
            System.out.println("##### null == view");

            return;
        }

        ViewParent viewParent = view.getParent();


        // Only a FrameLayout parent gets its background swapped; any other parent is only logged.
        if (viewParent instanceof  FrameLayout){
            System.out.println("#######  11111111 viewParent="+viewParent.getClass().getSimpleName());
            FrameLayout ppView = (FrameLayout) viewParent;
            if (whiteBackground){
                ppView.setBackgroundResource(R.drawable.background_white);
            }else {
                ppView.setBackgroundResource(R.drawable.background_transparent);
            }
        }else {
            System.out.println("#######  222222222 viewParent="+viewParent.getClass().getSimpleName());


        }


    }

    /**
     * 显示购物车
     */
    public static void showShopCarPop(final Context context, final View parentView) {
        if (getShopCarGoodsCount() == 0) {
            return;
        }
        changeViewParentViewBackground(true,parentView);
        final View pop_view = LayoutInflater.from(context).inflate(R.layout.pop_show_cart, null);
        // Same flow as showPublicShopCarPop but with the pop_show_cart layout and a WRAP_CONTENT
        // width that setWidth below replaces with the screen width.
        final PopupWindow goods_pop = new PopupWindow(pop_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ListView goods_lv = (ListView) pop_view.findViewById(R.id.goods_lv);
        View close2_v =  pop_view.findViewById(R.id.close2_v);
        View close_v =  pop_view.findViewById(R.id.close_v);
        TextView clearshop_tv = (TextView) pop_view.findViewById(R.id.clearshop_tv);
        /*得到具体的字段名称和value值*/
        Iterator<Map.Entry<String, GoodsBean>> iter = MyApplication.getInstance().getCacheGoods().entrySet().iterator();
        Map.Entry<String, GoodsBean> entry;

        GoodsBean bean;

        /*拼接数据*/
        ArrayList<GoodsBean> beans = new ArrayList<GoodsBean>();
        while (iter.hasNext()) {

            entry = iter.next();


            bean = entry.getValue();
            beans.add(bean);
        }

        goods_lv.setAdapter(new GoodsInCartAdapter(context, beans, new ChangeHandler() {
            @Override
            public void handler() {
                // 当数据为0的时候,移除对话框
                if (getShopCarGoodsCount() == 0) {
                    //清空缓存的商品
                    GoodsUtils.clearCacheGoods();

                    changeViewParentViewBackground(false,parentView);
                    goods_pop.dismiss();
                }
            }
        }));

        //清空购物车
        clearshop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsUtils.clearCacheGoods();
                changeViewParentViewBackground(false,parentView);
                goods_pop.dismiss();
            }
        });

        //关闭购物车
        close_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewParentViewBackground(false,parentView);
                goods_pop.dismiss();
            }
        });
        close2_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewParentViewBackground(false,parentView);
                goods_pop.dismiss();
            }
        });
        goods_pop.setBackgroundDrawable(new BitmapDrawable());
        goods_pop.setWidth(MyApplication.sWidthPix);

        goods_pop.setAnimationStyle(R.style.FadeAnim);
        goods_pop.setOutsideTouchable(true);
        goods_pop.setFocusable(true);
        goods_pop.update();
        goods_pop.showAtLocation(parentView , Gravity.TOP, 0, 0);
    }





    /**
     * 显示购物车对话框
     */
    public static void showShopCarDialog1(final Context context) {
        if (getShopCarGoodsCount() == 0) {
            return;
        }

        //对话框的布局
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_show_cart, null);


        //创建对话框
        final Dialog showdialog = new Dialog(context, R.style.DefaultDialog);


        // Same list and clear button as the popups, shown in a Dialog instead, with no background
        // switch on any parent view.
        showdialog.setContentView(layout);

        ListView goods_lv = (ListView) layout.findViewById(R.id.goods_lv);
        TextView clearshop_tv = (TextView) layout.findViewById(R.id.clearshop_tv);

        /*得到具体的字段名称和value值*/
        Iterator<Map.Entry<String, GoodsBean>> iter = MyApplication.getInstance().getCacheGoods().entrySet().iterator();
        Map.Entry<String, GoodsBean> entry;

        GoodsBean bean;

        /*拼接数据*/
        ArrayList<GoodsBean> beans = new ArrayList<GoodsBean>();
        while (iter.hasNext()) {

            entry = iter.next();


            bean = entry.getValue();
            beans.add(bean);
        }

        goods_lv.setAdapter(new GoodsInCartAdapter(context, beans, new ChangeHandler() {
            @Override
            public void handler() {
                // 当数据为0的时候,移除对话框
                if (getShopCarGoodsCount() == 0) {
                    //清空缓存的商品
                    GoodsUtils.clearCacheGoods();


                    // Closing the dialog is all that is needed here, since no parent background
                    // was changed.
                    showdialog.dismiss();
                }
            }
        }));

        //清空购物车
        clearshop_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsUtils.clearCacheGoods();

                showdialog.dismiss();
            }
        });




        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = showdialog.getWindow().getAttributes();
        // The dialog is stretched to the display width; with bottom gravity it sits along the
        // screen's bottom edge.
        lp.width = display.getWidth(); //设置宽度
        Window dialogwindow = showdialog.getWindow();
        dialogwindow.setAttributes(lp);
        dialogwindow.setWindowAnimations(R.style.ButtomInOutAnim);
        dialogwindow.setGravity(Gravity.BOTTOM);
        showdialog.setCanceledOnTouchOutside(true);
        showdialog.show();// 显示对话框
    }

    /**
     * Cart row adapter: each row reads its count live from the cache rather than from the bean, so
     * notifyDataSetChanged after any change re-binds rows with fresh counts and prices.
     */
    static class GoodsInCartAdapter extends BaseArrayListAdapter {
        private Context context;
        private ArrayList<GoodsBean> beans;
        private ChangeHandler changeHandler;

        public GoodsInCartAdapter(Context context, ArrayList<GoodsBean> beans, ChangeHandler changeHandler) {
            super(context, beans);
            this.context = context;
            // Keeps the caller's list so rows can be removed from it directly.
            this.beans = beans;
            this.changeHandler = changeHandler;

        }

        @Override
        public int getContentView() {
            return R.layout.item_goods_in_cart;
        }

        @Override
        public void onInitView(View view, final int position) {
            final GoodsBean bean = beans.get(position);

            ImageView add_goods_iv = (ImageView) get(view, R.id.add_goods_iv);
            ImageView minus_goods_iv = (ImageView) get(view, R.id.minus_goods_iv);
            TextView goods_number_tv = (TextView) get(view, R.id.goods_number_tv);
            TextView goods_price_tv = (TextView) get(view, R.id.goods_price_tv);
            TextView goods_name_tv = (TextView) get(view, R.id.goods_name_tv);
            goods_name_tv.setText(bean.getName());

            // The count comes from the cache by goods id, not from bean.getSelectCount.
            int count = getCountFromCacheGoods(bean.getGoodsId());

            // A row whose goods left the cache is dropped from the list during binding and the
            // handler checks for an empty cart; binding still finishes with count 0.
            if (count == 0) {
                beans.remove(position);
                changeHandler.handler();
                notifyDataSetChanged();
            }
            goods_number_tv.setText(count + "");

            // The minus button and count start hidden and are shown only for a positive count.
            minus_goods_iv.setVisibility(View.INVISIBLE);
            goods_number_tv.setVisibility(View.INVISIBLE);
            if (count > 0) {
                minus_goods_iv.setVisibility(View.VISIBLE);
                goods_number_tv.setVisibility(View.VISIBLE);

            }
            double realPrice = getGoodsPrice(bean);

            // Row price is count × unit price, for example 3 × 2.5 shows "￥7.50".
            goods_price_tv.setText("￥" + df.format(count * realPrice));

            add_goods_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Goes through every addToShopCar check, so a click may only show a stock or
                    // own-shop toast.
                    addToShopCar(context, bean);
                    notifyDataSetChanged();
                }
            });

            minus_goods_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // delToCacheGoods updates cache, table and badge event; the row is dropped
                    // here only once its count reaches 0, using the position captured when the row
                    // was bound.
                    delToCacheGoods(bean);

                    if (getCountFromCacheGoods(bean.getGoodsId()) == 0) {
                        beans.remove(position);
                    }

                    // Called on every minus click so the popup or dialog can close if the cart is
                    // now empty.
                    changeHandler.handler();
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Callback the cart views pass to GoodsInCartAdapter; it runs after a row's goods may have
     * left the cart.
     */
    public interface ChangeHandler {
        void handler();
    }
}
