/*
 * Binds CategaryActivity's annotated view fields by id and clears them again on unbind. The
 * constructor looks up each id under a root view and assigns it with the expected type. The
 * one-argument form uses the activity's decor view as that root. unbind nulls the target and every
 * bound field, and it can succeed only once.
 */
package com.dradario.rhy.XJSJ.v4.activity.categary;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dradario.rhy.XJSJ.R;

public class CategaryActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; null marks that unbind has already run.
   */
  private CategaryActivity target;

  @UiThread
  public CategaryActivity_ViewBinding(CategaryActivity target) {
    // The decor view is the top of the window, so every content view id can be found beneath it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategaryActivity_ViewBinding(CategaryActivity target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // another type.
    target.backs = Utils.findRequiredViewAsType(source, R.id.backs, "field 'backs'", TextView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.tagAll = Utils.findRequiredViewAsType(source, R.id.tag_all, "field 'tagAll'", TextView.class);
    target.allLayout = Utils.findRequiredViewAsType(source, R.id.all_layout, "field 'allLayout'", RelativeLayout.class);
    target.centreLine = Utils.findRequiredViewAsType(source, R.id.centre_line, "field 'centreLine'", TextView.class);
    target.sortLayout = Utils.findRequiredViewAsType(source, R.id.sort_layout, "field 'sortLayout'", RelativeLayout.class);
    target.tagLayout = Utils.findRequiredViewAsType(source, R.id.tag_layout, "field 'tagLayout'", RelativeLayout.class);
    target.shopList = Utils.findRequiredViewAsType(source, R.id.shop_list, "field 'shopList'", PullToRefreshListView.class);
    target.tagSort = Utils.findRequiredViewAsType(source, R.id.tag_sort, "field 'tagSort'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategaryActivity target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to the views.
    target.backs = null;
    target.searchEt = null;
    target.tagAll = null;
    target.allLayout = null;
    target.centreLine = null;
    target.sortLayout = null;
    target.tagLayout = null;
    target.shopList = null;
    target.tagSort = null;
  }
}
