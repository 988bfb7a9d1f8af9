/*
 * Connects each bound view of ParticipatingGoodsActivity to its field and forwards taps on both
 * tab texts to the activity's onClick. It keeps the two clickable views so that unbind can detach
 * their listeners.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;

/**
 * Binds ParticipatingGoodsActivity's tab texts, list and empty view, and sends both tab taps to
 * onClick; unbind clears them.
 */
public class ParticipatingGoodsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ParticipatingGoodsActivity target;

  /**
   * Kept only so that unbind can remove the click listener from the joined-goods tab.
   */
  private View viewInGoods;

  private View viewAddGoods;

  @UiThread
  public ParticipatingGoodsActivity_ViewBinding(ParticipatingGoodsActivity target) {
    // With only the activity given, views are looked up from its window's decor view, so the
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParticipatingGoodsActivity_ViewBinding(final ParticipatingGoodsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this ID, naming both the field and the method in
    // its message.
    view = Utils.findRequiredView(source, R.id.tv_in_goods, "field 'tvInGoods' and method 'onClick'");
    target.tvInGoods = Utils.castView(view, R.id.tv_in_goods, "field 'tvInGoods'", TextView.class);
    viewInGoods = view;
    // Debouncing drops a tap that arrives before the previous one has been handled, so a quick
    // double tap does not start two reloads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_goods, "field 'tvAddGoods' and method 'onClick'");
    target.tvAddGoods = Utils.castView(view, R.id.tv_add_goods, "field 'tvAddGoods'", TextView.class);
    viewAddGoods = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lvParticipatingGoods = Utils.findRequiredViewAsType(source, R.id.lv_participating_goods, "field 'lvParticipatingGoods'", ListView.class);
    target.tvNoGoods = Utils.findRequiredViewAsType(source, R.id.tv_no_goods, "field 'tvNoGoods'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipatingGoodsActivity target = this.target;
    // Unbinding twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvInGoods = null;
    target.tvAddGoods = null;
    target.lvParticipatingGoods = null;
    target.tvNoGoods = null;

    // The stored views are used here because the target's view fields were already set to null
    // above.
    viewInGoods.setOnClickListener(null);
    viewInGoods = null;
    viewAddGoods.setOnClickListener(null);
    viewAddGoods = null;
  }
}
