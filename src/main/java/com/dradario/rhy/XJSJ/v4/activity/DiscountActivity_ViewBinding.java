// Generated code from Butter Knife. Do not modify!
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the lvDiscount list of a DiscountActivity and forwards taps on the confim_back view to its
 * onClick; that view is not kept on the activity.
 */
public class DiscountActivity_ViewBinding implements Unbinder {
  private DiscountActivity target;

  /**
   * The only reference to that click source, kept so unbind can detach its listener.
   */
  private View view2131165272;

  @UiThread
  public DiscountActivity_ViewBinding(DiscountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiscountActivity_ViewBinding(final DiscountActivity target, View source) {
    this.target = target;

    View view;
    target.lvDiscount = Utils.findRequiredViewAsType(source, R.id.lv_discount, "field 'lvDiscount'", ListViewForScrollView.class);
    // No cast is made since only the click is wired, but a missing id still throws.
    view = Utils.findRequiredView(source, R.id.confim_back, "method 'onClick'");
    view2131165272 = view;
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
    DiscountActivity target = this.target;
    // A second unbind throws, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvDiscount = null;

    // The listener captured target, so removing it stops the view from referring to the activity.
    view2131165272.setOnClickListener(null);
    view2131165272 = null;
  }
}
