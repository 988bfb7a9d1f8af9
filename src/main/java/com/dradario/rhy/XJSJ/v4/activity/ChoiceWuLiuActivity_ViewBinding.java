/*
 * Binds the lv_logistics view of ChoiceWuLiuActivity to its lvLogistics field, and clears that
 * field again on unbind.
 */
package com.dradario.rhy.XJSJ.v4.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.dradario.rhy.XJSJ.v3.view.ListViewForScrollView;

public class ChoiceWuLiuActivity_ViewBinding implements Unbinder {
  private ChoiceWuLiuActivity target;

  @UiThread
  public ChoiceWuLiuActivity_ViewBinding(ChoiceWuLiuActivity target) {
    // Without an explicit root view, the view is looked up in the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChoiceWuLiuActivity_ViewBinding(ChoiceWuLiuActivity target, View source) {
    this.target = target;

    target.lvLogistics = Utils.findRequiredViewAsType(source, R.id.lv_logistics, "field 'lvLogistics'", ListViewForScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChoiceWuLiuActivity target = this.target;
    // A second unbind throws, because target is set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvLogistics = null;
  }
}
