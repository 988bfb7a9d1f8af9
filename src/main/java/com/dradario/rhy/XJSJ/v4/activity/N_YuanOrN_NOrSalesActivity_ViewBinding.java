/*
 * Connects N_YuanOrN_NOrSalesActivity's annotated fields and click handler to its layout. The
 * constructor looks up the required views, assigns them to the activity's fields and routes clicks
 * on the add button to onClick; unbind later nulls those fields and detaches the listener.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.WechatTab;

public class N_YuanOrN_NOrSalesActivity_ViewBinding implements Unbinder {
  private N_YuanOrN_NOrSalesActivity target;

  private View view2131690425;

  @UiThread
  public N_YuanOrN_NOrSalesActivity_ViewBinding(N_YuanOrN_NOrSalesActivity target) {
    // Uses the activity window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public N_YuanOrN_NOrSalesActivity_ViewBinding(final N_YuanOrN_NOrSalesActivity target,
      View source) {
    this.target = target;

    View view;
    target.wechatTab = Utils.findRequiredViewAsType(source, R.id.wechat_tab, "field 'wechatTab'", WechatTab.class);
    target.saleVp = Utils.findRequiredViewAsType(source, R.id.sale_vp, "field 'saleVp'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.add_sale, "method 'onClick'");
    // Kept so unbind can remove the listener from this exact view.
    view2131690425 = view;
    // The debouncing listener drops rapid repeat clicks before forwarding to onClick.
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
    N_YuanOrN_NOrSalesActivity target = this.target;
    // A second unbind call throws instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wechatTab = null;
    target.saleVp = null;

    view2131690425.setOnClickListener(null);
    view2131690425 = null;
  }
}
