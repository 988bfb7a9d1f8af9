package com.dradario.rhy.XJSJ.v4.activity.chat.circle;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dradario.rhy.XJSJ.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Binds CircleActivity's head pictures, search text, back button and post list; unbind clears them.
 */
public class CircleActivity_ViewBinding implements Unbinder {
  private CircleActivity target;

  @UiThread
  public CircleActivity_ViewBinding(CircleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CircleActivity_ViewBinding(CircleActivity target, View source) {
    this.target = target;

    target.headerImge = Utils.findRequiredViewAsType(source, R.id.header_imge, "field 'headerImge'", ImageView.class);
    target.headerImge2 = Utils.findRequiredViewAsType(source, R.id.header_imge2, "field 'headerImge2'", ImageView.class);
    target.search = Utils.findRequiredViewAsType(source, R.id.search, "field 'search'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.ptrList = Utils.findRequiredViewAsType(source, R.id.ptr_list, "field 'ptrList'", PullToRefreshListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CircleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerImge = null;
    target.headerImge2 = null;
    target.search = null;
    target.back = null;
    target.ptrList = null;
  }
}
