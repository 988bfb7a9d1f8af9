/*
 * Connects ShopOrderDetailActivity's view fields to the views in a given root and routes clicks on
 * six of those views to target.onClick. The constructor looks up each view by id, casts it to the
 * field's type and stores it on the target. Every clickable view is also kept in a private field
 * here so that unbind can later remove its listener. unbind nulls the target's fields and this
 * object's own references, and can be called only once per binding.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.CircleImageView;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;

public class ShopOrderDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the binding as already
   * released.
   */
  private ShopOrderDetailActivity target;

  /**
   * These six fields hold the views that got click listeners, so unbind can detach them. For
   * rl_shop and btn_contact_seller they are the only references, since the target has no fields
   * for those two views.
   */
  private View rlWaiterView;
  private View rlRemarksView;
  private View llScanView;
  private View rlOrderEvaluateView;
  private View rlShopView;
  private View btnContactSellerView;

  @UiThread
  public ShopOrderDetailActivity_ViewBinding(ShopOrderDetailActivity target) {
    // With no explicit root, the window's decor view is searched, so every id below must be
    // somewhere in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShopOrderDetailActivity_ViewBinding(final ShopOrderDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class; the
    // quoted field description is used in that error message.
    target.ivPicType = Utils.findRequiredViewAsType(source, R.id.iv_pic_type, "field 'ivPicType'", ImageView.class);
    target.tvMa = Utils.findRequiredViewAsType(source, R.id.tv_ma, "field 'tvMa'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.ivV1 = Utils.findRequiredViewAsType(source, R.id.iv_v1, "field 'ivV1'", ImageView.class);
    target.ivV2 = Utils.findRequiredViewAsType(source, R.id.iv_v2, "field 'ivV2'", ImageView.class);
    target.ivV3 = Utils.findRequiredViewAsType(source, R.id.iv_v3, "field 'ivV3'", ImageView.class);
    target.ivV4 = Utils.findRequiredViewAsType(source, R.id.iv_v4, "field 'ivV4'", ImageView.class);
    // fl is only assigned here; the target decides what to do with it.
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    // The declared type here is the app's CircleImageView, so the layout element for
    // iv_orderdetail_pic must be that view or a subclass of it.
    target.ivOrderdetailPic = Utils.findRequiredViewAsType(source, R.id.iv_orderdetail_pic, "field 'ivOrderdetailPic'", CircleImageView.class);
    target.shopNameTv = Utils.findRequiredViewAsType(source, R.id.shop_name_tv, "field 'shopNameTv'", TextView.class);
    // orderGoodsLv is bound as ListViewForScrollView, and the cast fails for a plain ListView in
    // the layout.
    target.orderGoodsLv = Utils.findRequiredViewAsType(source, R.id.order_goods_lv, "field 'orderGoodsLv'", ListViewForScrollView.class);
    target.tvCouponJuan = Utils.findRequiredViewAsType(source, R.id.tv_coupon_juan, "field 'tvCouponJuan'", TextView.class);
    target.flCoupon = Utils.findRequiredViewAsType(source, R.id.fl_coupon, "field 'flCoupon'", FrameLayout.class);
    target.tv_yun = Utils.findRequiredViewAsType(source, R.id.tv_yun, "field 'tv_yun'", TextView.class);
    target.fl_yun = Utils.findRequiredViewAsType(source, R.id.fl_yun, "field 'fl_yun'", FrameLayout.class);
    target.tv_pei = Utils.findRequiredViewAsType(source, R.id.tv_pei, "field 'tv_pei'", TextView.class);
    target.fl_pei = Utils.findRequiredViewAsType(source, R.id.fl_pei, "field 'fl_pei'", FrameLayout.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'tvDiscountPrice'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvArriveType = Utils.findRequiredViewAsType(source, R.id.tv_arrive_type, "field 'tvArriveType'", TextView.class);
    // rlArrive is looked up as a LinearLayout, whatever its prefix suggests; the class passed must
    // match the layout element, or the cast throws.
    target.rlArrive = Utils.findRequiredViewAsType(source, R.id.rl_arrive, "field 'rlArrive'", LinearLayout.class);
    target.tvSellerWaiter = Utils.findRequiredViewAsType(source, R.id.tv_seller_waiter, "field 'tvSellerWaiter'", TextView.class);
    // For views that need both a field and a listener, the view is found once untyped, then cast
    // for the field, and the same instance is stored for unbind. The description names both uses
    // so a missing id reports both.
    View view = Utils.findRequiredView(source, R.id.rl_waiter, "field 'rlWaiter' and method 'onClick'");
    target.rlWaiter = Utils.castView(view, R.id.rl_waiter, "field 'rlWaiter'", RelativeLayout.class);
    rlWaiterView = view;
    // Each listener only forwards to target.onClick, so the activity tells the six sources apart
    // by view id. The debouncing base class drops rapid repeated taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llgoodsreceipt = Utils.findRequiredViewAsType(source, R.id.ll_goodsreceipt, "field 'llgoodsreceipt'", LinearLayout.class);
    target.tvGoodsSname = Utils.findRequiredViewAsType(source, R.id.tv_goods_sname, "field 'tvGoodsSname'", TextView.class);
    target.tvGoodsSphone = Utils.findRequiredViewAsType(source, R.id.tv_goods_sphone, "field 'tvGoodsSphone'", TextView.class);
    target.tvGoodsSadress = Utils.findRequiredViewAsType(source, R.id.tv_goods_sadress, "field 'tvGoodsSadress'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvOrderPaytype = Utils.findRequiredViewAsType(source, R.id.tv_order_paytype, "field 'tvOrderPaytype'", TextView.class);
    target.tvOrderTotime = Utils.findRequiredViewAsType(source, R.id.tv_order_totime, "field 'tvOrderTotime'", TextView.class);
    target.tvSellerShopname = Utils.findRequiredViewAsType(source, R.id.tv_seller_shopname, "field 'tvSellerShopname'", TextView.class);
    target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
    target.flIntegral = Utils.findRequiredViewAsType(source, R.id.fl_integral, "field 'flIntegral'", FrameLayout.class);
    target.fl_pay_type = Utils.findRequiredViewAsType(source, R.id.fl_pay_type, "field 'fl_pay_type'", FrameLayout.class);
    target.tv_no_pay = Utils.findRequiredViewAsType(source, R.id.tv_no_pay, "field 'tv_no_pay'", TextView.class);
    // view is reused from here on; each step overwrites it before storing it in its own field, so
    // no earlier reference is lost.
    view = Utils.findRequiredView(source, R.id.rl_remarks, "field 'rl_remarks' and method 'onClick'");
    target.rl_remarks = Utils.castView(view, R.id.rl_remarks, "field 'rl_remarks'", RelativeLayout.class);
    rlRemarksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ll_finsih_pay is bound with its spelling as it stands; the field name and id must match the
    // activity's declaration exactly.
    target.ll_finsih_pay = Utils.findRequiredViewAsType(source, R.id.ll_finsih_pay, "field 'll_finsih_pay'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_scan, "field 'll_scan' and method 'onClick'");
    target.ll_scan = Utils.castView(view, R.id.ll_scan, "field 'll_scan'", LinearLayout.class);
    llScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_order_evaluate, "field 'rl_order_evaluate' and method 'onClick'");
    target.rl_order_evaluate = Utils.castView(view, R.id.rl_order_evaluate, "field 'rl_order_evaluate'", RelativeLayout.class);
    rlOrderEvaluateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // v_xian uses findRequiredView with no class, so any View type is accepted.
    target.v_xian = Utils.findRequiredView(source, R.id.v_xian, "field 'v_xian'");
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    // rl_shop has no target field and is bound only for its click; the description says "method
    // 'onClick'" alone.
    view = Utils.findRequiredView(source, R.id.rl_shop, "method 'onClick'");
    rlShopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_contact_seller also gets only a listener and no field, like rl_shop.
    view = Utils.findRequiredView(source, R.id.btn_contact_seller, "method 'onClick'");
    btnContactSellerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and this.target is cleared before the fields are released,
    // so a second unbind call hits the null check and throws IllegalStateException instead of
    // working on a released binding.
    ShopOrderDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field set in the constructor keeps the activity from holding the old view
    // tree after unbind; this list must stay in step with the assignments above.
    target.ivPicType = null;
    target.tvMa = null;
    target.tvExplain = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.ivV1 = null;
    target.ivV2 = null;
    target.ivV3 = null;
    target.ivV4 = null;
    target.fl = null;
    target.ivOrderdetailPic = null;
    target.shopNameTv = null;
    target.orderGoodsLv = null;
    target.tvCouponJuan = null;
    target.flCoupon = null;
    target.tv_yun = null;
    target.fl_yun = null;
    target.tv_pei = null;
    target.fl_pei = null;
    target.tvOriginalPrice = null;
    target.tvDiscountPrice = null;
    target.tvTotalPrice = null;
    target.tvArriveType = null;
    target.rlArrive = null;
    target.tvSellerWaiter = null;
    target.rlWaiter = null;
    target.llgoodsreceipt = null;
    target.tvGoodsSname = null;
    target.tvGoodsSphone = null;
    target.tvGoodsSadress = null;
    target.tvOrderNumber = null;
    target.tvOrderPaytype = null;
    target.tvOrderTotime = null;
    target.tvSellerShopname = null;
    target.tvIntegral = null;
    target.flIntegral = null;
    target.fl_pay_type = null;
    target.tv_no_pay = null;
    target.rl_remarks = null;
    target.ll_finsih_pay = null;
    target.ll_scan = null;
    target.rl_order_evaluate = null;
    target.v_xian = null;
    target.ll_top = null;

    // Removing each listener also drops the anonymous listener that captured target. These calls
    // rely on the constructor having set all six fields, which it always does, because any failed
    // lookup throws before the object exists.
    rlWaiterView.setOnClickListener(null);
    rlWaiterView = null;
    rlRemarksView.setOnClickListener(null);
    rlRemarksView = null;
    llScanView.setOnClickListener(null);
    llScanView = null;
    rlOrderEvaluateView.setOnClickListener(null);
    rlOrderEvaluateView = null;
    rlShopView.setOnClickListener(null);
    rlShopView = null;
    btnContactSellerView.setOnClickListener(null);
    btnContactSellerView = null;
  }
}
