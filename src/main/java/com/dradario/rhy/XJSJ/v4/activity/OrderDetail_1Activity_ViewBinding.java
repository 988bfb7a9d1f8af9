// Generated code from Butter Knife. Do not modify!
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
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds 48 views of an OrderDetail_1Activity into its fields and sends taps on six views to the
 * activity's one onClick method, which gets the tapped view as its only argument; unbind clears
 * all of it again.
 */
public class OrderDetail_1Activity_ViewBinding implements Unbinder {
  private OrderDetail_1Activity target;

  /**
   * The six view fields below each hold one click source so unbind can detach its listener; four
   * of those views are also activity fields, while the btn_contact_seller and rl_shop views are
   * referenced only here.
   */
  private View view2131165920;

  private View view2131165950;

  private View view2131165951;

  private View view2131165952;

  private View view2131165954;

  private View view2131165955;

  @UiThread
  public OrderDetail_1Activity_ViewBinding(OrderDetail_1Activity target) {
    // The one-argument form searches the window's decor view, so it must be called after the
    // activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetail_1Activity_ViewBinding(final OrderDetail_1Activity target, View source) {
    this.target = target;

    View view;
    // Lookups run in order and each throws if its id is missing or its view has another class; a
    // failure part way leaves the earlier fields set and the rest unassigned, and the quoted text
    // names the field in the error.
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    target.ll_finsih_pay = Utils.findRequiredViewAsType(source, R.id.ll_finsih_pay, "field 'll_finsih_pay'", LinearLayout.class);
    target.dot = Utils.findRequiredViewAsType(source, R.id.dot, "field 'dot'", TextView.class);
    target.dot2 = Utils.findRequiredViewAsType(source, R.id.dot2, "field 'dot2'", TextView.class);
    target.dot3 = Utils.findRequiredViewAsType(source, R.id.dot3, "field 'dot3'", TextView.class);
    target.flCoupon = Utils.findRequiredViewAsType(source, R.id.fl_coupon, "field 'flCoupon'", FrameLayout.class);
    target.flIntegral = Utils.findRequiredViewAsType(source, R.id.fl_integral, "field 'flIntegral'", FrameLayout.class);
    target.fl_pay_type = Utils.findRequiredViewAsType(source, R.id.fl_pay_type, "field 'fl_pay_type'", FrameLayout.class);
    target.fl_pei = Utils.findRequiredViewAsType(source, R.id.fl_pei, "field 'fl_pei'", FrameLayout.class);
    target.fl_yun = Utils.findRequiredViewAsType(source, R.id.fl_yun, "field 'fl_yun'", FrameLayout.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    target.ll_scan_layout = Utils.findRequiredViewAsType(source, R.id.ll_scan_layout, "field 'll_scan_layout'", LinearLayout.class);
    // v_xian is looked up without a class, so any view type is accepted and the field is a plain
    // View.
    target.v_xian = Utils.findRequiredView(source, R.id.v_xian, "field 'v_xian'");
    // The field name and the id differ here (ivPicType from iv_pic_type_detail), as with tvExplain
    // and tvMa below, so renaming a layout id means changing these lookups too.
    view = Utils.findRequiredView(source, R.id.iv_pic_type_detail, "field 'ivPicType' and method 'onClick'");
    // The view is found once and then cast, so the same object is both the stored field and the
    // click source kept in view2131165920.
    target.ivPicType = Utils.castView(view, R.id.iv_pic_type_detail, "field 'ivPicType'", ImageView.class);
    view2131165920 = view;
    // Debouncing listeners drop a tap that arrives before the previous debounced tap has been
    // handled, and that hold-off is shared across all of them, so a near-simultaneous tap on
    // another of the six views is dropped too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain_detail, "field 'tvExplain'", TextView.class);
    target.tvMa = Utils.findRequiredViewAsType(source, R.id.tv_ma_orderdetail, "field 'tvMa'", TextView.class);
    target.tvGoodsSname = Utils.findRequiredViewAsType(source, R.id.tv_goods_sname, "field 'tvGoodsSname'", TextView.class);
    target.tvGoodsSphone = Utils.findRequiredViewAsType(source, R.id.tv_goods_sphone, "field 'tvGoodsSphone'", TextView.class);
    target.tvGoodsSadress = Utils.findRequiredViewAsType(source, R.id.tv_goods_sadress, "field 'tvGoodsSadress'", TextView.class);
    target.tvArriveType = Utils.findRequiredViewAsType(source, R.id.tv_arrive_type, "field 'tvArriveType'", TextView.class);
    target.tvSellerShopname = Utils.findRequiredViewAsType(source, R.id.tv_seller_shopname, "field 'tvSellerShopname'", TextView.class);
    target.tvSellerWaiter = Utils.findRequiredViewAsType(source, R.id.tv_seller_waiter, "field 'tvSellerWaiter'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'tvOriginalPrice'", TextView.class);
    target.tvOrderTotime = Utils.findRequiredViewAsType(source, R.id.tv_order_totime, "field 'tvOrderTotime'", TextView.class);
    target.tvOrderPaytype = Utils.findRequiredViewAsType(source, R.id.tv_order_paytype, "field 'tvOrderPaytype'", TextView.class);
    target.tvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'tvOrderNumber'", TextView.class);
    target.tvTotalPrice = Utils.findRequiredViewAsType(source, R.id.tv_total_price, "field 'tvTotalPrice'", TextView.class);
    target.tvCouponJuan = Utils.findRequiredViewAsType(source, R.id.tv_coupon_juan, "field 'tvCouponJuan'", TextView.class);
    target.tvIntegral = Utils.findRequiredViewAsType(source, R.id.tv_integral, "field 'tvIntegral'", TextView.class);
    target.tvDiscountPrice = Utils.findRequiredViewAsType(source, R.id.tv_discount_price, "field 'tvDiscountPrice'", TextView.class);
    target.tv_no_pay = Utils.findRequiredViewAsType(source, R.id.tv_no_pay, "field 'tv_no_pay'", TextView.class);
    // orderGoodsLv must be a ListViewForScrollView and ivOrderdetailPic a CircleImageView or a
    // subclass; a plain ListView or ImageView at those ids fails the class check.
    target.orderGoodsLv = Utils.findRequiredViewAsType(source, R.id.order_goods_lv, "field 'orderGoodsLv'", ListViewForScrollView.class);
    target.ivOrderdetailPic = Utils.findRequiredViewAsType(source, R.id.iv_orderdetail_pic, "field 'ivOrderdetailPic'", CircleImageView.class);
    target.shopNameTv = Utils.findRequiredViewAsType(source, R.id.shop_name_tv, "field 'shopNameTv'", TextView.class);
    // rlArrive is checked as a LinearLayout, not a RelativeLayout, so changing that view's type in
    // the layout breaks binding.
    target.rlArrive = Utils.findRequiredViewAsType(source, R.id.rl_arrive, "field 'rlArrive'", LinearLayout.class);
    // tv1 to tv3 and ivV1 to ivV4 are bound from tv_1 to tv_3 and iv_v1 to iv_v4 with no listener.
    target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'tv1'", TextView.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_2, "field 'tv2'", TextView.class);
    target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'tv3'", TextView.class);
    target.ivV1 = Utils.findRequiredViewAsType(source, R.id.iv_v1, "field 'ivV1'", ImageView.class);
    target.ivV2 = Utils.findRequiredViewAsType(source, R.id.iv_v2, "field 'ivV2'", ImageView.class);
    target.ivV3 = Utils.findRequiredViewAsType(source, R.id.iv_v3, "field 'ivV3'", ImageView.class);
    target.ivV4 = Utils.findRequiredViewAsType(source, R.id.iv_v4, "field 'ivV4'", ImageView.class);
    target.tv_yun = Utils.findRequiredViewAsType(source, R.id.tv_yun, "field 'tv_yun'", TextView.class);
    target.tv_pei = Utils.findRequiredViewAsType(source, R.id.tv_pei, "field 'tv_pei'", TextView.class);
    // rlWaiter, rl_order_evaluate and rl_remarks repeat the find, cast and listen steps used for
    // ivPicType, each being both an activity field and a click source.
    view = Utils.findRequiredView(source, R.id.rl_waiter, "field 'rlWaiter' and method 'onClick'");
    target.rlWaiter = Utils.castView(view, R.id.rl_waiter, "field 'rlWaiter'", RelativeLayout.class);
    view2131165950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_order_evaluate, "field 'rl_order_evaluate' and method 'onClick'");
    target.rl_order_evaluate = Utils.castView(view, R.id.rl_order_evaluate, "field 'rl_order_evaluate'", RelativeLayout.class);
    view2131165951 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_remarks, "field 'rl_remarks' and method 'onClick'");
    target.rl_remarks = Utils.castView(view, R.id.rl_remarks, "field 'rl_remarks'", RelativeLayout.class);
    view2131165952 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // llgoodsreceipt sits between click sources in this order but gets no listener.
    target.llgoodsreceipt = Utils.findRequiredViewAsType(source, R.id.ll_goodsreceipt, "field 'llgoodsreceipt'", LinearLayout.class);
    // The last two click sources use findRequiredView without a cast, since only their clicks are
    // wired and the activity holds no field for them; a missing id still throws.
    view = Utils.findRequiredView(source, R.id.btn_contact_seller, "method 'onClick'");
    view2131165954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_shop, "method 'onClick'");
    view2131165955 = view;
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
    OrderDetail_1Activity target = this.target;
    // The first unbind sets target to null, so a second call throws here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the 48 fields drops the activity's references to the views; it does not remove any
    // view from the layout.
    target.fl = null;
    target.ll_finsih_pay = null;
    target.dot = null;
    target.dot2 = null;
    target.dot3 = null;
    target.flCoupon = null;
    target.flIntegral = null;
    target.fl_pay_type = null;
    target.fl_pei = null;
    target.fl_yun = null;
    target.ll_top = null;
    target.ll_scan_layout = null;
    target.v_xian = null;
    target.ivPicType = null;
    target.tvExplain = null;
    target.tvMa = null;
    target.tvGoodsSname = null;
    target.tvGoodsSphone = null;
    target.tvGoodsSadress = null;
    target.tvArriveType = null;
    target.tvSellerShopname = null;
    target.tvSellerWaiter = null;
    target.tvOriginalPrice = null;
    target.tvOrderTotime = null;
    target.tvOrderPaytype = null;
    target.tvOrderNumber = null;
    target.tvTotalPrice = null;
    target.tvCouponJuan = null;
    target.tvIntegral = null;
    target.tvDiscountPrice = null;
    target.tv_no_pay = null;
    target.orderGoodsLv = null;
    target.ivOrderdetailPic = null;
    target.shopNameTv = null;
    target.rlArrive = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.ivV1 = null;
    target.ivV2 = null;
    target.ivV3 = null;
    target.ivV4 = null;
    target.tv_yun = null;
    target.tv_pei = null;
    target.rlWaiter = null;
    target.rl_order_evaluate = null;
    target.rl_remarks = null;
    target.llgoodsreceipt = null;

    // Each of the six listeners captured target, so each is detached before its field is cleared;
    // skipping one would leave that view pointing back at the activity through the listener.
    view2131165920.setOnClickListener(null);
    view2131165920 = null;
    view2131165950.setOnClickListener(null);
    view2131165950 = null;
    view2131165951.setOnClickListener(null);
    view2131165951 = null;
    view2131165952.setOnClickListener(null);
    view2131165952 = null;
    view2131165954.setOnClickListener(null);
    view2131165954 = null;
    view2131165955.setOnClickListener(null);
    view2131165955 = null;
  }
}
