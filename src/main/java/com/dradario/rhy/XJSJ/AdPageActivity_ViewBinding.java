/*
 * Fills AdPageActivity's two view fields by looking up their ids in a source view, and sets them
 * to null on unbind.
 */
package com.dradario.rhy.XJSJ;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class AdPageActivity_ViewBinding implements Unbinder {
  private AdPageActivity target;

  @UiThread
  public AdPageActivity_ViewBinding(AdPageActivity target) {
    // With no source given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdPageActivity_ViewBinding(AdPageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type.
    target.tv_dao = Utils.findRequiredViewAsType(source, R.id.tv_dao, "field 'tv_dao'", TextView.class);
    target.llAdPage = Utils.findRequiredViewAsType(source, R.id.ll_ad_page, "field 'llAdPage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdPageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_dao = null;
    target.llAdPage = null;
  }
}
